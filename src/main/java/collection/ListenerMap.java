package collection;

import java.util.HashMap;

/**
 * Map from a caller's listener to the platform listener registered for it.
 */
public class ListenerMap<K, V> extends HashMap<K, V> {
}
