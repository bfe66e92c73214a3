/*
 * Holds the outcome of a completed handshake, meaning the session ID, metadata and key store,
 * until invalidate discards it.
 */
package app.handshake;

import card.ApduChannel;
import card.CardMetadata;
import util.Preconditions;
import app.session.config.KeyStore;
import protocol2.UShortValue;
import reflect.ReflectiveObject;

public class HandshakeResult extends ReflectiveObject implements ApduChannel {

    /**
     * Stays non-null until invalidate; isValid relies on this to tell the two states apart.
     */
    private UShortValue sessionId;
    private CardMetadata info;
    private final KeyStore keys;

    public HandshakeResult(UShortValue sessionId, CardMetadata info, KeyStore keys) {
        Preconditions.checkNotNull(sessionId);
        Preconditions.checkNotNull(info);
        Preconditions.checkNotNull(keys);
        
        this.sessionId = sessionId;
        this.info = info;
        
        this.keys = keys;
    }

    protected void checkValid() {
        if (!isValid()) {
            throw new IllegalStateException("invalidated");
        }
    }

    @Override
    public boolean isValid() {
        return this.sessionId != null;
    }

    @Override
    public UShortValue getSessionId() {
        checkValid();
        return sessionId;
    }

    @Override
    public void invalidate() {
        // Repeated calls do nothing. The first call clears the key store it was given, so anyone
        // holding that store sees it emptied.
        if (this.sessionId == null) {
            return;
        }
        this.sessionId = null;
        this.info = null;
        this.keys.clear();
    }

    @Override
    public KeyStore getKeys() {
        // Unlike getSessionId, this getter and getInfo do not check validity. After invalidate,
        // getInfo returns null and getKeys returns the cleared store.
        return keys;
    }

    @Override
    public CardMetadata getInfo() {
        return this.info;
    }

}
