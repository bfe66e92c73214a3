/*
 * Decodes a stored byte key lazily into coded entries, using the ProviderSet's entry-array
 * decoder, and answers descriptor queries from those entries. Each getter calls load first. load
 * decodes only once and builds a map from each code to its payload. A getter then looks up one
 * code, in some cases falling back to a second code, and converts or decodes the bytes it finds.
 * Decode failures are kept in lastError and the getter returns null instead of throwing. equals,
 * hashCode and toString use only the key.
 */
package app.cache;

import app.parse.errors.CodecIoException;
import app.provider.ProviderSet;
import ble.Uuid;
import bytes.ByteArrays;
import bytes.ByteString;
import pairs.KeyValue;
import protocol.settings.CodedPayload;
import protocol.settings.Descriptor;
import util.Preconditions;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CachedProduct implements Descriptor {

    /**
     * Three states: null means load has not run, FALSE means decoding failed, and TRUE means
     * entries were decoded. Any non-null value makes load return at once, so a failed decode is
     * not tried again.
     */
    protected Boolean loaded;

    protected CodedPayload[] entries;

    /**
     * Maps each entry code to its payload, with repeated codes merged by concatenation in load. It
     * stays empty when decoding fails, so every lookup then returns null.
     */
    protected Map<Integer, ByteString> entriesByKey;

    /**
     * Holds the most recent decode failure from load or from a getter; later failures overwrite it
     * and nothing here clears it.
     */
    protected CodecIoException lastError;

    protected final ProviderSet storage;

    protected final ByteString key;

    public CachedProduct(ByteString key, ProviderSet storage) {
        this.loaded = null;
        this.entries = null;
        this.entriesByKey = null;
        this.lastError = null;

        Preconditions.checkNotNull(storage);
        Preconditions.checkNotNull(key);
        this.storage = storage;
        this.key = key;
    }

    @Override
    public String getName() {
        ByteString bytes;

        this.load();
        // Code 9 is tried first and code 8 only when 9 is absent; if neither is present the name
        // is null.
        bytes = this.entriesByKey.get(9);
        if (bytes == null)
            bytes = this.entriesByKey.get(8);
        if (bytes == null)
            return null;
        try {
            // Any RuntimeException from toArray or from the UTF-8 conversion becomes a null name.
            return new String(bytes.toArray(), Charset.forName("UTF-8"));
        }
        catch (RuntimeException re) {
            return null;
        }

    }

    @Override
    public int[] getSupportedIds() {
        ByteString bytes;

        this.load();
        bytes = this.entriesByKey.get(3);
        if (bytes == null)
            bytes = this.entriesByKey.get(2);
        if (bytes == null)
            return null;
        try {
            // A CodecIoException is stored in lastError and null is returned, so a caller can only
            // tell a missing entry from a failed decode by checking lastError.
            return (int[]) this.storage.getIntTable().decodeResponse(bytes);
        } catch (CodecIoException exception) {
            this.lastError = exception;
        }
        return null;
    }

    @Override
    public KeyValue<Uuid, ByteString> getCodecMap() {
        ByteString bytes;

        this.load();
        // Only code 22 is consulted here; there is no fallback code.
        bytes = this.entriesByKey.get(22);
        if (bytes == null)
            return null;
        try {
            return (KeyValue<Uuid, ByteString>) this.storage.getHandlers().decodeResponse(bytes);
        } catch (CodecIoException exception) {
            this.lastError = exception;
        }
        return null;
    }

    protected synchronized void load() {
        if (this.loaded != null)
            return;

        // Setting FALSE before decoding means a failure still leaves loaded non-null, so later
        // calls return at once and use the empty map created below.
        this.loaded = Boolean.FALSE;
        synchronized (this) {
            // The map is created before decoding, so getters never see a null map, even after a
            // failure.
            this.entriesByKey = new HashMap<>();
            CodedPayload[] entries;
            ByteString payload;

            try {
                entries = (CodedPayload[]) this.storage.getEntryArrays().decodeResponse(this.key);
                this.entries = entries;
                this.loaded = Boolean.TRUE;
            } catch (CodecIoException exception) {
                this.lastError = exception;
                return;
            }
            // Payloads sharing the same code are concatenated in order.
            for (CodedPayload entry : entries) {
                // put returns the payload previously stored under the code; if there was one, it
                // is replaced by previous + new. Example: entries 9:"ab" then 9:"cd" leave
                // 9:"abcd".
                payload = this.entriesByKey.put(entry.getCode(), entry.getPayload());
                if (payload != null) {
                    payload = ByteString.wrap(ByteArrays.concat(
                            payload.toArray(), entry.getPayload().toArray()));
                    this.entriesByKey.put(entry.getCode(), payload);
                }
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        ByteString otherKey;

        if (other == this)
            return true;

        if (other == null)
            return false;

        // Requires the exact same class, so a subclass instance with an equal key is not equal.
        if (!this.getClass().equals(other.getClass()))
            return false;

        otherKey = ((CachedProduct) other).key;
        // Only the key decides equality; the loaded state and lastError are ignored, which keeps
        // equals consistent with hashCode.
        return this.key.equals(otherKey);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return this.key.toString();
    }
}
