/*
 * Supplies time readings, in milliseconds in both implementations, which Deadline subtracts.
 */
package timeout;

public interface Clock {
    long read();
}
