/*
 * Turns a scan result's service data into at most one ScannedDevice whose key is that data as hex
 * text.
 */
package adapter.mapping;

import ble.Uuid;

import bytes.ByteString;

import device.ScannedDevice;
import device.channel.ChannelPayload;

import pairs.KeyValue;

import text.StringCodec;

import java.util.Collections;
import java.util.List;

/**
 * Reads the locks a scan result announces.
 */
public final class PacketParser {

    private PacketParser() {
    }

    /**
     * One lock per advertisement. The whole value of the lock's service data, as upper-case hex, is
     * the key looked up in the key chain. Without service data the list is empty.
     */
    public static List<ScannedDevice> parseMessages(ChannelPayload payload) {
        KeyValue<Uuid, ByteString> serviceData = payload.getCodec().getCodecMap();
        // A missing entry or value yields an empty list, never null.
        if (serviceData == null || serviceData.getValue() == null) {
            return Collections.emptyList();
        }
        // Example: service data bytes 0x0A, 0xFF become the key "0AFF" in the returned
        // single-element list.
        return Collections.singletonList(
                new ScannedDevice(StringCodec.toHex(serviceData.getValue().toArray())));
    }
}
