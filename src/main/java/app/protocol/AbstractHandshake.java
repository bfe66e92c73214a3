/*
 * Base for connection factories bound to one protocol version. It builds a frame codec factory for
 * that version, wraps a compatible device factory in a session factory, and gives subclasses
 * checked keyset lookups. The clock and deadline factory fields default to system values and are
 * protected and non-final, so subclasses may replace them before getAdapter uses them. Keyset
 * lookups throw MessageException when the id is absent or the keyset lacks either required key.
 */
package app.protocol;

import app.codec.FrameCodecFactory;

import app.session.SessionFactory;

import app.session.config.KeyPurpose;

import app.session.config.KeyStore;

import session2.SessionFactoryImpl;

import app.session3.ConnectionFactory;

import util.Preconditions;

import app.util.VersionChecks;

import device.DeviceFactory;

import exception.MessageException;

import handshake.Uint16;

import protocol2.ProtocolVersion;

import timeout.Clock;

import timeout.DeadlineFactory;

import timeout.Timeouts;

import java.util.Map;

public abstract class AbstractHandshake
    implements ConnectionFactory {

    /* Context parameters */
    protected Clock parameters = Timeouts.systemClock();
    protected DeadlineFactory config = Timeouts.newDeadlineFactory();

    /**
     * Set once at construction and never null, it drives both the codec factory and the
     * compatibility check.
     */
    protected final ProtocolVersion version;

    public AbstractHandshake(ProtocolVersion version) {
        Preconditions.checkNotNull(version);

        this.version = version;
    }

    /**
     * The first missing purpose aborts the lookup, and the message names the keyset id and the
     * purpose.
     */
    private void validateMandatoryKey
        (Uint16 appKey, KeyStore newKey, KeyPurpose purpose)
        throws MessageException
    {
        Preconditions.checkNotNull(appKey);
        Preconditions.checkNotNull(newKey);
        Preconditions.checkNotNull(purpose);

        if (!newKey.hasKey(purpose))
            throw new MessageException
                ("mandatory ckp key not available: "
                + appKey + " - " + purpose);
    }

    @Override
    public DeviceFactory getConfig() {
        // Returns a new factory on every call, with nothing cached.
        return new FrameCodecFactory(version);
    }

    /**
     * Creates a new protocol adapter layer over underlying AL
     * using preset params.
     *
     * @param adapter   The AL to decorate
     * @return a new instance of PL over AL; never null.
     * @throws IllegalArgumentException on AL version mismatch
     */
    @Override
    public SessionFactory getAdapter(DeviceFactory adapter) {
        Preconditions.checkNotNull(adapter);

        // The check runs before anything is built, so a mismatched factory never reaches
        // SessionFactoryImpl.
        if (!VersionChecks.isCompatible(version, adapter.getTransport()))
            throw new IllegalArgumentException
                ("protocol version mismatch - exp: " + version
                    + "; got: " + adapter.getTransport());

        // Receives the deadline factory held in config and the clock held in parameters.
        SessionFactoryImpl pl =
            new SessionFactoryImpl(adapter, config, parameters);

        return pl;
    }

    /**
     * Example: if the entry for streamId holds only the public SHS key, the map lookup passes and
     * the private-key check then fails.
     */
    protected KeyStore getAsymmetricKeyset
        (Map<Uint16, KeyStore> keys, Uint16 streamId)
        throws MessageException
    {

        Preconditions.checkNotNull(streamId);
        Preconditions.checkNotNull(keys);

        KeyStore newKey = keys.get(streamId);
        if (newKey == null)
            throw new MessageException
                ("mandatory ckp not available: "
                + streamId);

        validateMandatoryKey
            (streamId, newKey, KeyPurpose.ASYMMETRIC_SHS_PUBLIC);
        validateMandatoryKey
            (streamId, newKey, KeyPurpose.ASYMMETRIC_SHS_PRIVATE);

        return newKey;
    }

    protected KeyStore getSymmetricKeyset
        (Map<Uint16, KeyStore> keys, Uint16 streamId)
        throws MessageException
    {
        Preconditions.checkNotNull(streamId);
        Preconditions.checkNotNull(keys);

        KeyStore newKeys = keys.get(streamId);
        if (newKeys == null)
            throw new MessageException
                ("mandatory ckp not available: "
                + streamId);

        validateMandatoryKey
            (streamId, newKeys, KeyPurpose.SYMMETRIC_PAYLOAD);
        validateMandatoryKey
            (streamId, newKeys, KeyPurpose.SYMMETRIC_SIGNATURE);

        return newKeys;
    }

}
