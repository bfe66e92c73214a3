/*
 * Exercises app start, scanning and connecting through the method and event channels under
 * Robolectric with the StandInDevice shadow. Most tests use AppHost.start; two use AppHost.launch
 * to go through the activity, so they can see its permission request and its error about a keys
 * setting. The static connect and next helpers are also used by FirmwareJobsTest: connect builds
 * the call arguments, and next skips events until one with the wanted name arrives.
 */
package app.session2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import app.channel.Channel;
import app.channel.ChannelFactory;
import app.channel.ChannelMode;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.embedding.engine.dart.DartSide.PlatformError;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import standin.StandInDevice;
import start.AppHost;

/** The start, scan and connection jobs, through MainActivity's channels against the board stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInDevice.class)
public class ScanConnectJobsTest {

    private AppHost host;

    @After
    public void tearDown() {
        // host is assigned inside each test, so a test that leaves it null makes tearDown throw
        // NullPointerException.
        host.close();
    }

    @Test
    public void startRegistersTheChannelsAndAsksForPermissionsOnResume() {
        // launch goes through the activity, so the permission request it makes on resume can be
        // inspected.
        host = AppHost.launch(RuntimeEnvironment.getApplication());

        ShadowActivity.PermissionsRequest request = shadowOf(host.activity.get()).getLastRequestedPermission();
        // The activity asks for BLUETOOTH_CONNECT alone, with request code 1205.
        assertEquals(1205, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(request.requestedPermissions));
        // Listening on each event channel must reply null, which shows both channels are
        // registered.
        assertNull(DartSide.await(host.dart.listen(AppHost.DEVICE_FOUND, null).reply));
        assertNull(DartSide.await(host.dart.listen(AppHost.TASK_LISTENER, null).reply));
        assertEquals(false, host.call("isConnected", null));
    }

    @Test
    public void scanReportsTheBoardUntilStopped() {
        host = AppHost.start();
        DartSide.Subscription found = host.dart.listen(AppHost.DEVICE_FOUND, null);

        assertEquals(true, host.call("startScan", null));
        // Each scan result arrives as a deviceFound event whose data map carries address, label
        // and payload.
        Map<?, ?> device = (Map<?, ?>) next(found, "deviceFound").get("data");
        assertEquals(AppHost.BOARD_ADDRESS, device.get("address"));
        assertEquals(AppHost.BOARD_NAME, device.get("label"));
        // These are the same bytes AdvertisementDescriptorTest expects as the service-data
        // payload.
        assertTrue(Arrays.equals(new byte[] {(byte) 0xF0, 0x03, (byte) 0xF0, 0x45, 0x01}, (byte[]) device.get("payload")));

        assertEquals("Stopped scan", host.call("stopScan", null));
        // Stopping the scan also sends btScanStopped on the device channel.
        next(found, "btScanStopped");
    }

    @Test
    public void connectsBothWaysAndDisconnects() {
        host = AppHost.start();

        // csrProtocol true here and false below covers both link types.
        assertEquals("Device Connected", host.call("connect", connect(AppHost.BOARD_ADDRESS, true)));
        assertEquals(true, host.call("isConnected", null));
        assertEquals("Device Disconnected", host.call("disconnect", null));
        assertEquals(false, host.call("isConnected", null));
        assertEquals(1, host.board.getDisconnectRequests());

        assertEquals("Device Connected", host.call("connect", connect(AppHost.BOARD_ADDRESS, false)));
        assertEquals(true, host.call("isConnected", null));
        assertEquals("Device Disconnected", host.call("disconnect", null));
        assertEquals(false, host.call("isConnected", null));
    }

    @Test
    public void aChannelConnectedAgainClosesItsFirstConnection() {
        host = AppHost.start();
        host.call("connect", connect(AppHost.BOARD_ADDRESS, false));
        host.call("disconnect", null);
        // A channel created directly from ChannelFactory for the same address, outside the method
        // calls.
        Channel channel = ChannelFactory.getInstance().createChannel(ChannelMode.INSECURE, AppHost.BOARD_ADDRESS);

        // isAvailable runs off the test thread and is awaited; the second call connects the same
        // channel again.
        assertTrue(DartSide.await(CompletableFuture.supplyAsync(() -> channel.isAvailable(10_000, 5_000))));
        assertTrue(DartSide.await(CompletableFuture.supplyAsync(() -> channel.isAvailable(10_000, 5_000))));
        // Two requests: one from the earlier disconnect call, and one from the second isAvailable
        // closing the first connection.
        assertEquals(2, host.board.getDisconnectRequests());
        channel.close();
    }

    @Test
    public void callsThatCannotRunReplyWithAnError() {
        host = AppHost.start();

        // An address too short to parse gives SDK_INTERNAL_ERROR.
        PlatformError malformed = (PlatformError) host.call("connect", connect("C0:FF:EE", true));
        assertEquals("SDK_INTERNAL_ERROR", malformed.code);
        // Leaving out csrProtocol gives code "0".
        PlatformError missing = (PlatformError) host.call("connect", Map.of("address", AppHost.BOARD_ADDRESS));
        assertEquals("0", missing.code);
        // An unknown method replies with DartSide.NOT_IMPLEMENTED rather than a PlatformError.
        assertEquals(DartSide.NOT_IMPLEMENTED, host.call("scanForever", null));
        // None of the failed connects leaves a connection open.
        assertEquals(false, host.call("isConnected", null));
    }

    @Test
    public void connectWithoutTheKeysSettingNamesIt() {
        // With permissions granted before launch, connect must fail with SDK_INTERNAL_ERROR and a
        // message that names the keys setting.
        AppHost.grantPermissions(RuntimeEnvironment.getApplication());
        host = AppHost.launch(RuntimeEnvironment.getApplication());

        PlatformError error = (PlatformError) host.call("connect", connect(AppHost.BOARD_ADDRESS, false));
        assertEquals("SDK_INTERNAL_ERROR", error.code);
        // The message doubles as the assertion text, so a failure shows it.
        assertTrue(error.message, error.message.contains("iseo_sdk/static_keys"));
    }

    static Map<String, Object> connect(String address, boolean csrProtocol) {
        // Map.of throws on a null address, and csrProtocol is autoboxed.
        return Map.of("address", address, "csrProtocol", csrProtocol);
    }

    /** The next event that carries the given name; fails when none arrives in time. */
    static Map<?, ?> next(DartSide.Subscription events, String name) {
        // Events with other names are consumed and discarded, so a later call cannot see them.
        while (true) {
            Map<?, ?> event = (Map<?, ?>) events.next();
            if (name.equals(event.get("name"))) {
                return event;
            }
        }
    }
}
