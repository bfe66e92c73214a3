/*
 * Holds control payloads sent outside the framing layer; the private constructor means there are
 * no instances.
 */
package ble;

import bytes.ByteString;

/**
 * Raw (not SLIP-framed) messages written to the GATT send characteristic.
 */
public final class ControlMessages {

    /**
     * Written just before the GATT disconnect.
     */
    public static final ByteString DISCONNECT_REQUEST = StandardUuids.TWO_ZERO_BYTES;

    private ControlMessages() {
    }
}
