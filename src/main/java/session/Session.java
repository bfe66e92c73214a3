package session;

import config.ConfigProvider;
import errors.ProviderException;

/**
 * A session is a resource that must be closed when no longer needed.
 */
public interface Session extends AutoCloseable {

  ConfigProvider getContext();

  /**
   * Opens the session.
   *
   * @throws ProviderException if the session cannot be opened
   */
  void connect() throws ProviderException;

  boolean isConnected();

  /**
   * Closes the session.
   */
  @Override
  void close();
}
