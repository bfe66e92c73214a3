/*
 * Declares the framed message layer: send and receive exchange whole HandshakeMessage objects, and
 * setTimeout bounds how long receive waits. A timeout is reported as a null result rather than an
 * exception, so callers must check for null before using what receive returns.
 */
package transport;

import errors.DecodeException;
import errors.ExportException;
import errors.IoFailureException;
import errors.SignatureException;

import protocol2.HandshakeMessage;

/**
 * The message layer of a secure link: whole HandshakeMessage frames over the byte pipe.
 */
public interface Connection {

    /**
     * Returns null when no frame came before the timeout.
     */
    HandshakeMessage receive() throws InterruptedException, SignatureException, IoFailureException, ExportException;

    void send(HandshakeMessage msg) throws SignatureException, IoFailureException, DecodeException;

    /**
     * Sets the receive timeout in milliseconds.
     */
    void setTimeout(int timeout);
}
