package vspace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * Writes out SIL files to temp files. Each package is written as a single
 * line of the form SS(container)=A,B,C
 */
abstract public class SilWriter {
    
    public static String writeSilFile(MultiValueMap assignments, String tempPrefix) throws IOException{
        // Defaults the extension to .sil.
        return writeSilFile(assignments, tempPrefix, ".sil");
    }
    
    /*
     * Writes a package, that is a package is specified by a container and 
     * several elements assigned to the container itself
     */
    private static void writePackage(Collection<String> assignments, String container, PrintWriter out){
        // The output has the form SS(container)=a,b,c, with commas only between elements and none
        // trailing. An empty collection still writes "SS(container)=".
        Iterator it = assignments.iterator();
        
        out.print("SS(");
        out.print(container);
        // SilReader discards this prefix when reading back, so container names do not survive a
        // round trip. Only the line order does.
        out.print(")="); //TODO forged in 2 different parts, error suceptible
        
        while(it.hasNext()){
            out.print(it.next());
            if(it.hasNext())
                out.print(",");
        }
        out.println();
    }
    
    public static String writeSilFile(List<List<String>> assignments, String tempPrefix) throws IOException {
        PrintWriter pr = null;
        try {
            File f = File.createTempFile(tempPrefix,".sil");
            pr = new PrintWriter(f);
            int i = 0;
            //Each package is a collection of elements associated with an index which uniquely identifies the package
            for (Collection<String> packages : assignments) {
                //Write out package as a single SS() line
                writePackage(packages, Integer.toString(i), pr);
                i++;
            }
            return f.getAbsolutePath();
        } finally {
            if(pr!=null){
                pr.flush();
                pr.close();
            }
        }
    }
    
    /**
     * Write on a temp file a map
     *
     * @param assignments set of assigments to be written out
     * @param tempPrefix prefix to create temp filename
     * @param ext extension of the temp filename
     * @return absolute path of the file just created
     * @throws IOException
     */
    static String writeSilFile(MultiValueMap assignments, String tempPrefix, String ext) throws IOException {
        PrintWriter pr = null;
        try {
            File f = File.createTempFile(tempPrefix,ext);
            pr = new PrintWriter(f);
            // One line per key, in the order keySet returns the keys. That order decides the
            // cluster numbers when the file is read back.
            for (String container : (Set<String>) assignments.keySet()) {
                writePackage(assignments.getCollection(container), container, pr);
            }
            
            return f.getAbsolutePath();
        } finally {
            if (pr != null) {
                pr.flush();
                pr.close();
            }
        }
    }
}
