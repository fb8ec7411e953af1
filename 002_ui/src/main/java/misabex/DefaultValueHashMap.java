/*
 * HashMap whose two-argument get stores and returns the default when the key is absent.
 */
package misabex;

import java.util.HashMap;

public class DefaultValueHashMap<K,V> extends HashMap<K,V> implements DefaultValueMap<K,V> {
    
    @Override
    public V get(K key, V defaultValue) {
        if (!containsKey(key))
            put(key, defaultValue);
        return get(key);
    }
    
}
