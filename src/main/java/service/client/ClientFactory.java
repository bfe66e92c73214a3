/*
 * Makes a Client from a transport session and a channel; creation can fail with a checked,
 * signature or interruption exception.
 */
package service.client;

import app.error.CheckedException;

import errors.SignatureException;

import link.Channel;

import session.TransportSession;

/**
 * Creates a client over an open channel of a transport session.
 */
public interface ClientFactory {
    Client createClient(TransportSession session, Channel channel)
            throws CheckedException, InterruptedException, SignatureException;
}
