/*
 * Map that fills a missing key on lookup by applying a function to the key and storing the result;
 * every other operation goes straight to a HashMap.
 */
package misabex;

import com.google.common.base.Function;
import com.google.common.collect.ForwardingMap;

import java.util.HashMap;
import java.util.Map;

public class DefaultFunctorHashMap<K,V> extends ForwardingMap<K,V> implements DefaultFunctorMap<K,V> {
    
    private final Map<K,V> backingMap;
    private Function<K,V> func;
    
    public DefaultFunctorHashMap(Function<K,V> func) {
        this(func, 16, 0.75f);
    }
    public DefaultFunctorHashMap(Function<K,V> func, int initialCapacity) {
        this(func, initialCapacity, 0.75f);
    }
    private DefaultFunctorHashMap(Function<K,V> func, int initialCapacity, float loadFactor) {
        super();
        backingMap = new HashMap<K,V>(initialCapacity,loadFactor);
        this.func = func;
    }
    /**
     * Starts with a copy of the given map's entries.
     */
    public DefaultFunctorHashMap(Function<K,V> func, Map<? extends K,? extends V> map) {
        backingMap = new HashMap<K, V>(map);
        this.func = func;
    }
    
    @Override
    public void setFunctor(Function<K, V> func) {
        this.func = func;
    }
    
    @Override
    public V get(Object key) {
        // The result is stored, so the function runs once per key; a key stored with a null value
        // counts as present and is not recomputed.
        if (!backingMap.containsKey(key))
            backingMap.put((K) key, func.apply((K) key));
        return backingMap.get(key);
    }

    @Override
    protected Map<K, V> delegate() {
        return backingMap;
    }
    
}
