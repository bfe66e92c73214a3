/*
 * Declares a factory that opens a CardReader handshake and turns a finished ApduChannel into a
 * SessionConfig. Both steps can fail with ChainedException or MessageException.
 */
package card;

import device.link.DeviceListener;

import exception.ChainedException;
import exception.MessageException;

import handshake.Uint16;

public interface ChannelProvider {
    CardReader openSession() throws ChainedException, MessageException;

    SessionConfig createSession(ApduChannel message) throws ChainedException, MessageException;

    Uint16 getLocalId();

    DeviceListener getKeyProvider();
}
