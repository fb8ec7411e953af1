package vspace;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * A conceptual model, internally represented by a flat partitioning of
 * elements of an alphabet.
 * 
 */
public class Concept  {
    
    /** 
     * A concept is represented by the mapping between elements and partition.
     */

    private Map<String, Integer> partition;

    /* 
     * And cache the relation set for one level of indirection on comparisons.
     */    
    private Set<Relation> cache = null;

    public Concept() {
        partition = new HashMap<>();
    }

    /**
     * Compute the result of a relation query from a modularisation.
     * 
     * @param q the relation to query.
     * @return true if a relation between q.a and q.b exists, false otherwise.
     */
    public boolean query(Relation q) {
        // q.getA() must be in the partition, or get returns null and this throws
        // NullPointerException. A missing q.getB() just gives false.
        return this.partition.get(q.getA()).equals(partition.get(q.getB()));
    }
    
  
    /**
     * Get the number of modules in this partition.
     */
    public int getNumClusters() {
        HashSet<Integer> valueSet = new HashSet<>();
        valueSet.addAll(partition.values());
        // Counts distinct labels, not the highest label, e.g. {a:0, b:0, c:3} gives 2.
        return valueSet.size();
    }           

    /**
     * Set the partition which an element in the alphabet is assigned to.
     * @param element the element to be partitioned.
     * @param part the partition number to assign this element to.
     */
    public void setPartition(String element, Integer part) {
        // Any change drops the cached relation set so the next getRelationSet call recomputes it.
        cache = null;
        partition.put(element, part);
    }
    
    /**
     * Get the partition maping for this concept.
     * @return the internal map, storing the integer assigned to each
     * value in the alphabet.
     */
    public Map<String, Integer> getPartition() {
        // The live map is returned. Writes through it do not clear the relation cache.
        return partition;
    }

    /**
     * Get the partition identifier for an element of the alphabet.
     * @param element the element to search for a partition label from.
     * @return the int ID of the partition it belongs to.
     */
    public int getID(String element) {
        return partition.get(element).intValue();
    }

    /**
     * Get the set of elements composing this concept.
     * 
     * @return the set of elements in this concept
     */
    public Set<String> getAlphabet() {            
        return partition.keySet();                    
    }
    
    /**
     * Convert the concept to an RSF representation, as defined in JRET and BUNCH.
     * @return the name of the RSF file produced.
     * @throws IOException 
     */
    public String writeRsf() throws IOException {
        return RsfWriter.writeRsfFile(buildMap(), "IntermediateResult");
    }
    
    /**
     * Convert the concept to a SIL representation, as defined in JRET and BUNCH.
     * @return the name of the SIL file produced.
     * @throws IOException 
     */
    public String writeSil() throws IOException {
        return SilWriter.writeSilFile(buildMap(), "IntermediateResult");
    }
    
    /**
     * Convert the concept to a SIL representation, as defined in JRET and BUNCH.
     * @param ext the extension to add to the temporary file.
     * @return the name of the SIL file produced.
     * @throws IOException 
     */
    public String writeSil(String ext) throws IOException {
        return SilWriter.writeSilFile(buildMap(), "IntermediateResult", ext);
    }

    /**
     * Flatten the concept so we can pass it to functions which are expecting something in
     * MultiValueMap form. Note that the 'int -> elements' is inverted here.
     * 
     * @return the MultiValue toMap associated with this object.
     */
    public MultiValueMap buildMap() {
        MultiValueMap inverse = new MultiValueMap();
        for (Map.Entry e : partition.entrySet()) {
            // Inverts element to label into label string to elements, e.g. {a:1, b:1, c:2} gives
            // "1" mapped to [a,b] and "2" mapped to [c].
            inverse.put(e.getValue().toString(), e.getKey().toString());
        }
        return inverse;
    }
    
    /**
     * Return the module containing an element as a set.
     * 
     * @param element the element to get the cluster from.
     * 
     * @return the set of elements in the same module as the given element.     
     */
    public Set<String> getEntireCluster(String element) {
        Set<String> cluster = new HashSet<>();
        // The element is always included. If it has no partition, p is null, nothing else matches,
        // and the result is just the element.
        cluster.add(element);
        Integer p = partition.get(element);
        for (String key : partition.keySet()) {
            if (partition.get(key).equals(p)) {
                cluster.add(key);
            }
        }      
        return cluster;
    }
        
    /**
     * Return the set of relations represented by this concept in its current form. Note that
     * the order of traversal is papered over, so the (a,b) relations are added for every
     * element pair (b, a), as we do not know what order they will be given in in the comparison set.
     * 
     * @return a set of relations representing the current internal concept.
     */
    public Set<Relation> getRelationSet() {
        if (cache != null) {
            return cache;
        }
        cache = this.computeRelationSet();
        return Collections.unmodifiableSet(cache);
    }
    
    private Set<Relation> computeRelationSet() {
        // Both orders of each pair are stored, so n elements give n(n-1) relations, e.g. 4 give
        // 12.
        Set<Relation> ret = new HashSet<>();        
        
        for (String element1 : this.getAlphabet()) {            
            for (String element2 : this.getAlphabet()) {
                if (!element1.equals(element2)) {
                    ret.add(new Relation(element1, element2, partition.get(element1).equals(partition.get(element2))));
                }
            }
        }
        
        return ret;
    }
    
    /**
     * This overloads rather than overrides equals(Object), so collections never call it. It checks
     * only the other concept's relations against this one, and any element of other that is
     * missing here throws in query.
     */
    public boolean equals(Concept other) {
        Set<Relation> others = other.getRelationSet();
        for (Relation r : others) {
            if (this.query(r) != r.getConstraint()) {
                return false;
            }
        }
        return true;
    }
    
    /* 
     * Get the set of relations present in the standard which are not present
     * in the test result.
     */
    public Set<Relation> compareTo(Concept other) {
        // Copied so removeAll leaves this concept's cached set unchanged.
        Set<Relation> ret = new HashSet<>(this.getRelationSet());
        ret.removeAll(other.getRelationSet());        
        return ret;
    }
}
