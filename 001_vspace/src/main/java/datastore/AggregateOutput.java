package datastore;

import java.util.Iterator;
import java.util.List;

import nordanix.CaseStudy;

/**
 * Write data to more than one place
 * i.e result|log
 */
public class AggregateOutput extends AbstractDataOutput {
    List<DataOutput> writers; // writers are initialised by the factory

    /**
     * Each writer receives the same results list, in list order.
     */
    AggregateOutput(List<DataOutput> instances) {
        writers = instances; // writers should have already been configured by the factory
    }

    @Override
    public String writeOut(List<CaseStudy> results) throws Exception {
        StringBuilder out = new StringBuilder("aggregate://aggregate:");
        out.append(writers.size());
        out.append("/endpoints?"); // following from this is a list of endpoints
        final Iterator<DataOutput> it = writers.iterator();
        while (it.hasNext()) {
            out.append("endpoint=");
            final DataOutput dataOutput = it.next();
            // An exception from one writer stops the writers after it, and nothing is returned.
            out.append(dataOutput.writeOut(results));
            if (it.hasNext()) {
                out.append("&");
            }
        }
        return out.toString();
    }
}
