/*
 * Keeps keys in a HashMap with at most one key per KeyPurpose, so putKey replaces any earlier key
 * for the same purpose. Every typed getter goes through getKey, which throws MessageException for
 * an absent purpose, then casts and turns a ClassCastException into a MessageException with
 * "unexpected key class". clear removes every entry at once.
 */
package keystore;

import app.session.config.KeyPurpose;
import app.session.config.KeyStore;

import exception.MessageException;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import reflect.ReflectiveObject;
import util.Preconditions;

public class InMemoryKeyStore extends ReflectiveObject implements KeyStore {

  private final Map<KeyPurpose, Key> keys;

  {
    keys = new HashMap<>();
  }

  /**
   * Returns false both when no key is stored and when the stored key has another type, e.g. a
   * SecretKey checked against PrivateKey.class.
   */
  private boolean hasKeyOfType(KeyPurpose purpose, Class<? extends Key> type) {
    Preconditions.checkNotNull(purpose);
    Preconditions.checkNotNull(type);

    final Key key = this.keys.get(purpose);
    if (key == null) {
      return false;
    }

    return type.isInstance(key);
  }

  @Override
  public boolean hasPrivateKey(KeyPurpose purpose) {
    return hasKeyOfType(purpose, PrivateKey.class);
  }

  @Override
  public void clear() {
    this.keys.clear();
  }

  @Override
  public void putKey(KeyPurpose purpose, Key key) {
    Preconditions.checkNotNull(purpose);
    Preconditions.checkNotNull(key);
    this.keys.put(purpose, key);
  }

  @Override
  public PublicKey getPublicKey(KeyPurpose purpose) throws MessageException {
    try {
      // A PrivateKey or SecretKey stored under this purpose fails the cast and reaches the caller
      // as MessageException, not as ClassCastException.
      return (PublicKey) this.getKey(purpose);
    } catch (ClassCastException e) {
      throw new MessageException("unexpected key class", e);
    }
  }

  @Override
  public boolean hasKey(KeyPurpose purpose) {
    Preconditions.checkNotNull(purpose);
    // True for a key of any type, unlike hasPrivateKey.
    return this.keys.containsKey(purpose);
  }

  @Override
  public PrivateKey getPrivateKey(KeyPurpose purpose) throws MessageException {
    try {
      return (PrivateKey) this.getKey(purpose);
    } catch (ClassCastException e) {
      throw new MessageException("unexpected key class", e);
    }
  }

  @Override
  public SecretKey getSecretKey(KeyPurpose purpose) throws MessageException {
    try {
      return (SecretKey) this.getKey(purpose);
    } catch (ClassCastException e) {
      throw new MessageException("unexpected key class", e);
    }
  }

  @Override
  public Key getKey(KeyPurpose purpose) throws MessageException {
    Preconditions.checkNotNull(purpose);

    // A null lookup can only mean an absent purpose, because putKey rejects null keys.
    final Key res = this.keys.get(purpose);
    if (res == null) {
      final String msg = "not found: " + purpose;
      throw new MessageException(msg);
    }

    return res;
  }
}
