// Stands in for the phone and the Flutter host around the app, under Robolectric (see the class comment).
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import app.protocol.KeysetFactory;
import ble2.BluetoothClient;
import com.valmerel.iseo_app_tool.MainActivity;
import com.valmerel.v364droidsdk.core.keychain.KeyChainDatabase;
import io.flutter.embedding.engine.dart.DartSide;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.Board;
import text.StringCodec;

/**
 * Stands in for the phone and the Flutter host around the app, under Robolectric: a board in range,
 * the keys setting, the Bluetooth permissions, MainActivity started, and the Dart side on its
 * messenger. The Robolectric configuration must register standin.StandInDevice as a shadow.
 */
public final class AppHost {

    public static final String PREFIX = "com.valmerel.iseo_app_tool/";
    public static final String SDK = PREFIX + "DeviceSDK";
    public static final String DEVICE_FOUND = PREFIX + "DeviceFoundEvent";
    public static final String TASK_LISTENER = PREFIX + "TaskListenerEvent";

    public static final String BOARD_ADDRESS = "C0:FF:EE:00:12:34";
    public static final String BOARD_NAME = "STANDIN-1";

    public final Application app;
    public final Board board;
    public final ActivityController<MainActivity> activity;
    public final DartSide dart;

    private AppHost(Application app, Board board, ActivityController<MainActivity> activity) {
        this.app = app;
        this.board = board;
        this.activity = activity;
        this.dart = new DartSide(activity.get().getFlutterEngine().getDartExecutor().getBinaryMessenger());
    }

    /** A board in range, random keys in the keys setting, the permissions granted, the app started. */
    public static AppHost start() {
        Application app = RuntimeEnvironment.getApplication();
        writeRandomKeys(app);
        grantPermissions(app);
        return launch(app);
    }

    /** Starts the app on the given environment; nothing is granted or written first. */
    public static AppHost launch(Application app) {
        Board board = new Board(BOARD_ADDRESS, BOARD_NAME).install();
        board.startAdvertising();
        return new AppHost(app, board, Robolectric.buildActivity(MainActivity.class).setup());
    }

    public static void grantPermissions(Application app) {
        // Granted at once through Robolectric, whereas a phone asks the user for these runtime
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Writes two random 16-byte keys into the app's keys setting; no key value is kept anywhere. */
    public static void writeRandomKeys(Context context) {
        byte[] keys = new byte[32];
        new SecureRandom().nextBytes(keys);
        context.getSharedPreferences(KeysetFactory.KEYS_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KeysetFactory.KEYS_SETTING, StringCodec.encode(keys)).commit();
    }

    /** Calls a method on the SDK channel as Dart does and waits for its reply. */
    public Object call(String method, Object arguments) {
        return DartSide.await(dart.invokeMethod(SDK, method, arguments), 60_000);
    }

    /** Destroys the activity and clears what outlives a Robolectric environment. */
    public void close() {
        activity.pause().stop().destroy();
        board.uninstall();
        // A phone keeps these singletons until its process ends; here they are nulled on close,
        // with the database closed first, so the next environment starts without them.
        KeyChainDatabase database = (KeyChainDatabase) clearInstance(KeyChainDatabase.class);
        if (database != null) {
            database.close();
        }
        clearInstance(BluetoothClient.class);
    }

    /** Clears a process-wide singleton, which would otherwise hold this environment's context. */
    private static Object clearInstance(Class<?> type) {
        try {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            Object value = instance.get(null);
            instance.set(null, null);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
