/*
 * Sends and receives typed messages on one named channel. It encodes them through a MessageCodec
 * and passes the bytes to a BinaryMessenger. Outgoing messages are encoded before sending, and
 * their replies are decoded by ReplyWrapper. Incoming bytes are decoded by HandlerWrapper and
 * passed to the registered handler, whose reply is encoded back with the same codec. When a task
 * queue was given, handlers are registered on that queue; otherwise they use plain registration.
 */
package platform.channel;

import java.nio.ByteBuffer;

import channelerrors.ChannelException;
import logging.DebugLog;

public final class BasicMessageChannel<T> {

    private final BinaryMessenger messenger;
    private final String channelName;
    private final MessageCodec<T> codec;
    /**
     * Null when the three-argument constructor is used, which selects setMessageHandler instead of
     * the queued registration.
     */
    private final BinaryMessenger.TaskQueue taskQueue;

    public BasicMessageChannel(BinaryMessenger messenger, String channelName, MessageCodec<T> codec) {
        this(messenger, channelName, codec, null);
    }

    public BasicMessageChannel(BinaryMessenger messenger, String channelName, MessageCodec<T> codec, BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.channelName = channelName;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /**
     * Passes a null callback, so no ReplyWrapper is created and nothing here decodes a reply.
     */
    public void send(T message) {
        sendWithReply(message, null);
    }

    public void sendWithReply(T message, ReplyCallback<T> callback) {
        messenger.sendWithReply(channelName, codec.encodeMessage(message), callback != null ? new ReplyWrapper(callback) : null);
    }

    /**
     * A null handler is forwarded as null rather than wrapped.
     */
    public void setMessageHandler(MessageHandlerCallback<T> handler) {
        if (taskQueue != null) {
            messenger.setMessageHandlerOnQueue(channelName, handler != null ? new HandlerWrapper(handler) : null, taskQueue);
        } else {
            messenger.setMessageHandler(channelName, handler != null ? new HandlerWrapper(handler) : null);
        }
    }

    private final class HandlerWrapper implements BinaryMessenger.MessageHandler {
        private final MessageHandlerCallback<T> handler;

        private HandlerWrapper(MessageHandlerCallback<T> handler) {
            this.handler = handler;
        }

        @Override
        public void handle(ByteBuffer message, final BinaryMessenger.MessageReply callback) throws ChannelException {
            try {
                handler.onMessage(codec.decodeMessage(message), new ReplyCallback<T>() {
                    @Override
                    public void onReply(T reply) {
                        callback.reply(codec.encodeMessage(reply));
                    }
                });
            }
            catch (RuntimeException exception) {
                DebugLog.error("BasicMessageChannel#" + channelName, "Failed to handle message", exception);
                callback.reply(null);
            }
        }
    }

    private final class ReplyWrapper implements BinaryMessenger.MessageReply {
        private final ReplyCallback<T> callback;

        private ReplyWrapper(ReplyCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void reply(ByteBuffer reply) {
            // A failure to decode the reply, or one thrown by the callback, is only logged; the
            // caller's callback never learns of it.
            try {
                callback.onReply(codec.decodeMessage(reply));
            }
            catch (RuntimeException e) {
                DebugLog.error("BasicMessageChannel#" + channelName, "Failed to handle message reply", e);
            }
        }
    }



    public interface MessageHandlerCallback<T> {
        void onMessage(T message, ReplyCallback<T> callback) throws ChannelException;
    }

    public interface ReplyCallback<T> {
        void onReply(T reply);
    }
}
