/*
 * Relays dispatched values to one attached event sink on the Android main thread. attach stores
 * the sink and cancel clears it. dispatch posts the sink's success call through a main-Looper
 * Handler, and when no sink is set the value is dropped.
 */
package callback2;

import android.os.Handler;
import android.os.Looper;

import events.Message;

import platform.channel.EventChannel;

public abstract class MainThreadCallback implements Message {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
    };
    private EventChannel.EventSink callback = null;

    private static void invoke(EventChannel.EventSink c, Object r) {
        c.success(r);
    }

    @Override
    public void dispatch(Object arg0) {
        // The sink is captured in a local first, so a cancel after posting still lets the queued
        // call reach this sink.
        EventChannel.EventSink c = getCallback();
        if (c == null) return;
        handler.post(() -> invoke(c, arg0));
    }

    @Override
    public void cancel(Object arg0) {
        callback = null;
    }

    @Override
    public void attach(Object arg0, EventChannel.EventSink c) {
        callback = c;
    }

    public EventChannel.EventSink getCallback() {
        return callback;
    }
}
