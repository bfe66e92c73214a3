package session;

import config.ConfigProvider;
import errors.ProviderException;

/**
 * A session is a resource that must be closed when no longer needed.
 */
public interface Session extends AutoCloseable {

  ConfigProvider getContext();

  /**
   * Closes the session.
   *
   * @throws ProviderException if the session cannot be closed
   */
  @Override
  void close() throws ProviderException;
}
