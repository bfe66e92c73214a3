package callback2;

import android.os.Handler;
import android.os.Looper;

import platform.channel.k_2;

/**
 * Every method posts through a new Handler on the main looper, so results arrive on the main
 * thread whatever the caller's thread. Posts from one thread keep their order.
 */
public class MainThreadDispatcher {
    private static void deliverComplete(k_2.d_2 result) {
        result.c();
    }

    private static void deliverSuccess(k_2.d_2 result, Object value) {
        result.a(value);
    }

    private static void deliverEvent(k_2.d_2 result, String errorCode, String errorMessage, Object errorDetails) {
        result.b(errorCode, errorMessage, errorDetails);
    }

    public static void postComplete(k_2.d_2 result) {
        new Handler(Looper.getMainLooper()).post(() -> deliverComplete(result));
    }

    public static void sendEvent(k_2.d_2 result, String errorCode, String errorMessage, Object errorDetails) {
        new Handler(Looper.getMainLooper()).post(() -> deliverEvent(result, errorCode, errorMessage, errorDetails));
    }

    public static void postSuccess(k_2.d_2 result, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> deliverSuccess(result, value));
    }
}
