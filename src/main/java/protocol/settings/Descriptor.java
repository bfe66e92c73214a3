/*
 * Declares a named descriptor exposing a UUID-to-ByteString pair and an array of supported integer
 * ids.
 */
package protocol.settings;

import ble.Uuid;

import bytes.ByteString;

import pairs.KeyValue;

public interface Descriptor {
    String getName();

    KeyValue<Uuid, ByteString> getCodecMap();

    int[] getSupportedIds();
}
