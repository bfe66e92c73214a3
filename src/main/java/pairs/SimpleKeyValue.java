/*
 * KeyValue implementation whose key and value are fixed at construction; either may be null, since
 * neither is checked.
 */
package pairs;

/**
 * Immutable key-value pair.
 */
public class SimpleKeyValue<K, V> implements KeyValue<K, V> {

    private final K key;
    private final V value;

    public SimpleKeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }
}
