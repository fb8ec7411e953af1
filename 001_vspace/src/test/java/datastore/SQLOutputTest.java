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

import org.junit.Test;

import drareza.TseExperiment;

/**
 * A TseExperiment writing its results and logs to a database. The location of a running server
 * comes from the VSPACE_JDBC_URL setting, which .ci/run makes; without it the test is skipped.
 */
public class SQLOutputTest {

    @Test
    public void experimentWritesAResultRowPerRunAndALogRowPerStep() throws Exception {
        String url = System.getenv("VSPACE_JDBC_URL");
        assumeTrue("VSPACE_JDBC_URL names no database", url != null);
        long before = 0;
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(resultId), 0) FROM results");
            rs.next();
            before = rs.getLong(1);
        } catch (SQLSyntaxErrorException noTableYet) {
            // the experiment creates the tables
        }
        String bunch = java.nio.file.Files.createTempDirectory("bunch").toString();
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
                assertEquals(rs.getInt("stepsToConverge") + 1, steps.size());
                assertEquals(rs.getLong("startMOJO"), steps.get(0)[1]);
                Object[] last = steps.get(steps.size() - 1);
                assertEquals(0L, last[1]);
                assertEquals(1.0, (Double) last[2], 0);
            }
            assertEquals(2, rows);
        }
    }
}
