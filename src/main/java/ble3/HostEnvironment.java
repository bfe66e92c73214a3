/*
 * Exposes three host objects: an Android Context, a FrameReaderFactory from getSettings and a
 * Clock from getAdapter.
 */
package ble3;

import android.content.Context;

import pipeline.FrameReaderFactory;

import timeout.Clock;

public interface HostEnvironment
{
	Context getContext();
	FrameReaderFactory getSettings();
	Clock getAdapter();
}
