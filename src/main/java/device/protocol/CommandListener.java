/*
 * Callbacks that receive status codes, data numbers, message frames and unsigned short error
 * values.
 */
package device.protocol;

import protocol2.MessageType;
import protocol2.TaNumber;
import protocol2.UShortValue;

public interface CommandListener {
    void onStatus(int status);
    void onData(TaNumber data);

    void onFrame(MessageType frame);
    void onError(UShortValue error);
}
