package connection;

import errors.ProviderException;

import app.protocol.errors.ErrorCodeException;

/**
 * connect reports failure as either ErrorCodeException or ProviderException.
 */
public interface Connection extends ConnectionStatus {
    void disconnect();

    void connect() throws ErrorCodeException, ProviderException;
}
