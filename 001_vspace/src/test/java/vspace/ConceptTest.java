/*
 * Checks that Relation equality ignores the order of its two names but not its sign. It also
 * checks how a Concept built from name and label pairs derives its relation set, equality,
 * differences, clusters and label map.
 */
package vspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The rules of relations and concepts that the refinement compares by.
 */
public class ConceptTest {

    /**
     * Takes alternating name and label arguments, such as "a", 0, "b", 0; an odd count or a wrong
     * type throws an exception.
     */
    private static Concept concept(Object... elementsAndParts) {
        Concept c = new Concept();
        for (int i = 0; i < elementsAndParts.length; i += 2) {
            c.setPartition((String) elementsAndParts[i], (Integer) elementsAndParts[i + 1]);
        }
        return c;
    }

    @Test
    public void relationsMatchInEitherOrderButNotAcrossSigns() {
        Relation ab = new Relation("a", "b", true);
        assertEquals(ab, new Relation("b", "a", true));
        assertEquals(ab.hashCode(), new Relation("b", "a", true).hashCode());
        assertFalse(ab.equals(new Relation("a", "b", false)));
        assertFalse(ab.equals(new Relation("a", "c", true)));
    }

    @Test
    public void relationSetHoldsEachPairOnceWithItsSign() {
        // Three names give three pairs, each once: a and b share label 0, so their pair is
        // positive, and c's label 1 makes both of its pairs negative.
        Set<Relation> rels = concept("a", 0, "b", 0, "c", 1).getRelationSet();
        assertEquals(new HashSet<>(Arrays.asList(new Relation("a", "b", true),
                new Relation("a", "c", false), new Relation("b", "c", false))), rels);
    }

    @Test
    public void equalityIgnoresLabelsAndCompareToListsMissingRelations() {
        Concept c = concept("a", 0, "b", 0, "c", 1);
        // Labels 7 and 3 group the names the same way as 0 and 1, so the two concepts are equal.
        assertTrue(c.equals(concept("a", 7, "b", 7, "c", 3)));
        Concept d = concept("a", 0, "b", 1, "c", 1);
        assertFalse(c.equals(d));
        // The result holds c's relations that d does not have. d moves b into c's cluster, which
        // flips a-b and b-c, while a-c stays negative in both.
        assertEquals(new HashSet<>(Arrays.asList(new Relation("a", "b", true), new Relation("b", "c", false))),
                c.compareTo(d));
    }

    @Test
    public void changingAPartitionRenewsTheRelationSet() {
        Concept c = concept("a", 0, "b", 0);
        assertTrue(c.getRelationSet().contains(new Relation("a", "b", true)));
        c.setPartition("b", 1);
        assertTrue(c.getRelationSet().contains(new Relation("a", "b", false)));
    }

    @Test
    public void clustersAreCountedByDistinctLabels() {
        Concept c = concept("a", 0, "b", 0, "c", 3);
        assertEquals(2, c.getNumClusters());
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), c.getEntireCluster("a"));
        // The map is keyed by the label as text, and label 0 holds a and b.
        assertEquals(2, c.buildMap().getCollection("0").size());
    }
}
