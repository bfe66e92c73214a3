/*
 * Declares an established card channel with its session id, a validity flag and invalidation, its
 * keys and its card metadata.
 */
package card;

import app.session.config.KeyStore;

import protocol2.UShortValue;

public interface ApduChannel {
    UShortValue getSessionId();

    boolean isValid();

    void invalidate();

    KeyStore getKeys();

    CardMetadata getInfo();
}
