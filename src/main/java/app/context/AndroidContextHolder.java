package app.context;

import android.content.Context;
import java.util.logging.Logger;
import sdk.ContextException;
import error.ErrorCode;

/**
 * Android Context Holder Class
 * <p>
 * This class is responsible for storing and retrieving the Android application context. It provides
 * a centralized way to access the Android context throughout the application.
 */
public class AndroidContextHolder {

    /**
     * The Android application context.
     */
    private static Context context;

    /**
     * The logger instance.
     */
    private static final Logger logger = Logger.getLogger("AndroidContext");

    /**
     * Retrieves the stored Android context.
     * <p>
     * If the context is null, it was not set before its retrieval, leading to a
     * {@link ContextException}.
     *
     * @return The stored Android context.
     * @throws ContextException If the context is null.
     */
    public static Context getContext() throws ContextException {
        // This fails when setContext was never called, or was called with null.
        if (context == null) {
            throw new ContextException(ErrorCode.SDK_CONTEXT_ERROR,  // Error code is SDK Context Error.
                    "Update the App context in AndroidContext");  // Descriptive error message.
        }
        return context;
    }

    /**
     * Sets the Android application context.
     *
     * @param appContext The Android Application context to store.
     */
    public static void setContext(Context appContext) {
        // There is no null check, and the field is static, so each call replaces the context for
        // every caller.
        context = appContext;
    }
}
