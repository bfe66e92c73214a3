/*
 * createContext returns a new ServiceContext or throws a ChainedException.
 */
package service.context;

import exception.ChainedException;

/**
 * Builds a new service context for each connection.
 */
public interface ContextFactory {
    ServiceContext createContext() throws ChainedException;
}
