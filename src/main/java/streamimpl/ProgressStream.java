/*
 * Wraps a progress event in a nested map, so the receiver gets the same name/data shape as for
 * lifecycle events, with both counters inside data.
 */
package streamimpl;

import events.Event;
import events.ProgressData;
import java.util.HashMap;
import java.util.Map;
import stream.EventStream;

/**
 * A progress event as the map {"name": event name, "data": {"current": current, "total": total}}.
 */
public class ProgressStream implements EventStream<Event<ProgressData>> {

    @Override
    public Map<String, Object> wrap(Event<ProgressData> event) {
        Map<String, Object> data = new HashMap<>();
        // A progress event whose getData() returns null throws NullPointerException here.
        data.put("current", event.getData().getCurrent());
        data.put("total", event.getData().getTotal());
        Map<String, Object> map = new HashMap<>();
        map.put("name", event.getName());
        map.put("data", data);
        return map;
    }
}
