/*
 * Specialises the layered connection to a transport.Connection upper object and exposes it as a
 * TransportSession. getTransport returns the object opened by connect. It throws
 * SignatureException before a successful connect or after close.
 */
package csl;

import config.ConfigProvider;

import connection.Connection;

import errors.SignatureException;

import transport.ConnectionFactory;

import session.TransportSession;

public class DefaultConnection extends AbstractConnection<transport.Connection> implements TransportSession {
    public DefaultConnection(ConfigProvider context, Connection llConn, ConnectionFactory csl_th_factory) {
        super(context, llConn, csl_th_factory);
    }

    @Override
    public transport.Connection getTransport() throws SignatureException {
        if (connection == null) {
            throw new SignatureException("not connected");
        } else {
            return connection;
        }
    }
}
