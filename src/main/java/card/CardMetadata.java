/*
 * Declares card metadata that exposes only a local identifier.
 */
package card;

import handshake.Uint16;

public interface CardMetadata {
    Uint16 getLocalId();
}
