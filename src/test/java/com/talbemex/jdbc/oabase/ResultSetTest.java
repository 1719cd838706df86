/*
 * Drives BaseResultSet over in-memory cursors. cursor() builds an AbstractScrollCursor whose
 * getValue reads object arrays at the current position, and columns() builds VARCHAR descriptors
 * with the given labels. The tests check moves, converting getters, and the error code and
 * SQLState each misuse raises. The last test runs updates through an UpdatableCursor whose
 * statements are recorded, not run, and compares the exact UPDATE, INSERT and DELETE text and
 * parameters. The shared statement is given its error factory and lock in the constructor, before
 * any result set is built on it.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * BaseResultSet over cursors of rows built here: moves, getters converting the values, and
 * updates and inserts through the updatable cursor.
 */
class ResultSetTest {

    /**
     * Messages are not looked up: the exception carries the code as its vendor code.
     */
    private final ErrorMessages errors = new ErrorMessages() {
        @Override
        public SQLException createException(int code, String[] args, String sqlState) {
            // The SQLState falls back to HY000 when the caller passes none, so assertCode can
            // always check both the code and the state.
            return new SQLException("message " + code, sqlState == null ? "HY000" : sqlState, code);
        }
    };
    private final BaseStatement statement = new BaseStatement();

    ResultSetTest() {
        // The statement gets the error factory and acts as its own lock; every result set in these
        // tests is built on it.
        statement.errors = errors;
        statement.lock = statement;
    }

    /**
     * Each row holds the objects of its columns, all of the given internal types.
     */
    private static AbstractScrollCursor cursor(int type, int[] types, Object[]... rows) {
        return new AbstractScrollCursor() {
            { rowCount2 = rows.length; }
            public int getType() { return type; }
            public ColumnValue getValue(int column, int cType) {
                // Both indexes are 1-based, hence the minus one. The requested cType is ignored,
                // so each column always reports its fixed type from the types array.
                return new ColumnValue(types[column - 1], rows[position - 1][column - 1], null);
            }
            public void release() {}
        };
    }

    private static ColumnDescriptorList columns(String... labels) {
        ColumnDescriptorList list = new ColumnDescriptorList();
        for (String label : labels) {
            ColumnDescriptor column = new ColumnDescriptor(Types.VARCHAR);
            column.columnLabel = label;
            column.name = label;
            list.add(column);
        }
        return list;
    }

    private BaseResultSet products(int type) throws SQLException {
        // Row 2 holds nulls in NAME and DAY, and row 3 holds a PRICE of 'x' that is not a number,
        // for the null and conversion checks.
        AbstractScrollCursor cursor = cursor(type, new int[] {4, 10, 10, 11},
            new Object[] {1, "one", "1.50", Date.valueOf("2024-01-02")},
            new Object[] {2, null, "2.25", null},
            new Object[] {3, "three", "x", Date.valueOf("2024-03-04")});
        return new BaseResultSet(statement, columns("ID", "NAME", "PRICE", "DAY"), cursor);
    }

    @Test
    void readsForwardAndScrollsWithConvertingGetters() throws Exception {
        BaseResultSet rs = products(ResultSet.TYPE_SCROLL_INSENSITIVE);

        assertTrue(rs.isBeforeFirst());
        assertTrue(rs.next());
        // Column labels match regardless of case, so 'id' finds ID.
        assertEquals("1", rs.getString("id"));
        assertEquals(1L, rs.getLong(1));
        assertEquals(new BigDecimal("1.50"), rs.getBigDecimal("PRICE"));
        // PRICE is stored as a string, so '1.50' is parsed for both the BigDecimal and the double
        // getter.
        assertEquals(1.5, rs.getDouble(3));
        // A date read as a timestamp becomes midnight of that day.
        assertEquals(Timestamp.valueOf("2024-01-02 00:00:00"), rs.getTimestamp(4));
        assertEquals(Integer.valueOf(1), rs.getObject(1));
        assertFalse(rs.wasNull());

        assertTrue(rs.next());
        assertNull(rs.getString(2));
        assertTrue(rs.wasNull());
        // A null DAY read as an int gives 0 and sets wasNull; the next non-null getter clears it
        // again.
        assertEquals(0, rs.getInt(4));
        assertTrue(rs.wasNull());
        assertEquals(2, rs.getInt(1));
        assertFalse(rs.wasNull());

        assertTrue(rs.last());
        assertTrue(rs.isLast());
        assertEquals(3, rs.getRow());
        assertEquals("three", rs.getString(2));
        assertTrue(rs.previous());
        assertEquals(2, rs.getRow());
        assertTrue(rs.absolute(1));
        assertTrue(rs.relative(2));
        assertEquals(3, rs.getInt(1));
        // absolute(-2) counts from the end, so of 3 rows it lands on row 2.
        assertTrue(rs.absolute(-2));
        assertEquals(2, rs.getInt("ID"));
        // From row 2, relative(5) passes the end, returns false and leaves the cursor after the
        // last row; absolute(0) then puts it before the first.
        assertFalse(rs.relative(5));
        assertTrue(rs.isAfterLast());
        assertFalse(rs.absolute(0));
        assertTrue(rs.isBeforeFirst());
        rs.afterLast();
        assertTrue(rs.previous());
        assertEquals(Date.valueOf("2024-03-04"), rs.getDate("DAY"));

        // The half-second fraction must survive the trip through getTimestamp.
        Timestamp at = Timestamp.valueOf("2024-05-06 07:08:09.5");
        BaseResultSet times = new BaseResultSet(statement, columns("AT"),
            cursor(ResultSet.TYPE_FORWARD_ONLY, new int[] {13}, new Object[] {at}));
        assertTrue(times.next());
        assertEquals(at, times.getTimestamp(1));

        assertEquals(4, rs.getMetaData().getColumnCount());
        assertEquals("PRICE", rs.getMetaData().getColumnLabel(3));
        rs.close();
        assertTrue(rs.isClosed());
        // Once closed, any getter raises 6009.
        assertCode(6009, "HY000", () -> rs.getInt(1));
    }

    /**
     * Asserts that the call raises an SQLException carrying both the expected vendor code and the
     * expected SQLState.
     */
    private static void assertCode(int code, String sqlState, Executable call) {
        SQLException e = assertThrows(SQLException.class, call);
        assertEquals(code, e.getErrorCode());
        assertEquals(sqlState, e.getSQLState());
    }

    @Test
    void failingConversionsAndMisuseRaiseTheirCodes() throws Exception {
        BaseResultSet rs = products(ResultSet.TYPE_FORWARD_ONLY);
        // Before next() there is no current row, so the getter raises 6042 with HY109.
        assertCode(6042, "HY109", () -> rs.getString(1));
        assertTrue(rs.next());
        // 'one' cannot be parsed as an int, giving 6007 with 22018. A conversion the types do not
        // allow at all, such as int to date or string to bytes, gives 6006.
        assertCode(6007, "22018", () -> rs.getInt(2));
        assertCode(6006, "22018", () -> rs.getDate(1));
        assertCode(6006, "22018", () -> rs.getBytes(3));
        // Column 5 lies past the 4 described columns.
        assertCode(6004, "07009", () -> rs.getInt(5));
        assertCode(6005, "42S22", () -> rs.findColumn("COST"));
        // A forward-only result set refuses previous() with HY106, and a read-only one refuses
        // updates with 6019.
        assertCode(6017, "HY106", () -> rs.previous());
        assertCode(6019, "HY000", () -> rs.updateInt(1, 5));

        BaseResultSet big = new BaseResultSet(statement, columns("N"),
            cursor(ResultSet.TYPE_FORWARD_ONLY, new int[] {5}, new Object[] {300L}));
        assertTrue(big.next());
        assertEquals(300, big.getShort(1));
        // 300 fits a short but not a byte, so getByte raises 6007 with 22003 rather than the 22018
        // of an unparsable value.
        assertCode(6007, "22003", () -> big.getByte(1));
    }

    /**
     * The statements the updatable cursor runs, as the statement layer hands them down: the SQL
     * and the parameter values.
     */
    private final List<String> executed = new ArrayList<String>();

    /**
     * Each prepareExecute records the SQL text followed by the bound values in brackets, for
     * example 'DELETE ... [5]'. It then resets results, so getNextResultType answers 3 once and 1
     * after that, and every request reports an update count of 1.
     */
    private ImplStatement recordingStatement(ImplConnection impl) {
        ImplStatement implStatement = new StatementTest.Idle() {
            private int results;
            public void prepareExecute() throws SQLException {
                StringBuilder text = new StringBuilder(sqlText);
                for (int i = 1; i <= parameters.getParamCount(); i++) {
                    text.append(i == 1 ? " [" : ", ").append(parameters.getParam(i).getValue());
                }
                executed.add(text.append(parameters.getParamCount() > 0 ? "]" : "").toString());
                results = 0;
            }
            public int getNextResultType() { return results++ == 0 ? 3 : 1; }
            public int getUpdateCount() { return 1; }
        };
        implStatement.connection = impl;
        return implStatement;
    }

    @Test
    void updatesAndInsertsGoThroughTheUpdatableCursor() throws Exception {
        BaseConnection connection = new BaseConnection();
        ImplConnection impl = new DatabaseInfoTest.Impl() {
            // Every ImplStatement this connection creates is a recording one, so nothing is run.
            protected ImplStatement createImplStatement(int type, int concurrency) { return recordingStatement(this); }
        };
        connection.exceptionFactory = errors;
        connection.implConnection = impl;
        connection.connectionProperties = new ConnectionProperties();
        connection.connectionProperties.setProperty("queryTimeout", "0");
        impl.init(connection, null, null, errors, null);
        statement.connection = connection;

        ColumnDescriptorList columns = columns("ID", "NAME");
        // The key column the updatable cursor finds the row by.
        columns.getColumn(1).kind = 4;
        // The cursor updates table T and quotes column names with the double quote passed last, as
        // the recorded SQL shows.
        UpdatableCursor cursor = new UpdatableCursor(connection, "T", columns, "\"");
        // The cursor runs its statements on a recording statement and reads its rows from a
        // two-row scrollable source; initialize is called only after both are set.
        cursor.setContext(recordingStatement(impl));
        cursor.setSource(cursor(ResultSet.TYPE_SCROLL_INSENSITIVE, new int[] {4, 10},
            new Object[] {1, "one"}, new Object[] {2, "two"}));
        cursor.initialize();
        BaseResultSet rs = new BaseResultSet(statement, columns, cursor);
        // A result set over an UpdatableCursor reports CONCUR_UPDATABLE.
        assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());

        assertTrue(rs.next());
        // The rows are the source's: a reverse direction leaves the cursor on its row.
        rs.setFetchDirection(ResultSet.FETCH_REVERSE);
        // Without moveToInsertRow there is no insert row, so insertRow raises 6042.
        assertCode(6042, "HY109", () -> rs.insertRow());
        rs.updateString("NAME", "uno");
        // The new value is read back until the cursor moves.
        assertEquals("uno", rs.getString(2));
        rs.updateRow();
        // The recorded UPDATE sets only NAME, the changed column, and finds the row by ID = 1.
        assertTrue(rs.rowUpdated());

        rs.moveToInsertRow();
        rs.updateInt(1, 9);
        rs.updateString(2, "nine");
        // The INSERT lists every column with the values set on the insert row.
        rs.insertRow();
        rs.moveToCurrentRow();
        // Back on the current row, row 1 is unchanged.
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.next());
        assertEquals("two", rs.getString(2));
        // A null is bound with the column's JDBC type; the server's columns set dataType, not sqlType.
        columns.getColumn(2).sqlType = 0;
        rs.updateNull(2);
        rs.updateRow();
        // Before the cursor moves, the row is found by the key value already sent.
        rs.updateInt(1, 5);
        // NAME is sent again as null because its earlier update still counts on this row, and the
        // row is still found by ID = 2. The delete that follows finds it by the new 5.
        rs.updateRow();
        rs.deleteRow();

        // The expected statements in order, each as its SQL text plus its bracketed parameters.
        assertEquals(List.of("UPDATE T SET \"NAME\" = ? WHERE \"ID\" = ? [uno, 1]",
            "INSERT INTO T (\"ID\", \"NAME\") VALUES (?, ?) [9, nine]",
            "UPDATE T SET \"NAME\" = ? WHERE \"ID\" = ? [null, 2]",
            "UPDATE T SET \"ID\" = ?, \"NAME\" = ? WHERE \"ID\" = ? [5, null, 2]",
            "DELETE FROM T WHERE \"ID\" = ? [5]"), executed);
    }
}
