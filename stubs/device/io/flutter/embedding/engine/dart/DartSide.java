// Stands in for the Dart side of the app (the Flutter UI, which runs in the Dart VM): it calls
// methods and listens on event channels through the loopback DartMessenger, with the project's own
// StandardMethodCodec, as Dart's MethodChannel and EventChannel do. No app logic lives here.
package io.flutter.embedding.engine.dart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import platform.channel.BinaryMessenger;
import platform.channel.MethodCall;
import platform.channel.StandardMessageCodec;
import platform.channel.StandardMethodCodec;

/**
 * Replies and events come back on the main looper, which under Robolectric is the test thread's:
 * await and Subscription.next run it until the answer is there. Both must be called on that thread.
 */
public final class DartSide {

    /** Reply of a method the platform does not implement (an empty reply). */
    public static final Object NOT_IMPLEMENTED = new Object() {
        @Override
        public String toString() {
            return "NOT_IMPLEMENTED";
        }
    };

    /** Event for the end of a stream (an empty message). */
    public static final Object END_OF_STREAM = new Object() {
        @Override
        public String toString() {
            return "END_OF_STREAM";
        }
    };

    /** How long await and next wait by default, in milliseconds. */
    public static final long TIMEOUT_MILLIS = 10_000;

    private static final EnvelopeCodec ENVELOPES = new EnvelopeCodec();

    private final DartMessenger messenger;

    /**
     * @param messenger the engine's messenger, from getDartExecutor().getBinaryMessenger()
     */
    public DartSide(BinaryMessenger messenger) {
        this.messenger = (DartMessenger) messenger;
    }

    /**
     * Sends the call; the future completes with the decoded result, a PlatformError or
     * NOT_IMPLEMENTED.
     */
    public CompletableFuture<Object> invokeMethod(String channel, String method, Object arguments) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        messenger.sendFromDart(channel, message, reply -> {
            try {
                // A null reply completes with NOT_IMPLEMENTED here, where Dart's
                // MethodChannel.invokeMethod throws MissingPluginException instead.
                future.complete(reply == null ? NOT_IMPLEMENTED : ENVELOPES.decode(reply));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    /** invokeMethod, then await. */
    public Object call(String channel, String method, Object arguments) {
        return await(invokeMethod(channel, method, arguments));
    }

    /**
     * Collects the channel's events, then sends "listen". The subscription's reply is the listen
     * reply (null on success).
     */
    public Subscription listen(String channel, Object arguments) {
        Subscription subscription = new Subscription();
        messenger.setDartMessageHandler(channel, (message, reply) -> {
            // An empty message is recorded as END_OF_STREAM and collection goes on, where Dart's
            // event channel closes its stream; an error envelope is kept as a PlatformError event
            // rather than raised as a stream error.
            subscription.add(message == null ? END_OF_STREAM : ENVELOPES.decode(message));
            reply.reply(null);
        });
        subscription.reply = invokeMethod(channel, "listen", arguments);
        return subscription;
    }

    /** Stops collecting the channel's events and sends "cancel"; the future has its reply. */
    public CompletableFuture<Object> cancel(String channel, Object arguments) {
        messenger.setDartMessageHandler(channel, null);
        return invokeMethod(channel, "cancel", arguments);
    }

    public static <T> T await(Future<T> future) {
        return await(future, TIMEOUT_MILLIS);
    }

    /** Runs the main looper until the future is done, then returns its value. */
    public static <T> T await(Future<T> future, long timeoutMillis) {
        pumpUntil(future::isDone, timeoutMillis, "no reply");
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds; fails after timeoutMillis, naming what did not come. */
    public static void pumpUntil(java.util.function.BooleanSupplier done, long timeoutMillis, String what) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError(what + " within " + timeoutMillis + " ms");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An error reply or error event, as Dart's PlatformException. */
    public static final class PlatformError {
        public final String code;
        public final String message;
        public final Object details;
        /** Only in the error a throwing method handler replies; else null. */
        public final String stacktrace;

        PlatformError(String code, String message, Object details, String stacktrace) {
            this.code = code;
            this.message = message;
            this.details = details;
            this.stacktrace = stacktrace;
        }

        @Override
        public String toString() {
            return "PlatformError(" + code + ", " + message + ", " + details + ")";
        }
    }

    /** The events of one listen, in order of arrival: values, PlatformErrors and END_OF_STREAM. */
    public static final class Subscription {
        private final List<Object> events = new ArrayList<>();
        private int read;
        public CompletableFuture<Object> reply;

        private synchronized void add(Object event) {
            events.add(event);
        }

        /** Every event received so far, after running the main looper once. */
        public List<Object> received() {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                return new ArrayList<>(events);
            }
        }

        public Object next() {
            return next(TIMEOUT_MILLIS);
        }

        /** Runs the main looper until an event not yet read arrives, and returns it. */
        public Object next(long timeoutMillis) {
            pumpUntil(() -> {
                synchronized (this) {
                    return events.size() > read;
                }
            }, timeoutMillis, "no event");
            synchronized (this) {
                return events.get(read++);
            }
        }
    }

    /**
     * Reads envelopes as Dart's codec does: an error may carry a fourth value, the stack trace.
     */
    private static final class EnvelopeCodec extends StandardMessageCodec {
        Object decode(ByteBuffer envelope) {
            envelope.order(ByteOrder.nativeOrder());
            byte flag = envelope.get();
            Object result;
            if (flag == 0) {
                result = readValue(envelope);
            } else if (flag == 1) {
                String code = (String) readValue(envelope);
                String message = (String) readValue(envelope);
                Object details = readValue(envelope);
                String stacktrace = envelope.hasRemaining() ? (String) readValue(envelope) : null;
                result = new PlatformError(code, message, details, stacktrace);
            } else {
                throw new IllegalArgumentException("Envelope corrupted");
            }
            if (envelope.hasRemaining()) throw new IllegalArgumentException("Envelope corrupted");
            return result;
        }
    }
}
