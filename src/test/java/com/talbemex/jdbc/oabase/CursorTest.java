/*
 * Exercises the cursor classes without a server. The constructor wires a BaseConnection to a stub
 * ImplConnection whose createImplStatement returns one shared idle statement, and every cursor
 * receives that statement through setContext. rows builds a RowList whose first column is a name,
 * and name reads that column from the current row. One test walks ListCursor and EmptyRowBuffer
 * through every kind of move and its edge cases. The other fills a TempFileScratchSpaceBuffer from
 * a generated source, reads its spilled stream values back, and hands it a result already
 * positioned on its second row.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * The cursor stack over rows built in memory, with the statement and connection objects a
 * statement hands its cursors through setContext.
 */
class CursorTest {

    private final ErrorMessages errors;
    private final BaseConnection connection = new BaseConnection();
    private final ImplStatement context = new StatementTest.Idle();

    CursorTest() throws SQLException {
        errors = new ErrorMessages(new BaseMessages(), false);
        ImplConnection impl = new DatabaseInfoTest.Impl() {
            protected ImplStatement createImplStatement(int autocommit, int resultType) { return context; }
        };
        connection.exceptionFactory = errors;
        connection.implConnection = impl;
        // context is tied to the same stub impl that init attaches to the connection and its error
        // messages.
        impl.init(connection, null, null, errors, null);
        context.connection = impl;
    }

    private static RowList rows(String... names) {
        RowList list = new RowList();
        for (int i = 0; i < names.length; i++) {
            ResultRow row = new ResultRow();
            row.name = names[i];
            row.ordinal = Integer.valueOf(i + 1);
            list.addRow(row);
        }
        return list;
    }

    private static ColumnDescriptorList columns(int... sqlTypes) {
        ColumnDescriptorList list = new ColumnDescriptorList();
        for (int sqlType : sqlTypes) {
            list.add(new ColumnDescriptor(sqlType));
        }
        return list;
    }

    private static Object name(AbstractScrollCursor cursor) throws SQLException {
        // Column 1 of the current row, asked with cType 0; over rows() this is the name.
        return cursor.getValue(1, 0).getValue();
    }

    @Test
    void scrollsOverAnInMemorySource() throws Exception {
        ListCursor cursor = new ListCursor(rows("a", "b", "c", "d", "e"));
        cursor.setContext(context);

        assertTrue(cursor.isBeforeFirst());
        // A new cursor starts before the first row; advance moves it to row 1.
        assertTrue(cursor.advance());
        assertTrue(cursor.isFirst());
        assertEquals("a", name(cursor));
        // A negative absolute row counts from the end, so -1 of five rows is row 5, e.
        assertTrue(cursor.moveAbsolute(-1));
        assertTrue(cursor.isLast());
        assertEquals("e", name(cursor));
        // From row 5, two back is row 3; retreat then gives row 2, b.
        assertTrue(cursor.moveRelative(-2));
        assertEquals(3, cursor.getRow());
        assertTrue(cursor.retreat());
        assertEquals("b", name(cursor));
        // From row 2, a move of -2 would reach row 0, so it fails and the cursor rests before the
        // first row.
        assertFalse(cursor.moveRelative(-2));
        assertTrue(cursor.isBeforeFirst());
        // Further back than the first row also lands before it, not counted from the end.
        assertTrue(cursor.moveAbsolute(3));
        assertFalse(cursor.moveRelative(-5));
        assertTrue(cursor.isBeforeFirst());

        // Past the end the cursor parks after the last row, which has no row number.
        assertFalse(cursor.moveAbsolute(9));
        assertTrue(cursor.isAfterLast());
        assertEquals(0, cursor.getRow());
        // From after the last row, retreat lands on the last row, e.
        assertTrue(cursor.retreat());
        assertEquals("e", name(cursor));

        // Absolute row 0 is refused with HY107 rather than treated as before-first.
        assertEquals("HY107", assertThrows(SQLException.class, () -> cursor.moveAbsolute(0)).getSQLState());
        cursor.resetPosition();
        // After resetPosition, a relative move raises HY109.
        assertEquals("HY109", assertThrows(SQLException.class, () -> cursor.moveRelative(1)).getSQLState());

        EmptyRowBuffer empty = new EmptyRowBuffer();
        empty.setContext(context);
        assertFalse(empty.advance());
        // An empty buffer is never before-first and has no last row to move to.
        assertFalse(empty.isBeforeFirst());
        assertFalse(empty.moveLast());
    }

    @Test
    void spillsLongValuesToTheTempFileAndReadsThemBack() throws Exception {
        // Three rows: an integer, a byte stream and a character stream.
        AbstractScrollCursor source = new AbstractScrollCursor() {
            { rowCount2 = 3; }
            // Values come from the source's current position, so column 1 of rows 1 to 3 holds 10,
            // 20 and 30; the type codes 4, 14 and 18 are passed as given.
            public ColumnValue getValue(int column, int cType) {
                switch (column) {
                case 1:
                    return new ColumnValue(4, Integer.valueOf(position * 10), null);
                case 2:
                    return new ColumnValue(14, new ByteArrayInputStream(("bytes of row " + position).getBytes()), null);
                default:
                    return new ColumnValue(18, new StringReader("chars of row " + position), null);
                }
            }
        };
        source.setContext(context);

        TempFileScratchSpaceBuffer buffer = new TempFileScratchSpaceBuffer(connection);
        buffer.setContext(context);
        buffer.setSource(source);
        buffer.setMetadata(columns(Types.INTEGER, Types.LONGVARBINARY, Types.LONGVARCHAR));
        buffer.setFetchSize(0);
        buffer.initialize();

        // Reaching row 3 pulls in all three source rows. Advancing past it leaves the buffer after
        // the last row, by which point the temp file exists and holds data.
        assertTrue(buffer.moveAbsolute(3));
        assertFalse(buffer.advance());
        assertTrue(buffer.isAfterLast());
        assertNotNull(buffer.tempFile);
        assertTrue(buffer.tempFile.length() > 0);

        // Earlier rows come back from the file after later ones were written behind them.
        assertTrue(buffer.moveAbsolute(2));
        assertEquals(20, buffer.getValue(1, 0).getInt(errors));
        // Stream columns come back as InputStream and Reader objects whose contents are read from
        // the file.
        assertEquals("bytes of row 2", new String(((InputStream) buffer.getValue(2, 0).getValue()).readAllBytes()));
        assertEquals("chars of row 2", read((Reader) buffer.getValue(3, 0).getValue()));
        // Every read starts at the beginning of the stored value.
        assertEquals("chars of row 2", read((Reader) buffer.getValue(3, 0).getValue()));
        assertTrue(buffer.moveFirst());
        assertEquals("bytes of row 1", new String(((InputStream) buffer.getValue(2, 0).getValue()).readAllBytes()));

        buffer.release();
        // release deletes the temp file.
        assertFalse(buffer.tempFile.exists());

        // A result taken over on its second row keeps that row as the current one, with its number.
        ListCursor open = new ListCursor(rows("a", "b", "c"));
        open.setContext(context);
        assertTrue(open.advance());
        assertTrue(open.advance());
        TempFileScratchSpaceBuffer rest = new TempFileScratchSpaceBuffer(connection);
        rest.setContext(context);
        rest.setSource(open);
        rest.setMetadata(columns(Types.VARCHAR));
        rest.setRows(2);
        rest.supportsPosition(0);
        // After setRows(2) and supportsPosition(0), the buffer reports row 2 and b without a move,
        // and advance then reads c from the source.
        assertEquals(2, rest.getRow());
        assertEquals("b", name(rest));
        assertTrue(rest.advance());
        assertEquals("c", name(rest));
    }

    /**
     * Reads one char at a time to end of stream and leaves the Reader open.
     */
    private static String read(Reader reader) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = reader.read(); c != -1; c = reader.read()) {
            text.append((char) c);
        }
        return text.toString();
    }
}
