/*
 * BLE error that always wraps an underlying cause along with its message.
 */
package ble.exception;

public class BleWrappedException extends BleException {

    public BleWrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
