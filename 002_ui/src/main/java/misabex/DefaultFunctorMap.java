package misabex;

import com.google.common.base.Function;

import java.util.Map;

/**
 * A map where the default value returned by get is constructed by a function.
 */
public interface DefaultFunctorMap<K,V> extends Map<K,V> {

    /**
     * Sets the function used to generate a default value in the case that
     * a key is not present.
     */   
    public void setFunctor(Function<K, V> functor);
    
}
