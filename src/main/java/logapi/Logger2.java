/*
 * The subset of the SLF4J logging methods that QueueLogger provides, so code that logs through
 * this type can call only these shapes.
 */
package logapi;

/**
 * The part of org.slf4j.Logger that QueueLogger implements: trace, debug and warn in all five
 * shapes, error with two arguments, the two level checks and the name.
 */
public interface Logger2 {

    void warn(String message, Object arg0, Object arg1);

    void warn(String message, Object arg0);

    void debug(String message, Object... args);

    void debug(String message, Object arg0, Object arg1);

    /**
     * Callers can check this before building costly arguments for debug calls.
     */
    boolean isDebugEnabled();

    void warn(String message, Throwable throwable);

    void trace(String message, Throwable throwable);

    void debug(String message);

    /**
     * Callers can check this before building costly arguments for trace calls.
     */
    boolean isTraceEnabled();

    /**
     * error has only this two-argument form here; there is no single-argument or Throwable
     * variant.
     */
    void error(String message, Object arg0, Object arg1);

    void trace(String message, Object arg0);

    void debug(String message, Throwable throwable);

    void warn(String message);

    void debug(String message, Object arg0);

    void trace(String message, Object arg0, Object arg1);

    String getName();

    void trace(String message);
}
