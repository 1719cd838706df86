/*
 * Adapts a DataRowSet to ResultSetAccessor. Most getters and the column metadata calls forward
 * straight to the row set. next adds the fetch-size skip and the maxRows cap kept in the shared
 * fields. getCatalogName returns null, and getBytes builds a whole array from two readBytes calls.
 * The row set's own cursor is the read position, so the getters read whichever row the last next
 * call reached.
 */
package com.talbemex.jdbc.oabase;

import java.math.BigDecimal;
import java.sql.SQLException;

class RowSetAccessor
    extends ResultSetAccessor
{
    DataRowSet source;

    RowSetAccessor(DataRowSet source, ErrorMessages context)
    {
        this.source = source;
        this.context = context;

        kind = 1;
    }

    @Override
    public int getColumnCount()
        throws SQLException
    {
        return source.getColumnCount();
    }

    @Override
    public int getColumnLength(int columnIndex)
        throws SQLException
    {
        return source.getColumnLength(columnIndex);
    }

    @Override
    public String getCatalogName(int columnIndex)
        throws SQLException
    {
        // Returns null for every column, whatever the row set holds.
        return null;
    }

    @Override
    public String getColumnLabel(int columnIndex)
        throws SQLException
    {
        return source.getColumnLabel(columnIndex);
    }

    @Override
    public String getColumnName(int columnIndex)
        throws SQLException
    {
        return source.getColumnName(columnIndex);
    }

    @Override
    public boolean getBoolean(int columnIndex)
        throws SQLException
    {
        return source.getBoolean(columnIndex);
    }

    @Override
    public int getInt(int columnIndex)
        throws SQLException
    {
        return source.getInt(columnIndex);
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
        return source.getSmallInt(columnIndex);
    }


    @Override
    public boolean next()
        throws SQLException
    {
        // While no row has been returned and fetchSize is above 1, the first fetchSize - 1 rows
        // are read and dropped, and their results are ignored. With fetchSize 3, the first row
        // returned is the row set's third. If the row set then ends, rowIndex stays 0 and the next
        // call skips again.
        if ((rowIndex == 0) && (fetchSize > 1))
        {
            // On the first call, skip ahead by the fetch size.
            for (int z = 1; z < fetchSize; z++)
                source.next();
        }

        // isStreaming is false unless a subclass overrides it, so in this class this check never
        // ends the iteration.
        if (isStreaming())
            return false;
        // Once rowIndex reaches maxRows, next returns false without touching the row set; with
        // maxRows 2, the third call stops even when more rows exist. Skipped rows are not counted.
        if (rowIndex < maxRows)
        {
            if (source.next())
            {
                rowIndex ++;
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    @Override
    public boolean isNullValue(int columnIndex)
        throws SQLException
    {
        return source.isNullValue(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex)
        throws SQLException
    {
        return source.getBigDecimal(columnIndex);
    }

    @Override
    public boolean isBooleanValue(int columnIndex)
        throws SQLException
    {
        return source.isBooleanValue(columnIndex);
    }

    @Override
    public byte getByte(int columnIndex)
        throws SQLException
    {
        return source.getByte(columnIndex);
    }

    @Override
    public short getUnsignedShort(int columnIndex)
        throws SQLException
    {
        return source.getUnsignedShort(columnIndex);
    }

    @Override
    public int getUnsignedInt(int columnIndex)
        throws SQLException
    {
        return source.getUnsignedInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex)
        throws SQLException
    {
        return source.getLong(columnIndex);
    }

    @Override
    public String getStringValue(int columnIndex)
        throws SQLException
    {
        return source.getStringValue(columnIndex);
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
    public byte[] getBytes(int columnIndex)
        throws SQLException
    {
        byte[] returnBuf = null;
        // A zero-length read reports the size of the value.
        int size = (int) source.readBytes(columnIndex, 0, null, 0, 0);
        returnBuf = new byte[size];

        if (size > 0)
            source.readBytes(columnIndex, 0, returnBuf, 0, size);

        return returnBuf;
    }

    @Override
    public TimestampValue getTimestamp(int columnIndex)
        throws SQLException
    {
        return source.getTimestamp(columnIndex);
    }

    @Override
    public long readBytes(
        int columnIndex,
        long offset,
        byte[] destinationBuffer,
        int destinationOffset,
        int length)
        throws SQLException
    {
        return source.readBytes(columnIndex, offset, destinationBuffer, destinationOffset, length);
    }
}
