/*
 * Implementations turn each event type into one channel value; the two in this program both build
 * a map with a "name" and a "data" entry.
 */
package stream;

/**
 * Turns an event into the value sent on an event channel; the value must be one the channel's codec
 * can encode.
 */
public interface EventStream<E> {

    Object wrap(E event);
}
