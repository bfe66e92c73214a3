/*
 * Static helpers that deliver a method-channel result (success, error or not-implemented) on the
 * Android main thread, whatever thread calls them. Each post method creates a fresh Handler on the
 * main Looper and queues a lambda that calls the matching private deliver method. The caller
 * therefore returns before the result is delivered.
 */
package callback2;

import android.os.Handler;
import android.os.Looper;

import platform.channel.MethodChannel;

public class MainThreadDispatcher {
    private static void deliverNotImplemented(MethodChannel.Result result) {
        result.notImplemented();
    }

    private static void deliverSuccess(MethodChannel.Result result, Object value) {
        result.success(value);
    }

    private static void deliverError(MethodChannel.Result result, String errorCode, String errorMessage, Object errorDetails) {
        result.error(errorCode, errorMessage, errorDetails);
    }

    public static void postNotImplemented(MethodChannel.Result result) {
        new Handler(Looper.getMainLooper()).post(() -> deliverNotImplemented(result));
    }

    /**
     * The error code, message and details are passed through unchanged, and nulls are not checked
     * here.
     */
    public static void postError(MethodChannel.Result result, String errorCode, String errorMessage, Object errorDetails) {
        new Handler(Looper.getMainLooper()).post(() -> deliverError(result, errorCode, errorMessage, errorDetails));
    }

    public static void postSuccess(MethodChannel.Result result, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> deliverSuccess(result, value));
    }
}
