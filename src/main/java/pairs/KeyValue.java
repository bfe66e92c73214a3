package pairs;

/**
 * 键值对接口
 * @param <K> 键类型
 * @param <V> 值类型
 */
public interface KeyValue<K, V> {
    /**
     * Only getters are declared, so this interface offers no way to change the pair.
     */
    K getKey();

    V getValue();
}
