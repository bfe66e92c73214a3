package callbacks;

import identity.Identifiable;

import bytes.d_2;

/**
 * The factory returns the supplier type, DefaultResultCallback, not ResultCallback.
 */
public interface CallbackFactory {

    /**
     * Creates a result callback for the given pair of references and value.
     */
    DefaultResultCallback create(Identifiable readerRef, Identifiable serverRef, d_2 channel);
}
