package card;

import handshake.ProtocolExtension;
import handshake.SessionHandshakeMessage;
import handshake.Uint16;

import errors.HandshakeException;
import errors.HandshakeFailure;

/**
 * Each processStep can fail with HandshakeException. finish yields the ApduChannel or throws
 * HandshakeFailure.
 */
public interface CardReader {
    void reset();

    ProtocolExtension startClientHandshake();

    SessionHandshakeMessage processStep(SessionHandshakeMessage sessionHandshakeMessage) throws HandshakeException;

    Uint16 getLocalIdentity();

    ApduChannel finish() throws HandshakeFailure;

    boolean isComplete();
}
