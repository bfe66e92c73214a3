/*
 * Starts Kotlin coroutines from Java through the kotlinx dispatcher and sends any failure during
 * startup back into a continuation. Both start methods intercept a continuation so that it resumes
 * on its context's dispatcher, then resume it with Unit through resumeCancellableWith. If that
 * throws, resumeWithException resumes the given continuation with a failure result and then
 * rethrows the same throwable unchecked, so the caller still sees it.
 */
package coroutine.util;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CoroutineUtils {
    public static final void resumeWithException(Continuation continuation, Throwable exception) {
        resumeWithExceptionAndRethrow(continuation, exception);
    }

    /**
     * The order matters: the continuation is failed first and the throwable propagates afterwards,
     * so callers of both start methods get the exception after completion has already received it.
     */
    private static final void resumeWithExceptionAndRethrow(Continuation<?> continuation, Throwable exception) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(ResultKt.createFailure(exception));
        // sneakyThrow never returns normally; the throw keyword only tells the compiler that this
        // method ends here.
        throw sneakyThrow(exception);
    }

    public static final void startCoroutineUnit(Continuation<? super Unit> continuation, Continuation<?> exceptionContinuation) {
        try {
            // Unlike startCoroutineWithReceiver, the continuation passed in is resumed directly,
            // and a failure goes to a separate exceptionContinuation rather than to the same one.
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(exceptionContinuation, e);
        }

    }

    public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
            R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            // createCoroutineUnintercepted builds the coroutine from block and receiver, with
            // completion receiving its final result; intercepted wraps it with the dispatcher of
            // its context.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            Result.Companion companion = Result.Companion;
            // A null onCancellation means no handler is registered with the cancellable resume.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    public static void startCoroutineWithReceiverDefault(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // Bit value 4 of mask clears onCancellation, e.g. mask 4 or 6 passes null, while mask 3
        // keeps the caller's handler; other bits and marker have no effect.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }

        startCoroutineWithReceiver(block, receiver, completion, onCancellation);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so a checked throwable escapes without
        // a throws clause at any call site.
        throw (T) thrown;
    }
}
