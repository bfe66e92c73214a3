/*
 * Fixed UUIDs and a constant byte value shared across the package, with GattProfile taking its
 * defaults from the first five. SERVICE_UUID is a full 128-bit value; the others are 16-bit values
 * placed on the Bluetooth base UUID.
 */
package ble;

import bytes.ByteString;
import java.util.UUID;

public final class StandardUuids {

    public static final Uuid SERVICE_UUID =
            new Uuid(UUID.fromString("00001000-d102-11e1-9b23-00025b00a6a6"));

    /**
     * Traced through fromUuid16, 1 gives 00000001-0000-1000-8000-00805f9b34fb; the next three
     * differ only in that 16-bit field.
     */
    public static final Uuid READ_UUID = Uuid.fromUuid16(1);
    public static final Uuid WRITE_UUID = Uuid.fromUuid16(2);
    public static final Uuid RECEIVE_UUID = Uuid.fromUuid16(3);
    public static final Uuid SEND_UUID = Uuid.fromUuid16(4);

    /**
     * The Client Characteristic Configuration descriptor, which turns notifications on.
     */
    public static final Uuid CHARACTERISTIC_CONFIG_UUID = Uuid.fromUuid16(0x2902);

    /**
     * Two bytes, both zero, wrapped once and shared.
     */
    public static final ByteString TWO_ZERO_BYTES =
            ByteString.wrap(new byte[]{ 0, 0 });
}
