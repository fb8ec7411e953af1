package vspace;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Utility class for read input SIL files
 */
abstract public class SilReader {
    
	/**
	 * Get a clustering, starting from a SIL File absolute path
	 * @param file
	 * @return new clustering holding clusters specified within file
	 */
    public static Concept readSilFile(String file) throws FileNotFoundException, InvalidSilException {
        Concept clustering = new Concept();
        File f = new File(file);
        Scanner fileScanner = new Scanner(f);
        int ln = 0;
        int clusterCounter = 0;
        while(fileScanner.hasNextLine()){
            String line = fileScanner.nextLine();
            ln++;
            // Everything up to the first '=' is dropped. For a line without '=', indexOf gives -1,
            // so the whole line is kept.
            line = line.substring(line.indexOf('=')+1);
            String[] split = line.split(",");
            for(String element : split){
                if(element.indexOf('\"')!=-1){
                    // Quotes are removed anywhere inside the element, not only at its ends.
                    element = element.replaceAll("\"", "");//strip quotes
                }
                element = element.trim();//eliminate possible padding elements
                clustering.setPartition(element, clusterCounter);
            }
            // Clusters are numbered by line order from 0. Any name written before '=' is not kept.
            clusterCounter++;
            //0 one=a,b
            //1 two=c,d
            //..etc
        }
        fileScanner.close();
        return clustering;
    }
}
