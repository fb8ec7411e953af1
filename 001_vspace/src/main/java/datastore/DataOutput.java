package datastore;

/**
 * Handle outputs for jobs to be submitted to a remote destination
 * Does not assume a particular underlying technology but must be string based
 */
 abstract public class DataOutput extends AbstractDataOutput {
     /**
      * The fields are package-private and read directly by subclasses. CSVOutput passes stripped
      * paths here, while SQLOutput passes the raw JDBC URL.
      */
     protected DataOutput(String resultsURL,String logURL)
     {
         this.resultsURL = resultsURL;
         this.logURL = logURL;
     }
     String resultsURL, logURL;
}
