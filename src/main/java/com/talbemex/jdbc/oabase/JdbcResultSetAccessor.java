/*
 * Adapts a JDBC ResultSet to ResultSetAccessor, so rows from another driver are served through the
 * same value calls. Column facts come from the ResultSet's metadata on every call, and values come
 * from its getters by 1-based column index. next advances the ResultSet while honouring the
 * inherited fetch size, row limit and streaming state.
 */
package com.talbemex.jdbc.oabase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Reads column values from a JDBC ResultSet.
 */
class JdbcResultSetAccessor
    extends ResultSetAccessor
{
    ResultSet source;

    JdbcResultSetAccessor(ResultSet source, ErrorMessages context)
    {
        this.source = source;
        this.context = context;

        // Kind 2 marks the JDBC wrapper.
        kind = 2;
    }

    @Override
    public int getColumnCount()
        throws SQLException
    {
        return source.getMetaData().getColumnCount();
    }

    @Override
    public int getColumnLength(int columnIndex)
        throws SQLException
    {
        // The column length is the metadata precision, so a DECIMAL(10,2) column reports 10.
        return source.getMetaData().getPrecision(columnIndex);
    }

    @Override
    public String getCatalogName(int columnIndex)
        throws SQLException
    {
        return source.getMetaData().getCatalogName(columnIndex);
    }

    @Override
    public String getColumnLabel(int columnIndex)
        throws SQLException
    {
        return source.getMetaData().getColumnLabel(columnIndex);
    }

    @Override
    public String getColumnName(int columnIndex)
        throws SQLException
    {
        return source.getMetaData().getColumnName(columnIndex);
    }

    @Override
    public boolean getBoolean(int columnIndex)
        throws SQLException
    {
        return source.getBoolean(columnIndex);
    }

    @Override
    public short getShort(int columnIndex)
        throws SQLException
    {
        return source.getShort(columnIndex);
    }

    @Override
    public short getSmallInt(int columnIndex)
        throws SQLException
    {
        return source.getShort(columnIndex);
    }

    @Override
    public int getInt(int columnIndex)
        throws SQLException
    {
        return source.getInt(columnIndex);
    }

    /**
     * The fetch size goes to the result set before the first row; no more than maxRows rows are
     * returned.
     */
    @Override
    public boolean next()
        throws SQLException
    {
        // Applied while rowIndex is still 0, that is, until a first row has been counted; the
        // inherited fetchSize is narrowed to int.
        if (rowIndex == 0)
            source.setFetchSize((int) fetchSize);

        // A streaming accessor yields no rows here, and rowIndex does not move.
        if (isStreaming())
            return false;
        // The limit is checked before source.next, so with maxRows 2 the third call returns false
        // without moving the ResultSet past row 2.
        if (rowIndex < maxRows && source.next())
        {
            rowIndex ++;
            return true;
        }
        return false;
    }

    @Override
    public boolean isNullValue(int columnIndex)
        throws SQLException
    {
        // The value is fetched as an object only to test it for null.
        return source.getObject(columnIndex) == null;
    }

    @Override
    public boolean isBooleanValue(int columnIndex)
        throws SQLException
    {
        int type = source.getMetaData().getColumnType(columnIndex);
        // Both BIT and BOOLEAN count as boolean columns.
        return type == Types.BIT || type == Types.BOOLEAN;
    }

    @Override
    public byte getByte(int columnIndex)
        throws SQLException
    {
        return source.getByte(columnIndex);
    }

    /**
     * The low 16 bits of the value.
     */
    @Override
    public short getUnsignedShort(int columnIndex)
        throws SQLException
    {
        // The value is read as an int and cut to 16 bits, so 65535 becomes the short -1, whose
        // bits are the unsigned value.
        return (short) source.getInt(columnIndex);
    }

    /**
     * The low 32 bits of the value.
     */
    @Override
    public int getUnsignedInt(int columnIndex)
        throws SQLException
    {
        // The value is read as a long and cut to 32 bits, so 4294967295 becomes the int -1.
        return (int) source.getLong(columnIndex);
    }

    @Override
    public long getLong(int columnIndex)
        throws SQLException
    {
        return source.getLong(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex)
        throws SQLException
    {
        return source.getDouble(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex)
        throws SQLException
    {
        return source.getFloat(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex)
        throws SQLException
    {
        return source.getBigDecimal(columnIndex);
    }

    @Override
    public TimestampValue getTimestamp(int columnIndex)
        throws SQLException
    {
        Timestamp t = source.getTimestamp(columnIndex);
        // A null timestamp stays null and is not wrapped in a TimestampValue.
        return t == null ? null : new TimestampValue(t, null);
    }

    @Override
    public String getStringValue(int columnIndex)
        throws SQLException
    {
        return source.getString(columnIndex);
    }

    @Override
    public byte[] getBytes(int columnIndex)
        throws SQLException
    {
        return source.getBytes(columnIndex);
    }

    /**
     * With a null buffer the size of the value is returned; otherwise up to length bytes from
     * the offset are copied and their count returned.
     */
    @Override
    public long readBytes(
        int columnIndex,
        long offset,
        byte[] destinationBuffer,
        int destinationOffset,
        int length)
        throws SQLException
    {
        // The whole value is fetched on every call, whatever the offset.
        byte[] value = source.getBytes(columnIndex);
        // SQL NULL counts as empty, both when asking for the size and when copying.
        if (value == null)
            return 0;
        if (destinationBuffer == null)
            return value.length;
        // The count is clamped to the bytes from offset on, so a 10-byte value read at offset 8
        // with length 5 copies 2 bytes.
        int count = (int) Math.max(0, Math.min(length, value.length - offset));
        System.arraycopy(value, (int) offset, destinationBuffer, destinationOffset, count);
        return count;
    }
}
