/*
 * Checks that ConstraintBasedModulariser turns positive and negative relations, fixed modules and
 * hints into a clustering, and that contradictory relations raise InvalidConstraintException. It
 * also checks that ClassRandomIntValSelector still picks a value of the domain when a hint points
 * past its end, both directly and through a full solve.
 */
package vspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import choco.Choco;
import choco.cp.model.CPModel;
import choco.cp.solver.CPSolver;
import choco.kernel.model.variables.integer.IntegerVariable;

/**
 * Tests of {@link ConstraintBasedModulariser}, solving through the Choco stand-in.
 */
public class ConstraintBasedModulariserTest {

    @SafeVarargs
    private static <T> Set<T> set(T... labels) {
        return new HashSet<>(Arrays.asList(labels));
    }

    private static ConstraintBasedModulariser modulariser() {
        // Four labels, a to d, for the tests that build their modulariser here.
        return new ConstraintBasedModulariser(set("a", "b", "c", "d"));
    }

    @Test
    public void hypothesisRespectsRelations() throws Exception {
        ConstraintBasedModulariser cbm = modulariser();
        cbm.update(new Relation("a", "b", true));
        cbm.update(new Relation("b", "c", true));
        cbm.update(new Relation("c", "d", false));

        Concept c = cbm.getHypothesis();

        // a with b and b with c put all three in one cluster, while the negative relation keeps d
        // out of it.
        assertEquals(c.getID("a"), c.getID("b"));
        assertEquals(c.getID("b"), c.getID("c"));
        assertNotEquals(c.getID("c"), c.getID("d"));
    }

    @Test(expected = InvalidConstraintException.class)
    public void contradictoryRelationsCannotBeSolved() throws Exception {
        ConstraintBasedModulariser cbm = modulariser();
        cbm.update(new Relation("a", "b", true));
        cbm.update(new Relation("b", "c", true));
        // The first two relations put a with c, which this one forbids, so no clustering meets all
        // three.
        cbm.update(new Relation("a", "c", false));

        cbm.getHypothesis();
    }

    @Test
    public void fixedModuleStaysTogetherAndApart() throws Exception {
        ConstraintBasedModulariser cbm = modulariser();
        cbm.fixModule(set("a", "b", "c"));

        Concept c = cbm.getHypothesis();

        assertEquals(set("a", "b", "c"), c.getEntireCluster("a"));
        // d is kept apart from every member of the fixed module, so it ends up alone.
        assertEquals(set("d"), c.getEntireCluster("d"));
    }

    @Test
    public void hintsSteerAnUnconstrainedSolution() throws Exception {
        ConstraintBasedModulariser cbm = modulariser();
        cbm.hintModule(set("a", "c"));
        // The unknown label in this hint does not stop the solve; with no relations at all, the
        // hints alone decide the clusters.
        cbm.hintModule(set("b", "d", "unknown"));

        Concept c = cbm.getHypothesis();

        assertEquals(set("a", "c"), c.getEntireCluster("a"));
        assertEquals(set("b", "d"), c.getEntireCluster("b"));
    }

    @Test
    public void hintBeyondTheDomainPicksAValueOfTheDomain() {
        // The second group's hint, 2, is a position past the end of the domain {0,1}: it is
        // counted round the domain to its first value.
        IntegerVariable a = Choco.makeIntVar("a", 0, 1);
        IntegerVariable b = Choco.makeIntVar("b", 0, 1);
        CPModel model = new CPModel();
        model.addVariable(a);
        model.addVariable(b);
        CPSolver s = new CPSolver();
        s.read(model);
        ClassRandomIntValSelector selector = new ClassRandomIntValSelector();
        selector.restart(s);
        // b's group is added first and a's second, so a's group carries the hint past the domain.
        selector.addHintGroup(set(b));
        selector.addHintGroup(set(a));

        // With two values in the domain, position 2 wraps to position 0, whose value is 0.
        assertEquals(0, selector.getBestVal(s.getVar(a)));
    }

    /**
     * The timeout fails the test if the solve has not finished within ten seconds.
     */
    @Test(timeout = 10000)
    public void hintBeyondTheDomainFallsBackToAValidValue() throws Exception {
        // Two labels have the domain {0,1}: the second group's hint points past its end.
        ConstraintBasedModulariser cbm = new ConstraintBasedModulariser(set("a", "b"));
        cbm.hintModule(set("b"));
        cbm.hintModule(set("a"));
        // The negative relation forces a and b to take different values, so the hint past the
        // domain must still leave a valid solution reachable.
        cbm.update(new Relation("a", "b", false));

        Concept c = cbm.getHypothesis();

        assertNotEquals(c.getID("a"), c.getID("b"));
    }
}
