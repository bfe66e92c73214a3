/*
 * Client that sends a data request over a channel and then waits for the reply. request calls
 * sendDataRequest, which builds the packet through connect, sends it on the session's transport
 * and returns its TaNumber; awaitDataResponse then configures the session's retrying command
 * listener with a capacity, the DATA frame type, the channel header, that TaNumber and a retry
 * count from session settings, and returns the first buffer of the result of getCommand. Runtime
 * failures in either step become CryptoException.
 */
package protocol.client;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import bytes.ByteString;

import config.Settings;

import util.Preconditions;

import device.protocol.RetryingCommandListener;
import device.protocol.Session;
import device.protocol.Transport;

import errors.CryptoException;
import errors.SignatureException;

import link.Channel;

import protocol2.MessageType;
import protocol2.SessionPacket;
import protocol2.TaNumber;

import service.client.Client;

public class ClientSession extends AbstractClientSession implements Client {
    private static final Logger log = LoggerFactory.getLogger(ClientSession.class);
    private final Session channel;

    public ClientSession(Session channel, Channel config) {
        super(config);
        Preconditions.checkNotNull(channel);
        this.channel = channel;
    }

    @Override
    public ByteString request(ByteString data, int resultSize) throws CryptoException, SignatureException {
        Preconditions.checkNotNull(data);
        Preconditions.checkLength(resultSize);
        TaNumber responseHash = sendDataRequest(data);
        return awaitDataResponse(resultSize, responseHash);
    }

    /**
     * Callers using this directly must pass the TaNumber returned by the matching sendDataRequest,
     * as request does.
     */
    public ByteString awaitDataResponse(int resultSize, TaNumber responseHash) throws CryptoException, SignatureException {
        Preconditions.checkLength(resultSize);
        try {
            RetryingCommandListener command = channel.getSession();
            Settings settings = getSessionSettings();
            int length = settings.getMinLength();
            // The expected capacity adds the settings' minimum length to the wanted result size,
            // e.g. resultSize 32 with a minimum length of 8 gives 40.
            int responseCapacity = resultSize + length;
            int retries = settings.getDepth();
            command.onStatus(responseCapacity);
            command.onFrame(MessageType.DATA);
            command.onError(config.getHeader());
            command.onData(responseHash);
            // All listener fields are set before getCommand is called, so the response is awaited
            // with this request's capacity, header, TaNumber and retry count.
            command.setRetryCount(retries);
            log.trace("waiting for data response..");
            SessionPacket response = command.getCommand();
            log.debug("received response: {}", response);
            // Only the first buffer of the response reaches the caller; any further buffers are
            // dropped.
            return response.getBuffers().getFirst();
        } catch (RuntimeException ex) {
            throw new CryptoException("internal error", ex);
        }
    }

    public TaNumber sendDataRequest(ByteString data) throws CryptoException, SignatureException {
        Preconditions.checkNotNull(data);
        try {
            Transport transportChannel = channel.getTransport();
            SessionPacket frame = connect(data);
            log.debug("sending data request: {}", frame);
            transportChannel.send(frame);
            // The TaNumber is read from the packet only after send returns, so a failed send
            // yields no number to wait for.
            return frame.getPacket().getTaNumber();
        } catch (RuntimeException ex) {
            throw new CryptoException("internal error", ex);
        }
    }

}
