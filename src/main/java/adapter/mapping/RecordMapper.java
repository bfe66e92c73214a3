/*
 * Wraps a key-chain lookup result in a TransferResponse without inspecting it.
 */
package adapter.mapping;

import device.model.TransferResponse;

import registry.ResolvedKey;

/**
 * Turns the key-chain entry of a scanned lock into the response given to the session listener.
 */
public class RecordMapper {

    /**
     * resolved may be null (no entry for the lock).
     */
    public TransferResponse map(ResolvedKey resolved) {
        // A null lookup is passed into the response unchanged.
        return new TransferResponse(resolved);
    }
}
