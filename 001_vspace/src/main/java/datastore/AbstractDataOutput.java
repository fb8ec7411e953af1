package datastore;

import java.util.List;

import nordanix.CaseStudy;

/**
 * Handle outputs for jobs to be submitted to a remote destination
 * Does not assume a particular underlying technology but must be string based
 */
 abstract public class AbstractDataOutput {
     protected String tag; // this tag is the unique run id that will be used to identify this run
    /**
     * Write out to the Data URL
     * @param results to write
     * @return URL where data was written to
     * @throws Exception on problem
     */
    abstract public String writeOut(List<CaseStudy> results) throws Exception;
    public void setTag(String tag)
    {
        // The first non-null tag stays; later calls are ignored, so the factory can set it on both
        // an aggregate and its children without either overwriting the other.
        if(this.tag == null) // allows subclasses to pre-empt changes to the tag
            this.tag = tag; // this tag is the unique run id that will be used to identify this output
    }

}
