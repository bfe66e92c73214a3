/*
 * Wraps a name-only event in the same two-key map shape ProgressStream uses, with the data entry
 * set to null.
 */
package streamimpl;

import events.Event;
import java.util.HashMap;
import java.util.Map;
import stream.EventStream;

/**
 * A data-less event as the map {"name": event name, "data": null}.
 */
public class LifecycleStream implements EventStream<Event<Void>> {

    @Override
    public Map<String, Object> wrap(Event<Void> event) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", event.getName());
        // The null is stored rather than left out, so the receiver always finds a "data" key;
        // HashMap accepts null values.
        map.put("data", null);
        return map;
    }
}
