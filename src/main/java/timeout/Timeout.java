/*
 * A resettable deadline that callers poll with isExpired.
 */
package timeout;

public interface Timeout {
    void reset();

    boolean isExpired();
}
