/*
 * Holds three non-null collaborators and returns them unchanged: the context for receiver
 * registration and permission lookups, the factory whose create turns advertising bytes into a
 * Descriptor, and the clock read for result and throttle timestamps.
 */
package app.ble.scan;

import android.content.Context;

import util.Preconditions;

import pipeline.FrameReaderFactory;

import reflect.ReflectiveObject;

import timeout.Clock;

import ble3.HostEnvironment;

public class ScannerEnvironment extends ReflectiveObject implements HostEnvironment {

    private final Context appContext;
    private final FrameReaderFactory adapterWrapper;
    private final Clock clock;

    public ScannerEnvironment(Context appContext, FrameReaderFactory adapterWrapper, Clock clock) {
        Preconditions.checkNotNull(appContext);
        Preconditions.checkNotNull(adapterWrapper);
        Preconditions.checkNotNull(clock);

        this.appContext = appContext;
        this.adapterWrapper = adapterWrapper;
        this.clock = clock;
    }

    @Override
    public FrameReaderFactory getSettings() {
        return adapterWrapper;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public Clock getAdapter() {
        return clock;
    }
}
