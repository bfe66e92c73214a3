/*
 * Copies a scan result into an AdvertisedDevice. The advertisement record supplies the name, the
 * service data and the 16-bit UUIDs; the payload supplies the index, the timestamp and the
 * address.
 */
package adapter.mapping;

import ble.Uuid;

import bytes.ByteString;

import device.channel.ChannelPayload;
import device.model.DeviceDescriptor;

import pairs.KeyValue;

import protocol.settings.Descriptor;

/**
 * Turns a legacy scan result into the DeviceDescriptor reported to the session listener.
 */
public final class ConfigMapper {

    /**
     * Private, so the class is used only through its static method.
     */
    private ConfigMapper() {
    }

    /**
     * label = the advertised name, flags = the RSSI, timestamp = when the result came, payload =
     * the value of the 16-bit UUID service data (without the UUID), offsets = the advertised
     * 16-bit service UUIDs, address = the device's MAC address ("AA:BB:CC:DD:EE:FF"). Parts the
     * advertisement lacks are null.
     */
    public static DeviceDescriptor toConfig(ChannelPayload payload) {
        Descriptor record = payload.getCodec();
        KeyValue<Uuid, ByteString> serviceData = record.getCodecMap();
        // Both the map entry and its value may be missing; either case gives a null payload
        // instead of an exception.
        byte[] data = serviceData == null || serviceData.getValue() == null ?
                null : serviceData.getValue().toArray();

        // flags takes payload.getIndex(); the address is the string form of the payload's address
        // object.
        return new AdvertisedDevice(record.getName(), payload.getIndex(), payload.getTimestamp(), data,
                record.getSupportedIds(), payload.getAddress().getAddress().toString());
    }

    /**
     * Plain holder: every getter returns the constructor's value, and the arrays are handed out as
     * given, with no copy made here.
     */
    static final class AdvertisedDevice implements DeviceDescriptor {
        private final String label;
        private final int flags;
        private final long timestamp;
        private final byte[] payload;
        private final int[] offsets;
        private final String address;

        AdvertisedDevice(String label, int flags, long timestamp, byte[] payload, int[] offsets,
                String address) {
            this.label = label;
            this.flags = flags;
            this.timestamp = timestamp;
            // Null when the advertisement had no service data.
            this.payload = payload;
            this.offsets = offsets;
            this.address = address;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getFlags() {
            return flags;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public byte[] getPayload() {
            return payload;
        }

        @Override
        public int[] getOffsets() {
            return offsets;
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}
