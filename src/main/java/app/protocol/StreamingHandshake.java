/*
 * Handshake fixed to protocol V2. At construction it pulls the admin keyset, which needs both
 * symmetric keys, and the asymmetric keyset, which needs both SHS keys, from the given map, so a
 * missing key fails construction with MessageException rather than failing at open. open then
 * builds a session-layer factory from the device factory, both keysets, the session keys and the
 * inherited clock.
 */
package app.protocol;

import app.session.config.KeyStore;

import app.session.config.SessionKeys;

import session.factory.SessionLayerFactory;

import util.Preconditions;

import device.DeviceFactory;

import exception.MessageException;

import handshake.Uint16;

import protocol2.ProtocolVersion;

import service.context.ContextFactory;

import java.util.Map;

public class StreamingHandshake
    extends AbstractHandshake {

    public final static
    ProtocolVersion defaultVersion = ProtocolVersion.V2;

    protected final KeyStore primaryKey;
    protected final KeyStore secondaryKey;

    protected final SessionKeys parameters2;

    public StreamingHandshake
        (Map<Uint16, KeyStore> ckps, SessionKeys config)
        throws MessageException
    {
        super(defaultVersion);

        Preconditions.checkNotNull(ckps);
        Preconditions.checkNotNull(config);

        this.primaryKey = getSymmetricKeyset(ckps, Uint16.ADMIN_KEYSET_ID);
        this.secondaryKey = getAsymmetricKeyset(ckps, Uint16.ASYMMETRIC_KEYSET_ID);

        this.parameters2 = config;
    }

    @Override
    public ContextFactory open(DeviceFactory al) {
        Preconditions.checkNotNull(al);

        ContextFactory pl = new SessionLayerFactory
            (al,  primaryKey, secondaryKey,
                parameters2, parameters);

        return pl;
    }

}
