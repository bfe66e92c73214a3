/*
 * Holds a non-null SizedCodec of ConnectionSettings and uses a new FrameCodec when constructed
 * without an argument; the checked constructor rejects null.
 */
package app.cache;

import codec.SizedCodec;
import codec3.FrameCodec;
import protocol.settings.ConnectionSettings;
import protocol.settings.ResponseCache;
import util.Preconditions;

public class DefaultResponseCache implements ResponseCache {

    private final SizedCodec<ConnectionSettings> cache;

    public DefaultResponseCache() {
        this(new FrameCodec());
    }

    public DefaultResponseCache(SizedCodec<ConnectionSettings> cache) {
        Preconditions.checkNotNull(cache);

        this.cache = cache;
    }
}
