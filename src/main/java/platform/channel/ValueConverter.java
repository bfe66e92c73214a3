/*
 * Turns any value into a form org.json can hold by passing it straight to JSONObject.wrap, with no
 * handling of its own.
 */
package platform.channel;

import org.json.JSONObject;

/**
 * Converts values to what org.json holds: null to JSONObject.NULL, collections and arrays to
 * JSONArray, maps to JSONObject, other java.* values to their string.
 */
public final class ValueConverter {

    private ValueConverter() {}

    public static Object convert(Object value) {
        return JSONObject.wrap(value);
    }
}
