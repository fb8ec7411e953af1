/*
 * Carries the two element sets that failed to match, plus their symmetric difference: the elements
 * found in exactly one of them.
 */
package vspace;

import java.util.HashSet;
import java.util.Set;

public class DifferentAlphabetException extends Exception {
    
    public Set<String> source;
    public Set<String> target;
    
    public Set<String> delta;

    public DifferentAlphabetException(Set<String> alphabet, Set<String> elements) {
        this.source = alphabet;
        this.target = elements;
        
        this.delta = new HashSet<>(source);
        this.delta.removeAll(target);
        
        // Adds the target-only elements to the source-only ones, so {a,b} against {b,c} gives a
        // delta of {a,c}.
        Set<String> deltaRev = new HashSet<>(target);
        deltaRev.removeAll(source);        
        delta.addAll(deltaRev);                
    }    
}
