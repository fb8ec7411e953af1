/*
 * Checks that a Concept written as SIL reads back equal with the same names, and that SilWriter
 * puts each package in its own module. It also checks that SilReader strips quotes and spaces
 * around class names.
 */
package vspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Reading and writing SIL files.
 */
public class SilTest {

    @Test
    public void conceptSurvivesARoundTrip() throws Exception {
        Concept c = new Concept();
        c.setPartition("a", 4);
        c.setPartition("b", 4);
        c.setPartition("c", 9);
        // writeSil returns the path of the file it wrote, which is deleted once it has been read
        // back.
        String file = c.writeSil();
        Concept back = SilReader.readSilFile(file);
        new File(file).delete();
        assertEquals(c.getAlphabet(), back.getAlphabet());
        assertTrue(back.equals(c));
    }

    @Test
    public void packagesAreWrittenALineEach() throws Exception {
        List<List<String>> packages = Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c"));
        String file = SilWriter.writeSilFile(packages, "SilTest");
        Concept back = SilReader.readSilFile(file);
        new File(file).delete();
        assertEquals(back.getID("a"), back.getID("b"));
        // Two packages give two clusters, with a and b sharing one.
        assertEquals(2, back.getNumClusters());
    }

    @Test
    public void readerStripsQuotesAndPadding() throws Exception {
        File f = File.createTempFile("SilTest", ".sil");
        try (PrintWriter out = new PrintWriter(f)) {
            // The quotes and spaces must be stripped, or this name would not match getID("a")
            // below.
            out.println("SS(one)= \"a\" , b");
            out.println("SS(two)=c");
        }
        Concept c = SilReader.readSilFile(f.getAbsolutePath());
        f.delete();
        // Three names in all: a and b in one module and c in the other.
        assertEquals(3, c.getAlphabet().size());
        assertEquals(c.getID("a"), c.getID("b"));
        assertTrue(c.getID("a") != c.getID("c"));
    }
}
