/*
 * Runs the main entry points of TseExperiment, VSpaceRefiner and BunchGenerator, and a
 * LimSimExperiment, on the example files in a fresh temporary folder. It then checks the CSV
 * results and MOJO logs they leave there. The args helper builds the shared argument list, and
 * resultRows reads back the single results file.
 */
package drareza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import nordanix.CaseStudy;
import vspace.Concept;
import vspace.SilReader;

/**
 * The experiment programs, run as their users run them on the example program.
 */
public class ExperimentsTest {

    private static final String MDG = "examples/drawing.mdg";
    private static final String EXPERT = "examples/drawing-expert.sil";
    private static final String RSF = "examples/drawing.rsf";
    /** A Bunch result of the example program, as a refiner reads it from a bunchout_ folder. */
    private static final String BUNCH_SIL = "SS(a)=MainWindow,Toolbar,Canvas,Document\nSS(b)=Shape,Layer,Reader,Writer,Format\n";

    /**
     * Each test gets its own folder, since JUnit 4 creates a new instance for every test method.
     */
    private final File dir = tempDir();

    private static File tempDir() {
        try {
            return Files.createTempDirectory("experiment").toFile();
        } catch (Exception e) {
            // Wrapped unchecked because a field initialiser cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** The rows of the single results file under dir/results, its header left out. */
    private List<String> resultRows() throws Exception {
        File[] files = new File(dir, "results").listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(CaseStudy.csvHeader(), lines.get(0));
        return lines.subList(1, lines.size() - 1);
    }

    private String[] args(String bunchRuns, String... more) {
        // The order is graph, expert SIL, RSF, the given count, "1", results location, log
        // location, then bunch folder; any extra arguments are appended after these.
        List<String> args = new java.util.ArrayList<>(Arrays.asList(MDG, EXPERT, RSF, bunchRuns, "1",
                "csv:" + new File(dir, "results"), "csv:" + new File(dir, "mojo"), new File(dir, "bunch").getPath()));
        args.addAll(Arrays.asList(more));
        return args.toArray(new String[0]);
    }

    @Test
    public void tseExperimentRefinesEachBunchRunToTheExpert() throws Exception {
        TseExperiment.main(args("2"));
        assertEquals(2, resultRows().size());
        File[] logs = new File(dir, "mojo").listFiles();
        assertEquals(2, logs.length);
        for (File log : logs) {
            List<String> lines = Files.readAllLines(log.toPath());
            // The second-to-last line is read as the final step, the last line being left out as
            // in resultRows; its field at index 5 must be 0.
            String[] last = lines.get(lines.size() - 2).split(",");
            assertEquals("0", last[5]);
        }
    }

    @Test
    public void ratioArgumentIsRecorded() throws Exception {
        TseExperiment.main(args("1", "0.5"));
        assertTrue(resultRows().get(0).endsWith(",0.5"));
    }

    @Test
    public void refinerUsesTheBunchResultsItFinds() throws Exception {
        // Three bunchout folders and one with another name are created, and only bunchout_1_0 and
        // bunchout_1_1 get a level0.sil. The two expected rows show that the refiner skips both
        // the folder without a SIL file and the one not named bunchout.
        for (String run : new String[]{"bunchout_1_0", "bunchout_1_1", "bunchout_1_2", "other"}) {
            Path folder = new File(dir, "bunch/" + run).toPath();
            Files.createDirectories(folder);
            if (!run.equals("bunchout_1_2")) {
                Files.writeString(folder.resolve("level0.sil"), BUNCH_SIL);
            }
        }
        VSpaceRefiner.main(args("5"));
        assertEquals(2, resultRows().size());
    }

    @Test
    public void refinerWithoutABunchFolderReadsTheTemporaryFolder() throws Exception {
        Path folder = new File(dir, "bunch/bunchout_1_0").toPath();
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("level0.sil"), BUNCH_SIL);
        String tmp = System.getProperty("java.io.tmpdir");
        // java.io.tmpdir is pointed at the parent of bunchout_1_0 and restored in finally, since
        // the property is shared by the whole JVM.
        System.setProperty("java.io.tmpdir", folder.getParent().toString());
        try {
            // Cutting the arguments to 7 drops the eighth, the bunch folder, so the refiner has to
            // look in the temporary folder.
            VSpaceRefiner.main(Arrays.copyOf(args("1"), 7));
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        assertEquals(1, resultRows().size());
    }

    @Test
    public void bunchGeneratorClustersEveryClassOfTheMdg() throws Exception {
        BunchGenerator.main(args("2"));
        File[] runs = new File(dir, "bunch").listFiles();
        // With a count of 2, two run folders are expected, each holding a level0.sil with the same
        // class names as the expert decomposition.
        assertEquals(2, runs.length);
        Concept expert = SilReader.readSilFile(EXPERT);
        for (File run : runs) {
            Concept bunch = SilReader.readSilFile(new File(run, "level0.sil").getPath());
            assertEquals(new HashSet<>(expert.getAlphabet()), bunch.getAlphabet());
        }
    }

    @Test
    public void limSimRefinesEachMutant() throws Exception {
        LimSimExperiment e = new LimSimExperiment(RSF, "examples/drawing-decomposition.rsf", 2, 1, 5);
        // The locations use the same csv: prefix that the other tests pass as arguments, and are
        // set before the experiment runs.
        e.setResultDirectory("csv:" + new File(dir, "results"));
        e.setMojoLogDirectory("csv:" + new File(dir, "mojo"));
        RefinementExperiment.runExperiment(e);
        assertEquals(2, resultRows().size());
    }
}
