package callback2;

import android.os.Handler;
import android.os.Looper;

import events.Message;

import platform.channel.d_2;

public abstract class MainThreadCallback implements Message {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
    };
    private d_2.b_2 callback = null;

    private static void invoke(d_2.b_2 c, Object r) {
        c.a(r);
    }

    @Override
    public void dispatch(Object arg0) {
        // The callback is read when dispatch runs, so a later cancel or attach does not affect a
        // delivery already posted.
        d_2.b_2 c = getCallback();
        handler.post(() -> invoke(c, arg0));
    }

    @Override
    public void cancel(Object arg0) {
        callback = null;
    }

    @Override
    public void attach(Object arg0, d_2.b_2 c) {
        callback = c;
    }

    public d_2.b_2 getCallback() {
        return callback;
    }
}
