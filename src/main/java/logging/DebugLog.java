/*
 * Static helpers over android.util.Log: error writes an error-level entry with the throwable, and
 * stackTrace returns a throwable's trace as text.
 */
package logging;

import android.util.Log;

/**
 * Error logging for the platform channels, written to the Android log.
 */
public final class DebugLog {

    private DebugLog() {}

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static String stackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
