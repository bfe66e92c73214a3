/*
 * Owns a server resource handle and shuts it down when the Bluetooth adapter turns off.
 * Construction registers an inner broadcast receiver against the provider's context. The receiver
 * filters each state change down to STATE_OFF while a server is running, then calls stop, which
 * detaches the handle from the shared reference before closing it.
 */
package bluetooth2;

import util.Preconditions;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import context.ContextProvider;
import context.HandlerSource;
import context.ResourceHandle;
import context.ServerManager;

import org.slf4j.Logger;

public class BluetoothServerManager implements ServerManager
{
    private static final Logger LOG = org.slf4j.LoggerFactory.getLogger(BluetoothServerManager.class);

    protected final BluetoothStateReceiver stateReceiver = new BluetoothStateReceiver();

    /**
     * Holds the live server handle or null; stop swaps it to null, so any one handle is closed by
     * stop at most once.
     */
    protected final AtomicReference<ResourceHandle> serverRef = new AtomicReference<>();

    protected final ContextProvider config;
    protected final HandlerSource handler;

    public BluetoothServerManager(ContextProvider config, HandlerSource handler)
    {
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(handler);
        this.config = config;
        // The receiver's field initializer has already run before this body, so it exists here,
        // and state changes can reach it from this point on.
        this.stateReceiver.register(config.getContext());
        this.handler = handler;
    }

    public boolean isRunning()
    {
        final ResourceHandle ref = this.serverRef.get();
        // A handle that exists but reports itself unavailable still counts as not running.
        return null != ref && ref.isAvailable();
    }

    public synchronized void stop()
    {
        // The swap and the null check are one atomic step, so a repeated or racing stop sees null
        // and returns without logging or closing anything.
        final ResourceHandle ref = this.serverRef.getAndSet(null);
        if (null == ref) {
            return;
        }
        LOG.info("stopping..");
        ref.close();
        LOG.info("stopped");
    }

    private class BluetoothStateReceiver extends bluetooth3.BluetoothStateReceiver
    {
        @Override
        protected void onBluetoothStateChanged(Context context, Intent intent, final int state)
        {
            if (BluetoothAdapter.STATE_OFF != state) {
                return; // ignore all changes that won't stop the bluetooth server
            }
            if (!isRunning()) {
                return; // ignore off state change if server is not running
            }
            LOG.debug("detected BT adapter state change, stopping server");
            stop();
        }
    }
}
