package datastore;

import drareza.RefinementExperiment;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.CaseStudy;

/**
 * Write all results out to a CSV file
 * CSV files are split over two directories:
 * One that contain results:
 *      - files are named results*.csv
 *      - the first row is the header
 * One that contain MOJO logs
 *      - one file per run of each case study
 *      - files are named mojo_log*.csv
 */
public class CSVOutput extends DataOutput
{
    private static String stripProtocol(String in)
    {
        if(in.startsWith("csv:")) in = in.replace("csv:","");
        if(in.startsWith("file://")) in = in.replace("file://","");
        return in;
    }
    public CSVOutput(String resultsURL,String logURL){
        super(stripProtocol(resultsURL),stripProtocol(logURL));
    }
    @Override
    public String writeOut(List<CaseStudy> results) throws IOException
    {
         Logger.getLogger(RefinementExperiment.class.getName()).log(Level.FINER, "Workers complete. Got {0} result set(s) back.", results.size());
        // Both URLs are treated as plain directory paths once the protocol is stripped.
        File mojoLogDirectory = new File(logURL); // where to store mojo logs
        File resultDirectory = new File(resultsURL); // where to store the results for this run
        if (!resultDirectory.exists()) {
            resultDirectory.mkdirs(); // make the results directory if it does not exist
        }
        if (!mojoLogDirectory.exists()) {
            mojoLogDirectory.mkdirs(); // make the logs directory if it does not exist
        }
        // createTempFile adds a unique part to "results*.csv", so several runs can write to the
        // same directory without overwriting each other.
        File resultFile = File.createTempFile("results",".csv",resultDirectory); // create a file for the results
        try (PrintStream output = new PrintStream(resultFile)) { // set its output
            Logger.getLogger("outputs").log(Level.FINER, "Logging {0} results index to @PATH[{1}]", new Object[]{results.size(), resultFile.getAbsolutePath()});
            // The header is written once, before any case study rows.
            output.println(CaseStudy.csvHeader());
            for (CaseStudy caseStudy : results) {
                Logger.getLogger(RefinementExperiment.class.getName()).log(Level.FINER, "Logging {1} results for {0}, which has {2} keys", new Object[]{caseStudy.mdgMDG, caseStudy.silBunchOut.length, caseStudy.vspaceResults.size()});
                output.print(caseStudy.toCSV());
                // now handle the mojo logs for this set of results
                Map<String, String> mojoResults = caseStudy.mojoCSV();
                for (String run : mojoResults.keySet()) {
                    // One mojo_log file is made per run key of each case study, each with its own
                    // unique name.
                    final File mojoFile = File.createTempFile("mojo_log", ".csv",mojoLogDirectory);
                    PrintStream mojoOut = new PrintStream(mojoFile);
                    mojoOut.print(mojoResults.get(run));
                    Logger.getLogger("outputs").log(Level.INFO, "MOJO log for {0}:{1} stored in @PATH[{2}]", new Object[]{caseStudy.mdgMDG, run, mojoFile.getAbsolutePath()});
                    mojoOut.println(); // final newline to ensure all lines are terminated
                    mojoOut.close();
                }
            }
            output.println(); // final newline to ensure all lines are terminated
        }
        // This returns a file: URI for the single results file, not for the directory.
        return resultFile.toURI().toASCIIString();
    }
}
