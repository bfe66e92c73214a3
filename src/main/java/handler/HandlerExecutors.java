/*
 * Adapts an Android Handler to Executor so that tasks run on the handler's thread. execute posts
 * each runnable and throws RejectedExecutionException when post returns false, rather than letting
 * the task vanish unreported.
 */
package handler;

import android.os.Handler;

import util.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutors {
    public static Executor newHandlerExecutor(Handler handler) {
        return new HandlerExecutor(handler);
    }

    private static class HandlerExecutor implements Executor {
        private final Handler handler;

        HandlerExecutor(Handler handler) {
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override
        public void execute(Runnable runnable) {
            if (!this.handler.post(Preconditions.checkNotNull(runnable))) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }
}
