/*
 * Defines one set of typed getters, column metadata calls and row stepping over two kinds of
 * source: wrapRowSet returns a RowSetAccessor around a DataRowSet, and wrapResultSet returns a
 * JdbcResultSetAccessor around a java.sql.ResultSet. Callers set limits through setMaxRows and
 * setFetchSize, then call next and the getters. RowSetAccessor.next reads the shared fields
 * rowIndex, maxRows and fetchSize to count the rows it returns, cap them and skip rows.
 */
package com.talbemex.jdbc.oabase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads column values from either a row set or a JDBC ResultSet.
 */
public abstract class ResultSetAccessor
{
    ErrorMessages context;
    int kind;

    /**
     * Counts the rows next has returned; while it is 0, no row has been handed out and
     * setFetchSize still takes effect.
     */
    public int rowIndex = 0;
    /**
     * Defaults to Integer.MAX_VALUE, the largest int, so an int row counter never reaches this cap
     * unless setMaxRows lowers it.
     */
    public long maxRows = 2147483647;
    public long fetchSize = 1;

    public abstract int getColumnCount()
        throws SQLException;

    public abstract boolean getBoolean(int columnIndex)
        throws SQLException;

    public abstract short getShort(int columnIndex)
        throws SQLException;

    public abstract short getSmallInt(int columnIndex)
        throws SQLException;

    public abstract int getInt(int columnIndex)
        throws SQLException;

    public abstract int getColumnLength(int columnIndex)
        throws SQLException;

    public abstract String getCatalogName(int columnIndex)
        throws SQLException;

    public abstract String getColumnLabel(int columnIndex)
        throws SQLException;

    public abstract String getColumnName(int columnIndex)
        throws SQLException;

    public abstract boolean next()
        throws SQLException;

    public abstract boolean isNullValue(int columnIndex)
        throws SQLException;

    public abstract boolean isBooleanValue(int columnIndex)
        throws SQLException;

    public abstract byte getByte(int columnIndex)
        throws SQLException;

    public abstract short getUnsignedShort(int columnIndex)
        throws SQLException;

    public abstract int getUnsignedInt(int columnIndex)
        throws SQLException;

    public abstract long getLong(int columnIndex)
        throws SQLException;

    public abstract double getDouble(int columnIndex)
        throws SQLException;

    public abstract float getFloat(int columnIndex)
        throws SQLException;

    public abstract BigDecimal getBigDecimal(int columnIndex)
        throws SQLException;

    public abstract TimestampValue getTimestamp(int columnIndex)
        throws SQLException;

    public abstract String getStringValue(int columnIndex)
        throws SQLException;

    public abstract byte[] getBytes(int columnIndex)
        throws SQLException;

    public abstract long readBytes(
        int columnIndex,
        long pico,
        byte[] destinationBuffer,
        int destinationOffset,
        int length)
        throws SQLException;

    public static ResultSetAccessor wrapRowSet(DataRowSet rs, ErrorMessages context)
    {
        return new RowSetAccessor(rs, context);
    }

    public static ResultSetAccessor wrapResultSet(ResultSet rs, ErrorMessages context)
    {
        return new JdbcResultSetAccessor(rs, context);
    }

    /**
     * The base accessor reports that it is not streaming; a subclass that returns true makes
     * RowSetAccessor.next return false at once.
     */
    public boolean isStreaming()
    {
        return false;
    }

    public void setMaxRows(long max)
    {
        maxRows = max;
    }

    public void setFetchSize(long fetchSize)
    {
        // Ignored once the first row has been returned, so the fetch size cannot change partway
        // through reading; setMaxRows has no such guard and can lower the cap at any time.
        if (rowIndex == 0)
            this.fetchSize = fetchSize;
    }
}
