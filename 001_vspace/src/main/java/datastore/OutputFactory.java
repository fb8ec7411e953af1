/*
 * Picks and builds the output writer for a pair of results and log location strings, choosing a
 * class by the text before the first colon. The public getInstance checks that both locations name
 * the same type, then either builds one writer by reflection or, for "aggregate", splits both
 * strings on "|" and builds one writer per pair, wrapped in an AggregateOutput. The run tag given
 * to the constructor is set on every writer built.
 */
package datastore;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Pick a DataOutput based on a string location
 */
public class OutputFactory {

    private String tag;
    /**
     * Both "csv" and "file" map to CSVOutput, which strips those prefixes from its paths itself.
     */
    HashMap<String,Class> nameMap = new HashMap<String,Class>()
    {{
        put("aggregate",AggregateOutput.class);
        put("csv",CSVOutput.class);
        put("file",CSVOutput.class);
        put("jdbc",SQLOutput.class);
    }};

    public OutputFactory(String tag)
    {
        this.tag = tag;
    }

    /**
     * Get which Class to use for outputting to this location
     * @param path a URL describing the location to output to
     * @return a string suitable for retrieving the corresponding class off the NameMap
     */
    private String getInstanceType(String path)
    {
        assert( path.contains(":"));
        String[] split = path.split(":");
        String className = split[0];
        if(!nameMap.containsKey(className))
        {
            className = "csv"; // use the csv instance by default
        }
        return className;
    }

    private DataOutput getConcreteInstance(String resultsPath, String logPath,Class toInstantiate)
    {
        DataOutput instance = null;
        try{
            // Each mapped class needs a public constructor taking the results and log strings; on
            // any failure the exception is only logged and null is returned.
            Constructor constructor = toInstantiate.getConstructor(String.class,String.class);
            instance = (DataOutput) constructor.newInstance(resultsPath,logPath);
        }
        catch(Exception ex)
        {
            Logger.getLogger(OutputFactory.class.getName()).log(Level.SEVERE,"{0} Exception when making {1} {2} {3}",new Object[]{ex,resultsPath,logPath,toInstantiate});

        }
        return instance;
    }

    private AggregateOutput getAggregateInstance(String resultsPath, String logPath)
    {
        String[] classesResults = resultsPath.split("\\|");
        String[] classesLog = logPath.split("\\|");
        Logger.getLogger(OutputFactory.class.getName()).log(Level.INFO,"Using {0} {1} {2} for Result outputs",classesResults);
        Logger.getLogger(OutputFactory.class.getName()).log(Level.INFO,"Using {0} {1} {2} for Log outputs",classesLog);
        assert(classesLog.length == classesResults.length) : "Aggregate data stores must be of the same length";
        List<DataOutput> instances = new LinkedList<DataOutput>();
        DataOutput instance = null;
        for(int i =0;i<classesLog.length;i++)
        {
            classesLog[i] = classesLog[i].replace("aggregate:","");
            classesResults[i] = classesResults[i].replace("aggregate:","");
            String logInstance = getInstanceType(classesLog[i]);
            String resultsInstance = getInstanceType(classesResults[i]);
            // check log and results are compatible - we only support same type aggregates
            assert(logInstance.equals(resultsInstance)) : "Aggregate data stores must be of the same type";
            // The class comes from the log entry's type, which the assertion above requires to
            // equal the results entry's type.
            instance = getConcreteInstance( classesResults[i],classesLog[i],nameMap.get(logInstance));
            instance.setTag(tag);
            instances.add(instance);
        }
        return new AggregateOutput(instances);
    }

    private AbstractDataOutput getInstance(String resultsPath, String logPath,Class type)
    {
        if(type == AggregateOutput.class)
        {
            return getAggregateInstance(resultsPath, logPath);
        }
        return getConcreteInstance(resultsPath, logPath,type);
    }

    public AbstractDataOutput getInstance(String resultsPath, String logPath)
    {
        String resultsType = getInstanceType(resultsPath);
        String logType = getInstanceType(logPath);
        assert(resultsType.equals(logType)): "Types must match";
        AbstractDataOutput out = getInstance(resultsPath, logPath,nameMap.get(resultsType));
        // setTag only takes effect while the tag is still null, so writers already tagged keep
        // their first tag.
        out.setTag(tag);
        return out;
    }
}
