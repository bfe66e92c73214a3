/*
 * Stacks an upper session object of type T, built by a ConnectionFactory, on a lower Connection
 * and manages both lifetimes. connect connects the lower link, then has the factory open the upper
 * object over it, and on any ProviderException it calls close before rethrowing. close releases
 * the upper object through the factory, logging failures, then disconnects the lower link.
 */
package csl;

import config.ConfigProvider;

import connection.Connection;

import errors.ProviderException;
import errors.WrappedProviderException;

import io.errors.WrappedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import session.Session;

import transport.ConnectionFactory;

import util.Preconditions;

import java.io.IOException;

public abstract class AbstractConnection<T> implements Session {
    protected static final String className = Session.class.getName();
    private static final Logger logger = LoggerFactory.getLogger(className);
    protected final ConnectionFactory<T> factory;
    protected final Connection lowerConnection;
    protected final ConfigProvider context;
    /**
     * Set only by a successful open and reset to null by close.
     */
    protected T connection = null;

    public AbstractConnection(ConfigProvider context, Connection llConn, ConnectionFactory<T> csl_th_factory) {
        Preconditions.checkNotNull(llConn);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(csl_th_factory);
        this.factory = csl_th_factory;
        this.lowerConnection = llConn;
        this.context = context;
    }

    private void open() throws ProviderException {
        try {
            lowerConnection.connect();
        } catch (WrappedIOException e) {
            throw new WrappedProviderException(e);
        } catch (RuntimeException e) {
            throw new ProviderException("internal error in llConn", e);
        }
        logger.trace("lower-layer connection opened");
        try {
            // keeps the catch clause below legal for an exception the factory does not declare
            if (false) {
                throw (InterruptedException) null;
            }
            connection = factory.open(context, lowerConnection);
        } catch (IOException e) {
            throw new ProviderException("CSL-TH initialization failed due to i/o error", e);
        } catch (InterruptedException e) {
            throw new ProviderException("CSL-TH initialization interrupted", e);
        } catch (RuntimeException e) {
            throw new ProviderException("CSL-TH initialization failed due to internal error - " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isConnected() {
        return lowerConnection.isConnected() && connection != null;
    }

    @Override
    public void close() {
        if (connection != null) {
            try {
                // keep the catch clause below legal for exceptions the factory does not declare
                if (false) {
                    throw (IOException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
                // Release failures are only logged, so the lower link below is still disconnected.
                factory.release(context, lowerConnection, connection);
            } catch (IOException | RuntimeException | InterruptedException e) {
                logger.warn("failed to dispose CSL-TH", e);
            }
            // Cleared even after a failed release, so a repeated close only disconnects again.
            connection = null;
        }
        lowerConnection.disconnect();
    }

    @Override
    public void connect() throws ProviderException {
        try {
            open();
        } catch (ProviderException e) {
            // Undoes a partial open, such as a connected lower link whose factory open failed,
            // before rethrowing the original exception.
            close();
            throw e;
        }
    }

    @Override
    public ConfigProvider getContext() {
        return context;
    }
}
