/*
 * Declares a row cursor: a caller advances with next and, while it returns true, reads columns of
 * the current row through the typed getters. The column count, lengths, names and labels describe
 * the columns by the same 1-based index, and readBytes lets a large value be read in pieces.
 */
package com.talbemex.jdbc.oabase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A set of rows read one after the other, with typed access to the columns of the current row,
 * as RowSetAccessor reads it. Columns are numbered from 1.
 */
public interface DataRowSet {
    /**
     * Valid column indexes run from 1 up to and including this count.
     */
    int getColumnCount() throws SQLException;

    int getColumnLength(int columnIndex) throws SQLException;

    String getColumnLabel(int columnIndex) throws SQLException;

    String getColumnName(int columnIndex) throws SQLException;

    /**
     * Moves to the next row; false when there is none.
     */
    boolean next() throws SQLException;

    /**
     * The typed getters return primitives, which cannot hold SQL NULL, so this is how a caller
     * tells a missing value from a stored zero or false.
     */
    boolean isNullValue(int columnIndex) throws SQLException;

    /**
     * Tells whether the column holds a boolean value, as distinct from the numeric and string
     * forms the other getters read.
     */
    boolean isBooleanValue(int columnIndex) throws SQLException;

    boolean getBoolean(int columnIndex) throws SQLException;

    byte getByte(int columnIndex) throws SQLException;

    short getShort(int columnIndex) throws SQLException;

    short getSmallInt(int columnIndex) throws SQLException;

    short getUnsignedShort(int columnIndex) throws SQLException;

    int getInt(int columnIndex) throws SQLException;

    int getUnsignedInt(int columnIndex) throws SQLException;

    long getLong(int columnIndex) throws SQLException;

    double getDouble(int columnIndex) throws SQLException;

    float getFloat(int columnIndex) throws SQLException;

    BigDecimal getBigDecimal(int columnIndex) throws SQLException;

    String getStringValue(int columnIndex) throws SQLException;

    TimestampValue getTimestamp(int columnIndex) throws SQLException;

    /**
     * Copies up to length bytes of the value, from the given offset, into the buffer and returns
     * the count copied; with a null buffer, returns the size of the value.
     */
    long readBytes(int columnIndex, long offset, byte[] destinationBuffer, int destinationOffset, int length)
        throws SQLException;
}
