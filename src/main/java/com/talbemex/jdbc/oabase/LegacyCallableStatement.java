/*
 * Implements CallableStatement on top of PreparedStatementImpl by adding output registration and
 * reading output values back through a BaseResultSet. registerOutParameter records the type and
 * scale in the current parameter set. Each indexed getter takes the statement lock and calls
 * outValues, which checks the statement and builds or reuses a one-row result whose columns are
 * the parameters and whose values come from that set. Every named getter or setter first turns the
 * name into an index through the ImplStatement, then calls the indexed form.
 */
package com.talbemex.jdbc.oabase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * A callable statement: a prepared statement whose parameters can also be registered for output.
 * The output values are read as the one row of a result set over them, so the getters convert
 * as ResultSet getters do. Named parameters are found through the ImplStatement.
 */
public class LegacyCallableStatement extends PreparedStatementImpl implements CallableStatement
{
    /**
     * The output values as a one-row result; built for the current parameter set.
     */
    private BaseResultSet outValues;
    /**
     * The parameter set outValues was built from; it is compared by identity with params to decide
     * whether the row must be rebuilt.
     */
    private ObjectSource outSource;

    /**
     * Builds an unbound statement; the five-argument initialize binds it, as the other constructor
     * does.
     */
    public LegacyCallableStatement()
    {
        super();
    }

    /**
     * Binds at construction through initialize, passing the three result set settings on
     * unchanged.
     */
    public LegacyCallableStatement(BaseConnection connection, String sql,
                                   int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException
    {
        initialize(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void initialize(BaseConnection connection, String sql,
                           int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException
    {
        // The callable form always passes false and two nulls for the last three arguments of the
        // base initialize.
        super.initialize(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability,
                false, null, null);
    }

    /**
     * The 1-based index of a named parameter; a name the statement does not know throws 6002.
     */
    private final int index(String parameterName) throws SQLException
    {
        // The base ImplStatement answers 0 for every name, so unless the driver overrides
        // findParamIndex, every named call ends in 6002 here.
        int index = super.implStatement.findParamIndex(parameterName);
        if (index == 0)
            throw errors.create(6002, new String[] {parameterName});
        return index;
    }

    private final BaseResultSet outValues() throws SQLException
    {
        // The same check as in registerOutParameter: state 4, or a connection without
        // implConnection, fails with 6009 before any row is built.
        if ((super.state == 4) || (super.connection.implConnection == null))
            throw errors.create(6009);
        // The row is built on first use, and again only when params now refers to another
        // ObjectSource. Otherwise the cached result set is reused, together with its wasNull
        // state.
        if (outValues == null || outSource != params)
        {
            // Captured in a final local, so the anonymous cursor keeps reading the set it was
            // built for even after params moves on.
            final ObjectSource source = params;
            ColumnDescriptorList columns = new ColumnDescriptorList();
            // One column per parameter, in index order, typed by its output value. With three
            // parameters of which only the second is registered, the types are NULL, the
            // registered type, NULL.
            for (int i = 1; i <= source.getParamCount(); i++)
            {
                TypedValue out = source.getValue(i, 2);
                columns.add(new ColumnDescriptor(out == null ? Types.NULL : out.jdbcType));
            }
            // A cursor of exactly one row that already stands on it: rowCount2 and position are
            // both 1 from construction.
            AbstractScrollCursor row = new AbstractScrollCursor()
            {
                {
                    rowCount2 = 1;
                    position = 1;
                }

                @Override
                public ColumnValue getValue(int column, int cType) throws SQLException
                {
                    // only registered parameters have an output value
                    TypedValue out = source.getValue(column, 2);
                    // The index goes into the message as text, so reading parameter 3 when it is
                    // input only reports 6002 with 3.
                    if (out == null)
                        throw LegacyCallableStatement.this.errors.create(6002, new String[] {Integer.toString(column)});
                    return out;
                }

                // Nothing to free here, because the values stay in the ObjectSource.
                @Override
                public void release()
                {
                }
            };
            outValues = new BaseResultSet(this, columns, row);
            // Recorded together with the row, so the identity test above reuses the row until
            // params changes.
            outSource = source;
        }
        return outValues;
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        // Registered with a scale of -1, the value used whenever no scale is given.
        registerOutParameter(parameterIndex, sqlType, -1);
    }

    /**
     * scale is the number of digits after the decimal point of a DECIMAL or NUMERIC value.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        // Held on lock, the same lock the getters hold, so a registration and a row build never
        // run at the same time.
        synchronized(lock)
        {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);
            // checkParameterType runs before registerOut, so the parameter set is only touched
            // once the type has passed the check.
            checkParameterType(sqlType);
            params.registerOut(parameterIndex, sqlType, scale);
        }
    }

    /**
     * The type name only matters for user-defined types, which cannot be bound.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        // typeName is dropped, and the parameter is registered as the two-argument form does, with
        // scale -1.
        registerOutParameter(parameterIndex, sqlType, -1);
    }

    /**
     * Whether the output value read last was SQL NULL.
     */
    public boolean wasNull() throws SQLException
    {
        // Read under the lock because a getter on another thread may replace outValues.
        synchronized(lock)
        {
            // False while no output row exists; otherwise the answer of the row built last.
            return outValues != null && outValues.wasNull();
        }
    }

    /**
     * The name is resolved before the lock is taken, so an unknown name throws 6002 even when
     * state is 4, because the state check runs later in outValues.
     */
    public Array getArray(String parameterName) throws SQLException
    {
        return getArray(index(parameterName));
    }

    public Array getArray(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // Every indexed getter follows this pattern: take the lock, check and build through
            // outValues, then call the result set getter for the same index.
            return outValues().getArray(parameterIndex);
        }
    }

    /**
     * The named form reaches the one-argument indexed getter, never the deprecated scaled one.
     */
    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        return getBigDecimal(index(parameterName));
    }

    @Deprecated
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        synchronized(lock)
        {
            // The deprecated scale argument reaches the result set getter unchanged.
            return outValues().getBigDecimal(parameterIndex, scale);
        }
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // Two reads of the same index without a new parameter set come from the same cached
            // row.
            return outValues().getBigDecimal(parameterIndex);
        }
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        return getBlob(index(parameterName));
    }

    public Blob getBlob(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getBlob(parameterIndex);
        }
    }

    public boolean getBoolean(String parameterName) throws SQLException
    {
        return getBoolean(index(parameterName));
    }

    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getBoolean(parameterIndex);
        }
    }

    public byte getByte(String parameterName) throws SQLException
    {
        return getByte(index(parameterName));
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getByte(parameterIndex);
        }
    }

    public byte[] getBytes(String parameterName) throws SQLException
    {
        return getBytes(index(parameterName));
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getBytes(parameterIndex);
        }
    }

    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        return getCharacterStream(index(parameterName));
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // A character stream is read from the cached row like any other value, and the row
            // lasts until params changes.
            return outValues().getCharacterStream(parameterIndex);
        }
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        return getClob(index(parameterName));
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getClob(parameterIndex);
        }
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException
    {
        return getDate(index(parameterName), cal);
    }

    public Date getDate(String parameterName) throws SQLException
    {
        return getDate(index(parameterName));
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        synchronized(lock)
        {
            // The Calendar is handed on with the index, and any adjustment is left to the result
            // set.
            return outValues().getDate(parameterIndex, cal);
        }
    }

    public Date getDate(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getDate(parameterIndex);
        }
    }

    public double getDouble(String parameterName) throws SQLException
    {
        return getDouble(index(parameterName));
    }

    public double getDouble(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // A double read takes the same path, so a parameter never registered for output fails
            // with 6002 from the cursor.
            return outValues().getDouble(parameterIndex);
        }
    }

    public float getFloat(String parameterName) throws SQLException
    {
        return getFloat(index(parameterName));
    }

    public float getFloat(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getFloat(parameterIndex);
        }
    }

    public int getInt(String parameterName) throws SQLException
    {
        return getInt(index(parameterName));
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getInt(parameterIndex);
        }
    }

    public long getLong(String parameterName) throws SQLException
    {
        return getLong(index(parameterName));
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getLong(parameterIndex);
        }
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        return getNCharacterStream(index(parameterName));
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // The N forms go to the matching N getters of the result set, not to the plain ones.
            return outValues().getNCharacterStream(parameterIndex);
        }
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        return getNClob(index(parameterName));
    }

    public NClob getNClob(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getNClob(parameterIndex);
        }
    }

    public String getNString(String parameterName) throws SQLException
    {
        return getNString(index(parameterName));
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getNString(parameterIndex);
        }
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        return getObject(index(parameterName), type);
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
    {
        return getObject(index(parameterName), map);
    }

    public Object getObject(String parameterName) throws SQLException
    {
        return getObject(index(parameterName));
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        synchronized(lock)
        {
            // The target class goes on to the result set getter without being read here.
            return outValues().getObject(parameterIndex, type);
        }
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        synchronized(lock)
        {
            // The type map is passed through, and this class does not look at it.
            return outValues().getObject(parameterIndex, map);
        }
    }

    public Object getObject(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // The single-argument form passes only the index, with no map or class.
            return outValues().getObject(parameterIndex);
        }
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        return getRef(index(parameterName));
    }

    public Ref getRef(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getRef(parameterIndex);
        }
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        return getRowId(index(parameterName));
    }

    public RowId getRowId(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // RowId reads go through the same output row as every other type, and nothing here is
            // specific to the type.
            return outValues().getRowId(parameterIndex);
        }
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        return getSQLXML(index(parameterName));
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getSQLXML(parameterIndex);
        }
    }

    public short getShort(String parameterName) throws SQLException
    {
        return getShort(index(parameterName));
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // Narrow types such as short and byte come from the same stored value, and the
            // narrowing is left to the result set.
            return outValues().getShort(parameterIndex);
        }
    }

    public String getString(String parameterName) throws SQLException
    {
        return getString(index(parameterName));
    }

    public String getString(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getString(parameterIndex);
        }
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException
    {
        return getTime(index(parameterName), cal);
    }

    public Time getTime(String parameterName) throws SQLException
    {
        return getTime(index(parameterName));
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getTime(parameterIndex, cal);
        }
    }

    public Time getTime(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            // Without a Calendar, only the index goes to the result set's getTime.
            return outValues().getTime(parameterIndex);
        }
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
    {
        return getTimestamp(index(parameterName), cal);
    }

    /**
     * The named and indexed getTimestamp forms share the cached row, so mixing them costs only one
     * build.
     */
    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        return getTimestamp(index(parameterName));
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        synchronized(lock)
        {
            // As with getDate, the Calendar goes on unchanged together with the index.
            return outValues().getTimestamp(parameterIndex, cal);
        }
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getTimestamp(parameterIndex);
        }
    }

    public URL getURL(String parameterName) throws SQLException
    {
        return getURL(index(parameterName));
    }

    public URL getURL(int parameterIndex) throws SQLException
    {
        synchronized(lock)
        {
            return outValues().getURL(parameterIndex);
        }
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        // The name is resolved first, so an unknown name fails with 6002 before the 6009 state
        // check of the indexed form.
        registerOutParameter(index(parameterName), sqlType, typeName);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        // The scale is kept as given and reaches registerOut with the resolved index.
        registerOutParameter(index(parameterName), sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        // The two-argument named form ends in registration with scale -1 once the name is
        // resolved.
        registerOutParameter(index(parameterName), sqlType);
    }

    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        // Named setters bind nothing themselves: each resolves the name and hands off to the
        // indexed setter inherited from PreparedStatementImpl, so nothing is bound when the name
        // is unknown.
        setAsciiStream(index(parameterName), x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setAsciiStream(index(parameterName), x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        // The stream overload without a length passes only the stream.
        setAsciiStream(index(parameterName), x);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
    {
        setBigDecimal(index(parameterName), x);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        setBinaryStream(index(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setBinaryStream(index(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        setBinaryStream(index(parameterName), x);
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException
    {
        // The length goes with the resolved index to the indexed setBlob, as given.
        setBlob(index(parameterName), x, length);
    }

    public void setBlob(String parameterName, InputStream x) throws SQLException
    {
        setBlob(index(parameterName), x);
    }

    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        // A Blob object is bound by its own indexed setBlob, separate from the stream forms above.
        setBlob(index(parameterName), x);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        setBoolean(index(parameterName), x);
    }

    public void setByte(String parameterName, byte x) throws SQLException
    {
        setByte(index(parameterName), x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        setBytes(index(parameterName), x);
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
    {
        // The int and the long length overloads each keep their own width when passed on.
        setCharacterStream(index(parameterName), reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        setCharacterStream(index(parameterName), reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        setCharacterStream(index(parameterName), reader);
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException
    {
        setClob(index(parameterName), reader, length);
    }

    public void setClob(String parameterName, Reader reader) throws SQLException
    {
        setClob(index(parameterName), reader);
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        // The Clob object form, the Reader form and the Reader form with a length each map to a
        // separate indexed setter.
        setClob(index(parameterName), x);
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
    {
        setDate(index(parameterName), x, cal);
    }

    public void setDate(String parameterName, Date x) throws SQLException
    {
        setDate(index(parameterName), x);
    }

    public void setDouble(String parameterName, double x) throws SQLException
    {
        // Numeric setters by name keep the primitive type of the indexed setter they call.
        setDouble(index(parameterName), x);
    }

    public void setFloat(String parameterName, float x) throws SQLException
    {
        setFloat(index(parameterName), x);
    }

    public void setInt(String parameterName, int x) throws SQLException
    {
        setInt(index(parameterName), x);
    }

    public void setLong(String parameterName, long x) throws SQLException
    {
        setLong(index(parameterName), x);
    }

    public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        setNCharacterStream(index(parameterName), reader, length);
    }

    public void setNCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        setNCharacterStream(index(parameterName), reader);
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException
    {
        setNClob(index(parameterName), reader, length);
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException
    {
        setNClob(index(parameterName), reader);
    }

    public void setNClob(String parameterName, NClob x) throws SQLException
    {
        setNClob(index(parameterName), x);
    }

    public void setNString(String parameterName, String x) throws SQLException
    {
        setNString(index(parameterName), x);
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        // typeName goes on with the resolved index to the indexed setNull.
        setNull(index(parameterName), sqlType, typeName);
    }

    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        // Without a typeName, the two-argument indexed setNull is used.
        setNull(index(parameterName), sqlType);
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        // The target type and scale are passed on together with the resolved index.
        setObject(index(parameterName), x, targetSqlType, scale);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        setObject(index(parameterName), x, targetSqlType);
    }

    public void setObject(String parameterName, Object x) throws SQLException
    {
        // With no target type given, the choice of type is left to the indexed setter.
        setObject(index(parameterName), x);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        setRowId(index(parameterName), x);
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException
    {
        setSQLXML(index(parameterName), x);
    }

    public void setShort(String parameterName, short x) throws SQLException
    {
        setShort(index(parameterName), x);
    }

    public void setString(String parameterName, String x) throws SQLException
    {
        // Once the name is resolved, a string binds exactly as setString by index does.
        setString(index(parameterName), x);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
    {
        setTime(index(parameterName), x, cal);
    }

    public void setTime(String parameterName, Time x) throws SQLException
    {
        setTime(index(parameterName), x);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
    {
        setTimestamp(index(parameterName), x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        setTimestamp(index(parameterName), x);
    }

    public void setURL(String parameterName, URL x) throws SQLException
    {
        // Like the other named setters, this one adds only the name lookup.
        setURL(index(parameterName), x);
    }
}
