/*
 * Builds a refined case study from the example program and checks the two CSV forms it gives. The
 * results form has one line per run, and the MOJO log has a header and then one line per step. It
 * also checks that a case study with no Bunch results still prints.
 */
package nordanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import drareza.VSpaceWorker;
import vspace.EvaluatorTest;

/**
 * The CSV forms of a case study's VSpace results.
 */
public class CaseStudyTest {

    /**
     * A case study of the example program, refined by VSpace from one scrambled starting point.
     */
    public static CaseStudy refinedCaseStudy(int runs) throws Exception {
        // Every run uses the same scrambled start, and silBunchOut lists it as the only Bunch
        // result, so all results are keyed by this one path.
        CaseStudy cs = new CaseStudy();
        cs.mdgMDG = "examples/drawing.mdg";
        cs.rsfMDG = "examples/drawing.rsf";
        cs.silExpertDecomposition = EvaluatorTest.EXPERT;
        cs.yesRelationRatio = .25;
        String start = EvaluatorTest.scrambled();
        cs.silBunchOut = new String[]{start};
        for (int i = 0; i < runs; i++) {
            // run() is called directly, so each worker finishes in this thread with its run index
            // i before the next starts.
            new VSpaceWorker(cs, start, i).run();
        }
        return cs;
    }

    @Test
    public void resultsRowPerRunWithItsStartingValues() throws Exception {
        CaseStudy cs = refinedCaseStudy(2);
        // Two runs give two lines, and rows[1] is the second run, matched against index 1 of the
        // results stored for the same start.
        String[] rows = cs.toCSV().split("\n");
        assertEquals(2, rows.length);
        List<String> header = Arrays.asList(CaseStudy.csvHeader().split(","));
        String[] row = rows[1].split(",");
        assertEquals(header.size(), row.length);
        assertEquals(cs.silBunchOut[0], row[header.indexOf("Bunch SIL")]);
        assertEquals(cs.vspaceResults.get(cs.silBunchOut[0]).get(1).get("steps_to_convergence").toString(),
                row[header.indexOf("VSpace Iterations")]);
    }

    @Test
    public void mojoLogColumnsMatchTheirHeader() throws Exception {
        CaseStudy cs = refinedCaseStudy(1);
        // The log key is the start path followed by the run index, here 0; the header is split on
        // comma-space but the rows on comma alone.
        String[] lines = cs.mojoCSV().get(cs.silBunchOut[0] + "0").split("\n");
        List<String> header = Arrays.asList(lines[0].split(", "));
        String[] last = lines[lines.length - 1].split(",");
        assertEquals(header.size(), last.length);
        assertEquals("0.25", last[header.indexOf("Ratio")]);
        assertEquals("0", last[header.indexOf("MOJO value")]);
        assertEquals("1.0", last[header.indexOf("Rand value")]);
        // Step numbers start at 0 on the second line, so the last step equals the line count minus
        // 2; for example, five lines give step 3.
        assertEquals(Integer.toString(lines.length - 2), last[header.indexOf("Step number")]);
    }

    @Test
    public void caseStudyWithoutBunchResultsPrints() {
        CaseStudy cs = new CaseStudy();
        cs.mdgMDG = "examples/drawing.mdg";
        assertTrue(cs.toString().contains("mdg MDG: examples/drawing.mdg"));
    }
}
