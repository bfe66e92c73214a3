package app.session.config;

import exception.MessageException;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/**
 * Keys are stored by purpose. Every retrieval method may throw MessageException, while the
 * presence and enabled checks declare no checked exception.
 */
public interface KeyStore {

    /**
     * Returns key associated with the purpose.
     * @param purpose Key purpose.
     * @return Associated key.
     * @throws MessageException Key retrieval failure.
     */
    Key getKey(KeyPurpose purpose) throws MessageException;

    /**
     * True only when the key for the purpose is a private key; hasKey is true for a key of any type.
     */
    boolean hasPrivateKey(KeyPurpose purpose);

    /**
     * Associates a key with the purpose.
     * @param purpose Key purpose.
     * @param key New associated key.
     */
    void putKey(KeyPurpose purpose, Key key);

    boolean hasKey(KeyPurpose purpose);
    void clear();

    /**
     * Returns secret key associated with the purpose.
     * @param purpose Key purpose.
     * @return Associated key.
     * @throws MessageException Key retrieval failure.
     */
    SecretKey getSecretKey(KeyPurpose purpose) throws MessageException;

    /**
     * Returns private key.
     * @param purpose key usage.
     * @return Associated private key.
     * @throws MessageException Key retrieval failure.
     */
    PrivateKey getPrivateKey(KeyPurpose purpose) throws MessageException;

    /**
     * Returns public key.
     * @param purpose key usage.
     * @return Associated public key.
     * @throws MessageException Key retrieval failure.
     */
    PublicKey getPublicKey(KeyPurpose purpose) throws MessageException;
}
