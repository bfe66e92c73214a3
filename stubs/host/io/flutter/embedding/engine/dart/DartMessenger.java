// Stands in for the Flutter engine's io.flutter.embedding.engine.dart.DartMessenger (not on Maven
// Central): a loopback BinaryMessenger. The platform half (the BinaryMessenger methods) is what the
// app's channels use; the Dart half (setDartMessageHandler, sendFromDart) is used by the test host's
// Dart side in place of the Dart VM.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import channelerrors.ChannelException;
import platform.channel.BinaryMessenger;

/**
 * As in the engine, a message is the bytes of a buffer up to its position; each side gets its own
 * copy at position 0. Messages from Dart reach the platform handlers on the main looper (or on the
 * handler's task queue); replies to the platform arrive on the main looper. A handler that is
 * missing or throws gets an empty reply. Each reply can be sent once.
 */
public class DartMessenger implements BinaryMessenger {

    private static final String TAG = "DartMessenger";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Registration> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, MessageHandler> dartHandlers = new ConcurrentHashMap<>();

    // --- platform half ---

    @Override
    public void send(String channel, ByteBuffer message) {
        sendWithReply(channel, message, null);
    }

    @Override
    public void sendWithReply(String channel, ByteBuffer message, MessageReply callback) {
        MessageReply toPlatform = callback == null ? null : reply -> mainHandler.post(() -> callback.reply(reply));
        deliver(dartHandlers.get(channel), channel, message, toPlatform);
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        setMessageHandlerOnQueue(channel, handler, null);
    }

    @Override
    public void setMessageHandlerOnQueue(String channel, MessageHandler handler, TaskQueue taskQueue) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            // A task queue from anything but a DartMessenger fails this cast with a
            // ClassCastException, whereas the engine rejects a queue it did not create with an
            // IllegalArgumentException.
            platformHandlers.put(channel, new Registration(handler, (Queue) taskQueue));
        }
    }

    @Override
    public TaskQueue makeDefaultTaskQueue() {
        return makeTaskQueue(new TaskQueueOptions());
    }

    @Override
    public TaskQueue makeTaskQueue(TaskQueueOptions options) {
        // Each queue here gets a new executor of its own, whereas the engine's task queues share
        // one executor service.
        return new Queue(options.isSerial() ? Executors.newSingleThreadExecutor() : Executors.newCachedThreadPool());
    }

    // --- Dart half ---

    /**
     * Sets (or with null removes) the Dart handler for messages the platform sends on the channel.
     * It runs on the sending thread.
     */
    public void setDartMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /**
     * Sends a message from Dart to the platform handler of the channel. The callback gets the reply,
     * null for an empty one, on the thread that replies.
     */
    public void sendFromDart(String channel, ByteBuffer message, MessageReply callback) {
        Registration registration = platformHandlers.get(channel);
        Executor executor = registration != null && registration.queue != null ? registration.queue.executor : mainHandler::post;
        executor.execute(() -> deliver(registration != null ? registration.handler : null, channel, message, callback));
    }

    // ---

    private static void deliver(MessageHandler handler, String channel, ByteBuffer message, MessageReply callback) {
        Reply reply = new Reply(callback);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        try {
            handler.handle(copy(message), reply);
        }
        catch (ChannelException | RuntimeException e) {
            Log.e(TAG, "Uncaught exception in binary message listener on " + channel, e);
            if (!reply.done.get()) reply.reply(null);
        }
    }

    /**
     * The sender's bytes up to its position, in a new buffer read from position 0.
     */
    private static ByteBuffer copy(ByteBuffer message) {
        if (message == null) return null;
        ByteBuffer source = message.duplicate();
        source.flip();
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        copy.flip();
        return copy;
    }

    private static final class Reply implements MessageReply {
        private final MessageReply callback;
        private final AtomicBoolean done = new AtomicBoolean(false);

        Reply(MessageReply callback) {
            this.callback = callback;
        }

        @Override
        public void reply(ByteBuffer reply) {
            if (done.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            if (callback != null) callback.reply(copy(reply));
        }
    }

    private static final class Registration {
        final MessageHandler handler;
        final Queue queue;

        Registration(MessageHandler handler, Queue queue) {
            this.handler = handler;
            this.queue = queue;
        }
    }

    private static final class Queue implements TaskQueue {
        final Executor executor;

        Queue(Executor executor) {
            this.executor = executor;
        }
    }
}
