package d;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class a_2<K, V> extends d_2<K, V> implements Map<K,V>{

    c_2<K, V> z0;

    // Lazily creates the helper that backs entrySet, keySet and values
    private c_2<K, V> m(){
        if (z0 == null) {
            // The helper is built on the first call and then reused by entrySet, keySet and
            // values.
            z0 = new c_2<K, V>() {
                @Override
                protected void a() {
                    a_2.this.clear();
                }

                @Override
                protected Object b(int index, int offset) {
                    // Each entry takes two adjacent slots of t0, so index 3 with offset 1 reads
                    // t0[7].
                    return a_2.this.t0[(index<<1) + offset];
                }

                @Override
                protected Map<K, V> c() {
                    return a_2.this;
                }

                @Override
                protected int d() {
                    return a_2.this.u0;
                }

                @Override
                protected int e(Object key) {
                    return a_2.this.f(key);
                }

                @Override
                protected int f(Object value) {
                    return a_2.this.h(value);
                }

                @Override
                protected void g(K key, V value) {
                    a_2.this.put(key, value);
                }

                @Override
                protected void h(int index) {
                    a_2.this.j(index);
                }

                @Override
                protected V i(int index, V value) {
                    return a_2.this.k(index, value);
                }
            };
        }
        return z0;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return m().l();
    }

    @Override
    public Set<K> keySet() {
        return m().m();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // c is called once with u0 plus the incoming count before any put runs, for example 5 + 3
        // = 8. Keys that are already present make that sum larger than the final size.
        c(u0+map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return m().n();
    }
}
