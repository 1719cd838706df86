/*
 * Runs the driver end to end through DriverManager against a StandInServer, created with port 0
 * and reached at whatever port getPort reports. Each test opens its own server and closes it in
 * try-with-resources. The server executes the SQL in H2, so the SQLStates and vendor codes seen
 * here are H2's, passed back. Each test covers one job: login and initialisation strings, reads
 * and writes per type, scrolling, prepared reuse and batches including failing ones, updatable
 * result sets, streamed long parameters, callable statements on Java aliases, and transactions.
 */
package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.stub.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.h2.api.ErrorCode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The driver's core jobs through DriverManager against the stand-in server (stubs/), which does
 * the SQL work in H2.
 */
@Timeout(60)
public class CoreJobsTest {

    /**
     * One column per type the tests read and write; varchar(20) lets an overlong value fail a
     * batch later.
     */
    static final String TABLE = "create table t(i int, d decimal(10,2), f double, v varchar(20), dt date, tm time,"
        + " ts timestamp, b boolean, bin varbinary(8))";

    static String url(StandInServer server) {
        // Host and port only; tests append properties after a semicolon.
        return "jdbc:ns://localhost:" + server.getPort();
    }

    @Test
    void connectChecksPasswordRunsInitializationStringAndReportsSqlErrors() throws Exception {
        // This server takes user sa with password pw, and a wrong password is refused with
        // SQLState 28000.
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start()) {
            SQLException refused = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(server), "sa", "nope"));
            assertEquals("28000", refused.getSQLState());

            // The parenthesised value holds two statements separated by a semicolon, run at
            // connect, so the table and its row exist before the first query.
            String init = ";initializationString=(create table init(a int);insert into init values (7))";
            try (Connection c = DriverManager.getConnection(url(server) + init, "sa", "pw")) {
                ResultSet rs = c.createStatement().executeQuery("select a from init");
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));

                SQLException missing = assertThrows(SQLException.class,
                    () -> c.createStatement().executeQuery("select * from missing"));
                assertEquals("42S02", missing.getSQLState());
                // The vendor code is H2's own TABLE_OR_VIEW_NOT_FOUND_1.
                assertEquals(ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1, missing.getErrorCode());
            }
        }
        // With no user or password configured, a connection without credentials succeeds, and H2
        // reports SA as the user.
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection(url(server))) {
            ResultSet rs = c.createStatement().executeQuery("select user()");
            assertTrue(rs.next());
            assertEquals("SA", rs.getString(1));
        }
    }

    @Test
    void statementUpdatesAndQueriesEachTypeAndScrolls() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection(url(server))) {
            Statement st = c.createStatement();
            st.execute(TABLE);
            // A multi-row insert returns one count covering both rows.
            assertEquals(2, st.executeUpdate("insert into t values"
                + " (1, 12.50, 1.5, 'one', date '2024-01-31', time '10:11:12', timestamp '2024-01-31 10:11:12.5', true, X'0102'),"
                + " (2, -3.25, -2.25e10, 'two', date '1999-12-31', time '23:59:59', timestamp '1999-12-31 23:59:59', false, X'FF')"));
            assertEquals(1, st.executeUpdate("insert into t values (3, null, null, null, null, null, null, null, null)"));

            ResultSet rs = st.executeQuery("select * from t order by i");
            // Metadata reports the declared precision 10 of decimal(10,2).
            assertEquals(10, rs.getMetaData().getPrecision(2));
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(2));
            assertEquals(1.5, rs.getDouble(3));
            assertEquals("one", rs.getString(4));
            assertEquals(Date.valueOf("2024-01-31"), rs.getDate(5));
            assertEquals(Time.valueOf("10:11:12"), rs.getTime(6));
            assertEquals(Timestamp.valueOf("2024-01-31 10:11:12.5"), rs.getTimestamp(7));
            // As a string the timestamp carries six fractional digits, so .5 reads as .500000.
            assertEquals("2024-01-31 10:11:12.500000", rs.getString(7));
            assertTrue(rs.getBoolean(8));
            assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes(9));
            assertTrue(rs.next());
            assertEquals(new BigDecimal("-3.25"), rs.getBigDecimal(2));
            assertEquals(-2.25e10, rs.getDouble(3));
            assertEquals(Timestamp.valueOf("1999-12-31 23:59:59"), rs.getTimestamp(7));
            assertFalse(rs.getBoolean(8));
            // X'FF' comes back as the signed byte -1.
            assertArrayEquals(new byte[] { -1 }, rs.getBytes(9));
            assertTrue(rs.next());
            // Row 3 holds nulls in columns 2 to 9; each reads as null and sets wasNull.
            for (int i = 2; i <= 9; i++) {
                assertNull(rs.getObject(i));
                assertTrue(rs.wasNull());
            }
            assertFalse(rs.next());

            // maxRows 2 caps the three rows at two; it is reset to 0, meaning no limit, for the
            // queries after.
            st.setMaxRows(2);
            rs = st.executeQuery("select i from t");
            assertTrue(rs.next() && rs.next());
            assertFalse(rs.next());
            st.setMaxRows(0);

            // JDBC escapes reach the server as written (the driver creates no escape processor).
            rs = st.executeQuery("select {fn ucase(v)}, {d '2020-01-31'}, {ts '2020-01-31 01:02:03'} from t where i = 1");
            assertTrue(rs.next());
            assertEquals("ONE", rs.getString(1));
            assertEquals(Date.valueOf("2020-01-31"), rs.getDate(2));
            assertEquals(Timestamp.valueOf("2020-01-31 01:02:03"), rs.getTimestamp(3));

            Statement scroll = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = scroll.executeQuery("select i, v from t order by i");
            // On the scroll-insensitive statement, last() lands on row 3 of 3. relative(5) from
            // row 1 runs past the end, and first() comes back from there.
            assertTrue(rs.last());
            assertEquals(3, rs.getRow());
            assertTrue(rs.previous());
            assertEquals("two", rs.getString(2));
            assertTrue(rs.absolute(1));
            assertEquals(1, rs.getInt(1));
            assertFalse(rs.relative(5));
            assertTrue(rs.isAfterLast());
            assertTrue(rs.first());
            assertEquals("one", rs.getString(2));
        }
    }

    @Test
    void preparedStatementReusedAndBatches() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection(url(server))) {
            Statement st = c.createStatement();
            st.execute(TABLE);
            // The same prepared statement runs twice with new values, then a third time with
            // nulls.
            PreparedStatement ps = c.prepareStatement("insert into t values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (int i = 1; i <= 2; i++) {
                ps.setInt(1, i);
                ps.setBigDecimal(2, new BigDecimal(i + ".75"));
                // i / 4.0 gives 0.25 and 0.5; row 2's 0.5 is checked below.
                ps.setDouble(3, i / 4.0);
                ps.setString(4, "row" + i);
                ps.setDate(5, Date.valueOf("2020-02-0" + i));
                ps.setTime(6, Time.valueOf("0" + i + ":30:00"));
                ps.setTimestamp(7, Timestamp.valueOf("2020-02-0" + i + " 12:00:00.25"));
                ps.setBoolean(8, i == 1);
                ps.setBytes(9, new byte[] { (byte) i, 0 });
                assertEquals(1, ps.executeUpdate());
            }
            ps.setInt(1, 3);
            // setNull with VARCHAR is used for every column, including the numeric, date and
            // binary ones.
            for (int i = 2; i <= 9; i++)
                ps.setNull(i, Types.VARCHAR);
            assertEquals(1, ps.executeUpdate());

            PreparedStatement q = c.prepareStatement("select * from t where i = ?");
            q.setInt(1, 2);
            ResultSet rs = q.executeQuery();
            assertTrue(rs.next());
            assertEquals(new BigDecimal("2.75"), rs.getBigDecimal(2));
            assertEquals(0.5, rs.getDouble(3));
            assertEquals("row2", rs.getString(4));
            assertEquals(Date.valueOf("2020-02-02"), rs.getDate(5));
            assertEquals(Time.valueOf("02:30:00"), rs.getTime(6));
            assertEquals(Timestamp.valueOf("2020-02-02 12:00:00.25"), rs.getTimestamp(7));
            assertFalse(rs.getBoolean(8));
            assertArrayEquals(new byte[] { 2, 0 }, rs.getBytes(9));
            // Rebinding the parameter and executing again reads row 3, whose nulls come back as
            // null.
            q.setInt(1, 3);
            rs = q.executeQuery();
            assertTrue(rs.next());
            assertNull(rs.getString(4));
            assertNull(rs.getTimestamp(7));

            st.addBatch("insert into t(i) values (10)");
            st.addBatch("update t set v = 'batch' where i >= 2");
            // The insert counts 1 and the update 3, since rows 2, 3 and the new 10 satisfy i >= 2.
            assertArrayEquals(new int[] { 1, 3 }, st.executeBatch());
            PreparedStatement del = c.prepareStatement("delete from t where i = ?");
            for (int i : new int[] { 1, 10, 99 }) {
                del.setInt(1, i);
                del.addBatch();
            }
            // Each parameter set is its own entry: ids 1 and 10 exist, while 99 matches nothing
            // and gives 0.
            assertArrayEquals(new int[] { 1, 1, 0 }, del.executeBatch());
            rs = st.executeQuery("select count(*) from t where v = 'batch'");
            assertTrue(rs.next());
            // After 10 is deleted, rows 2 and 3 still hold 'batch'.
            assertEquals(2, rs.getInt(1));

            // a failing batch stops there: the counts before it, H2's SQLState
            st.addBatch("insert into t(i) values (11)");
            st.addBatch("insert into missing values (1)");
            BatchUpdateException failed = assertThrows(BatchUpdateException.class, st::executeBatch);
            // Only the first entry's count is reported, and the missing table gives 42S02.
            assertArrayEquals(new int[] { 1 }, failed.getUpdateCounts());
            assertEquals("42S02", failed.getSQLState());
            PreparedStatement ins = c.prepareStatement("insert into t(i, v) values (?, ?)");
            // The second value, at 23 chars, exceeds varchar(20), so the prepared batch stops
            // after one insert with 22001.
            for (String v : new String[] { "ok", "far too long for twenty", "ok" }) {
                ins.setInt(1, 12);
                ins.setString(2, v);
                ins.addBatch();
            }
            failed = assertThrows(BatchUpdateException.class, ins::executeBatch);
            assertArrayEquals(new int[] { 1 }, failed.getUpdateCounts());
            assertEquals("22001", failed.getSQLState());
        }
    }

    @Test
    void updatableResultSetUpdatesDeletesAndInsertsRows() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection(url(server))) {
            Statement st = c.createStatement();
            st.execute("create table fr(k int primary key, label varchar(20), amount decimal(10,2))");
            st.execute("insert into fr values (1, 'one', 1.50), (2, 'two', 2.50)");
            // The statement is scroll-insensitive and updatable over a table with a primary key;
            // all changes are checked with one separate query at the end.
            Statement up = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = up.executeQuery("select k, label, amount from fr order by k");
            assertTrue(rs.next());
            rs.updateString("label", "uno");
            // Only label changes, on the row with k = 1.
            rs.updateRow();
            assertTrue(rs.next());
            // The row with k = 2 is deleted, then a row with k = 3 is built on the insert row and
            // inserted.
            rs.deleteRow();
            rs.moveToInsertRow();
            rs.updateInt("k", 3);
            rs.updateString("label", "three");
            rs.updateBigDecimal("amount", new BigDecimal("3.50"));
            rs.insertRow();
            // A second updatable query on the same statement updates the amount of k = 1 by column
            // index.
            rs = up.executeQuery("select * from fr where k = 1");
            assertTrue(rs.next());
            rs.updateBigDecimal(3, new BigDecimal("9.25"));
            rs.updateRow();
            // listagg ordered by k gives one string covering every row, so all three changes and
            // the deletion are checked together.
            rs = st.executeQuery("select listagg(k || ' ' || label || ' ' || amount, ', ') within group (order by k) from fr");
            assertTrue(rs.next());
            assertEquals("1 uno 9.25, 3 three 3.50", rs.getString(1));
        }
    }

    @Test
    void longStringAndBinaryParametersSentAsStreams() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection(url(server))) {
            c.createStatement().execute("create table big(s clob, b blob)");
            // 70000 copies of a non-ASCII char ending in 'z', and 90000 bytes cycling through
            // every byte value, are passed as streams with their lengths.
            char[] chars = new char[70000];
            Arrays.fill(chars, '\u00e9');
            chars[69999] = 'z';
            String text = new String(chars);
            byte[] bytes = new byte[90000];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) i;
            PreparedStatement ps = c.prepareStatement("insert into big values (?, ?)");
            ps.setCharacterStream(1, new StringReader(text), text.length());
            ps.setBinaryStream(2, new ByteArrayInputStream(bytes), bytes.length);
            assertEquals(1, ps.executeUpdate());
            // length and octet_length are checked on the server before the values themselves are
            // read back.
            ResultSet rs = c.createStatement().executeQuery("select length(s), octet_length(b), s, b from big");
            assertTrue(rs.next());
            assertEquals(text.length(), rs.getInt(1));
            assertEquals(bytes.length, rs.getInt(2));
            assertEquals(text, rs.getString(3));
            assertArrayEquals(bytes, rs.getBytes(4));
        }
    }

    /**
     * A public static method, so H2 can bind it as function f through create alias.
     */
    public static int twice(int x) {
        return 2 * x;
    }

    /**
     * H2 passes the calling connection as the first argument; the result lists x from 1 to n out
     * of system_range.
     */
    public static ResultSet upTo(Connection c, int n) throws SQLException {
        PreparedStatement ps = c.prepareStatement("select x from system_range(1, ?)");
        ps.setInt(1, n);
        return ps.executeQuery();
    }

    @Test
    void callableStatementsOnH2Functions() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection(url(server))) {
            Statement st = c.createStatement();
            // create alias names each public static method by its class name and method name.
            st.execute("create alias f for '" + CoreJobsTest.class.getName() + ".twice'");
            st.execute("create alias p for '" + CoreJobsTest.class.getName() + ".upTo'");
            // Parameter 1 is the return value, registered as INTEGER, and 21 doubled gives 42.
            CallableStatement f = c.prepareCall("{? = call f(?)}");
            f.registerOutParameter(1, Types.INTEGER);
            f.setInt(2, 21);
            f.execute();
            assertEquals(42, f.getInt(1));
            assertThrows(SQLException.class, () -> f.getInt(2)); // an IN parameter has no output value

            CallableStatement p = c.prepareCall("{call p(?)}");
            p.setInt(1, 3);
            // A procedure returning a ResultSet is read with executeQuery: rows 1, 2 and 3, then
            // none.
            ResultSet rs = p.executeQuery();
            for (int i = 1; i <= 3; i++) {
                assertTrue(rs.next());
                assertEquals(i, rs.getInt(1));
            }
            assertFalse(rs.next());
        }
    }

    @Test
    void commitRollbackAndSavepoint() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection(url(server))) {
            Statement st = c.createStatement();
            st.execute("create table tx(i int)");
            // With autocommit off, 1 is rolled back and 2 committed. 3 is kept while 4 is undone
            // by rolling back to the savepoint set before it, and the final commit keeps 3.
            c.setAutoCommit(false);
            st.executeUpdate("insert into tx values (1)");
            c.rollback();
            st.executeUpdate("insert into tx values (2)");
            c.commit();
            st.executeUpdate("insert into tx values (3)");
            Savepoint sp = c.setSavepoint("sp");
            st.executeUpdate("insert into tx values (4)");
            c.rollback(sp);
            c.commit();
            // Only 2 and 3 remain.
            ResultSet rs = st.executeQuery("select i from tx order by i");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertTrue(rs.next());
            assertEquals(3, rs.getInt(1));
            assertFalse(rs.next());
        }
    }
}
