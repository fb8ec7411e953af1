package misabex;

import java.util.Map;

/**
 * A map whose get can insert a caller-supplied default for a missing key.
 */
public interface DefaultValueMap<K,V> extends Map<K,V> {

    /**
     * This method returns the value mapped to by the given key, adding that key to the map
     * if its not present and adding into the map the value passed in as the second argument.
     */
    public V get(K key, V defaultValue);
    
}
