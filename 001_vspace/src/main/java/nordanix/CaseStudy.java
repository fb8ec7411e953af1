package nordanix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.iterators.ArrayIterator;

import vspace.Evaluator;
import vspace.monitoring.NumberOfClustersMonitor;
import vspace.monitoring.UserExampleMonitor;

/**
 * Represents a single MDG mutated from a 'real world' example, and
 * holds the results of running VSpace and different Bunch starting points on it.
 * 
 * You can serialise a CaseStudy object as CSV with the 
 * {@link nordanix::CaseStudy#toCSV() toCSV} method.
 */
public class CaseStudy {
    
    /**
     * Each new CaseStudy copies this into numBunchRuns, so changing a field later affects only
     * that object.
     */
    public static final int DEFAULT_BUNCH_RUN_COUNT = 5;
    
    public static int DEFAULT_VSPACE_RUN_COUNT = 1;
            
    /* MDG data */     
    public String rsfMDG;   
    
    public String mdgMDG;    

    public String rsfExpertDecomposition;
    
    public String silExpertDecomposition;
    
    public int numBunchRuns = DEFAULT_BUNCH_RUN_COUNT;

    /* Bunch starting points */
    
    public String[] silBunchOut;
    
    /* Number of examples to give VSpace. */
    
    public int numExamples = Evaluator.DEFAULT_EXAMPLE_COUNT;    

    /* Map containing the results of running VSpace on this MDG, 
     * indexed by starting point.
     */
    
    public ConcurrentHashMap<String, List<HashMap<String, Object>>> vspaceResults;
    
    public boolean shouldUseRatio = false;
    
    /**
     * Written unchanged into the ratio and Yes Proportion CSV columns. -1 is its value until
     * something sets it.
     */
    public double yesRelationRatio = -1;
    
    /* Number of VSpace runs for each starting point. */
    
    public int numVSpaceRuns = DEFAULT_VSPACE_RUN_COUNT;
    
    public CaseStudy() {        
        // A concurrent map, so several threads can put results without external locking.
        vspaceResults = new ConcurrentHashMap<>();            
    }
    
    
    /**
     * Joins with commas and adds no quoting. A value holding a comma adds a column, and an empty
     * array gives "".
     */
    private String printArray(String[] ar) {
        ArrayIterator iterator = new ArrayIterator(ar);
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
    
    /**
     * Returns a Map of strings, with keys in the form <code>"$bunchset$run_number"</code>
     * and the CSV value of per-iteration results.
     * 
     * @return A Map of (unique ID { $bunch_starting_point }$run_number) -> CSV string of mojo/random index values
     */
    public Map<String, String> mojoCSV() {
        HashMap<String, String> ret = new HashMap<>();
        
        for (String runName : vspaceResults.keySet()) {
            List<HashMap<String, Object>> results = vspaceResults.get(runName);
            for (int runNumber = 0; runNumber < results.size(); runNumber++) {
                StringBuilder buff = new StringBuilder("MDG, Expert SIL, Bunch SIL, Iteration, "
                        + "Step number, MOJO value, Ratio, Rand value, Source size, "
                        + "Target size, Current size, Positive Relations, Negative Relations\n");
                HashMap<String, Object> thisResult = results.get(runNumber);
                int i =0;
                // The lists under cluster_sizes, example_log and Rand_changes are read at the same
                // index i as MOJO_changes. Each must be at least as long as MOJO_changes.
                List<NumberOfClustersMonitor.ClusterSizes> sizes = (List<NumberOfClustersMonitor.ClusterSizes>) thisResult.get("cluster_sizes");
                List<UserExampleMonitor.ExampleSizes> rels = (List<UserExampleMonitor.ExampleSizes>) thisResult.get("example_log");
            
                List<Double> rands = (List<Double>)thisResult.get("Rand_changes");
                for(Long d : (Collection<Long>) thisResult.get("MOJO_changes")) {
                    NumberOfClustersMonitor.ClusterSizes cur = sizes.get(i);                
               
                    buff.append(printArray(new String[] { 
                        mdgMDG, silExpertDecomposition, 
                        runName, Integer.toString(runNumber),
                        Integer.toString(i),
                        d.toString(), 
                        Double.toString(yesRelationRatio), rands.get(i).toString(),                     
                        Integer.toString(cur.source), Integer.toString(cur.target), Integer.toString(cur.current),
                        Integer.toString(rels.get(i).positive), Integer.toString(rels.get(i).negative)
                    }));
                    buff.append("\n");
                    i++;
                }
                
                // The key is the name with the run number appended and no separator, e.g. "a.sil"
                // and run 1 give "a.sil1".
                ret.put(runName+runNumber, buff.toString());
            }      
            
        }
        return ret;
    }
    
    /**
     * Column order must match the array built in toCSV.
     */
    public static String csvHeader() {
        return "MDG rsf,MDG mdg,Expert Decomposition RSF,Expert Decomposition SIL,"
                + "Bunch SIL,Iteration,VSpace Iterations,Positive Relations, Negative Relations, Random Seed,Start MoJo,Start Rand, Yes Proportion";
    }
    
    /**
     * Returns all results of running VSpace with this CaseStudy, with each starting
     * points run once represented as CSV rows, in the following format:
     * 
     * {@code [<MDG RSF> , <MDG [MDG]> , <Expert Decomposition RSF> ,
     *         <Expert Decomposition Sil> , <Bunch Starting Point SIL> , 
     *         <Iteration Number> , <Vspace iteration count> , <Positive Relations> ,
     *         <Negative Relations> , <Random Seed> , <Start MoJo>, <Start Rand>, <Yes Proportion> ]}
     * 
     * @return returns the CSV object we use to track information from VSpace.
     */
    public String toCSV() {
        StringBuilder sb = new StringBuilder();
        
        /* One row for each run per starting point. */
        
        for (String runName : vspaceResults.keySet()) {
            List<HashMap<String, Object>> results = vspaceResults.get(runName);
            for (int runNumber = 0; runNumber < results.size(); runNumber++) {
                HashMap<String, Object> thisResult = results.get(runNumber);

                // Each result needs steps_to_convergence, user_examples and random_seed.
                // MOJO_changes and Rand_changes must be non-empty ArrayLists, since their first
                // entries fill the Start columns; any other list type fails the cast.
                sb.append(printArray(new String[]{
                            rsfMDG, mdgMDG, rsfExpertDecomposition, silExpertDecomposition,
                            runName, Integer.toString(runNumber),
                            thisResult.get("steps_to_convergence").toString(),
                            Integer.toString(((UserExampleMonitor.ExampleSizes)thisResult.get("user_examples")).positive),
                            Integer.toString(((UserExampleMonitor.ExampleSizes)thisResult.get("user_examples")).negative),
                            thisResult.get("random_seed").toString(),
                            ((ArrayList<Long>)thisResult.get("MOJO_changes")).get(0).toString(),
                            ((ArrayList<Double>)thisResult.get("Rand_changes")).get(0).toString(),
                            Double.toString(yesRelationRatio)
                    }));
                sb.append("\n");
                

            }                    
        }
        return sb.toString();
    }    
    
    /**
     * Return a string representation of the CaseStudy object in the form:
     * 
     * {@code CaseStudy: {
     *       rsf MDG: [ rsf path ]
     *       mdg MDG: [ mdg path ]
     *       rsf Expert: [ expert rsf path ]
     *       sil BunchOut: [ list of bunch starting points ]
     *       bunch runs: [ number of times bunch was run with the same inputs ]
     *       sil Expert: [ expert sil path ]
     *       vspace results: [ details of vspace runs ]
     * }
     
     * @return the String serialised form of this object.
     */
    @Override
    public String toString() {
        return String.format("CaseStudy: {\n"
                + "\trsf MDG: %s\n\tmdg MDG: %s\n"
                + "\trsf Expert: %s\n\tsil BunchOut: [%s]\n"
                + "\tbunch runs: %d\n"
                + "\tsil Expert: %s\n"
                + "\tvspace results: %s\n"
                + "}", rsfMDG, mdgMDG, rsfExpertDecomposition, printArray(silBunchOut == null ? new String[0] : silBunchOut), numBunchRuns, silExpertDecomposition, vspaceResults.toString());        
    }    
}
