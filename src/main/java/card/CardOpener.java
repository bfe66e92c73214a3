/*
 * Looks up a ChannelProvider for a Uint16 id, failing with SimpleException, and offers a default
 * id.
 */
package card;

import exception.SimpleException;

import handshake.Uint16;

public interface CardOpener {
    Uint16 getDefaultId();

    ChannelProvider getFactory(Uint16 cardAtr) throws SimpleException;
}
