package callbacks;

import identity.Identifiable;

import bytes.ByteString;

/**
 * The factory returns the supplier type, DefaultResultCallback, not ResultCallback.
 */
public interface CallbackFactory {

    /**
     * Creates a result callback for the given pair of references and value.
     */
    DefaultResultCallback create(Identifiable readerRef, Identifiable serverRef, ByteString channel);
}
