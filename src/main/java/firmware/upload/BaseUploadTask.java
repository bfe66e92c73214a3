/*
 * Shared base for upload tasks. It holds a cancel flag and the Message that receives lifecycle and
 * progress events. send must supply that Message before any notify method runs, since each one
 * dispatches through it. cancel only sets the flag; subclasses call checkCancelled between steps,
 * so the work stops by throwing at the next check.
 */
package firmware.upload;

import callback.Request;
import events.Message;
import events.Event;
import events.ProgressData;
import java.util.concurrent.atomic.AtomicBoolean;
import stream.EventStream;
import streamimpl.LifecycleStream;
import streamimpl.ProgressStream;

public abstract class BaseUploadTask implements Request {

    /**
     * Atomic, so a cancel set on one thread is seen by the upload loop polling it on another.
     */
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);
    protected final AtomicBoolean finished = new AtomicBoolean(false);

    private Message uploader;
    private final EventStream<Event<ProgressData>> progressEvents = new ProgressStream();
    private final EventStream<Event<Void>> lifecycleEvents = new LifecycleStream();

    @Override
    public void cancel() {
        setCancelled(true);
    }

    @Override
    public void send(Message message) {
        uploader = message;
    }

    /**
     * Throws a bare Exception with no message, which aborts the subclass's connect before any
     * further data is sent.
     */
    protected void checkCancelled() throws Exception {
        if(isCancelled()) throw new Exception();
    }

    protected void notifyFinished() {
        final Event<Void> taskFinished = new Event<>("uploadTaskFinished", null);
        uploader.dispatch(lifecycleEvents.wrap(taskFinished));
    }

    protected void notifyStarted() {
        final Event<Void> taskStarted = new Event<>("uploadTaskStarted", null);
        uploader.dispatch(lifecycleEvents.wrap(taskStarted));
    }

    /**
     * Packs the current and total counts into an uploadTaskProgress event, for example 472 of 1100
     * bytes.
     */
    protected void notifyProgress(int currentProgress, int totalProgress) {
        final ProgressData uploadProgressData = new ProgressData(currentProgress, totalProgress);
        final Event<ProgressData> progress = new Event<>("uploadTaskProgress", uploadProgressData);
        uploader.dispatch(progressEvents.wrap(progress));
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled.set(cancelled);
    }

}
