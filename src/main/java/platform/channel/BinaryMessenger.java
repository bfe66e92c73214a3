/*
 * Byte-level messaging contract used by the channel classes. It sends ByteBuffers on named
 * channels, with or without a reply callback, and registers per-channel handlers either directly
 * or on a task queue.
 */
package platform.channel;

import java.nio.ByteBuffer;

import channelerrors.ChannelException;

public interface BinaryMessenger {

    void send(String channel, ByteBuffer message);
    void sendWithReply(String channel, ByteBuffer message, MessageReply callback);
    void setMessageHandler(String channel, MessageHandler handler);

    interface MessageHandler {
        void handle(ByteBuffer message, MessageReply callback) throws ChannelException;
    }

    interface MessageReply {
        void reply(ByteBuffer reply);
    }


    class TaskQueueOptions {
        /**
         * Defaults to true and has no setter here, so these options always report serial.
         */
        private boolean serial = true;

        public boolean isSerial() {
            return serial;
        }


    }

    TaskQueue makeDefaultTaskQueue();

    TaskQueue makeTaskQueue(TaskQueueOptions options);

    void setMessageHandlerOnQueue(String channel, MessageHandler handler, TaskQueue taskQueue);

    interface TaskQueue {


    }
}
