package card;

import handshake.ProtocolExtension;
import handshake.SessionHandshakeMessage;
import handshake.Uint16;

import faults.HandshakeStepException;
import faults.HandshakeFinishException;

/**
 * Each processStep can fail with HandshakeStepException. finish yields the ApduChannel or throws
 * HandshakeFinishException.
 */
public interface CardReader {
    void reset();

    ProtocolExtension startClientHandshake();

    SessionHandshakeMessage processStep(SessionHandshakeMessage sessionHandshakeMessage) throws HandshakeStepException;

    Uint16 getAtr();

    ApduChannel finish() throws HandshakeFinishException;

    boolean isComplete();
}
