/*
 * Immutable session metadata: a local ID, a time value, and the local and remote keys.
 */
package app.handshake;

import bytes.ByteString;
import card.CardMetadata;
import util.Preconditions;
import handshake.Uint16;
import reflect.ReflectiveObject;

public class SessionInfo extends ReflectiveObject implements CardMetadata {

    protected final Uint16 localId;

    protected final long sessionTime;

    /**
     * Both keys are held as protected fields; only localId has a getter here.
     */
    protected final ByteString localKey;
    protected final ByteString remoteKey;

    /**
     * With no keys given, both local and remote key default to ByteString.EMPTY. sessionTime is
     * never checked.
     */
    public SessionInfo(Uint16 localId, long sessionTime) {
        this(localId, sessionTime, ByteString.EMPTY, ByteString.EMPTY);
    }

    /**
     * localId and both keys must be non-null; a null in any of them fails the preconditions before
     * any field is set.
     */
    public SessionInfo(Uint16 localId, long sessionTime, ByteString localKey, ByteString remoteKey) {
        Preconditions.checkNotNull(localId);
        Preconditions.checkNotNull(localKey);
        Preconditions.checkNotNull(remoteKey);

        this.localId = localId;
        this.sessionTime = sessionTime;
        this.localKey = localKey;
        this.remoteKey = remoteKey;
    }

    @Override
    public Uint16 getLocalId() {
        return localId;
    }

}
