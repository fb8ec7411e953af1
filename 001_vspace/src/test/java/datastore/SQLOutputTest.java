/*
 * Both tests run against a live database whose URL comes from an environment variable, and
 * assumeTrue skips them when it is unset. The first drives the whole TseExperiment into the
 * database and checks the results and logs rows it adds. The second makes one insert fail and
 * repairs it from a logging handler. It then checks that each case study is written once.
 */
package datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLSyntaxErrorException;
import java.sql.Statement;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import drareza.TseExperiment;
import nordanix.CaseStudy;
import nordanix.CaseStudyTest;

/**
 * A TseExperiment writing its results and logs to a database. The location of a running server
 * comes from the VSPACE_JDBC_URL setting, which .ci/run makes; without it the test is skipped.
 */
public class SQLOutputTest {

    @Test
    public void experimentWritesAResultRowPerRunAndALogRowPerStep() throws Exception {
        String url = System.getenv("VSPACE_JDBC_URL");
        assumeTrue("VSPACE_JDBC_URL names no database", url != null);
        // Rows from earlier runs share the tables, so the highest resultId before this run marks
        // where this run's rows start. It stays 0 when the table is empty or, through the catch,
        // does not exist yet.
        long before = 0;
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(resultId), 0) FROM results");
            rs.next();
            before = rs.getLong(1);
        } catch (SQLSyntaxErrorException noTableYet) {
            // the experiment creates the tables
        }
        String bunch = java.nio.file.Files.createTempDirectory("bunch").toString();
        // The same URL is passed as both the results and the logs location, so both tables land in
        // one database.
        TseExperiment.main(new String[]{"examples/drawing.mdg", "examples/drawing-expert.sil", "examples/drawing.rsf",
            "1", "2", url, url, bunch});

        try (Connection conn = DriverManager.getConnection(url)) {
            PreparedStatement results = conn.prepareStatement(
                    "SELECT resultId, stepsToConverge, startMOJO, targetSize FROM results WHERE resultId > ? ORDER BY resultId");
            results.setLong(1, before);
            ResultSet rs = results.executeQuery();
            PreparedStatement logs = conn.prepareStatement(
                    "SELECT stepNumber, MOJOValue, RandValue FROM logs WHERE resultId = ? ORDER BY stepNumber");
            int rows = 0;
            while (rs.next()) {
                rows++;
                assertEquals(3, rs.getInt("targetSize"));
                logs.setLong(1, rs.getLong("resultId"));
                List<Object[]> steps = new java.util.ArrayList<>();
                ResultSet log = logs.executeQuery();
                while (log.next()) {
                    steps.add(new Object[]{log.getInt(1), log.getLong(2), log.getDouble(3)});
                }
                // A run of n steps logs n + 1 rows, the starting state included; for example,
                // stepsToConverge 4 gives 5 log rows. The first row holds startMOJO, and the last
                // holds MOJO 0 and Rand 1.0, the values of a run that reached its target.
                assertEquals(rs.getInt("stepsToConverge") + 1, steps.size());
                assertEquals(rs.getLong("startMOJO"), steps.get(0)[1]);
                Object[] last = steps.get(steps.size() - 1);
                assertEquals(0L, last[1]);
                assertEquals(1.0, (Double) last[2], 0);
            }
            // Exactly two result rows must follow the resultId noted before the run.
            assertEquals(2, rows);
        }
    }

    /** A case study that fails on the first try is retried alone: one committed before it is not written twice. */
    @Test(timeout = 60000)
    public void retryWritesOnlyTheCaseStudiesNotYetCommitted() throws Exception {
        String url = System.getenv("VSPACE_JDBC_URL");
        assumeTrue("VSPACE_JDBC_URL names no database", url != null);
        CaseStudy first = CaseStudyTest.refinedCaseStudy(1);
        CaseStudy second = CaseStudyTest.refinedCaseStudy(1);
        second.silExpertDecomposition = null; // ExpertSil is NOT NULL: this insert fails
        // Any record logged through SQLOutput's logger fills in the missing value, so a later
        // attempt at the second case study can succeed.
        Handler fixSecond = new Handler() {
            @Override
            public void publish(LogRecord record) {
                second.silExpertDecomposition = "second.sil"; // the server answers again
            }
            @Override
            public void flush() {
            }
            @Override
            public void close() {
            }
        };
        // The handler is attached to the named logger and removed in finally, so it cannot outlive
        // this test and alter other code logging there.
        Logger logger = Logger.getLogger(SQLOutput.class.getName());
        logger.addHandler(fixSecond);
        SQLOutput out = new SQLOutput(url, url);
        // A nanoTime tag separates this test's rows from any others in the shared table, so the
        // query below sees only these.
        String tag = "retry" + System.nanoTime();
        out.setTag(tag);
        try {
            out.writeOut(List.of(first, second));
        } finally {
            logger.removeHandler(fixSecond);
        }
        try (Connection conn = DriverManager.getConnection(url)) {
            PreparedStatement rows = conn.prepareStatement("SELECT ExpertSil FROM results WHERE tag = ? ORDER BY resultId");
            rows.setString(1, tag);
            ResultSet rs = rows.executeQuery();
            List<String> written = new java.util.ArrayList<>();
            while (rs.next()) {
                written.add(rs.getString(1));
            }
            // The first case study must appear once and before the second; writing it again on the
            // retry would give three rows.
            assertEquals(List.of(first.silExpertDecomposition, "second.sil"), written);
        }
    }
}
