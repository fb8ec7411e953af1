package vspace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * Utility class to write out files in RSF format
 */
abstract public class RsfWriter {
    
    /**
     * Write on a temp file a map
     * 
     * @param assignments set of assigments to be written out
     * @param tempPrefix prefix to create temp filename
     * @return absolute path of the file just created
     * @throws IOException 
     */
    public static String writeRsfFile(MultiValueMap assignments, String tempPrefix) throws IOException {
        PrintWriter pr = null;
        try {
            // createTempFile does not delete the file later. The caller owns the returned path.
            File f = File.createTempFile(tempPrefix,".rsf");
            pr = new PrintWriter(f);
            // Writes one "contain <container> <element>" line for each value stored under each
            // key.
            for (String container : (Set<String>) assignments.keySet()) {
                for (Iterator it = assignments.iterator(container); it.hasNext();) {
                    pr.println(String.format("contain %s %s", container, it.next()));
                }
            }
            return f.getAbsolutePath();
        } finally {
            // The finally block flushes and closes even when writing fails. The path is returned
            // only after the writer is closed.
            if (pr != null) {
                pr.flush();
                pr.close();
            }
        }
    }
}
