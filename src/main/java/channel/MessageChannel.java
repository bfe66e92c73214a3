/*
 * Adapts a byte transport to a message connection. receive reads raw bytes and decodes them
 * through the serializer, and send encodes a message to bytes and writes them. Both directions
 * convert failures into the connection's declared exceptions. They log full contents at trace
 * level but only the length at debug level.
 */
package channel;

import bytes.AbstractByteSequence;
import bytes.ByteString;
import callbacks.ResultCallback;
import util.Preconditions;
import device.DeviceListener;
import errors.DecodeException;
import errors.ExportException;
import errors.IoFailureException;
import errors.SignatureException;
import java.io.IOException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import transport.Connection;
import app.parse.errors.CodecIoException;
import protocol2.HandshakeMessage;
import io.errors.MessageIOException;

public class MessageChannel implements Connection {

    private static final Logger LOG = LoggerFactory.getLogger(MessageChannel.class);

    /**
     * Converts between messages and bytes in both directions.
     */
    private final DeviceListener serializer;
    private final ResultCallback transport;

    public MessageChannel(DeviceListener serializer, ResultCallback transport) {
        Preconditions.checkNotNull(serializer);
        Preconditions.checkNotNull(transport);
        this.serializer = serializer;
        this.transport = transport;
    }
    
    @Override
    public HandshakeMessage receive()
            throws InterruptedException, SignatureException, IoFailureException, ExportException {
        try {
            // The read result is cast to ByteString. Any other type throws ClassCastException,
            // which is reported as IoFailureException below.
            AbstractByteSequence data = (ByteString) transport.read();

            // Null or zero-length input means nothing arrived, so the method returns null instead
            // of attempting a decode.
            if (data == null || data.length() == 0) {
                return null;
            }

            if (LOG.isTraceEnabled()) {
                LOG.trace("received: {}", data);
            } else if (LOG.isDebugEnabled()) {
                LOG.debug("received {} bytes", data.length());
            }

            return serializer.decodeResponse(data);
        } catch (CodecIoException ce) {
            throw new ExportException(ce);
        } catch (MessageIOException ce) {
            throw new SignatureException("broken pipe", ce);
        } catch (IOException e) {
            throw new IoFailureException(e);
        } catch (RuntimeException e) {
            throw new IoFailureException(new IOException("internal error", e));
        }
    }

    @Override
    public void send(HandshakeMessage msg)
            throws SignatureException, IoFailureException, DecodeException {
        Preconditions.checkNotNull(msg);
        try {
            // The serializer's output is cast to byte[] before wrapping.
            ByteString data = ByteString.wrap(
                (byte[]) serializer.encode(msg));
            if (LOG.isTraceEnabled()) {
                LOG.trace("sending: {}", data);
            } else if (LOG.isDebugEnabled()) {
                LOG.debug("sending {} bytes", data.length());
            }
            transport.write(data);
        } catch (CodecIoException e) {
            throw new DecodeException(e);
        } catch (MessageIOException e) {
            throw new SignatureException("broken pipe", e);
        } catch (IOException e) {
            throw new IoFailureException(e);
        } catch (RuntimeException e) {
            throw new IoFailureException(new IOException("internal error", e));
        }
    }
    
    @Override
    public void setTimeout(int timeout) {
        // Passes the value straight to the transport; its unit is whatever the transport uses.
        transport.setTimeout(timeout);
    }

}
