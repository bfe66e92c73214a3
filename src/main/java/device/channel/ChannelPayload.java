/*
 * Immutable value for one scan result, built on ReflectiveObject. The address and the
 * advertisement record are required, while the RSSI and the timestamp are stored as given.
 */
package device.channel;

import ble.DeviceAddress;

import protocol.settings.Descriptor;

import reflect.ReflectiveObject;

import util.Preconditions;

/**
 * One scan result: the device address, its advertisement record, the RSSI and the time it was
 * received (milliseconds of the scanner's clock).
 */
public class ChannelPayload extends ReflectiveObject {

    private final DeviceAddress address;
    private final Descriptor codec;
    /**
     * Holds the constructor's rssi argument, which getIndex returns.
     */
    private final int index;
    private final long timestamp;

    public ChannelPayload(DeviceAddress address, Descriptor codec, int rssi, long timestamp) {
        // A null address or record is refused before any field is assigned.
        Preconditions.checkNotNull(address);
        Preconditions.checkNotNull(codec);
        this.address = address;
        this.codec = codec;
        this.index = rssi;
        // The RSSI is stored with no range check, so -70 dBm stays -70.
        this.timestamp = timestamp;
    }

    public DeviceAddress getAddress() {
        return address;
    }

    /**
     * The advertisement record.
     */
    public Descriptor getCodec() {
        return codec;
    }

    /**
     * The RSSI in dBm.
     */
    public int getIndex() {
        return index;
    }

    /**
     * The value passed in, unchanged and not converted to any other clock.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
