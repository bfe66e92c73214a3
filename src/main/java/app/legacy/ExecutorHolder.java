/*
 * Owns one single-thread executor and turns any failure of a task into an SdkException.
 */
package app.legacy;

import error.ErrorCode;

import app.sdk.SdkException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    /**
     * There is only one thread, so submitted tasks run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ExecutorService getExecutor() {
        return executor;
    }

    public <T> T callAndWrap(Callable<T> callable) {
        try {
            try {
                return callable.call();
            } catch (SdkException sdkException) {
                throw sdkException;
            } catch (InterruptedException | ExecutionException exception) {
                // Future.get reports a task's own SdkException as the cause of an
                // ExecutionException. Rethrowing that cause keeps its original code instead of
                // SDK_INTERNAL_ERROR.
                if (exception.getCause() instanceof SdkException) {
                    throw (SdkException) exception.getCause();
                } else {
                    throw new SdkException(ErrorCode.SDK_INTERNAL_ERROR, exception.getMessage());
                }
            } catch (Exception e) {
                // Any other exception becomes SDK_INTERNAL_ERROR with the original message, and
                // the cause object itself is not kept.
                throw new SdkException(ErrorCode.SDK_INTERNAL_ERROR, e.getMessage());
            }
        } catch (Throwable thrown) {
            // Only SdkExceptions raised above and Errors reach here, and both are rethrown
            // unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the task on this holder's single thread and waits for it, wrapping failures as callAndWrap
     * does, so tasks from several threads never interleave.
     */
    public <T> T runAndWrap(Callable<T> task) {
        return callAndWrap(() -> executor.submit(task).get());
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
