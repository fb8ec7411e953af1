/*
 * Runs Evaluator from a scrambled three-module start to the expert decomposition with monitors
 * attached, and checks that the monitors' reports agree with it. It also checks that the ratio way
 * of picking relations converges and gives positives before negatives. The sil and scrambled
 * helpers are public so that other tests can reuse the start file.
 */
package vspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import org.junit.Test;

import vspace.monitoring.MOJOMonitor;
import vspace.monitoring.NumberOfClustersMonitor;
import vspace.monitoring.RandMonitor;
import vspace.monitoring.StepMonitor;
import vspace.monitoring.UserExampleMonitor;

/**
 * The simulated refinement converges on the expert decomposition, and its monitors record it.
 */
public class EvaluatorTest {

    public static final String EXPERT = "examples/drawing-expert.sil";

    static String sil(String... lines) throws Exception {
        // The file is deleted only at JVM exit, so its path stays valid for every test that uses
        // it.
        File f = File.createTempFile("EvaluatorTest", ".sil");
        f.deleteOnExit();
        try (PrintWriter out = new PrintWriter(f)) {
            for (String line : lines) {
                out.println(line);
            }
        }
        return f.getAbsolutePath();
    }

    public static String scrambled() throws Exception {
        // Nine classes split three ways; the first test needs this start to differ from the
        // expert, since its first MOJO value must be above 0.
        return sil("SS(a)=MainWindow,Toolbar,Document", "SS(b)=Canvas,Shape,Layer,Reader", "SS(c)=Writer,Format");
    }

    @Test
    public void refinementConvergesAndMonitorsFollowIt() throws Exception {
        // The monitors are attached before runEvaluation, so their reports include the starting
        // state as well as every step.
        Evaluator ev = new Evaluator(scrambled(), EXPERT, 7);
        MOJOMonitor mojo = new MOJOMonitor(ev, "examples/drawing.rsf");
        RandMonitor rand = new RandMonitor(ev);
        NumberOfClustersMonitor clusters = new NumberOfClustersMonitor(ev);
        UserExampleMonitor examples = new UserExampleMonitor(ev);
        StepMonitor steps = new StepMonitor(ev);
        ev.runEvaluation();

        assertTrue(ev.isFinished());
        assertTrue(ev.getCurrentClustering().equals(ev.getTarget()));
        assertEquals(ev.getSteps(), steps.getSteps());
        List<Long> mojos = mojo.getReport();
        // There is one MOJO value per step plus the starting one; for example, 5 steps give 6
        // values, falling from above 0 to 0.
        assertEquals(ev.getSteps() + 1, mojos.size());
        assertTrue(mojos.get(0) > 0);
        assertEquals(0L, (long) mojos.get(mojos.size() - 1));
        assertTrue(rand.getReport().get(0) < 1.0);
        assertEquals(1.0, rand.getReport().get(rand.getReport().size() - 1), 0);
        // The first report entry records a target of 3 clusters.
        assertEquals(3, clusters.getReport().get(0).target);
        UserExampleMonitor.ExampleSizes total = examples.getTotal();
        // Every counter-example given is counted by the example monitor as either positive or
        // negative.
        assertEquals(ev.counterExamples.size(), total.positive + total.negative);
    }

    @Test
    public void ratioSelectionConvergesToo() throws Exception {
        Evaluator ev = new Evaluator(scrambled(), EXPERT, 3);
        // With shouldUseRatio set, yesNoRatio steers how relations are picked; this test only
        // checks that the end state still equals the target.
        ev.shouldUseRatio = true;
        ev.yesNoRatio = .5;
        ev.runEvaluation();
        assertTrue(ev.getCurrentClustering().equals(ev.getTarget()));
    }

    @Test
    public void ratioOfOneGivesEveryPositiveBeforeANegative() throws Exception {
        Evaluator ev = new Evaluator(scrambled(), EXPERT, 3);
        ev.shouldUseRatio = true;
        ev.yesNoRatio = 1;
        // Counts the target's positive relations, the ones a ratio of 1 must hand out first.
        long positives = ev.getTarget().getRelationSet().stream().filter(Relation::getConstraint).count();
        while (!ev.isFinished()) {
            ev.singleStep();
            long given = ev.counterExamples.stream().filter(Relation::getConstraint).count();
            // While positives remain, every counter-example so far must be positive; for example,
            // with 10 positives and 4 given, there must be exactly 4 examples.
            if (given < positives) {
                assertEquals(given, ev.counterExamples.size());
            }
        }
    }
}
