/*
 * Immutable pair of an event name and its payload; neither field is checked, so the name may be
 * null as well.
 */
package events;

/**
 * A named event with its data (null for none).
 */
public class Event<T> {

    private final String name;
    private final T data;

    public Event(String name, T data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }
}
