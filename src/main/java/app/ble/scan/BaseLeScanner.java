/*
 * Turns platform Bluetooth LE scan data into ChannelPayload results and delivers them, with scan
 * started and stopped events, to one ChannelListener on the main thread. startScanning claims the
 * scanning flag, runs the subclass checks, stores the listener and target, then calls the subclass
 * startScan. stopScanning and handleFailure clear that shared state. Results that arrive with no
 * stored listener or target are dropped. Subclasses feed raw device data in through
 * reportScanResult, and a receiver registered at construction stops the scan once the adapter
 * leaves the on state.
 */
package app.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import bluetooth4.BluetoothPort;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.protocol.errors.ProtocolAuthException;
import app.protocol.errors.ProtocolFrameException;
import app.protocol.errors.ProtocolIoException;
import app.protocol.errors.ProtocolStateException;
import util.Preconditions;

import ble.AddressType;
import ble.DeviceAddress;
import ble.FilterSet;
import ble.MacAddress;

import bytes.ByteString;

import ble3.HostEnvironment;
import ble3.LinkController;

import device.channel.ChannelListener;
import device.channel.ChannelPayload;

import protocol.settings.Descriptor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base for scanners driven through LinkController. startScanning starts one scan for one
 * listener, and stopScanning stops it. Results, start events and stop events are posted to the main
 * looper. Subclasses supply the platform start, stop and permission checks.
 */
public abstract class BaseLeScanner implements LinkController {

    /**
     * Logger name shared with subclasses, so every scanner class logs under the LinkController
     * class name.
     */
    protected static final String scannerClassName = LinkController.class.getName();
    private static final Logger log = LoggerFactory.getLogger(scannerClassName);

    protected final HostEnvironment environment;
    private final AtomicBoolean scanning = new AtomicBoolean(false);
    private final AtomicReference<ChannelListener> callback = new AtomicReference<>(null);
    private final AtomicReference<BluetoothPort> scanTarget = new AtomicReference<>(null);
    /**
     * Handler bound to the main looper at construction; every listener callback is posted through
     * it, so listeners run on the main thread whatever thread the scan callback used.
     */
    private final AtomicReference<Handler> mainHandler = new AtomicReference<>(new Handler(Looper.getMainLooper()));
    private final AdapterStateReceiver stateReceiver = new AdapterStateReceiver();

    public BaseLeScanner(HostEnvironment environment) {
        Preconditions.checkNotNull(environment);
        this.environment = environment;
        // The receiver is registered as soon as the scanner exists, so an adapter turning off can
        // end any scan started later.
        stateReceiver.register(environment.getContext());
    }

    /**
     * Builds one result from raw platform data. Returns null when the device is neither LE nor
     * dual-mode, or when any step throws a RuntimeException, which is logged and not propagated.
     * The timestamp is read from the clock returned by getAdapter before the device type is
     * checked.
     */
    private ChannelPayload assembleResult(BluetoothDevice device, int rssi, byte[] bytes) {

        try {
            final long timestamp = environment.getAdapter().read();
            final int bTransportType = device.getType();
            // Classic-only and unknown device types yield null, so reportScanResult dispatches
            // nothing for them.
            if(bTransportType != BluetoothDevice.DEVICE_TYPE_LE &&
                    bTransportType != BluetoothDevice.DEVICE_TYPE_DUAL) {
                return null;
            }

            final MacAddress macAddress = MacAddress.parse(device.getAddress());
            // The address type is always PUBLIC here, whatever kind of address the device uses.
            final DeviceAddress address = new DeviceAddress(AddressType.PUBLIC, macAddress);

            // Null and empty advertising bytes both map to EMPTY.
            final ByteString record = bytes == null || bytes.length == 0 ?
                    ByteString.EMPTY : ByteString.copyOf(bytes);

            // The settings factory from the environment turns the advertising record into the
            // descriptor carried by the payload.
            final Descriptor descriptor = environment.getSettings().create(record);
            return new ChannelPayload(address, descriptor, rssi, timestamp);
        }
        catch (RuntimeException e) {
            log.error("FAILED to assemble device scan result", e);
            return null;
        }
    }

    /**
     * Called inside startScanning after the listener and target are stored; a
     * ProtocolStateException or RuntimeException from it undoes the claimed scanning flag.
     */
    protected abstract void startScan(BluetoothPort target,
            FilterSet filters) throws ProtocolStateException;

    /**
     * Called only from stopScanning, with the target stored at start; handleFailure does not call
     * it.
     */
    protected abstract void stopScan(BluetoothPort target);

    /**
     * Runs from both startScanning and canStartScan; throwing from it blocks the start.
     */
    protected abstract void checkPermissions(BluetoothPort target) throws
            ProtocolFrameException, ProtocolAuthException;

    /**
     * Post failures are logged and swallowed, so neither a false return from Handler.post nor a
     * RuntimeException reaches the scanner's caller.
     */
    private void postToMain(Runnable r) {
        if(r == null) {
            return;
        }

        try {
            if (!mainHandler.get().post(r)) {
                log.warn("FAILED to dispatch device scan result event (post returned false)");
            }
        }
        catch (RuntimeException e) {
            log.error("FAILED to dispatch device scan result event", e);
        }
    }

    /**
     * Listener and target are captured as final locals, so the event still reaches them after the
     * scanner state has been cleared.
     */
    private void dispatchStarted(final BluetoothPort target, final ChannelListener listener) {
        if(listener == null) {
            return;
        }

        log.debug("dispatching scan started");
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onScanStarted(target);
            }
        });
    }

    private void dispatchStopped(final BluetoothPort target, final ChannelListener listener) {
        if(listener == null) {
            return;
        }

        log.debug("dispatching scan stopped");
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onScanStopped(target);
            }
        });
    }

    @Override
    public boolean isScanning() {
        return scanning.get();
    }

    @Override
    public synchronized boolean stopScanning() throws ProtocolStateException {

        // getAndSet tests and clears the flag in one step, so a repeated call returns false
        // without touching the platform.
        if(!scanning.getAndSet(false)) {
            return false;
        }

        // Listener and target are read before they are cleared so the stopped event can still be
        // addressed to them.
        final ChannelListener listener = callback.get();
        final BluetoothPort target = scanTarget.get();

        // The listener is cleared before stopScan so that dispatchResult drops any result
        // delivered while the scan is stopping.
        callback.set(null);
        stopScan(target);

        scanTarget.set(null);

        scanning.set(false);
        dispatchStopped(target, listener);

        return true;
    }

    @Override
    public synchronized void startScanning(BluetoothPort target, ChannelListener listener,
            FilterSet filters) throws ProtocolStateException {

        Preconditions.checkNotNull(target);
        Preconditions.checkNotNull(listener);

        // The flag is claimed before the permission checks, so a concurrent canStartScan sees the
        // scanner as busy. Repeating startScanning with the same listener does nothing; a different
        // listener throws.
        if(scanning.getAndSet(true)) {

            if(callback.get() != listener) {
                throw new IllegalStateException("already scanning");
            }
            return;
        }

        try {
            checkPermissions(target);

            // Listener and target are stored before startScan because the platform may report
            // results at once, and dispatchResult drops results while either is null.
            callback.set(listener);
            scanTarget.set(target);

            startScan(target, filters);
            dispatchStarted(target, listener);
        }
        catch (ProtocolStateException | RuntimeException e) {
            callback.set(null);
            scanning.set(false);
            throw e;
        }
    }

    @Override
    public boolean canStartScan(BluetoothPort target) {

        Preconditions.checkNotNull(target);
        // A running scan makes this false before any permission check runs.
        if(scanning.get()) {
            return false;
        }

        // Returns true only when the subclass checks pass; it neither starts a scan nor claims the
        // flag.
        try {
            checkPermissions(target);
            return true;
        }
        catch(ProtocolStateException e) {
            return false;
        }
    }

    @Override
    public synchronized void startScanning(BluetoothPort target, ChannelListener listener)
            throws ProtocolStateException {
        // Same as startScanning with no filters.
        startScanning(target, listener, null);
    }

    /**
     * Shared check for subclass checkPermissions; a disabled port fails before any permission is
     * looked at.
     */
    protected void checkEnabled(BluetoothPort target) throws ProtocolFrameException {

        Preconditions.checkNotNull(target);
        if (!target.isEnabled()) {
            throw new ProtocolFrameException("BT disabled");
        }
    }

    /**
     * Entry point for subclass scan callbacks: returns the payload, or null when assembleResult
     * rejected the input, in which case nothing is dispatched.
     */
    protected ChannelPayload reportScanResult(BluetoothDevice device, int rssi, byte[] bytes) {

        final ChannelPayload result = assembleResult(device, rssi, bytes);
        if(result == null) {
            return null;
        }

        dispatchResult(result);
        return result;
    }

    protected void dispatchResult(final ChannelPayload result) {

        if(result == null) {
            return;
        }

        // Listener and target are read at dispatch time, so results that arrive after stopScanning
        // or handleFailure cleared them are silently dropped.
        final ChannelListener listener = callback.get();
        final BluetoothPort target = scanTarget.get();

        if(listener != null && target != null) {

            log.trace("dispatching scan result: {}", result);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onScanResult(target, result);
                }
            });
        }
    }

    /**
     * Called from the scan callback. It clears state like stopScanning but does not call stopScan.
     * The stopped event is sent only when both listener and target were set.
     */
    protected synchronized void handleFailure(ProtocolStateException e) {

        ChannelListener listener = callback.get();
        BluetoothPort target = scanTarget.get();

        log.error("scan FAILURE, cleaning up..", e);

        // The state is cleared without checking the scanning flag, so a failure reported while no
        // scan runs only logs.
        callback.set(null);
        scanTarget.set(null);

        scanning.set(false);
        if(listener != null && target != null) {
            dispatchStopped(target, listener);
        }
    }

    /**
     * Listens for adapter state broadcasts and stops the running scan when the reported state is
     * anything other than STATE_ON.
     */
    private class AdapterStateReceiver extends BroadcastReceiver {

        private AdapterStateReceiver() {
        }

        public BroadcastReceiver register(Context appContext) {
            appContext.registerReceiver(this, new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED));
            return this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive while no scan is running are ignored before the intent is
            // inspected.
            if(!isScanning()) {
                return;
            }

            if(!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }

            if(!intent.hasExtra(BluetoothAdapter.EXTRA_STATE)) {
                return;
            }

            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);

            // STATE_ON is the only state that keeps the scan running; turning off, off and turning
            // on all stop it.
            if(state == BluetoothAdapter.STATE_ON) {
                return;
            }

            log.debug("detected BT adapter state change, stopping scan");
            try {
                // If another path has already stopped the scan, stopScanning returns false, so the
                // scan is not stopped twice.
                stopScanning();
            }
            catch (ProtocolIoException e) {
                log.error("failed to scan", e);
            }
        }
    }
}
