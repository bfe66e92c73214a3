/*
 * Maps local IDs to channel providers and marks one of them as the default, rejecting any unknown
 * ID on lookup.
 */
package app.handshake;

import card.CardOpener;
import card.ChannelProvider;
import util.Preconditions;
import exception.SimpleException;
import handshake.Uint16;
import java.util.HashMap;
import java.util.Map;

public class HandshakeFactoryRegistry implements CardOpener {

    private final Uint16 defaultId;
    private final Map<Uint16, ChannelProvider> factories;

    /**
     * The map must be non-empty and must contain defaultId. It is copied into a new HashMap, so
     * later changes to the caller's map do not affect lookups.
     */
    public HandshakeFactoryRegistry(Uint16 defaultId, Map<Uint16, ChannelProvider> factories) {
        Preconditions.checkNotNull(defaultId);
        Preconditions.checkNotNull(factories);
        if (factories.isEmpty()) {
            throw new IllegalArgumentException("empty map");
        }
        if (!factories.containsKey(defaultId)) {
            throw new IllegalArgumentException("missing default ID in map");
        }
        this.defaultId = defaultId;
        this.factories = new HashMap<>(factories);
    }
    
    @Override
    public ChannelProvider getFactory(Uint16 localID) throws SimpleException {
        Preconditions.checkNotNull(localID);
        // A key mapped to null is reported the same way as an absent key.
        ChannelProvider factory = factories.get(localID);
        if (factory == null) {
            throw new SimpleException("unsupported: " + localID);
        }
        return factory;
    }

    @Override
    public Uint16 getDefaultId() {
        return defaultId;
    }
    
}
