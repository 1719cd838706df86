/*
 * Drives DDBulkLoad end to end against a StandInServer. Each server is started with port 0 and
 * then asked for its actual port. Every test closes its own server and connection through
 * try-with-resources. The rows helper renders a table as text, and the tests compare that text
 * rather than row counts. The cases are a round trip through a CSV file, a rejected row inside and
 * beyond the error tolerance, and getInstance on a closed connection.
 */
package com.talbemex.jdbc.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.stub.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DDBulkLoad through the driver against the stand-in server: export and load, error tolerances,
 * and the factory's refusal of a closed connection.
 */
class BulkLoadTest {

    @TempDir
    Path dir;

    /**
     * Reads every row ordered by id and joins exactly four columns with '|', ending each row with
     * a newline; a null column prints as null. Any table passed in needs at least four columns.
     */
    private static String rows(Statement st, String table) throws SQLException {
        StringBuilder sb = new StringBuilder();
        ResultSet rs = st.executeQuery("select * from " + table + " order by id");
        while (rs.next())
            for (int i = 1; i <= 4; i++)
                sb.append(rs.getString(i)).append(i < 4 ? '|' : '\n');
        return sb.toString();
    }

    @Test
    void exportedTableLoadsIntoEmptyTableOfSameShape() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort())) {
            Statement st = c.createStatement();
            st.execute("create table src(id int, name varchar(20), amount decimal(10,2), ts timestamp)");
            st.execute("create table dst(id int, name varchar(20), amount decimal(10,2), ts timestamp)");
            // The source holds a comma and double quotes inside a string, an empty string beside a
            // null, a negative decimal, and timestamps with and without fractional seconds. These
            // are the values a CSV export must quote or keep apart.
            st.executeUpdate("insert into src values(1, 'a, \"b\"', 12.50, timestamp '2024-02-29 10:11:12.5'),"
                    + " (2, '', null, null), (3, null, -0.01, timestamp '1999-12-31 23:59:59')");
            // One DDBulkLoad serves both directions; only the table name changes between export
            // and load.
            DDBulkLoad bulk = DDBulkLoadFactory.getInstance(c);
            File file = dir.resolve("src.csv").toFile();
            bulk.setTableName("src");
            // Both export and load return the number of rows moved, 3 here.
            assertEquals(3, bulk.export(file));
            bulk.setTableName("dst");
            assertEquals(3, bulk.load(file));
            // Comparing rendered rows checks that quoting, empty strings and nulls survived the
            // file.
            assertEquals(rows(st, "src"), rows(st, "dst"));
        }
    }

    @Test
    void badRowWithinToleranceIsDiscardedAndLogged() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort())) {
            Statement st = c.createStatement();
            st.execute("create table t(id int primary key, name varchar(20), amount decimal(10,2), ts timestamp)");
            Path file = Files.writeString(dir.resolve("t.csv"),
                    "1,one,1.5,\n2,two,,\n1,again,,\n3,three,3,2024-01-02 03:04:05\n");
            DDBulkLoad bulk = DDBulkLoadFactory.getInstance(c);
            bulk.setTableName("t");
            // A tolerance of 1 lets one rejected row pass without failing the load.
            bulk.setErrorTolerance(1);
            bulk.setLogFile(dir.resolve("t.log").toString());
            bulk.setDiscardFile(dir.resolve("t.bad").toString());
            // the server refuses row 3 within the batch; row 4 after it is bound and run again
            assertEquals(3, bulk.load(file.toString()));
            assertEquals("1|one|1.50|null\n2|two|null|null\n3|three|3.00|2024-01-02 03:04:05.000000\n", rows(st, "t"));
            // The discard file receives the rejected line exactly as it appeared in the input.
            assertEquals("1,again,,\n", Files.readString(dir.resolve("t.bad")));
            // The log names the row by its line in the file, 3, and gives the key violation's SQL
            // state.
            assertTrue(Files.readString(dir.resolve("t.log")).startsWith("Row 3 rejected: [23505]"));
        }
    }

    @Test
    void badRowBeyondToleranceStopsLoadWithItsError() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort()
                     + ";bulkLoadBatchSize=2")) {
            Statement st = c.createStatement();
            st.execute("create table t(id int, name varchar(20), amount decimal(10,2), ts timestamp)");
            // Row 3 has x in the integer id column.
            Path file = Files.writeString(dir.resolve("t.csv"), "1,one,,\n2,two,,\nx,three,,\n4,four,,\n");
            DDBulkLoad bulk = DDBulkLoadFactory.getInstance(c);
            bulk.setTableName("t");
            // A tolerance of 0 means the first rejected row ends the load with its SQLException.
            bulk.setErrorTolerance(0);
            SQLException e = assertThrows(SQLException.class, () -> bulk.load(file.toFile()));
            assertEquals("22018", e.getSQLState());
            assertTrue(e.getMessage().contains("ID"), e.getMessage());
            // the batch of the connection's bulkLoadBatchSize before the bad row went in
            assertEquals("1|one|null|null\n2|two|null|null\n", rows(st, "t"));
        }
    }

    @Test
    void factoryRefusesClosedConnection() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start()) {
            // Opened outside the try so it can be closed before the factory sees it.
            Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort());
            c.close();
            SQLException e = assertThrows(SQLException.class, () -> DDBulkLoadFactory.getInstance(c));
            assertEquals("HY000", e.getSQLState());
            assertTrue(e.getMessage().endsWith("The connection is closed."), e.getMessage());
        }
    }
}
