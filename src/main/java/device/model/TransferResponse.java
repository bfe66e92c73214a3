/*
 * Immutable result of a key-chain lookup; callers must check getKey for null before using it.
 */
package device.model;

import registry.ResolvedKey;

/**
 * What the key chain holds for a scanned lock: its ResolvedKey, or null when it holds none.
 */
public class TransferResponse {

    private final ResolvedKey key;

    public TransferResponse(ResolvedKey key) {
        this.key = key;
    }

    public ResolvedKey getKey() {
        return key;
    }
}
