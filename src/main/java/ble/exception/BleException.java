/*
 * Base BLE device error that carries a message and, optionally, a cause up to DeviceException.
 */
package ble.exception;

import protocol.error.DeviceException;

public class BleException extends DeviceException {
    public BleException(String m) {
        super(m);
    }

    public BleException(String m, Throwable e) {
        super(m, e);
    }
}
