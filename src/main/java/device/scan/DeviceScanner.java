/*
 * Recognizes a device from its advertisement service data and turns the payload into results. scan
 * reads one UUID-to-bytes pair and accepts it only when the UUID matches the fixed service string.
 * classify then maps the bytes to a model: exact key matches pick the application or bootloader
 * firmware, and otherwise a second byte in 16..47 picks the lock model. Firmware models yield a
 * one-element list built by ResultMapper, the lock model hands the payload to PacketParser, and
 * anything else yields null.
 */
package device.scan;

import adapter.mapping.PacketParser;
import adapter.mapping.ResultMapper;
import application.ApplicationModel;
import bootloader.BootloaderModel;
import bytes.ByteString;
import ble.Uuid;
import device.channel.ChannelPayload;
import device.model.FirmwareType;
import pairs.KeyValue;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceScanner {

    private static String serviceUuid = "0000180a-0000-1000-8000-00805f9b34fb";
    private static ByteString bootloaderKey = ByteString.fromStringUnchecked("00010001000100000001");
    private static ByteString applicationKey = ByteString.fromStringUnchecked("f003f04501");

    private static HashMap<String, Type> serviceTypes = new HashMap<String, Type>() {{
        put("0a18 f003f04501", ApplicationModel.class);
        put("0a18 00010001000100000001", BootloaderModel.class);
    }};

    /**
     * Exact key matches run before the range test. For bytes 01 20 ..., the second byte reads as
     * 32, which lies in 16..47, so the lock model is chosen. Java bytes are signed, so 0x80 and
     * above read as negative and never fall in range. A value of length 0 or 1 returns null.
     */
    private DeviceModel classify(ByteString value) {
        if(value.equals(applicationKey)) return DeviceModel.F9000OnKey_Application;
        if(value.equals(bootloaderKey)) return DeviceModel.F9000OnKey_Bootloader;

        // a second byte between 16 and 47 marks a V364 lock
        if(value.length() > 1 && value.toArray()[1] >= 16 && value.toArray()[1] <= 47) return DeviceModel.V364Lock;
        return null;
    }

    /**
     * Returns null for three cases: no service data, a different UUID, or bytes that match no
     * model. The local serviceUuid shadows the static field, so the comparison names the class
     * field explicitly.
     */
    public List<?> scan(ChannelPayload payload) {
        KeyValue<Uuid, ByteString> serviceData = payload.getCodec().getCodecMap();
        if(serviceData == null) return null;

        String serviceUuid = serviceData.getKey().toString();
        if(!serviceUuid.equals(DeviceScanner.serviceUuid)) return null;

        DeviceModel model = classify(serviceData.getValue());
        if(model == null) return null;

        FirmwareType type;

        switch (model) {
            case F9000OnKey_Application: {
                type = FirmwareType.APPLICATION;
                break;
            }
            case F9000OnKey_Bootloader: {
                type = FirmwareType.BOOTLOADER;
                break;
            }
            case V364Lock: {
                // Lock payloads skip the firmware-type mapping and return whatever list the parser
                // builds.
                return PacketParser.parseMessages(payload);
            }
            default:
                return null;
        }

        // The single mapped result is wrapped in an immutable one-element list.
        return Collections.singletonList(ResultMapper.map(payload, type));
    }

    enum DeviceModel {
        F9000OnKey_Application,
        F9000OnKey_Bootloader,
        V364Lock
    }
}
