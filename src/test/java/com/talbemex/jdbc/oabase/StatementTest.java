package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Statements over a driver side that runs nothing: the ImplStatement records what reaches it,
 * answers one update count per request and fails a request whose text says "fail".
 */
class StatementTest {

    /** A statement side that runs nothing and has no results. */
    static class Idle extends ImplStatement {
        public void prepareExecute() throws SQLException { }
        public void executeBatch() { }
        public int getNextResultType() throws SQLException { return 0; }
        public int getUpdateCount() throws SQLException { return -1; }
        public AbstractScrollCursor getCursor() { return null; }
        public ColumnDescriptorList describeColumns(ColumnDescriptorList source) { return source; }
    }

    /** Records the requests. */
    static class Impl extends Idle {
        final List<String> run = new ArrayList<String>();
        /**
         * A successful prepareExecute sets pending, and the next getNextResultType clears it, so
         * each request yields one 3 followed by 1s.
         */
        private boolean pending;

        public void prepareExecute() throws SQLException {
            String sql = query.getSql();
            // A failing request is thrown before it is recorded, so run holds only the texts that
            // got through.
            if (sql.contains("fail")) {
                throw new SQLException("no such table", "42S02");
            }
            run.add(sql);
            pending = true;
        }
        /**
         * This answers false to supportsBatch; the batch test expects each entry to pass through
         * prepareExecute, where the 'fail' check throws.
         */
        public boolean supportsBatch() { return false; }
        public int getNextResultType() {
            int status = pending ? 3 : 1;
            pending = false;
            return status;
        }
        public int getUpdateCount() { return 1; }
    }

    private final Impl impl = new Impl();
    private final BaseConnection connection = new BaseConnection();

    StatementTest() throws SQLException {
        ErrorMessages errors = new ErrorMessages(new BaseMessages(), false);
        connection.exceptionFactory = errors;
        connection.connectionProperties = new ConnectionProperties();
        connection.connectionProperties.setProperty("queryTimeout", "0");
        DatabaseInfoTest.Impl implConnection = new DatabaseInfoTest.Impl() {
            // Every statement created on this connection gets the same Impl, so its run list sees
            // all of them.
            protected ImplStatement createImplStatement(int type, int concurrency) { return impl; }
        };
        implConnection.init(connection, connection.connectionProperties,
                new WarningCollector(errors.getMessages()), errors, null);
        connection.implConnection = implConnection;
    }

    private static SqlQuery parse(String sql) throws SQLException {
        // Wraps the text in an SqlQuery whose kind comes from kindOf; the remaining arguments stay
        // zero or null.
        return new SqlQuery(sql, SqlQuery.kindOf(sql), 0, 0, null, null);
    }

    @Test
    void parameterMarkersCountOnlyOutsideQuotesAndComments() throws SQLException {
        // Only the ? after 'where c =' and the last one count; the others sit in a string literal,
        // a line comment, a block comment or a quoted identifier.
        SqlQuery query = parse("select a, '?' from t -- where b = ?\n"
                + "where c = ? /* and d = ? */ and \"e?\" = ?");
        assertEquals(2, query.getParamCount());
        // A doubled quote keeps the literal open, so its ? is not counted.
        assertEquals(0, parse("select 'it''s ?' from t").getParamCount());
    }

    @Test
    void eachVerbGivesItsKind() {
        // Leading blanks and a comment are skipped, and a WITH query counts as SELECT. INSERT and
        // DELETE share KIND_UPDATE, a call escape is KIND_CALL and DDL is KIND_OTHER.
        assertEquals(SqlQuery.KIND_SELECT, SqlQuery.kindOf("  /* c */ SELECT 1"));
        assertEquals(SqlQuery.KIND_SELECT, SqlQuery.kindOf("with x as (select 1) select * from x"));
        assertEquals(SqlQuery.KIND_UPDATE, SqlQuery.kindOf("insert into t values (1)"));
        assertEquals(SqlQuery.KIND_UPDATE, SqlQuery.kindOf("delete from t"));
        assertEquals(SqlQuery.KIND_CALL, SqlQuery.kindOf("{?= call f(?)}"));
        assertEquals(SqlQuery.KIND_OTHER, SqlQuery.kindOf("create table t (a int)"));
    }

    @Test
    void selectListAndTableAreFoundForUpdatableRewrites() throws SQLException {
        SqlQuery query = parse("select a, b from \"My Table\" where a = (select max(a) from u)");
        // getTableName(true) keeps the quotes and false strips them; the subquery in WHERE leaves
        // the select count at 1.
        assertEquals("\"My Table\"", query.getTableName(true));
        assertEquals("My Table", query.getTableName(false));
        assertEquals(1, query.getSelectCount());
        // The row-id column is added at the end of the outer select list, before FROM, and the
        // subquery is left untouched.
        query.addRowIdColumn("rowid");
        assertEquals("select a, b, rowid from \"My Table\" where a = (select max(a) from u)", query.getSql());
        assertFalse(query.hasJoin());
        // A comma-separated FROM list counts as a join, and then no single table name is returned.
        assertTrue(parse("select * from t, u").hasJoin());
        assertNull(parse("select * from t, u").getTableName(true));
        // COUNT is found in the lowercase text.
        assertTrue(parse("select count(*) from t group by a").usesFunctions(new String[]{"COUNT"}));
    }

    @Test
    void parameterSettersCheckTheTypeAndExecuteNeedsEveryParameter() throws SQLException {
        PreparedStatementImpl ps = new PreparedStatementImpl(connection, "insert into t values (?, ?)",
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT,
                false, null, null);
        // ARRAY is refused as a null type with HY004.
        SQLException e = assertThrows(SQLException.class, () -> ps.setNull(1, Types.ARRAY));
        assertEquals("HY004", e.getSQLState());
        ps.setInt(1, 7);
        // Executing with parameter 2 unset fails with 07009, and the empty run list shows that
        // nothing reached the driver side.
        e = assertThrows(SQLException.class, ps::executeUpdate);
        assertEquals("07009", e.getSQLState());
        assertTrue(impl.run.isEmpty());

        ps.setString(2, "x");
        assertEquals(1, ps.executeUpdate());
        // The parameter metadata reports the type of the setter used, INTEGER for setInt.
        assertEquals(Types.INTEGER, ps.getParameterMetaData().getParameterType(1));
        // Index 3 lies beyond the two markers.
        e = assertThrows(SQLException.class, () -> ps.setInt(3, 1));
        assertEquals("07009", e.getSQLState());
    }

    @Test
    void aFailingBatchEntryReportsTheCountsBeforeIt() throws SQLException {
        BaseStatement stmt = new BaseStatement(connection, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        stmt.addBatch("insert into t values (1)");
        stmt.addBatch("insert into t values (2)");
        stmt.addBatch("insert into fail values (3)");
        stmt.addBatch("insert into t values (4)");
        // The third entry throws in prepareExecute, and the exception carries the two counts
        // before it and the SQLState of the cause.
        BatchUpdateException e = assertThrows(BatchUpdateException.class, stmt::executeBatch);
        assertArrayEquals(new int[]{1, 1}, e.getUpdateCounts());
        assertEquals("42S02", e.getSQLState());
        // the failed batch is gone
        assertArrayEquals(new int[0], stmt.executeBatch());
    }
}
