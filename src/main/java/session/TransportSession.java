package session;

import errors.SignatureException;
import transport.Connection;

/**
 * A session that provides access to a transport.
 */
public interface TransportSession extends Session {

  /**
   * Obtaining the transport may fail with SignatureException.
   */
  Connection getTransport() throws SignatureException;
}
