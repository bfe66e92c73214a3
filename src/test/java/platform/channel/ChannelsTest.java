/*
 * Runs MethodChannel and EventChannel handlers on the loopback messenger of a new DartExecutor,
 * with DartSide acting as the Dart caller. Each call is encoded with the standard codec, crosses
 * the messenger, and has its reply decoded on the main looper, which DartSide pumps. One test
 * covers every kind of method reply; the other covers the order of listen, events and cancel on a
 * stream.
 */
package platform.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callback2.DefaultMainThreadCallback;
import callback2.MainThreadDispatcher;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.embedding.engine.dart.DartSide.PlatformError;

/**
 * Method and event channels between the Dart side and the platform, through the loopback messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    private final BinaryMessenger messenger = new DartExecutor().getBinaryMessenger();
    /**
     * DartSide shares the messenger, so its calls reach the handlers registered on it.
     */
    private final DartSide dart = new DartSide(messenger);

    @Test
    public void methodCallRepliesComeBackDecoded() {
        new MethodChannel(messenger, "test/methods").setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "echo":
                    // Replies posted through MainThreadDispatcher land on the main looper, which
                    // dart.call runs until the reply is there.
                    MainThreadDispatcher.postSuccess(result, call.argument("value"));
                    break;
                case "fail":
                    MainThreadDispatcher.postError(result, "GENERIC_ERROR", "failed", "failed");
                    break;
                case "throw":
                    // A throwing handler is answered with an error whose code is "error", whose
                    // message is the exception's and which carries its stack trace, as asserted
                    // below.
                    throw new IllegalStateException("thrown");
                default:
                    MainThreadDispatcher.postNotImplemented(result);
            }
        });

        // 200 two-byte UTF-8 characters make a 400-byte string, past the standard codec's one-byte
        // size form, so the wider size prefix is exercised.
        String longText = "é".repeat(200);
        List<?> echoed = (List<?>) dart.call("test/methods", "echo", Map.of("value",
                Arrays.asList(null, true, 7, 1L << 40, 2.5, longText, new double[] {1.5, -2}, Map.of("k", List.of(3)))));
        assertEquals(Arrays.asList(null, true, 7, 1L << 40, 2.5, longText), echoed.subList(0, 6));
        // Arrays have no value equals, so the double array is compared element by element with
        // zero tolerance.
        assertArrayEquals(new double[] {1.5, -2}, (double[]) echoed.get(6), 0);
        assertEquals(Map.of("k", List.of(3)), echoed.get(7));

        PlatformError error = (PlatformError) dart.call("test/methods", "fail", null);
        assertEquals("GENERIC_ERROR", error.code);
        assertEquals("failed", error.details);

        PlatformError thrown = (PlatformError) dart.call("test/methods", "throw", null);
        assertEquals("error", thrown.code);
        assertEquals("thrown", thrown.message);
        assertTrue(thrown.stacktrace.contains("IllegalStateException"));

        // postNotImplemented and a channel with no handler both give an empty reply, which
        // DartSide maps to NOT_IMPLEMENTED.
        assertSame(DartSide.NOT_IMPLEMENTED, dart.call("test/methods", "unknown", null));
        assertSame(DartSide.NOT_IMPLEMENTED, dart.call("test/nobody", "echo", null));
    }

    @Test
    public void eventChannelDeliversDispatchedEventsUntilCancelled() {
        DefaultMainThreadCallback events = new DefaultMainThreadCallback();
        new EventChannel(messenger, "test/events").setStreamHandler(events);

        // Dispatched before anyone listens; the later count of one received event shows it never
        // arrives.
        events.dispatch("before listen");
        DartSide.Subscription subscription = dart.listen("test/events", null);
        // A null listen reply means the stream handler accepted the listen.
        assertNull(DartSide.await(subscription.reply));
        events.dispatch(Map.of("name", "lock", "rssi", -60));
        assertEquals(Map.of("name", "lock", "rssi", -60), subscription.next());

        assertNull(DartSide.await(dart.cancel("test/events", null)));
        events.dispatch("after cancel");
        assertEquals(1, subscription.received().size());

        // A second cancel finds no active stream and is answered with an error instead of null.
        PlatformError second = (PlatformError) DartSide.await(dart.cancel("test/events", null));
        assertEquals("error", second.code);
        assertNotNull(second.message);
        assertEquals("No active stream to cancel", second.message);
    }
}
