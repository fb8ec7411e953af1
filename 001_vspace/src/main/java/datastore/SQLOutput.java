package datastore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.CaseStudy;

import vspace.monitoring.NumberOfClustersMonitor;
import vspace.monitoring.UserExampleMonitor;

/**
 * Write results out to an SQL database.
 * The URL specified as the result location is JDBC based. Databases of some type need to be created to store the results correctly
 */
public class SQLOutput extends DataOutput
{

    /**
     * Create a new results table
     * TODO: Name this table based off the job name
     * @param conn database connection
     * @throws SQLException if error in setting up table
     */
    private void makeResultsTable(Connection conn) throws SQLException
    {

        Statement stmt = conn.createStatement();
        // IF NOT EXISTS makes this harmless on every retry. The syntax is MySQL-specific (COMMENT,
        // MEDIUMINT, AUTO_INCREMENT).
        stmt.execute("CREATE TABLE IF NOT EXISTS results (" +
                "tag          CHAR(50)  NOT NULL COMMENT 'identifier for the job that produced this data',"+
                "MDGrsf       VARCHAR(500) NOT NULL," +
                "MDGmdg       VARCHAR(500) NOT NULL," +
                "ExpertRsf    VARCHAR(500) NULL," +
                "ExpertSil    VARCHAR(500) NOT NULL," +
                "BunchSIL     VARCHAR(500) NOT NULL," +
                "runNumber    MEDIUMINT    NOT NULL," +
                "stepsToConverge  INT      NOT NULL," +
                "positiveRelations INT          NOT NULL," +
                "negativeRelations INT          NOT NULL," +
                "randomSeed   BIGINT       NOT NULL," +
                "startMOJO    BIGINT       NOT NULL," +
                "startRand    DOUBLE       NOT NULL," +
                "yesRatio     FLOAT        NOT NULL," +
                "sourceSize   INT          NOT NULL," +
                "targetSize   INT          NOT NULL," +
                "resultId     BIGINT       NOT NULL AUTO_INCREMENT," +
                "datestamp    TIMESTAMP    DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP," +
                "PRIMARY KEY (resultId))");
    }
    /**
     * Create a new MOJO log table
     * TODO: Name this table based off the job name
     * @param conn database connection
     * @throws SQLException if error in setting up table
     */
    private void makeLogTable(Connection conn) throws SQLException
    {

        Statement stmt = conn.createStatement();
        // The logs table must be created after results because its foreign keys reference results.
        stmt.execute(
                "CREATE TABLE IF NOT EXISTS logs ("+
                "resultId     BIGINT       NOT NULL,"+
                "tag          CHAR(50)  NOT NULL COMMENT 'identifier for the job that produced this data',"+
                "stepNumber   INT          NOT NULL,"+
                "MOJOValue    INT          NOT NULL,"+
                "RandValue    DOUBLE       NOT NULL,"+
                "currentSize  INT          NOT NULL,"+
                "positiveRelations  INT          NOT NULL,"+
                "negativeRelations  INT          NOT NULL,"+
                "PRIMARY KEY (resultId, tag, stepNumber),"+
                "FOREIGN KEY (resultId) references results(resultId),"+
                "FOREIGN KEY (tag)      references results(tag))");

        // each row of logs refers to a single result - thus if the entire test is re-run due to some issue
        // the followup resultId will be different. Therefore, the combination of tag and stepNumber cannot be
        // entirely unique and a field to describe, which test this, is needed
    }
    public SQLOutput(String resultsURL,String logURL)
    {
        super(resultsURL,logURL);
    }
    private void writeVspaceResult(CaseStudy cs,String run,List<HashMap<String,Object>> results,Connection conn) throws SQLException
    {
        // runNumber is the zero-based position of the result within one run name's list.
        for (int runNumber = 0; runNumber < results.size(); runNumber++) {
            // write out details for each runNumber on this result set
            HashMap<String, Object> thisResult = results.get(runNumber);
            // Every result map must contain "user_examples", "steps_to_convergence",
            // "random_seed", "MOJO_changes", "Rand_changes", "cluster_sizes" and "example_log". A
            // missing key or a different value type makes the casts below throw.
            UserExampleMonitor.ExampleSizes exSizes = (UserExampleMonitor.ExampleSizes) thisResult.get("user_examples"); // extract how many user_examples were used
            // write relevant statement to SQl database in the relevant table
            PreparedStatement stmt = conn.prepareStatement("INSERT INTO results (tag,MDGrsf,MDGmdg,ExpertRsf,ExpertSil,BunchSIL,runNumber,stepsToConverge,positiveRelations,negativeRelations,randomSeed,startMOJO,startRand,yesRatio,sourceSize,targetSize) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, tag);
            stmt.setString(2, cs.rsfMDG);
            stmt.setString(3, cs.mdgMDG);
            stmt.setString(4, cs.rsfExpertDecomposition);
            stmt.setString(5, cs.silExpertDecomposition);
            // The run-name key of vspaceResults is stored as BunchSIL.
            stmt.setString(6,run); // bunchSIL
            stmt.setInt(7,runNumber);
            stmt.setInt(8,(Integer)thisResult.get("steps_to_convergence"));
            stmt.setInt(9,exSizes.positive);
            stmt.setInt(10,exSizes.negative);
            stmt.setInt(11,(Integer) thisResult.get("random_seed"));
            // An empty MOJO_changes or Rand_changes list throws here.
            stmt.setLong(12,(Long) ((ArrayList) thisResult.get("MOJO_changes")).get(0)); // first number in this array is the starting value
            stmt.setDouble(13,(Double) ((ArrayList) thisResult.get("Rand_changes")).get(0));
            stmt.setDouble(14,cs.yesRelationRatio);
            List<NumberOfClustersMonitor.ClusterSizes> sizes = (List<NumberOfClustersMonitor.ClusterSizes>) thisResult.get("cluster_sizes");
            // The first cluster-size entry supplies sourceSize and targetSize.
            NumberOfClustersMonitor.ClusterSizes ncm = sizes.get(0);
            stmt.setInt(15,ncm.source);
            stmt.setInt(16,ncm.target);
            stmt.execute();
            // The auto-increment resultId is read back through RETURN_GENERATED_KEYS. It links
            // every log row to this results row.
            ResultSet keys = stmt.getGeneratedKeys();
            keys.next(); // get first row
            int resultId = keys.getInt(1);
            keys.close();
            stmt.close();
            List<UserExampleMonitor.ExampleSizes> rels = (List<UserExampleMonitor.ExampleSizes>) thisResult.get("example_log");
            List<Double> rands = ((List<Double>) thisResult.get("Rand_changes"));
            int i = 0;
            // write out MOJO logs for that
            stmt = conn.prepareStatement("INSERT INTO logs VALUES (?,?,?,?,?,?,?,?)");
            // i walks MOJO_changes and indexes sizes, rands and rels in step. All three must be at
            // least as long as MOJO_changes, or get(i) throws.
            for (Long mojoChange : ((Collection<Long>) thisResult.get("MOJO_changes"))) {

                NumberOfClustersMonitor.ClusterSizes clusterSize = sizes.get(i); // using the same index in the source array as the logs
                stmt.setInt(1, resultId);
                stmt.setString(2, tag);
                // stepNumber is zero-based, so step 0 holds the starting values also stored in
                // results.
                stmt.setInt(3, i);
                stmt.setLong(4, mojoChange);
                stmt.setDouble(5, rands.get(i));
                stmt.setInt(6,clusterSize.current);
                stmt.setInt(7, rels.get(i).positive);
                stmt.setInt(8, rels.get(i).negative);
                i++;
                stmt.execute();
            }
            stmt.close();
        }

    }
    private void writeResult(CaseStudy result,Connection conn) throws SQLException
    {
        // Auto-commit stays off for the rest of this connection's use. Each case study is
        // committed separately.
        conn.setAutoCommit(false); // write everything as one transaction
        for(String runName : result.vspaceResults.keySet())
        { // each case study has run multiple time trials
            writeVspaceResult(result,runName,result.vspaceResults.get(runName),conn);
        }
        conn.commit(); // commit all at once
    }

    @Override
    public String writeOut(List<CaseStudy> results) throws SQLException
    {
        Connection conn = null;
        int attempt = 0;
        // Case studies already committed are not written again on a retry.
        int committed = 0;
        // The delays add up to 500 × (1 + … + 120) = 3,630,000 ms, about 60.5 minutes. Attempt 121
        // throws without sleeping.
        while(true) // database access often temporarily blocked: keep trying with an increasing delay
        {
            attempt++;
            try{
                conn = DriverManager.getConnection(resultsURL);// get a database connection
                // The order matters: results before logs, as their foreign keys require.
                makeResultsTable(conn);
                makeLogTable(conn);
                for(CaseStudy cs : results.subList(committed, results.size()))
                {
                    writeResult(cs,conn);
                    committed++;
                }
                break; // done; exit the loop
            }
            catch(SQLException e) // database access often temporarily blocked
            {
                Logger.getLogger(SQLOutput.class.getName()).log(Level.INFO, "Failed to write data to database due to SQLException {0}. Retrying after {1}ms", new Object[]{e, Integer.toString(500 * attempt)});
                if(conn != null && !conn.getAutoCommit())
                    conn.rollback(); // undo any partial writes
                if (attempt > 120) // try for around an hour
                {
                    Logger.getLogger(SQLOutput.class.getName()).log(Level.WARNING, "Giving up on data transmission after {0} attempts", attempt);
                    throw e;
                }
                try {
                    Thread.sleep(500 * attempt); // wait for a time that increases with the number of attempts
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt(); // keep the interrupt and stop retrying
                    throw e;
                }

                Logger.getLogger(SQLOutput.class.getName()).log(Level.INFO, "Re-attempting transmission of log data, attempt {0}", attempt);
            }
            finally {
                if(conn != null)
                    conn.close();
                conn = null; // never reuse a closed connection on the next attempt
            }
        }
        // This returns the JDBC URL itself, not a location per run.
        return resultsURL;
    }
}
