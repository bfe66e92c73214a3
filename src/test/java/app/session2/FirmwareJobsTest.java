package app.session2;

import static app.session2.ScanConnectJobsTest.connect;
import static app.session2.ScanConnectJobsTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.embedding.engine.dart.DartSide.PlatformError;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.StandInDevice;
import start.AppHost;

/** The firmware list, upload and keep-alive jobs, through MainActivity's channels against the board stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInDevice.class)
public class FirmwareJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;
    private DartSide.Subscription tasks;

    @Before
    public void setUp() {
        host = AppHost.start();
        // Subscribing before any upload ensures the started, progress and finished events are
        // captured.
        tasks = host.dart.listen(AppHost.TASK_LISTENER, null);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void listsTheBoardsFirmware() {
        // Before any connect, getSysFirmware must reply with a PlatformError.
        assertTrue(host.call("getSysFirmware", null) instanceof PlatformError);

        // The second argument true sets csrProtocol for the link.
        host.call("connect", connect(AppHost.BOARD_ADDRESS, true));
        assertEquals(host.board.getFirmwareInfos(), host.call("getSysFirmware", null));
    }

    @Test
    public void uploadsAnIfbFileWhole() throws IOException {
        byte[] image = bytes(3000);
        host.call("connect", connect(AppHost.BOARD_ADDRESS, true));

        // The file holds base64 text, and the board must receive the decoded image bytes.
        assertEquals("IFB Firmware updated", host.call("updateIFBFirmware", path(ifbFile(image))));
        assertArrayEquals(image, host.board.getAppliedIfbImage());
        next(tasks, "uploadTaskStarted");
        Map<?, ?> progress = (Map<?, ?>) next(tasks, "uploadTaskProgress").get("data");
        // The total is the image length plus 100, i.e. 3100 for this 3000-byte image.
        assertEquals(image.length + 100, progress.get("total"));
        next(tasks, "uploadTaskFinished");

        // A file that does not exist gives error code "0".
        PlatformError missing = (PlatformError) host.call("updateIFBFirmware", Map.of("filePath", "none.ifb"));
        assertEquals("0", missing.code);
    }

    @Test
    public void uploadsABicFileWholeAndRefusesTheSameVersionAgain() throws IOException {
        File file = bicFile(bytes(3000));
        // The BIC tests connect with csrProtocol false.
        host.call("connect", connect(AppHost.BOARD_ADDRESS, false));

        assertEquals("BIC Firmware updated", host.call("updateBICFirmware", path(file)));
        // The board applies the raw file content unchanged.
        assertArrayEquals(Files.readAllBytes(file.toPath()), host.board.getAppliedBicImage());
        next(tasks, "uploadTaskStarted");
        Map<?, ?> progress = (Map<?, ?>) next(tasks, "uploadTaskProgress").get("data");
        // Unlike for IFB, the total equals the file size itself.
        assertEquals(3000, progress.get("total"));
        next(tasks, "uploadTaskFinished");

        // Uploading the same file again is refused with FW_VERSION_NOT_VALID_ERROR.
        PlatformError refused = (PlatformError) host.call("updateBICFirmware", path(file));
        assertEquals("FW_VERSION_NOT_VALID_ERROR", refused.code);
        PlatformError missing = (PlatformError) host.call("updateBICFirmware", Map.of("filePath", file.getPath() + ".none"));
        assertEquals("0", missing.code);
    }

    @Test
    public void cancelStopsAnIfbUploadBeforeTheEnd() throws IOException {
        host.call("connect", connect(AppHost.BOARD_ADDRESS, true));
        // A 200000-byte image keeps the upload running long enough for the cancel call to arrive
        // before the end.
        cancelDuringUpload("updateIFBFirmware", path(ifbFile(bytes(200_000))), "cancelIFBFirmware", "IFB Firmware cancelled");
        // A cancelled upload leaves no applied image.
        assertNull(host.board.getAppliedIfbImage());
    }

    @Test
    public void cancelStopsABicUploadBeforeTheEnd() throws IOException {
        host.call("connect", connect(AppHost.BOARD_ADDRESS, false));
        cancelDuringUpload("updateBICFirmware", path(bicFile(bytes(200_000))), "cancelBICFirmware", "BIC Firmware cancelled");
        assertNull(host.board.getAppliedBicImage());
    }

    @Test
    public void keepAlivePingsTheBoardUntilStopped() {
        host.call("connect", connect(AppHost.BOARD_ADDRESS, true));

        assertEquals("startKeepAlive", host.call("startKeepAlive", null));
        assertEquals(true, host.call("isKeepLiving", null));
        long deadline = System.currentTimeMillis() + 5000;
        while (host.board.getPingCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertTrue(host.board.getPingCount() > 0);
        assertEquals("stopKeepAlive", host.call("stopKeepAlive", null));
        assertEquals(false, host.call("isKeepLiving", null));
    }

    private void cancelDuringUpload(String upload, Map<String, Object> file, String cancel, String cancelled) {
        // invokeMethod returns at once, so the upload runs while this thread waits for its first
        // progress event and then cancels.
        CompletableFuture<Object> reply = host.dart.invokeMethod(AppHost.SDK, upload, file);
        next(tasks, "uploadTaskProgress");
        assertEquals(cancelled, host.call(cancel, null));

        // The cancelled upload's own reply is awaited for up to 60 seconds and must be an error
        // with code "0".
        assertEquals("0", ((PlatformError) DartSide.await(reply, 60_000)).code);
        List<Object> events = tasks.received();
        // The last task event must not be uploadTaskFinished, which shows the upload stopped
        // before completing.
        assertNotEquals("uploadTaskFinished", ((Map<?, ?>) events.get(events.size() - 1)).get("name"));
    }

    private static byte[] bytes(int length) {
        byte[] data = new byte[length];
        // Seeding with the length makes every image of a given size the same on each run.
        new Random(length).nextBytes(data);
        return data;
    }

    /** An IFB file: base64 text, 76 characters a line, after a comment line. */
    private File ifbFile(byte[] image) throws IOException {
        File file = folder.newFile("firmware.ifb");
        // The MIME encoder wraps the base64 at 76 characters with CRLF; for the applied image to
        // match, the upload must ignore the leading # line.
        Files.writeString(file.toPath(), "# test image\n" + Base64.getMimeEncoder().encodeToString(image) + "\n");
        return file;
    }

    private File bicFile(byte[] image) throws IOException {
        File file = folder.newFile("firmware.bic");
        Files.write(file.toPath(), image);
        return file;
    }

    private static Map<String, Object> path(File file) {
        // Uploads take their file as a one-entry map under "filePath".
        return Map.of("filePath", file.getPath());
    }
}
