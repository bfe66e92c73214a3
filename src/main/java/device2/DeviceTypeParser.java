/*
 * Maps a device type name, matched case-insensitively, to a DeviceType constant, with GENERIC for
 * any other name; a null name throws NullPointerException at toUpperCase.
 */
package device2;

import device3.DeviceType;

public class DeviceTypeParser {

    public DeviceType parseType(String str) {
        switch (str.toUpperCase()) {
            case "ARIES":
                return DeviceType.ARIES;
            case "ATLAS":
                return DeviceType.ATLAS;
            case "LIBRA":
                return DeviceType.LIBRA;
            case "LOCKER":
                return DeviceType.LOCKER;
            // The name is expected without an underscore: "SmartRelay" matches, while
            // "smart_relay" falls back to GENERIC.
            case "SMARTRELAY":
                return DeviceType.SMART_RELAY;
            case "STYLOS":
                return DeviceType.STYLOS;
            default:
                return DeviceType.GENERIC;
        }
    }
}
