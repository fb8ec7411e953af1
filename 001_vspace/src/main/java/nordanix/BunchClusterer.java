package nordanix;

import autobunch.BunchRunner;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs Bunch clustering and returns the list of starting points.
 */
public abstract class BunchClusterer {
    
    /**
     * Cluster a {@link CaseStudy} by passing its @{mdgMDG} to the Bunch
     * clustering tool and collecting its output (the location of which is stored
     * in the @{silBunchOut} field of the object). To give the Bunch output
     * directories distinct names, a random ID is generated when the method is
     * called, which is followed by the run number so the directory will be
     * called something like 'bunchout_345256_3'.
     * 
     * @param input the {@link CaseStudy} object to cluster.
     * @param bunchOutDir the folder to store the Bunch outputs in, and in which
     * to create temporary sub-directories for each clustering.
     * 
     * @return the input case study, with its Bunch output locations set.
     * @throws IOException 
     */
    public static CaseStudy runBunch(CaseStudy input, File bunchOutDir) throws IOException {

        // A count of zero gives an empty array, and Bunch never runs.
        int count = input.numBunchRuns;
        String[] locs = new String[count];

        bunchOutDir.mkdirs();
        // The ID falls in 0 to Integer.MAX_VALUE - 1. It keeps folder names from repeated calls
        // into the same bunchOutDir unlikely to clash, e.g. bunchout_345256_0 to
        // bunchout_345256_4.
        int id = (int) (Math.random() * Integer.MAX_VALUE);
        
        Logger.getLogger(BunchClusterer.class.getName()).log(Level.INFO, "Running Bunch {0} times on {1}", new Object[]{count, input.mdgMDG});        

        for (int num=0; num < count; num++) {            
            File tempfolder = new File(bunchOutDir, String.format("bunchout_%d_%d", id, num));
            tempfolder.mkdirs();          

            Logger.getLogger(BunchClusterer.class.getName()).log(Level.FINE, String.format("Running Bunch on %s", input.mdgMDG));        
            BunchRunner.ClusterFile(input.mdgMDG, tempfolder.getAbsolutePath());
            // This path is built from the folder name and is not checked. It assumes Bunch writes
            // level0.sil directly into the folder.
            locs[num] =  String.format("%s%slevel0.sil", tempfolder.getAbsolutePath(), File.separator);
            Logger.getLogger(BunchClusterer.class.getName()).log(Level.FINE, "Bunch run complete, output stored in {0}", locs[num]);   
        }

        Logger.getLogger(BunchClusterer.class.getName()).log(Level.INFO, "Finished generating Bunch starting points.");

        // This replaces any earlier starting points. Index num matches the run number in the
        // folder name.
        input.silBunchOut = locs;        
        
        return input;
    }
}
