/*
 * Declares a session's configuration: its id, transport factory and encoder, each of which may
 * throw DecodeException, plus validity checking and invalidation.
 */
package card;

import device.ValueReader;

import errors.DecodeException;

import protocol2.MessageFactory;
import protocol2.UShortValue;

public interface SessionConfig {
    UShortValue getSessionId() throws DecodeException;

    MessageFactory getTransport() throws DecodeException;

    ValueReader getEncoder() throws DecodeException;

    boolean isValid();

    void invalidate();
}
