/*
 * Sends one session packet and returns the handshake message that comes back, or fails with a
 * signature, I/O or decode error.
 */
package device.protocol;

import errors.DecodeException;
import errors.IoFailureException;
import errors.SignatureException;
import protocol2.HandshakeMessage;
import protocol2.SessionPacket;

// Communication transport interface
public interface Transport {
    HandshakeMessage send(SessionPacket command) throws SignatureException, IoFailureException, DecodeException;
}
