package connection;

import errors.ProviderException;

import app.protocol.errors.ErrorCodeException;
import app.protocol.errors.ProtocolRuntimeException;

/**
 * connect reports failure as either ErrorCodeException or ProviderException.
 */
public interface Connection extends ConnectionStatus {
    void disconnect();

    void connect() throws ErrorCodeException, ProviderException;

    /**
     * The byte pipe of a connected link; it throws when the link is down. (connection.ResultCallback
     * is another type: the CSR command connection.)
     */
    callbacks.ResultCallback createSession() throws ProtocolRuntimeException;
}
