/*
 * Adapts an Android BluetoothAdapter and its injected scanner, connection factory and advertiser
 * to the BluetoothPort interface. Scan calls go to the LinkController, which receives this bridge
 * as the port. connect hands the adapter, the caller's parameters and the current scan settings to
 * the connection factory. Scan settings sit in an AtomicReference that starts with a default-built
 * ScanSettings2 and can be replaced at any time; each connect reads whatever value is current at
 * that moment. Both the enabled state and the permission check come from adapter.isEnabled, and a
 * SecurityException counts as "no".
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;

import support.Capability;
import device.channel.ChannelListener;
import connection.Connection;

import ble.FilterSet;
import ble.ConnectionParams;

import context.ServerManager;
import bluetooth4.BluetoothPort;
import app.protocol.errors.ProtocolStateException;
import util.Preconditions;
import connection.ConnectionFactoryApi;
import ble3.LinkController;
import ble2.ScanSettings2;

import java.util.concurrent.atomic.AtomicReference;

public class BluetoothBridge implements BluetoothPort {
    protected final BluetoothAdapter adapter;
    protected final LinkController scanner;
    protected final ConnectionFactoryApi connector;
    protected final ServerManager advertiser;
    protected final Capability hostProvider;
    /**
     * Seeded with defaults so connect never reads null; setScanSettings swaps in a new value
     * without locking.
     */
    protected final AtomicReference<ScanSettings2> config = new AtomicReference<>(new ScanSettings2.Builder().build());

    public BluetoothBridge(BluetoothAdapter adapter, Capability hostProvider, LinkController scanner,
                           ConnectionFactoryApi connector, ServerManager advertiser) {
        // Each collaborator is checked before any field is assigned.
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(hostProvider);
        Preconditions.checkNotNull(scanner);
        Preconditions.checkNotNull(connector);
        Preconditions.checkNotNull(advertiser);
        this.adapter = adapter;
        this.scanner = scanner;
        this.connector = connector;
        this.advertiser = advertiser;
        this.hostProvider = hostProvider;
    }

    @Override
    public boolean isScanning() {
        return scanner.isScanning();
    }

    @Override
    public boolean stopScanning() throws ProtocolStateException {
        return scanner.stopScanning();
    }

    @Override
    public boolean isEnabled() {
        // A SecurityException, which Android raises when the app lacks Bluetooth permission, is
        // reported as "not enabled" instead of propagating.
        try {
            return adapter.isEnabled();
        } catch (SecurityException ex) {
            return false;
        }
    }

    @Override
    public void setScanSettings(ScanSettings2 settings) {
        Preconditions.checkNotNull(settings);
        config.set(settings);
    }

    @Override
    public synchronized Connection connect(ConnectionParams args) {
        Preconditions.checkNotNull(args);
        return connector.createConnection(adapter, args, config.get());
    }

    @Override
    public boolean hasPermission() {
        try {
            // The result is discarded; the call only tests whether touching the adapter throws
            // SecurityException.
            adapter.isEnabled();
            return true;
        } catch (SecurityException ex) {
            return false;
        }
    }

    @Override
    public void startScanning(ChannelListener args) throws ProtocolStateException {
        // The scanner receives this bridge as the port it scans with, together with the listener.
        scanner.startScanning(this, args);
    }

    @Override
    public void startScanning(ChannelListener args, FilterSet filter) throws ProtocolStateException {
        scanner.startScanning(this, args, filter);
    }

    @Override
    public boolean canStartScan() {
        return scanner.canStartScan(this);
    }

    @Override
    public BluetoothAdapter getAdapter() {
        return adapter;
    }
}
