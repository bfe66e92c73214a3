/*
 * Single callback that consumes a HandshakeMessage and may report failure with BleSimpleException.
 */
package protocol2;

import ble.exception.BleSimpleException;

public interface MessageHandler {

    void handle(HandshakeMessage message) throws BleSimpleException;
}
