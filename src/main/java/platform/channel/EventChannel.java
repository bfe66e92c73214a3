/*
 * Bridges a BinaryMessenger channel to a StreamHandler. setStreamHandler registers a handler that
 * decodes each incoming call, routes listen and cancel to the StreamHandler and answers with an
 * envelope. Each listen gets a new EventSink that sends its events on the same channel name. One
 * AtomicReference, shared by the handler and its sinks, holds the current sink and is what
 * silences a replaced or cancelled sink.
 */
package platform.channel;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import logging.DebugLog;

/**
 * A stream of events over a named channel, encoded with StandardMethodCodec. The other side sends
 * "listen" to open the stream and "cancel" to close it; events go out as success or error
 * envelopes, and the end of the stream as an empty message.
 */
public final class EventChannel {

    private final BinaryMessenger messenger;
    private final String name;
    /**
     * Used both for decoding incoming calls and for encoding the outgoing event envelopes.
     */
    private final MethodCodec codec = StandardMethodCodec.INSTANCE;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        // Null unregisters the channel's handler, so later listen calls reach no StreamHandler.
        messenger.setMessageHandler(name, handler != null ? new IncomingStreamRequestHandler(handler) : null);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);
        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
        void error(String errorCode, String errorMessage, Object errorDetails);
        void endOfStream();
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.MessageHandler {
        private final StreamHandler handler;
        /**
         * Only the sink of the latest listen sends; an older sink drops its events.
         */
        private final AtomicReference<EventSink> activeSink = new AtomicReference<>(null);

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handle(ByteBuffer message, BinaryMessenger.MessageReply callback) {
            MethodCall call = codec.decodeMethodCall(message);
            if (call.method.equals("listen")) {
                onListen(call.arguments, callback);
            } else if (call.method.equals("cancel")) {
                onCancel(call.arguments, callback);
            } else {
                // Any method other than listen or cancel gets an empty reply rather than an error
                // envelope.
                callback.reply(null);
            }
        }

        /**
         * A listen while a stream is open cancels that stream first.
         */
        private void onListen(Object arguments, BinaryMessenger.MessageReply callback) {
            EventSink eventSink = new EventSinkImplementation();
            // The swap happens before the old stream is cancelled, so the old sink is already
            // silent when handler.onCancel runs.
            EventSink oldSink = activeSink.getAndSet(eventSink);
            if (oldSink != null) {
                try {
                    // The old stream is cancelled with null arguments, since the listen's
                    // arguments belong to the new stream; a failure here is only logged, and the
                    // listen goes on.
                    handler.onCancel(null);
                }
                catch (RuntimeException e) {
                    DebugLog.error("EventChannel#" + name, "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(arguments, eventSink);
                // The reply is sent only after onListen returns, so any events sent from inside
                // onListen go out before the listen is answered.
                callback.reply(codec.encodeSuccessEnvelope(null));
            }
            catch (RuntimeException e) {
                // Clearing the sink drops any events the failed handler might still send.
                activeSink.set(null);
                DebugLog.error("EventChannel#" + name, "Failed to open event stream", e);
                callback.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        }

        private void onCancel(Object arguments, BinaryMessenger.MessageReply callback) {
            // Because the sink is cleared first, a second cancel finds no stream and gets the
            // error reply.
            EventSink oldSink = activeSink.getAndSet(null);
            if (oldSink == null) {
                callback.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                return;
            }
            try {
                handler.onCancel(arguments);
                callback.reply(codec.encodeSuccessEnvelope(null));
            }
            catch (RuntimeException e) {
                DebugLog.error("EventChannel#" + name, "Failed to close event stream", e);
                callback.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        }

        private final class EventSinkImplementation implements EventSink {
            private final AtomicBoolean hasEnded = new AtomicBoolean(false);

            @Override
            public void success(Object event) {
                if (hasEnded.get() || activeSink.get() != this) return;
                messenger.send(name, codec.encodeSuccessEnvelope(event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (hasEnded.get() || activeSink.get() != this) return;
                messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
            }

            @Override
            public void endOfStream() {
                // getAndSet makes only the first endOfStream send the empty message. The sink
                // stays active, so a later cancel still reaches handler.onCancel.
                if (hasEnded.getAndSet(true) || activeSink.get() != this) return;
                messenger.send(name, null);
            }
        }
    }
}
