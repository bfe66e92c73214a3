/*
 * Builds a Channel for one transport session. The injected Decoder turns the transport into a
 * Transcoder, and the default ChannelProvider of the context's CardOpener opens a CardReader.
 * Messages then pass back and forth between the reader and the transcoder until the reader returns
 * null. The finished handshake becomes a SessionConfig, which SessionChannel pairs with the
 * transport. That channel stamps each transmitted frame with the next TA number and reads its
 * header and payload encoder from the session.
 */
package adapter;

import app.error.ArgumentException;
import app.error.CheckedException;
import app.error.IndexedException;

import ble.exception.BleWrappedException;

import bytes.ByteString;

import card.CardOpener;
import card.CardReader;
import card.ChannelProvider;
import card.SessionConfig;

import config.ConfigProvider;

import device.ValueReader;

import errors.DecodeException;
import errors.InvalidCurveException;

import handshake.SessionHandshakeMessage;

import link.Channel;
import link.ChannelFactory;

import protocol.Decoder;
import protocol.Transcoder;

import protocol2.SessionPacket;
import protocol2.TaNumber;
import protocol2.UShortValue;

import session.TransportSession;

import util.Preconditions;

/**
 * Opens a link channel by running the session handshake over the base session of a transport
 * session. The handshake factory is the registry's default; the session it yields carries the
 * channel's frames.
 */
public class DecodingLinkFactory implements ChannelFactory {
    /**
     * Set once in the constructor and never null; open asks it for a fresh Transcoder for every
     * transport.
     */
    private final Decoder decoder;

    public DecodingLinkFactory(Decoder decoder) {
        Preconditions.checkNotNull(decoder);
        this.decoder = decoder;
    }

    /**
     * A remote error frame gives its error id as the exception's code; every other failure, also
     * the ones the receiver passes on undeclared, gives code 0.
     */
    @Override
    public Channel open(TransportSession transport) throws IndexedException {
        Preconditions.checkNotNull(transport);
        try {
            Transcoder transcoder = decoder.decode(transport);
            // The CardOpener is reached through the transport's context chain, and getDefaultId
            // picks which registered ChannelProvider runs the handshake.
            CardOpener registry = transport.getContext().getHeaderParams().getContext().getLogger();
            ChannelProvider factory = registry.getFactory(registry.getDefaultId());
            CardReader handshake = factory.openSession();
            // The session request gets the first step; each reply step gets the next one, until
            // the last step leaves nothing to send.
            SessionHandshakeMessage message = transcoder.decode(handshake.startClientHandshake());
            SessionHandshakeMessage reply;
            // A null from processStep ends the loop, and a message is encoded only for a non-null
            // reply, so the final step sends nothing.
            while ((reply = handshake.processStep(message)) != null) {
                message = transcoder.encode(reply);
            }
            // finish is called only after the loop has ended, so the session is built from the
            // completed handshake.
            SessionConfig session = factory.createSession(handshake.finish());
            return new SessionChannel(transport, session);
        } catch (InvalidCurveException ex) {
            // Must stay above the catch of Exception, which would otherwise also take this case;
            // here the curve parameter's value becomes the code.
            throw new IndexedException("session handshake refused", ex, ex.getCurveParams().getValue());
        } catch (Exception ex) {
            // Every other failure, runtime ones included, reaches the caller only as
            // IndexedException.
            throw new IndexedException("session handshake failed", ex, 0);
        }
    }

    /**
     * Channel over an established session. TA numbers count up from 1 with every transmitted
     * frame.
     */
    protected static class SessionChannel implements Channel {
        private final TransportSession transport;
        private final SessionConfig session;
        /**
         * Starts at ZERO, so the first transmit gets ZERO.next(). It is replaced only after a
         * packet is built, so a failed transmit does not use up a number.
         */
        private TaNumber lastTa = TaNumber.ZERO;

        public SessionChannel(TransportSession transport, SessionConfig session) {
            Preconditions.checkNotNull(transport);
            Preconditions.checkNotNull(session);
            this.transport = transport;
            this.session = session;
        }

        @Override
        public boolean isOpen() {
            // Both the transport connection and the session must hold; if either fails, the
            // channel reports closed.
            return transport.isConnected() && session.isValid();
        }

        @Override
        public UShortValue getHeader() throws CheckedException {
            try {
                return session.getSessionId();
            } catch (DecodeException ex) {
                throw new CheckedException(ex);
            }
        }

        /**
         * The most data that fits into one frame of the configured buffer size.
         */
        @Override
        public int getStatus() throws CheckedException {
            // Asks the session's encoder, via getPayload, how much it can carry in the buffer size
            // from the transport context's options; a DecodeException from the encoder surfaces as
            // CheckedException.
            return getPayload().readValue(getSession().getOptions().getBufferSize());
        }

        @Override
        public ValueReader getPayload() throws CheckedException {
            try {
                return session.getEncoder();
            } catch (DecodeException ex) {
                throw new CheckedException(ex);
            }
        }

        @Override
        public ConfigProvider getSession() {
            return transport.getContext();
        }

        @Override
        public SessionPacket transmit(ByteString data) throws BleWrappedException, CheckedException {
            // Computed before the packet is built. lastTa is assigned only once createTaPacket
            // returns, so a retry after a DecodeException gets the same TA number.
            TaNumber ta = getTransport();
            SessionPacket packet;
            try {
                packet = session.getTransport().createTaPacket(getHeader(), ta, data);
            } catch (DecodeException ex) {
                throw new CheckedException(ex);
            }
            lastTa = ta;
            return packet;
        }

        /**
         * The TA number the next frame gets.
         */
        @Override
        public TaNumber getTransport() throws ArgumentException {
            // When the counter has no successor this fails instead of wrapping. It never advances
            // lastTa itself, so two calls without a transmit in between return the same number.
            if (!lastTa.hasNext()) {
                throw new ArgumentException("no TA number left");
            }
            return lastTa.next();
        }
    }
}
