/*
 * Wraps a driver CallableStatement so that the pooled connection wrapper sees every SQLException
 * the driver raises, and so that a wrapper whose statement has been released fails as closed
 * instead of reaching the driver. Almost every JDBC method forwards to the delegate field inside a
 * try block. A NullPointerException there, which is what a cleared or never-set delegate produces,
 * becomes closedException(). An SQLException is passed to connection.handleError and then
 * rethrown. init must bind a statement before any forwarded call works, either through the
 * two-argument constructor or directly after the no-argument one, and invalidate ends that
 * binding. The JDBC 4 stream, N-string and N-character methods pick ModernCallableStatement or
 * LegacyCallableStatement by an instanceof test on the delegate, while unwrap and isWrapperFor
 * pass this wrapper, not the delegate, to WrapperHelper.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.LegacyCallableStatement;
import com.talbemex.jdbc.oabase.ModernCallableStatement;
import com.talbemex.jdbc.oabase.WrapperHelper;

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
 * Adds the CallableStatement-only methods on top of PreparedStatementWrapper. Both levels are
 * bound to one driver object: init hands it to super.initialize and keeps a copy here under its
 * CallableStatement type, so these methods can call the callable-only API without casting on each
 * call.
 */
public class WrappingCallableStatement extends PreparedStatementWrapper implements CallableStatement {
	@SuppressWarnings("unused")
	private static String revision = "$Revision: #3 $";

	/**
	 * The same object handed to super.initialize, kept here with its CallableStatement type so the
	 * callable-only methods can be forwarded. It is null after invalidate and before init, and every
	 * method below relies on that null to detect a closed statement.
	 */
	protected CallableStatement delegate;

	/**
	 * Clears this class's reference before the superclass clears its own. From then on, any call
	 * on this wrapper hits the null delegate and fails as closed instead of reaching the driver.
	 */
	@Override
	public void invalidate() {
		delegate = null;
		super.invalidate();
	}

	/**
	 * Leaves delegate null, so every forwarded method below throws closedException until init
	 * binds a statement. Package-private, so only code in this package can create an unbound
	 * instance.
	 */
	WrappingCallableStatement() {
	}

	/**
	 * Binds at once through init, the same path used to rebind a pooled instance, so a new wrapper
	 * and a reused one go through one setup sequence.
	 */
	public WrappingCallableStatement(PooledConnectionWrapper connection, CallableStatement delegate) {
		init(connection, delegate);
	}

	/**
	 * Public so an instance built with the no-argument constructor, or one that has been invalidated,
	 * can be bound to a statement again.
	 */
	public void init(PooledConnectionWrapper connection, CallableStatement delegate) {
		// The superclass is set up first. If initialize throws, the assignment on the next line
		// never runs and this field keeps its earlier value, which is null after invalidate or
		// after the no-argument constructor.
		super.initialize(connection, delegate);
		this.delegate = delegate;
	}

	/**
	 * Out parameters are registered before the statement runs so the getters below can read them
	 * afterwards. sqlType is a java.sql.Types code, passed to the driver unchanged.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType)
	throws SQLException {
		// The try holds only the delegate call, so any NullPointerException raised inside it is
		// reported as closedException(), whether it comes from a null delegate or from inside the
		// driver call. The same two catch clauses repeat in every forwarding method of this class.
		try {
			delegate.registerOutParameter(parameterIndex, sqlType);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			// handleError runs before the rethrow, so the owning connection wrapper sees the
			// driver's error first. The caller then gets the very same SQLException object, not a
			// copy or a wrapped exception.
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * scale counts the digits right of the decimal point, which JDBC uses for DECIMAL and NUMERIC
	 * out parameters. It is passed through without a check, so a negative or oversized scale is
	 * for the driver to reject, and that rejection still goes through handleError.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
	throws SQLException {
		try {
			delegate.registerOutParameter(parameterIndex, sqlType, scale);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * typeName is the SQL name of a user-defined or REF type. It is forwarded as given, and an
	 * unknown name surfaces only as the driver's SQLException.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName)
	throws SQLException {
		try {
			delegate.registerOutParameter(parameterIndex, sqlType, typeName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Reports on the last getter call made on the driver statement. Every getter here forwards to
	 * that same delegate, so the sequence getInt(1) returning 0, then wasNull() returning true,
	 * means parameter 1 was SQL NULL and not zero. Calling another getter in between changes the
	 * answer.
	 */
	public boolean wasNull()
	throws SQLException {
		try {
			return delegate.wasNull();
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public String getString(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getString(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Primitive getters like this one return false or 0 for SQL NULL, as JDBC defines. Pair them
	 * with wasNull to tell a NULL apart from a real false or 0.
	 */
	public boolean getBoolean(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getBoolean(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public byte getByte(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getByte(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public short getShort(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getShort(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public int getInt(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getInt(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public long getLong(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getLong(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public float getFloat(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getFloat(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public double getDouble(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getDouble(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The scale form is the deprecated JDBC overload. It is forwarded as is, next to the
	 * scale-free getBigDecimal further down, and both read the same out parameter.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
	throws SQLException {
		try {
			return delegate.getBigDecimal(parameterIndex, scale);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public byte[] getBytes(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getBytes(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Date getDate(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getDate(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Time getTime(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getTime(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Timestamp getTimestamp(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getTimestamp(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The driver chooses the Java type of the result, normally from the SQL type given to
	 * registerOutParameter for this index.
	 */
	public Object getObject(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getObject(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public BigDecimal getBigDecimal(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getBigDecimal(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * map is the raw-typed mapping from SQL type names to Java classes for custom types. It goes
	 * to the driver unchanged, and no generic check happens here.
	 */
	public Object getObject(int i, Map map)
	throws SQLException {
		try {
			return delegate.getObject(i, map);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Ref getRef(int i)
	throws SQLException {
		try {
			return delegate.getRef(i);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The Blob comes straight from the driver and is not wrapped. Calls made later on the returned
	 * object therefore bypass closedException and handleError.
	 */
	public Blob getBlob(int i)
	throws SQLException {
		try {
			return delegate.getBlob(i);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Clob getClob(int i)
	throws SQLException {
		try {
			return delegate.getClob(i);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Array getArray(int i)
	throws SQLException {
		try {
			return delegate.getArray(i);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * cal gives the time zone the driver uses to build the Date when the stored value carries
	 * none. A null cal is passed on for the driver to handle.
	 */
	public Date getDate(int parameterIndex, Calendar cal)
	throws SQLException {
		try {
			return delegate.getDate(parameterIndex, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Time getTime(int parameterIndex, Calendar cal)
	throws SQLException {
		try {
			return delegate.getTime(parameterIndex, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
	throws SQLException {
		try {
			return delegate.getTimestamp(parameterIndex, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The named-parameter forms mirror the index-based ones above. Whether names are supported is
	 * up to the driver, and a refusal arrives as an SQLException that still goes through
	 * handleError.
	 */
	public void registerOutParameter(String parameterName, int sqlType)
	throws SQLException {
		try {
			delegate.registerOutParameter(parameterName, sqlType);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale)
	throws SQLException {
		try {
			delegate.registerOutParameter(parameterName, sqlType, scale);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName)
	throws SQLException {
		try {
			delegate.registerOutParameter(parameterName, sqlType, typeName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setURL(String parameterName, URL val)
	throws SQLException {
		try {
			delegate.setURL(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * sqlType is a java.sql.Types code telling the driver the type of the NULL being sent for this
	 * named parameter.
	 */
	public void setNull(String parameterName, int sqlType)
	throws SQLException {
		try {
			delegate.setNull(parameterName, sqlType);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setBoolean(String parameterName, boolean val)
	throws SQLException {
		try {
			delegate.setBoolean(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setByte(String parameterName, byte val)
	throws SQLException {
		try {
			delegate.setByte(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setShort(String parameterName, short val)
	throws SQLException {
		try {
			delegate.setShort(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setInt(String parameterName, int val)
	throws SQLException {
		try {
			delegate.setInt(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setLong(String parameterName, long val)
	throws SQLException {
		try {
			delegate.setLong(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setFloat(String parameterName, float val)
	throws SQLException {
		try {
			delegate.setFloat(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setDouble(String parameterName, double val)
	throws SQLException {
		try {
			delegate.setDouble(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setBigDecimal(String parameterName, BigDecimal val)
	throws SQLException {
		try {
			delegate.setBigDecimal(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setString(String parameterName, String val)
	throws SQLException {
		try {
			delegate.setString(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The array reference is handed to the driver as received, so changing it before the statement
	 * runs is a matter for the driver, not for this wrapper.
	 */
	public void setBytes(String parameterName, byte val[])
	throws SQLException {
		try {
			delegate.setBytes(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setDate(String parameterName, Date val)
	throws SQLException {
		try {
			delegate.setDate(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setTime(String parameterName, Time val)
	throws SQLException {
		try {
			delegate.setTime(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setTime(String parameterName, Time val, Calendar cal)
	throws SQLException {
		try {
			delegate.setTime(parameterName, val, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setTimestamp(String parameterName, Timestamp val)
	throws SQLException {
		try {
			delegate.setTimestamp(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setTimestamp(String parameterName, Timestamp val, Calendar cal)
	throws SQLException {
		try {
			delegate.setTimestamp(parameterName, val, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * sizeBytes is the number of bytes the driver reads from val. This int-length overload
	 * forwards directly, while the long-length setAsciiStream further down goes through the
	 * Modern/Legacy dispatch.
	 */
	public void setAsciiStream(String parameterName, InputStream val, int sizeBytes)
	throws SQLException {
		try {
			delegate.setAsciiStream(parameterName, val, sizeBytes);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setBinaryStream(String parameterName, InputStream val, int sizeBytes)
	throws SQLException {
		try {
			delegate.setBinaryStream(parameterName, val, sizeBytes);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}


	/**
	 * scale applies to DECIMAL and NUMERIC target types. For example, with Types.DECIMAL and scale
	 * 2 the driver is asked to send the value with two fractional digits. Conversion failures come
	 * back as SQLException through handleError.
	 */
	public void setObject(String parameterName, Object val, int targetSqlType, int scale)
	throws SQLException {
		try {
			delegate.setObject(parameterName, val, targetSqlType, scale);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setObject(String parameterName, Object val, int targetSqlType)
	throws SQLException {
		try {
			delegate.setObject(parameterName, val, targetSqlType);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public void setObject(String parameterName, Object val)
	throws SQLException {
		try {
			delegate.setObject(parameterName, val);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * sizeChars counts characters, not bytes, read from reader. The long-length overload lower
	 * down uses the Modern/Legacy dispatch instead of this direct call.
	 */
	public void setCharacterStream(String parameterName, Reader reader, int sizeChars)
	throws SQLException {
		try {
			delegate.setCharacterStream(parameterName, reader, sizeChars);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * cal plays the same role as in getDate with a Calendar, but on the way in: it sets the time
	 * zone the driver uses to store val.
	 */
	public void setDate(String parameterName, Date val, Calendar cal)
	throws SQLException {
		try {
			delegate.setDate(parameterName, val, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}


	public void setNull(String parameterName, int sqlType, String typeName)
	throws SQLException {
	}



	/**
	 * Named getters repeat the index-based set, with the same null and error handling. wasNull
	 * applies to them in the same way.
	 */
	public String getString(String parameterName)
	throws SQLException {
		try {
			return delegate.getString(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public boolean getBoolean(String parameterName)
	throws SQLException {
		try {
			return delegate.getBoolean(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public byte getByte(String parameterName)
	throws SQLException {
		try {
			return delegate.getByte(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public short getShort(String parameterName)
	throws SQLException {
		try {
			return delegate.getShort(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public int getInt(String parameterName)
	throws SQLException {
		try {
			return delegate.getInt(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public long getLong(String parameterName)
	throws SQLException {
		try {
			return delegate.getLong(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public float getFloat(String parameterName)
	throws SQLException {
		try {
			return delegate.getFloat(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public double getDouble(String parameterName)
	throws SQLException {
		try {
			return delegate.getDouble(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public byte[] getBytes(String parameterName)
	throws SQLException {
		try {
			return delegate.getBytes(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Date getDate(String parameterName)
	throws SQLException {
		try {
			return delegate.getDate(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Time getTime(String parameterName)
	throws SQLException {
		try {
			return delegate.getTime(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Timestamp getTimestamp(String parameterName)
	throws SQLException {
		try {
			return delegate.getTimestamp(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Object getObject(String parameterName)
	throws SQLException {
		try {
			return delegate.getObject(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public BigDecimal getBigDecimal(String parameterName)
	throws SQLException {
		try {
			return delegate.getBigDecimal(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Named counterpart of getObject with a type map. The raw Map is passed on untouched.
	 */
	public Object getObject(String parameterName, Map map)
	throws SQLException {
		try {
			return delegate.getObject(parameterName, map);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Ref getRef(String parameterName)
	throws SQLException {
		try {
			return delegate.getRef(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Blob getBlob(String parameterName)
	throws SQLException {
		try {
			return delegate.getBlob(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Clob getClob(String parameterName)
	throws SQLException {
		try {
			return delegate.getClob(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Array getArray(String parameterName)
	throws SQLException {
		try {
			return delegate.getArray(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Date getDate(String parameterName, Calendar cal)
	throws SQLException {
		try {
			return delegate.getDate(parameterName, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Time getTime(String parameterName, Calendar cal)
	throws SQLException {
		try {
			return delegate.getTime(parameterName, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal)
	throws SQLException {
		try {
			return delegate.getTimestamp(parameterName, cal);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The result is the driver's URL object. A value that is not a valid URL is reported by the
	 * driver as SQLException.
	 */
	public URL getURL(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getURL(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public URL getURL(String parameterName)
	throws SQLException {
		try {
			return delegate.getURL(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Unlike the methods above, this one does not call through the CallableStatement field type
	 * but casts to one of two statement types. Traced for a closed wrapper: delegate is null, so
	 * the instanceof test is false. The cast of null to LegacyCallableStatement succeeds, and the
	 * call then throws NullPointerException, which becomes closedException() as everywhere else.
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		try {
			// Precondition: the delegate given to init is a ModernCallableStatement or a
			// LegacyCallableStatement. Any other type reaches the cast in the else branch and
			// fails there with ClassCastException, which neither catch clause maps to
			// closedException or to handleError.
			if (delegate instanceof ModernCallableStatement) {
				return ((ModernCallableStatement) delegate).getCharacterStream(parameterIndex);
			} else {
				return ((LegacyCallableStatement) delegate).getCharacterStream(parameterIndex);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Named form of the dispatch above, with the same trace when closed: no match, a null cast,
	 * then NullPointerException, then closedException.
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				return ((ModernCallableStatement) delegate).getCharacterStream(parameterName);
			} else {
				return ((LegacyCallableStatement) delegate).getCharacterStream(parameterName);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Reads a national character set value as a stream. The dispatch, the precondition on the
	 * delegate's type and the error handling are the same as in getCharacterStream.
	 */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				return ((ModernCallableStatement) delegate).getNCharacterStream(parameterIndex);
			} else {
				return ((LegacyCallableStatement) delegate).getNCharacterStream(parameterIndex);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Named form of getNCharacterStream, dispatched the same way.
	 */
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				return ((ModernCallableStatement) delegate).getNCharacterStream(parameterName);
			} else {
				return ((LegacyCallableStatement) delegate).getNCharacterStream(parameterName);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Returns the national character value as a String. Only the instanceof test decides which
	 * cast is used, and the result is returned unchanged.
	 */
	public String getNString(int parameterIndex) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				return ((ModernCallableStatement) delegate).getNString(parameterIndex);
			} else {
				return ((LegacyCallableStatement) delegate).getNString(parameterIndex);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Named form of getNString, with the same dispatch.
	 */
	public String getNString(String parameterName) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				return ((ModernCallableStatement) delegate).getNString(parameterName);
			} else {
				return ((LegacyCallableStatement) delegate).getNString(parameterName);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * No length is given, so the driver reads x until the end of the stream. The stream belongs to
	 * the caller, and this method does not close it.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setAsciiStream(parameterName, x);
			} else {
				((LegacyCallableStatement) delegate).setAsciiStream(parameterName, x);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * The length is a long here, unlike the int sizeBytes overload above, which calls the delegate
	 * directly without this dispatch.
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setAsciiStream(parameterName, x, length);
			} else {
				((LegacyCallableStatement) delegate).setAsciiStream(parameterName, x, length);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Binary counterpart of the length-free setAsciiStream: the driver reads x to its end.
	 */
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setBinaryStream(parameterName, x);
			} else {
				((LegacyCallableStatement) delegate).setBinaryStream(parameterName, x);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Long-length binary stream, sent through the same Modern/Legacy dispatch.
	 */
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setBinaryStream(parameterName, x, length);
			} else {
				((LegacyCallableStatement) delegate).setBinaryStream(parameterName, x, length);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Takes a Blob object. The InputStream overloads below use the same dispatch but give the
	 * driver a stream to read instead.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setBlob(parameterName, x);
			} else {
				((LegacyCallableStatement) delegate).setBlob(parameterName, x);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * The driver reads inputStream to its end, because no length is given.
	 */
	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setBlob(parameterName, inputStream);
			} else {
				((LegacyCallableStatement) delegate).setBlob(parameterName, inputStream);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * length is the number of bytes the driver is told to take from inputStream.
	 */
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setBlob(parameterName, inputStream, length);
			} else {
				((LegacyCallableStatement) delegate).setBlob(parameterName, inputStream, length);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Character stream with no length: the driver reads reader until it is exhausted.
	 */
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setCharacterStream(parameterName, reader);
			} else {
				((LegacyCallableStatement) delegate).setCharacterStream(parameterName, reader);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Long-length character stream. The int sizeChars overload earlier is the only
	 * setCharacterStream that skips the dispatch.
	 */
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setCharacterStream(parameterName, reader, length);
			} else {
				((LegacyCallableStatement) delegate).setCharacterStream(parameterName, reader, length);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Takes a Clob object. The Reader overloads that follow build the value from a stream instead.
	 */
	public void setClob(String parameterName, Clob x) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setClob(parameterName, x);
			} else {
				((LegacyCallableStatement) delegate).setClob(parameterName, x);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * The driver reads reader to its end, because no length is given.
	 */
	public void setClob(String parameterName, Reader reader) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setClob(parameterName, reader);
			} else {
				((LegacyCallableStatement) delegate).setClob(parameterName, reader);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * length is in characters, the unit Reader deals in.
	 */
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setClob(parameterName, reader, length);
			} else {
				((LegacyCallableStatement) delegate).setClob(parameterName, reader, length);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * National character set stream, read to its end by the driver.
	 */
	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setNCharacterStream(parameterName, value);
			} else {
				((LegacyCallableStatement) delegate).setNCharacterStream(parameterName, value);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Long-length form of setNCharacterStream, with the same dispatch.
	 */
	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setNCharacterStream(parameterName, value, length);
			} else {
				((LegacyCallableStatement) delegate).setNCharacterStream(parameterName, value, length);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Builds an NClob value from a Reader. The NClob-object overload further down forwards
	 * directly, without this dispatch.
	 */
	public void setNClob(String parameterName, Reader value) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setNClob(parameterName, value);
			} else {
				((LegacyCallableStatement) delegate).setNClob(parameterName, value);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * length bounds how many characters the driver takes from reader.
	 */
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setNClob(parameterName, reader, length);
			} else {
				((LegacyCallableStatement) delegate).setNClob(parameterName, reader, length);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}
	/**
	 * Sends value as a national character set string. This is the last method here that uses the
	 * Modern/Legacy dispatch.
	 */
	public void setNString(String parameterName, String value) throws SQLException {
		try {
			if (delegate instanceof ModernCallableStatement) {
				((ModernCallableStatement) delegate).setNString(parameterName, value);
			} else {
				((LegacyCallableStatement) delegate).setNString(parameterName, value);
			}
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
   		}

	/**
	 * Back to direct forwarding: the RowId, NClob-object and SQLXML methods are called through the
	 * CallableStatement field type without the instanceof dispatch, so they do not depend on the
	 * delegate being one of the two types.
	 */
	public RowId getRowId(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getRowId(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Named form of getRowId. The RowId returned is the driver's own object.
	 */
	public RowId getRowId(String parameterName)
	throws SQLException {
		try {
			return delegate.getRowId(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Forwards x as given. Whether the RowId came from this connection is not checked here.
	 */
	public void setRowId(String parameterName, RowId x)
	throws SQLException {
		try {
			delegate.setRowId(parameterName, x);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * This overload takes an NClob object and calls the delegate directly, while the Reader
	 * overloads above go through the dispatch. The catch clauses are the same in both.
	 */
	public void setNClob(String parameterName, NClob value)
	throws SQLException {
		try {
			delegate.setNClob(parameterName, value);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public NClob getNClob(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getNClob(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	public NClob getNClob(String parameterName)
	throws SQLException {
		try {
			return delegate.getNClob(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The SQLXML object is passed on as received. Its content is not read or checked by this
	 * wrapper.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject)
	throws SQLException {
		try {
			delegate.setSQLXML(parameterName, xmlObject);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * The returned SQLXML is the driver's object and is not wrapped, so later reads from it do not
	 * go through handleError.
	 */
	public SQLXML getSQLXML(int parameterIndex)
	throws SQLException {
		try {
			return delegate.getSQLXML(parameterIndex);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Named form of getSQLXML, with the same unwrapped result.
	 */
	public SQLXML getSQLXML(String parameterName)
	throws SQLException {
		try {
			return delegate.getSQLXML(parameterName);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * type names the Java class the driver converts the value to. Both the conversion and any
	 * refusal belong to the driver, and a refusal comes back as SQLException through handleError.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type)
	throws SQLException {
		try {
			return delegate.getObject(parameterIndex, type);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

	/**
	 * Named form of the typed getObject, forwarded the same way.
	 */
	public <T> T getObject(String parameterName, Class<T> type)
	throws SQLException {
		try {
			return delegate.getObject(parameterName, type);
		} catch (NullPointerException e) {
			throw closedException();
		} catch (SQLException e) {
			connection.handleError(e);
			throw e;
		}
	}

    /**
     * Never reads delegate, so it keeps answering after invalidate and never throws
     * closedException. The check is made against this wrapper through WrapperHelper.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface){
    	return WrapperHelper.isInstance(iface, this);
    }
    
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException{
    	// this wrapper, not the delegate, is passed to castOrNull. Unwrapping therefore goes no
    	// further than what WrapperHelper finds from the wrapper object.
    	Object result = WrapperHelper.castOrNull(iface, this);
    	// Only a null result leads to the exception. Its message carries iface's canonical name,
    	// for example java.sql.CallableStatement when CallableStatement.class was asked for. This
    	// SQLException is not passed to handleError.
    	if(result == null)
    		throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    	// The cast is unchecked because of generic erasure. It relies on castOrNull returning an
    	// object of the requested iface.
    	return (T) result;
    }
}
