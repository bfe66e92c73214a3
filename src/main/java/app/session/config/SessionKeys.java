package app.session.config;

import bytes.ByteString;
import reflect.ReflectiveObject;
import util.Preconditions;

/**
 * Session key settings.
 */
public class SessionKeys extends ReflectiveObject {

    /**
     * Key builder for the session settings.
     */
    public static class SessionKeysBuilder {

        /**
         * Key for the payload.
         */
        private ByteString payloadKey = ByteString.EMPTY;

        /**
         * Key storage for the signature.
         */
        private ByteString signatureKey = ByteString.EMPTY;

        /**
         * Keys that are never set stay at ByteString.EMPTY, so build() never passes null to the
         * constructor.
         */
        public SessionKeysBuilder() {}

        /**
         * Builds the session keys.
         *
         * @return new session keys.
         */
        public SessionKeys build() {
            // Each call creates a new SessionKeys, so the builder can be reused after building.
            return new SessionKeys(payloadKey, signatureKey);
        }

        /**
         * Sets signature key.
         *
         * @return this builder instance.
         */
        public SessionKeysBuilder setSignatureKey(ByteString signatureKey) {
            // Nulls are rejected here so the builder never holds one; the SessionKeys constructor
            // checks again.
            Preconditions.checkNotNull(signatureKey);
            this.signatureKey = signatureKey;
            return this;
        }

        /**
         * Sets payload key.
         *
         * @return this builder instance.
         */
        public SessionKeysBuilder setPayloadKey(ByteString payloadKey) {
            Preconditions.checkNotNull(payloadKey);
            this.payloadKey = payloadKey;
            return this;
        }

    }

    /**
     * Key for the payload.
     */
    protected final ByteString payloadKey;

    /**
     * Key storage for the signature.
     */
    protected final ByteString signatureKey;

    /**
     * Creates new session keys.
     */
    public SessionKeys(ByteString payloadKey, ByteString signatureKey) {
        // Both keys must be non-null even when built directly, without the builder's defaults.
        Preconditions.checkNotNull(payloadKey);
        Preconditions.checkNotNull(signatureKey);
        this.payloadKey = payloadKey;
        this.signatureKey = signatureKey;
    }

    public ByteString getSignatureKey() {
        return signatureKey;
    }

    public ByteString getPayloadKey() {
        return payloadKey;
    }
}
