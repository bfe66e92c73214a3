/*
 * Implements Logger2 by turning each call into a LogEvent that is added to a queue supplied by the
 * caller; nothing is printed. Each public method picks a level and routes to a private helper. The
 * helper decides which values become arguments and which becomes the throwable, then calls append,
 * which stamps the event with the time and thread. Every method shown passes a null marker.
 * isDebugEnabled and isTraceEnabled always return true, so guarded callers always reach the queue.
 * The queue is shared with whoever built the logger, and its own implementation decides whether
 * concurrent logging is safe.
 */
package logging;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import logapi.Logger2;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.helpers.SubstituteLogger;

public class QueueLogger implements Logger2 {

    String loggerName;
    Queue<LogEvent> events;
    SubstituteLogger logger;

    public QueueLogger(SubstituteLogger logger, Queue<LogEvent> events) {
        this.logger = logger;
        // The name is read once here; a null logger fails at this call with NullPointerException.
        this.loggerName = logger.getName();
        this.events = events;
    }

    private void append(Level level, Marker marker, String message, Object[] args, Throwable throwable) {
        LogEvent event = new LogEvent();
        // Time and thread name are captured on the logging thread when the call is made, not when
        // the queue is drained.
        event.setTimestamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(logger);
        event.setLoggerName(loggerName);
        event.setMarker(marker);
        event.setMessage(message);
        event.setThreadName(Thread.currentThread().getName());
        event.setArguments(args);
        event.setThrowable(throwable);
        // Queue.add on a capacity-bounded queue throws IllegalStateException when full, and that
        // exception reaches the logging caller.
        events.add(event);
    }

    private void appendPair(Level level, Marker marker, String message, Object arg0, Object arg1) {
        // Only the second argument is checked: warn("id {}", id, ex) stores arguments [id] and
        // throwable ex, while warn("{} {}", a, b) stores [a, b] with no throwable.
        if (arg1 instanceof Throwable) {
            append(level, marker, message, new Object[] { arg0 }, (Throwable) arg1);
        } else {
            append(level, marker, message, new Object[] { arg0, arg1 }, null);
        }
    }

    /**
     * The same rule applies to varargs through MessageFormatter. With a candidate, the trimmed copy
     * is stored; otherwise the caller's array itself is stored.
     */
    private void appendArray(Level level, Marker marker, String message, Object[] args) {
        // Example: debug("{} {}", a, ex) yields arguments [a] and throwable ex, while debug("{}",
        // a) stores the caller's array as is.
        Throwable throwable = MessageFormatter.getThrowableCandidate(args);
        if (throwable != null) {
            append(level, marker, message, MessageFormatter.trimmedCopy(args), throwable);
        } else {
            append(level, marker, message, args, null);
        }
    }

    private void appendThrowable(Level level, Marker marker, String message, Throwable throwable) {
        // A null arguments array is stored; the no-argument methods debug, warn and trace reuse
        // this helper with a null throwable.
        append(level, marker, message, null, throwable);
    }

    private void appendSingle(Level level, Marker marker, String message, Object arg0) {
        // A Throwable passed as the only argument stays an argument and is not moved to the
        // throwable slot.
        append(level, marker, message, new Object[] { arg0 }, null);
    }

    @Override
    public void warn(String message, Object arg0, Object arg1) {
        appendPair(Level.WARN, null, message, arg0, arg1);
    }

    @Override
    public void warn(String message, Object arg0) {
        appendSingle(Level.WARN, null, message, arg0);
    }

    @Override
    public void debug(String message, Object... args) {
        appendArray(Level.DEBUG, null, message, args);
    }

    @Override
    public void debug(String message, Object arg0, Object arg1) {
        appendPair(Level.DEBUG, null, message, arg0, arg1);
    }

    @Override
    public boolean isDebugEnabled() {
        // Always true, so every debug call is queued whatever level the consumer later applies.
        return true;
    }

    @Override
    public void warn(String message, Throwable throwable) {
        appendThrowable(Level.WARN, null, message, throwable);
    }

    @Override
    public void trace(String message, Throwable throwable) {
        appendThrowable(Level.TRACE, null, message, throwable);
    }

    @Override
    public void debug(String message) {
        // The message alone is queued, with no arguments and no throwable.
        appendThrowable(Level.DEBUG, null, message, null);
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public void error(String message, Object arg0, Object arg1) {
        appendPair(Level.ERROR, null, message, arg0, arg1);
    }

    @Override
    public void trace(String message, Object arg0) {
        appendSingle(Level.TRACE, null, message, arg0);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        appendThrowable(Level.DEBUG, null, message, throwable);
    }

    @Override
    public void warn(String message) {
        appendThrowable(Level.WARN, null, message, null);
    }

    @Override
    public void debug(String message, Object arg0) {
        appendSingle(Level.DEBUG, null, message, arg0);
    }

    @Override
    public void trace(String message, Object arg0, Object arg1) {
        appendPair(Level.TRACE, null, message, arg0, arg1);
    }

    @Override
    public String getName() {
        return loggerName;
    }

    @Override
    public void trace(String message) {
        appendThrowable(Level.TRACE, null, message, null);
    }
}
