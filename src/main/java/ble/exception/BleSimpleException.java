/*
 * Message-only BLE error with no cause, passed straight to BleException.
 */
package ble.exception;

public class BleSimpleException extends BleException {

    public BleSimpleException(String message) {
        super(message);
    }
}
