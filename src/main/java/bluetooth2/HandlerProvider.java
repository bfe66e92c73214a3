/*
 * Holds a required ServerProvider together with a Handler bound to the main looper.
 */
package bluetooth2;

import util.Preconditions;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import context.HandlerSource;
import context.ServerProvider;

public class HandlerProvider implements HandlerSource
{
    /**
     * Runs as a field initializer before the constructor body, so a handler is built even when a
     * null wrapper then fails the check.
     */
    private final AtomicReference<Handler> mainHandler = new AtomicReference<>(new Handler(Looper.getMainLooper()));

    protected final ServerProvider wrapper;

    public HandlerProvider(ServerProvider wrapper)
    {
        Preconditions.checkNotNull(wrapper);
        this.wrapper = wrapper;
    }
}
