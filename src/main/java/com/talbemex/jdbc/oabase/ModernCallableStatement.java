/*
 * Adapts a cached legacy callable statement to the JDBC CallableStatement interface by forwarding
 * every named-parameter setter, out-parameter registration and getter to it unchanged. Each
 * forwarded call first goes through callable(), which casts whatever the inherited open() returns
 * to LegacyCallableStatement, so this class never holds its own reference to the legacy object.
 * The inherited statement and cache fields are shared with PreparedResultSetImpl. close() hands
 * the legacy statement back to the cache through returnCallableStatement instead of discarding it.
 * The usual JDBC order applies: register out parameters and set inputs, execute through the
 * inherited methods, then read outputs and check wasNull().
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
import java.util.Calendar;
import java.util.Map;

/**
 * The CallableStatement a StatementCache hands out for a pooled callable statement; see
 * PreparedResultSetImpl.
 */
public class ModernCallableStatement extends PreparedResultSetImpl implements CallableStatement
{
    /**
     * Leaves the wrapped statement and cache as the superclass's no-argument constructor sets
     * them; close() acts only when the statement field is non-null.
     */
    public ModernCallableStatement()
    {
    }

    /**
     * Passes the legacy statement and its owning cache up to PreparedResultSetImpl; callable() and
     * close() both cast back to LegacyCallableStatement, so they expect this type to be the one
     * wrapped.
     */
    public ModernCallableStatement(LegacyCallableStatement statement, StatementCache cache)
    {
        super(statement, cache);
    }

    /**
     * Computed again on every call rather than kept in a field, so each delegating method works on
     * the current result of open(). The cast throws ClassCastException if open() yields anything
     * but a LegacyCallableStatement. An SQLException from open() leaves the calling getter or
     * setter before the legacy statement is touched.
     */
    private final LegacyCallableStatement callable() throws SQLException
    {
        return (LegacyCallableStatement) open();
    }

    @Override
    public void close() throws SQLException
    {
        // Copying the field to a local and clearing it before the hand-back means a second close()
        // finds null and returns, so the same statement is never given to the cache twice.
        PreparedStatementImpl s = statement;
        if (s != null)
        {
            // Cleared before returnCallableStatement runs, so even if that call throws, this
            // wrapper no longer refers to a statement the cache may already own.
            statement = null;
            // The legacy statement is not closed here but returned to the cache for reuse;
            // super.close() is never called, so whatever closing the superclass does is skipped
            // for callable statements.
            cache.returnCallableStatement((LegacyCallableStatement) s);
        }
    }

    /**
     * Named form: the parameter name is passed as given, and resolving it against the called
     * procedure is left to the legacy statement.
     */
    public Array getArray(String parameterName) throws SQLException
    {
        return callable().getArray(parameterName);
    }

    /**
     * Indexes follow JDBC numbering from 1, so in a call such as {call p(?, ?)} the second
     * placeholder is index 2.
     */
    public Array getArray(int parameterIndex) throws SQLException
    {
        return callable().getArray(parameterIndex);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        return callable().getBigDecimal(parameterName);
    }

    /**
     * Exists only because CallableStatement still declares it; the deprecated scale argument is
     * passed through untouched, so any rounding to that scale is whatever the legacy statement
     * applies.
     */
    @Deprecated
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        return callable().getBigDecimal(parameterIndex, scale);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        return callable().getBigDecimal(parameterIndex);
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        return callable().getBlob(parameterName);
    }

    public Blob getBlob(int parameterIndex) throws SQLException
    {
        return callable().getBlob(parameterIndex);
    }

    /**
     * By JDBC rules an SQL NULL comes back as false here, which looks the same as a real false, so
     * callers must follow with wasNull() to tell them apart.
     */
    public boolean getBoolean(String parameterName) throws SQLException
    {
        return callable().getBoolean(parameterName);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        return callable().getBoolean(parameterIndex);
    }

    /**
     * Primitive getters such as this one return 0 for SQL NULL under JDBC, so wasNull() is the
     * only way to tell a real zero from a missing value.
     */
    public byte getByte(String parameterName) throws SQLException
    {
        return callable().getByte(parameterName);
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        return callable().getByte(parameterIndex);
    }

    /**
     * Returns null for SQL NULL, unlike the primitive getters, so no wasNull() check is needed to
     * spot a missing value.
     */
    public byte[] getBytes(String parameterName) throws SQLException
    {
        return callable().getBytes(parameterName);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        return callable().getBytes(parameterIndex);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        return callable().getCharacterStream(parameterName);
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        return callable().getCharacterStream(parameterIndex);
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        return callable().getClob(parameterName);
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        return callable().getClob(parameterIndex);
    }

    /**
     * The Calendar supplies the time zone used to build the Date when the database value carries
     * none; the plain overloads leave that choice to the legacy statement.
     */
    public Date getDate(String parameterName, Calendar cal) throws SQLException
    {
        return callable().getDate(parameterName, cal);
    }

    public Date getDate(String parameterName) throws SQLException
    {
        return callable().getDate(parameterName);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        return callable().getDate(parameterIndex, cal);
    }

    public Date getDate(int parameterIndex) throws SQLException
    {
        return callable().getDate(parameterIndex);
    }

    public double getDouble(String parameterName) throws SQLException
    {
        return callable().getDouble(parameterName);
    }

    public double getDouble(int parameterIndex) throws SQLException
    {
        return callable().getDouble(parameterIndex);
    }

    public float getFloat(String parameterName) throws SQLException
    {
        return callable().getFloat(parameterName);
    }

    public float getFloat(int parameterIndex) throws SQLException
    {
        return callable().getFloat(parameterIndex);
    }

    /**
     * Worked order: registerOutParameter(2, Types.INTEGER), execute, then getInt(2); if the
     * procedure left that parameter NULL, this returns 0 and wasNull() then returns true.
     */
    public int getInt(String parameterName) throws SQLException
    {
        return callable().getInt(parameterName);
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        return callable().getInt(parameterIndex);
    }

    public long getLong(String parameterName) throws SQLException
    {
        return callable().getLong(parameterName);
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        return callable().getLong(parameterIndex);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        return callable().getNCharacterStream(parameterName);
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        return callable().getNCharacterStream(parameterIndex);
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        return callable().getNClob(parameterName);
    }

    public NClob getNClob(int parameterIndex) throws SQLException
    {
        return callable().getNClob(parameterIndex);
    }

    public String getNString(String parameterName) throws SQLException
    {
        return callable().getNString(parameterName);
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        return callable().getNString(parameterIndex);
    }

    /**
     * The Class argument asks the legacy statement to convert the value to that type; a conversion
     * it cannot do surfaces as the SQLException it throws.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        return callable().getObject(parameterName, type);
    }

    /**
     * The map lets user-defined SQL types be read as the mapped Java classes instead of the
     * connection's default type map.
     */
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
    {
        return callable().getObject(parameterName, map);
    }

    public Object getObject(String parameterName) throws SQLException
    {
        return callable().getObject(parameterName);
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        return callable().getObject(parameterIndex, type);
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        return callable().getObject(parameterIndex, map);
    }

    public Object getObject(int parameterIndex) throws SQLException
    {
        return callable().getObject(parameterIndex);
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        return callable().getRef(parameterName);
    }

    public Ref getRef(int parameterIndex) throws SQLException
    {
        return callable().getRef(parameterIndex);
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        return callable().getRowId(parameterName);
    }

    public RowId getRowId(int parameterIndex) throws SQLException
    {
        return callable().getRowId(parameterIndex);
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        return callable().getSQLXML(parameterName);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        return callable().getSQLXML(parameterIndex);
    }

    public short getShort(String parameterName) throws SQLException
    {
        return callable().getShort(parameterName);
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        return callable().getShort(parameterIndex);
    }

    public String getString(String parameterName) throws SQLException
    {
        return callable().getString(parameterName);
    }

    public String getString(int parameterIndex) throws SQLException
    {
        return callable().getString(parameterIndex);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException
    {
        return callable().getTime(parameterName, cal);
    }

    public Time getTime(String parameterName) throws SQLException
    {
        return callable().getTime(parameterName);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        return callable().getTime(parameterIndex, cal);
    }

    public Time getTime(int parameterIndex) throws SQLException
    {
        return callable().getTime(parameterIndex);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
    {
        return callable().getTimestamp(parameterName, cal);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        return callable().getTimestamp(parameterName);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        return callable().getTimestamp(parameterIndex, cal);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        return callable().getTimestamp(parameterIndex);
    }

    public URL getURL(String parameterName) throws SQLException
    {
        return callable().getURL(parameterName);
    }

    public URL getURL(int parameterIndex) throws SQLException
    {
        return callable().getURL(parameterIndex);
    }

    /**
     * The typeName form is the JDBC one for user-defined and REF out parameters, where sqlType
     * alone cannot name the exact type.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        callable().registerOutParameter(parameterName, sqlType, typeName);
    }

    /**
     * Scale is the number of digits after the decimal point, so registering Types.DECIMAL with
     * scale 2 asks for a value such as 12.34 on the later getBigDecimal.
     */
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        callable().registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        callable().registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        callable().registerOutParameter(parameterIndex, sqlType, typeName);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        callable().registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * An out parameter must be registered before the statement runs; reading one that was never
     * registered fails inside the legacy statement, not here.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        callable().registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The int and long length overloads both forward as-is; length is the number of bytes the
     * legacy statement should read from the stream.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        callable().setAsciiStream(parameterName, x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        callable().setAsciiStream(parameterName, x, length);
    }

    /**
     * With no length the stream is read until its end, which the legacy statement does while
     * handling the call or the execute.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        callable().setAsciiStream(parameterName, x);
    }

    /**
     * Only named-parameter setters are defined in this class; positional setters such as
     * setInt(int, int) come from the inherited prepared-statement methods.
     */
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
    {
        callable().setBigDecimal(parameterName, x);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        callable().setBinaryStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        callable().setBinaryStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        callable().setBinaryStream(parameterName, x);
    }

    /**
     * Takes the Blob content from a stream rather than a Blob object; the length form states how
     * many bytes to read.
     */
    public void setBlob(String parameterName, InputStream x, long length) throws SQLException
    {
        callable().setBlob(parameterName, x, length);
    }

    public void setBlob(String parameterName, InputStream x) throws SQLException
    {
        callable().setBlob(parameterName, x);
    }

    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        callable().setBlob(parameterName, x);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        callable().setBoolean(parameterName, x);
    }

    public void setByte(String parameterName, byte x) throws SQLException
    {
        callable().setByte(parameterName, x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        callable().setBytes(parameterName, x);
    }

    /**
     * The Reader is read as characters, not bytes, so length here counts characters.
     */
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
    {
        callable().setCharacterStream(parameterName, reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        callable().setCharacterStream(parameterName, reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        callable().setCharacterStream(parameterName, reader);
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException
    {
        callable().setClob(parameterName, reader, length);
    }

    public void setClob(String parameterName, Reader reader) throws SQLException
    {
        callable().setClob(parameterName, reader);
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        callable().setClob(parameterName, x);
    }

    /**
     * The Calendar gives the time zone used to store the Date when the target column carries none.
     */
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
    {
        callable().setDate(parameterName, x, cal);
    }

    public void setDate(String parameterName, Date x) throws SQLException
    {
        callable().setDate(parameterName, x);
    }

    public void setDouble(String parameterName, double x) throws SQLException
    {
        callable().setDouble(parameterName, x);
    }

    public void setFloat(String parameterName, float x) throws SQLException
    {
        callable().setFloat(parameterName, x);
    }

    public void setInt(String parameterName, int x) throws SQLException
    {
        callable().setInt(parameterName, x);
    }

    public void setLong(String parameterName, long x) throws SQLException
    {
        callable().setLong(parameterName, x);
    }

    public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        callable().setNCharacterStream(parameterName, reader, length);
    }

    public void setNCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        callable().setNCharacterStream(parameterName, reader);
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException
    {
        callable().setNClob(parameterName, reader, length);
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException
    {
        callable().setNClob(parameterName, reader);
    }

    public void setNClob(String parameterName, NClob x) throws SQLException
    {
        callable().setNClob(parameterName, x);
    }

    public void setNString(String parameterName, String x) throws SQLException
    {
        callable().setNString(parameterName, x);
    }

    /**
     * The typeName form is the JDBC one for setting NULL on user-defined or REF parameters, where
     * the SQL type code alone is not enough.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        callable().setNull(parameterName, sqlType, typeName);
    }

    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        callable().setNull(parameterName, sqlType);
    }

    /**
     * For DECIMAL and NUMERIC targets the scale sets digits after the decimal point; for stream or
     * reader values JDBC treats it as a length instead.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        callable().setObject(parameterName, x, targetSqlType, scale);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        callable().setObject(parameterName, x, targetSqlType);
    }

    /**
     * Without a target type the SQL type is inferred from the Java class of x, and a null x gives
     * the legacy statement no type to infer.
     */
    public void setObject(String parameterName, Object x) throws SQLException
    {
        callable().setObject(parameterName, x);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        callable().setRowId(parameterName, x);
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException
    {
        callable().setSQLXML(parameterName, x);
    }

    public void setShort(String parameterName, short x) throws SQLException
    {
        callable().setShort(parameterName, x);
    }

    public void setString(String parameterName, String x) throws SQLException
    {
        callable().setString(parameterName, x);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
    {
        callable().setTime(parameterName, x, cal);
    }

    public void setTime(String parameterName, Time x) throws SQLException
    {
        callable().setTime(parameterName, x);
    }

    /**
     * The Calendar sets the time zone for the stored Timestamp; the overload below leaves that to
     * the legacy statement's default.
     */
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
    {
        callable().setTimestamp(parameterName, x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        callable().setTimestamp(parameterName, x);
    }

    public void setURL(String parameterName, URL x) throws SQLException
    {
        callable().setURL(parameterName, x);
    }

    /**
     * Reports on the most recent getter call on the legacy statement, so it must come right after
     * the read it checks and before any other getter.
     */
    public boolean wasNull() throws SQLException
    {
        return callable().wasNull();
    }
}
