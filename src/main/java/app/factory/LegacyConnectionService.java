/*
 * Factory for legacy connections. createConnection yields the CSR command callback and
 * createSocket the raw request/response one; both take an address, a bonding flag, a timeout and
 * an attempt count.
 */
package app.factory;

import connection.Callback;
import connection.ResultCallback;

/**
 * Opens legacy device connections: a CSR command connection, or a raw request/response socket.
 */
public interface LegacyConnectionService {

    ResultCallback createConnection(String macAddress, boolean bonded, int timeout, int attempts);

    Callback createSocket(String macAddress, boolean bonded, int timeout, int attempts);
}
