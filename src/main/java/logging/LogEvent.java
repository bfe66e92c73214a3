/*
 * Holds the details of one logging call: logger and logger name, level, marker, message,
 * arguments, throwable, thread name and timestamp. QueueLogger fills it through the setters and
 * puts it on a queue. The fields are package-private, so code in the same package can read them
 * directly. Only the logger has a public getter. Every value is stored as given, and nothing is
 * validated or copied.
 */
package logging;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

public class LogEvent implements EventRecord {

    String loggerName;
    SubstituteLogger logger;

    String message;
    String threadName;
    long timestamp;

    Level level;

    Marker marker;
    Object[] arguments;
    Throwable throwable;

    public SubstituteLogger getLogger() {
        return logger;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setLogger(SubstituteLogger logger) {
        this.logger = logger;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
