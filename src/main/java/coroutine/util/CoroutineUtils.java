package coroutine.util;

import kotlinx.coroutines.internal.h_2;

import lang.Failures;
import lang.Outcome;
import lang.UnitValue;

import resume.Resumable;

import starters.Coroutines;

import util.function.OneArgFunction;
import util.function.TwoArgFunction;

/**
 * Starts coroutines on an intercepted continuation and reports any startup failure through a
 * continuation.
 */
public final class CoroutineUtils {
    /**
     * Never returns normally: the continuation is resumed with the failure, then the same
     * throwable is rethrown.
     */
    public static final void resumeWithException(Resumable continuation, Throwable exception) {
        resumeWithExceptionAndRethrow(continuation, exception);
    }

    private static final void resumeWithExceptionAndRethrow(Resumable<?> continuation, Throwable exception) {
        Outcome.Companion companion = Outcome.COMPANION;
        continuation.resumeWith(Outcome.of(Failures.create(exception)));
        // The failure is delivered before it is thrown, so the continuation sees it even if the
        // caller catches the rethrow.
        throw sneakyThrow(exception);
    }

    public static final void startCoroutineUnit(Resumable<? super UnitValue> continuation, Resumable<?> exceptionContinuation) {
        try {
            Resumable intercepted = Coroutines.intercept(continuation);
            Outcome.Companion companion = Outcome.COMPANION;
            h_2.c(intercepted, Outcome.of(UnitValue.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(exceptionContinuation, e);
        }

    }

    public static final <R, T> void startCoroutineWithReceiver(TwoArgFunction<? super R, ? super Resumable<? super T>, ? extends Object> block,
            R receiver, Resumable<? super T> completion, OneArgFunction<? super Throwable, UnitValue> onCancellation) {
        try {
            Resumable intercepted = Coroutines.intercept(Coroutines.create(block, receiver, completion));
            Outcome.Companion companion = Outcome.COMPANION;
            h_2.b(intercepted, Outcome.of(UnitValue.INSTANCE), onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    public static void startCoroutineWithReceiverDefault(TwoArgFunction block, Object receiver, Resumable completion, OneArgFunction onCancellation, int mask, Object marker) {
        // Bit 4 of mask means onCancellation was omitted, so null replaces whatever was passed.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }

        startCoroutineWithReceiver(block, receiver, completion, onCancellation);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase T, so checked exceptions pass through undeclared; the RuntimeException
        // return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
