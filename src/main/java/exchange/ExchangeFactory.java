/*
 * Wires one session from a transport and a codec: a RequestSender and a ResponseReceiver share
 * both, and only the receiver gets the session context, which it uses for deadlines, the frame
 * handler and error frames.
 */
package exchange;

import device.protocol.ConnectionFactory;
import device.protocol.Session;
import device.ValueReader;
import session.TransportSession;

public class ExchangeFactory implements ConnectionFactory {

    @Override
    public Session createConnection(TransportSession transport, ValueReader codec, sessions.Session context) {
        ResponseReceiver receiver = new ResponseReceiver(transport, codec, context);
        RequestSender sender = new RequestSender(transport, codec);
        return new SessionExchange(sender, receiver);
    }
}
