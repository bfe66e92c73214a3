/*
 * Holds one process-wide Bluetooth client and builds the Bluetooth stack lazily on first use.
 * getInstance creates the single object from the application context. getClient returns the cached
 * provider or calls initClient, which checks the system service and adapter and then wires PHY
 * settings, a scanner chosen by SDK level, a connection factory and a server manager into a
 * BluetoothBridge wrapped by a BluetoothProvider. The deadline factory and clock made in the
 * constructor are shared by the parts built here, and startScan also triggers that build when
 * nothing exists yet.
 */
package ble2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import ble.PhyType;

import app.ble.gatt.ConnectionFactory;

import app.ble.scan.CoarseLocationLeScanner;
import app.ble.scan.FilteredLeScanner;
import app.ble.scan.LegacyLocationLeScanner;
import app.ble.scan.PermissionAwareLeScanner;
import app.ble.scan.ScannerEnvironment;
import app.ble.scan.ThrottledLeScanner;

import ble3.LinkController;

import bluetooth.BluetoothBridge;
import bluetooth.BluetoothProvider;

import bluetooth2.BluetoothContextProvider;
import bluetooth2.BluetoothServerManager;
import bluetooth2.HandlerProvider;
import bluetooth2.ServerHolder;
import bluetooth2.ServiceHolder;

import bluetooth4.BluetoothPortProvider;

import context.ServerManager;

import device.channel.ConnectionProvider;
import bluetooth.phy.PhySelection;

import timeout.Clock;
import timeout.DeadlineFactory;
import timeout.Timeouts;

import app.cache.ProductFactory;
import codec3.CodecRegistry;
import pipeline.FrameReaderFactory;

import app.protocol.errors.ProtocolTimeoutException;

import util.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

public final class BluetoothClient {

  /**
   * Volatile so the unlocked read in getInstance sees a fully constructed object published by
   * another thread.
   */
  private static volatile BluetoothClient instance;
  /**
   * Starts null and is set only by initClient after a complete build; a failed build leaves it
   * null so the next call tries again.
   */
  protected final AtomicReference<BluetoothPortProvider> clientRef;
  protected final FrameReaderFactory cache;
  protected final Context Context;
  /**
   * One deadline factory is handed to both the ConnectionFactory and the ServiceHolder, so
   * connects and server handling share the same timeout rules.
   */
  protected final DeadlineFactory policy;
  protected final Clock locator;
  {
    clientRef = new AtomicReference<>(null);
  }

  private BluetoothClient(Context context) {
    Preconditions.checkNotNull(context);
    this.Context = context;

    this.cache = new ProductFactory(new CodecRegistry());
    this.policy = Timeouts.newDeadlineFactory();
    this.locator = Timeouts.systemClock();

  }

  private LinkController createScanner() {
    final ScannerEnvironment e = new ScannerEnvironment(Context, cache, locator);

    // Checks run from newest API level down, so the first match wins; e.g. SDK 30 fails S (31) but
    // passes Q (29) and yields LegacyLocationLeScanner, while anything below M (23) gets
    // FilteredLeScanner.
    final int sdk = Build.VERSION.SDK_INT;
    if (sdk >= Build.VERSION_CODES.S) {
      return new PermissionAwareLeScanner(e);
    } else if (sdk >= Build.VERSION_CODES.Q) {
      return new LegacyLocationLeScanner(e);
    } else if (sdk >= Build.VERSION_CODES.N) {
      return new ThrottledLeScanner(e);
    } else if (sdk >= Build.VERSION_CODES.M) {
      return new CoarseLocationLeScanner(e);
    } else {
      return new FilteredLeScanner(e);
    }
  }


  private ServerManager createConnector(BluetoothManager manager) {
    // The permission-model decision is computed once here and passed into the context provider
    // together with the shared clock.
    final boolean targeting = useNewPermissions();
    final BluetoothContextProvider provider = new BluetoothContextProvider(Context, manager, targeting, locator);

    final ServiceHolder registry = new ServiceHolder(policy);
    final ServerHolder svHolder = new ServerHolder(registry);
    final HandlerProvider provider2 = new HandlerProvider(svHolder);

    return new BluetoothServerManager(provider, provider2);
  }

  private PhySelection createSettings(BluetoothAdapter adapter) {
    Preconditions.checkNotNull(adapter);

    final PhySelection.PhySelectionBuilder b = new PhySelection.PhySelectionBuilder();
    final int sdk = Build.VERSION.SDK_INT;
    b.setFirstFlag(true);

    // The 2M PHY support query exists only from API 26 (O); on older devices the builder gets no
    // PHY entry at all.
    if (sdk >= Build.VERSION_CODES.O) {
      b.setPhy(PhyType.LE_2M, adapter.isLe2MPhySupported());
    }

    return b.build();
  }

  public static BluetoothClient getInstance(Context context) {
    Preconditions.checkNotNull(context);

    if (BluetoothClient.instance == null) {
      synchronized (BluetoothClient.class) {
        if (BluetoothClient.instance == null) {
          // Keeps the application context rather than the caller's, so the singleton does not hold
          // a short-lived context; only the first caller's context is used and later arguments are
          // just null-checked.
          final Context ctx = context.getApplicationContext();

          BluetoothClient.instance = new BluetoothClient(ctx);
        }
      }
    }
    return BluetoothClient.instance;
  }

  /**
   * Never creates the client, so it returns null until getInstance has run once.
   */
  public static BluetoothClient peekInstance() {
    return BluetoothClient.instance;
  }

  /**
   * Get the Bluetooth service provider, creating a new instance if it was not created yet.
   *
   * @return the Bluetooth service provider
   * @throws ProtocolTimeoutException if the Android Bluetooth service or adapter is not available
   */
  public ConnectionProvider getClient() throws ProtocolTimeoutException {
    // Lock-free fast path; only a null read falls through to the synchronized initClient.
    final BluetoothPortProvider res = this.clientRef.get();

    if (res == null) {
      return initClient();
    } else {
      return res;
    }
  }

  protected final ConnectionProvider initClient() throws ProtocolTimeoutException {
    synchronized (this.clientRef) {
      // Re-read under the lock because another thread may have finished the build between the
      // check in getClient and this point.
      BluetoothPortProvider res = this.clientRef.get();

      if (res != null) {
        return res;
      }

      final BluetoothManager manager = (BluetoothManager) this.Context.getSystemService(Context.BLUETOOTH_SERVICE);
      if (manager == null) {
        final String msg = "Android Bluetooth service not available";
        throw new ProtocolTimeoutException(msg);
      }

      final BluetoothAdapter adapter = manager.getAdapter();
      if (adapter == null) {
        final String msg = "Android Bluetooth adapter not available";
        throw new ProtocolTimeoutException(msg);
      }

      // ************* initialize the underlying stack *************
      final PhySelection settings = createSettings(adapter);

      final LinkController scanner = createScanner();
      final ConnectionFactory client = new ConnectionFactory(Context, locator, policy);
      final ServerManager connector = createConnector(manager);


      final BluetoothBridge stack = new BluetoothBridge(adapter, settings, scanner, client, connector);
      res = new BluetoothProvider(stack);

      // Set only after every part above was built, so an exception earlier leaves nothing cached.
      this.clientRef.set(res);

      return res;
    }
  }

  public boolean useNewPermissions() {
    return isTargetingS();
  }

  public boolean isTargetingS() {
    final int version = Build.VERSION.SDK_INT;
    if (version < Build.VERSION_CODES.S) {
      return false;
    }

    // Both conditions are needed: the device must run S (31) or later and the app must target it;
    // e.g. a device on 33 with target 30 returns false.
    final int targetVersion = this.Context.getApplicationInfo().targetSdkVersion;
    return targetVersion >= Build.VERSION_CODES.S;
  }

  /**
   * Hands the settings to the port: they hold the wait times of later GATT connects.
   *
   * @param scanning the scan settings
   * @throws ProtocolTimeoutException if the client cannot be created or an internal error occurs
   */

  public void startScan(ScanSettings2 scanning) throws ProtocolTimeoutException {
    Preconditions.checkNotNull(scanning);

    // Any RuntimeException, including a failed cast of the provider, reaches the caller as
    // ProtocolTimeoutException with the original as cause.
    try {
      final BluetoothPortProvider client = (BluetoothPortProvider) getClient();
      client.getConnection().setScanSettings(scanning);
    } catch (RuntimeException e) {
      throw new ProtocolTimeoutException("internal error", e);
    }

  }
}
