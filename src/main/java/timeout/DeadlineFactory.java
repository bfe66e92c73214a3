/*
 * Hands out Timeout instances for a length in milliseconds; session handlers get theirs from the
 * session scheduler.
 */
package timeout;

public interface DeadlineFactory {
    Timeout create(long milliseconds);
}
