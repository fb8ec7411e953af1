/*
 * Checks that OutputFactory picks an output class from the prefix of the results and logs
 * locations. It also checks that an aggregate location, whose parts are joined by a pipe sign,
 * writes one refined case study to each of its parts.
 */
package datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import nordanix.CaseStudyTest;

/**
 * The output class chosen for a location, and writing to several locations at once.
 */
public class OutputFactoryTest {

    private final OutputFactory factory = new OutputFactory("test");

    @Test
    public void locationPrefixChoosesTheOutput() {
        assertEquals(CSVOutput.class, factory.getInstance("csv:/tmp/r", "csv:/tmp/l").getClass());
        assertEquals(CSVOutput.class, factory.getInstance("file:///tmp/r", "file:///tmp/l").getClass());
        // A Windows drive path with no scheme is taken as a CSV location too, like the csv: and
        // file: forms above.
        assertEquals(CSVOutput.class, factory.getInstance("C:\\r", "C:\\l").getClass());
        assertEquals(SQLOutput.class, factory.getInstance("jdbc:mariadb://localhost/x", "jdbc:mariadb://localhost/x").getClass());
        assertEquals(AggregateOutput.class, factory.getInstance("aggregate:csv:/tmp/r", "aggregate:csv:/tmp/l").getClass());
    }

    @Test
    public void aggregateWritesToEveryLocation() throws Exception {
        File dir = Files.createTempDirectory("aggregate").toFile();
        String results = "aggregate:csv:" + dir + "/r1|csv:" + dir + "/r2";
        String logs = "aggregate:csv:" + dir + "/l1|csv:" + dir + "/l2";
        // The returned location string is checked only for its prefix, which carries the count of
        // 2 endpoints.
        String where = factory.getInstance(results, logs).writeOut(Arrays.asList(CaseStudyTest.refinedCaseStudy(1)));
        assertTrue(where.startsWith("aggregate://aggregate:2/endpoints?endpoint="));
        // Each of the four folders must hold exactly one file, named results for the r folders and
        // mojo_log for the l folders, so every endpoint got its own write.
        for (String sub : new String[]{"r1", "r2", "l1", "l2"}) {
            String[] files = new File(dir, sub).list();
            assertEquals(1, files.length);
            assertTrue(files[0].startsWith(sub.startsWith("r") ? "results" : "mojo_log"));
        }
    }
}
