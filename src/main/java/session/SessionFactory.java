package session;

import config.ConfigProvider;
import errors.ValidationException;

/**
 * Creates transport sessions from a given source object.
 * @param <S> the source object type
 */
public interface SessionFactory<S> {
  /**
   * Builds a transport session for the given context from a source object.
   */
  TransportSession createSession(ConfigProvider context, S state) throws ValidationException;
}
