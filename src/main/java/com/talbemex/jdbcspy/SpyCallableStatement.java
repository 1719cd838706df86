/*
 * Wraps a JDBC CallableStatement so that each call on it is written to a SpyLogger. A delegating
 * method prints a header made of this object's toString and the call's signature, then one line
 * per logged argument. It then calls enter, forwards to the wrapped statement, calls leave and
 * prints "OK", followed by the returned value for many getters. When the wrapped call throws
 * anything, leave still runs and the throwable is replaced by whatever logger.sqlException
 * returns. Arguments of several setters go through loggedInputObject, and results of getObject
 * without a target class, getRef, getBlob, getClob and getArray go through loggedRetrievedObject,
 * before being logged and passed on. initialize wires the delegate, the inherited statement
 * fields, the logger and the connection, and takes a sequence number from a static counter;
 * toString shows that number in every header.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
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

/**
 *
 * SpyCallableStatement extends SpyPreparedStatement and implements the
 * CallableStatement interface
 *
 */
public class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement {

  /**
   * The delegate that every CallableStatement method in this class forwards to. initialize sets it
   * together with the inherited statement fields, and null until then.
   */
  protected CallableStatement callableStatement;

  /**
   * Sequence number taken once in initialize and printed by toString, so log lines from different
   * statements can be told apart. It stays 0 on an object whose initialize has not run.
   */
  private int statementNumber;

  /**
   * Counter shared by every SpyCallableStatement. initialize pre-increments it, so the first
   * initialized statement gets 1 and the second gets 2. It counts initialize calls, not
   * constructions: the no-arg constructor leaves it untouched.
   */
  private static int instanceCount = 0;

  /**
   * Leaves logger, connection and the delegate null. initialize must run before any delegating
   * method, because each of them dereferences logger and callableStatement first.
   */
  SpyCallableStatement() { }

  /**
   * Creates a spy on a CallableStatement,
   *
   * @param s statement to spy on
   * @param l logger for database access logging
   * @param c connection that created the Statement
   */
  public SpyCallableStatement(CallableStatement s, SpyLogger l,
      SpyConnection c) {
    // All construction work happens in initialize, so a spy built by this constructor and one
    // built empty and then initialized end in the same state.
    initialize(s, l, c);
  }

  /**
   * Initializes the spy.
   *
   * @param s statement to spy on
   * @param l logger for database access logging
   * @param c connection that created the Statement
   */
  public void initialize(CallableStatement s, SpyLogger l, SpyConnection c) {
    // All three statement fields must point at the same object: the inherited Statement and
    // PreparedStatement methods read the fields of SpyStatement and SpyPreparedStatement.
    this.callableStatement = s;
    ((SpyStatement) this).statement = s;
    statement = s;
    logger = l;
    connection = c;
    // Pre-increment makes the number taken equal to the new counter value. If two statements were
    // initialized earlier, this one gets 3, instanceCount becomes 3 and toString returns
    // "CallableStatement[3]".
    statementNumber = ++instanceCount;
  }

  //--------------------------- Spying methods ----------------------------
  public final void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    // The header starts with this, which string concatenation turns into toString's text.
    // Registering index 2 with sqlType 4 logs the header line, then "parameterIndex = 2" and
    // "sqlType = 4". The values are logged before the driver sees them, so they appear even when
    // the call fails.
    logger.println(
        "\n" + this + ".registerOutParameter(int parameterIndex, int sqlType)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("sqlType = " + sqlType);
    // enter comes only after the arguments are printed, and each path below calls leave exactly
    // once. That keeps the enter/leave pairing balanced whether the driver returns or throws.
    logger.enter();

    try {
      callableStatement.registerOutParameter(parameterIndex, sqlType);
    } catch (Throwable e) {
      // leave must run before the rethrow so that a failed call does not leave the logger entered.
      // The catch takes Throwable, so runtime exceptions and errors from the driver take this path
      // too.
      logger.leave();
      // The value sqlException returns is what gets thrown, in place of e. Because the method
      // declares only SQLException, that value is an SQLException or an unchecked throwable.
      throw logger.sqlException(e);
    }

    logger.leave();
    // This line is reached only when the delegate returned normally. A void call has no value to
    // print, so the line is a bare "OK".
    logger.println("OK");
  }

  /**
   * Same sequence as the two-argument form, with one more "scale = " line before enter. The scale
   * is forwarded unchanged.
   */
  public final void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    logger.println(
        "\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("sqlType = " + sqlType);
    logger.println("scale = " + scale);
    logger.enter();

    try {
      callableStatement.registerOutParameter(parameterIndex, sqlType, scale);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }

    logger.leave();
    logger.println("OK");
  }

  /**
   * String concatenation prints a null typeName as "typeName = null", so a null name is still
   * visible in the log before the driver handles it.
   */
  public final void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    logger.println(
        "\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, String typeName)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("sqlType = " + sqlType);
    logger.println("typeName = " + typeName);
    logger.enter();

    try {
      callableStatement.registerOutParameter(parameterIndex, sqlType, typeName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }

    logger.leave();
    logger.println("OK");
  }

  /**
   * wasNull reports on the last OUT parameter read through the delegate. Every getter here reads
   * through callableStatement, so a getter on the spy followed by wasNull on the spy refers to the
   * same value.
   */
  public final boolean wasNull() throws SQLException {
    logger.println("\n" + this + ".wasNull()");

    logger.enter();
    // The initial false is never returned: the catch always throws, so the method returns only
    // what the delegate gave.
    boolean rv = false;
    try {
      rv = callableStatement.wasNull();
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The result goes in parentheses, for example "OK (true)" when the last value read was SQL
    // NULL.
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * The string is printed as is, so a null result shows "OK (null)", and a long value is written
   * to the log in full.
   */
  public final String getString(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getString(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    String rv = null;
    try {
      rv = callableStatement.getString(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Same shape as wasNull. The primitive result is printed by concatenation, for example "OK
   * (false)".
   */
  public final boolean getBoolean(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getBoolean(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    boolean rv = false;
    try {
      rv = callableStatement.getBoolean(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * A byte prints as a signed decimal, so a stored bit pattern of all ones shows as "OK (-1)".
   */
  public final byte getByte(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getByte(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    byte rv = 0;
    try {
      rv = callableStatement.getByte(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed short getter; the result prints as a signed decimal.
   */
  public final short getShort(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getShort(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    short rv = 0;
    try {
      rv = callableStatement.getShort(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * For parameterIndex 3 returning 42, the log reads "parameterIndex = 3", then, after the call,
   * "OK (42)".
   */
  public final int getInt(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getInt(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    int rv = 0;
    try {
      rv = callableStatement.getInt(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed long getter; the 0 default is replaced or the method throws.
   */
  public final long getLong(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getLong(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    long rv = 0;
    try {
      rv = callableStatement.getLong(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * The float prints through Float.toString, so 1.5f shows "OK (1.5)" and very large or small
   * values appear in exponent form.
   */
  public final float getFloat(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getFloat(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    float rv = 0;
    try {
      rv = callableStatement.getFloat(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed double getter; printed through Double.toString like the float form.
   */
  public final double getDouble(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getDouble(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    double rv = 0;
    try {
      rv = callableStatement.getDouble(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Both the index and the scale are logged before the call, and the scale goes to the driver
   * unchanged. The result prints through BigDecimal.toString, which can use exponent notation, for
   * example "1E+3".
   */
  public final BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    logger.println(
        "\n" + this + ".getBigDecimal(int parameterIndex, int scale)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("scale = " + scale);

    logger.enter();
    BigDecimal rv = null;
    try {
      rv = callableStatement.getBigDecimal(parameterIndex, scale);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed byte-array getter; the logging of the result differs from the other getters.
   */
  public final byte[] getBytes(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getBytes(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    byte[] rv = null;
    try {
      rv = callableStatement.getBytes(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // bytesToString renders the result, null included. Plain concatenation of an array would print
    // only its type and identity hash.
    logger.println("OK (" + logger.bytesToString(rv) + ")");
    return rv;
  }

  /**
   * java.sql.Date prints in the form yyyy-mm-dd, so the OK line shows only the date part.
   */
  public final Date getDate(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getDate(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Date rv = null;
    try {
      rv = callableStatement.getDate(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * java.sql.Time prints in the form hh:mm:ss.
   */
  public final Time getTime(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getTime(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Time rv = null;
    try {
      rv = callableStatement.getTime(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Timestamp prints in the form yyyy-mm-dd hh:mm:ss.fffffffff, with the fractional seconds
   * included.
   */
  public final Timestamp getTimestamp(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getTimestamp(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Timestamp rv = null;
    try {
      rv = callableStatement.getTimestamp(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed untyped getter. The driver's result is handed to the logger before it reaches the
   * caller.
   */
  public final Object getObject(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getObject(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Object rv = null;
    try {
      rv = callableStatement.getObject(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // loggedRetrievedObject runs after leave and outside the try. Its result, which need not be
    // the driver's object, is both printed and returned, and anything it throws does not go
    // through sqlException.
    rv = logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getBigDecimal(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    BigDecimal rv = null;
    try {
      rv = callableStatement.getBigDecimal(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * The type map prints through its own toString, so its entries appear in the log before the
   * call.
   */
  public final Object getObject(int parameterIndex, java.util.Map map) throws SQLException {
    logger.println("\n" + this + ".getObject(int parameterIndex, java.util.Map map)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("map = " + map);

    logger.enter();
    Object rv = null;
    try {
      rv = callableStatement.getObject(parameterIndex, map);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // As in the one-argument form, the caller receives whatever loggedRetrievedObject returns for
    // the mapped object.
    rv = logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed Ref getter. The result goes through the logger before it is returned.
   */
  public final Ref getRef(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getRef(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Ref rv = null;
    try {
      rv = callableStatement.getRef(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The cast needs loggedRetrievedObject to return a Ref, or null, for a Ref input. Anything
    // else raises ClassCastException here, outside the try, so sqlException does not see it.
    rv = (Ref) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed Blob getter, handled like getRef.
   */
  public final Blob getBlob(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getBlob(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Blob rv = null;
    try {
      rv = callableStatement.getBlob(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The cast to Blob needs loggedRetrievedObject to hand back a Blob or null for a Blob input.
    rv = (Blob) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed Clob getter, handled like getBlob.
   */
  public final Clob getClob(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getClob(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Clob rv = null;
    try {
      rv = callableStatement.getClob(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The cast to Clob has the same requirement as the Blob cast above.
    rv = (Clob) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed Array getter; the result passes through loggedRetrievedObject like the LOB
   * getters.
   */
  public final Array getArray(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getArray(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    Array rv = null;
    try {
      rv = callableStatement.getArray(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // loggedRetrievedObject must return a java.sql.Array, or null, for an Array input, or this
    // cast fails.
    rv = (Array) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * The Calendar is logged through its toString, which lists its field state, so these lines can
   * be long. It is then forwarded with the index.
   */
  public final Date getDate(int parameterIndex, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getDate(int parameterIndex, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("cal = " + cal);

    logger.enter();
    Date rv = null;
    try {
      rv = callableStatement.getDate(parameterIndex, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed Time getter with a Calendar; both arguments are logged before the call.
   */
  public final Time getTime(int parameterIndex, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getTime(int parameterIndex, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("cal = " + cal);

    logger.enter();
    Time rv = null;
    try {
      rv = callableStatement.getTime(parameterIndex, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Index-keyed Timestamp getter with a Calendar, logged the same way as getDate with a Calendar.
   */
  public final Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("cal = " + cal);

    logger.enter();
    Timestamp rv = null;
    try {
      rv = callableStatement.getTimestamp(parameterIndex, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named form of registerOutParameter. The name is logged as given and passed to the driver
   * without any check here.
   */
  public final void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    logger.println(
        "\n" + this + ".registerOutParameter(String parameterName, int sqlType)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.enter();

    try {
      callableStatement.registerOutParameter(parameterName, sqlType);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }

    logger.leave();
    logger.println("OK");
  }

  /**
   * Named form with a scale; three argument lines precede enter.
   */
  public final void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    logger.println(
        "\n" + this + ".registerOutParameter(String parameterName, int sqlType, int scale)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.println("scale = " + scale);
    logger.enter();

    try {
      callableStatement.registerOutParameter(parameterName, sqlType, scale);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }

    logger.leave();
    logger.println("OK");
  }

  /**
   * Named form with a type name; a null name or type name prints as "null".
   */
  public final void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    logger.println(
        "\n" + this + ".registerOutParameter(String parameterName, int sqlType, String typeName)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.println("typeName = " + typeName);
    logger.enter();

    try {
      callableStatement.registerOutParameter(parameterName, sqlType, typeName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }

    logger.leave();
    logger.println("OK");
  }

  /**
   * The URL prints through its toString, so the whole address appears on the OK line.
   */
  public final java.net.URL getURL(int parameterIndex) throws SQLException {
    logger.println("\n" + this + ".getURL(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.enter();
    java.net.URL rv = null;
    try {
      rv = callableStatement.getURL(parameterIndex);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named URL setter. Setters return nothing, so their last line is a bare "OK".
   */
  public final void setURL(String parameterName, java.net.URL x) throws SQLException {
    logger.println("\n" + this + ".setURL(String parameterName, java.net.URL x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setURL(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named setNull; the sqlType is logged as a plain int.
   */
  public final void setNull(String parameterName, int sqlType) throws SQLException {
    logger.println("\n" + this + ".setNull(String parameterName, int sqlType)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);

    logger.enter();
    try {
      callableStatement.setNull(parameterName, sqlType);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named boolean setter; the value is logged before it is forwarded.
   */
  public final void setBoolean(String parameterName, boolean x) throws SQLException {
    logger.println("\n" + this + ".setBoolean(String parameterName, boolean x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setBoolean(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named byte setter; the byte prints as a signed decimal.
   */
  public final void setByte(String parameterName, byte x) throws SQLException {
    logger.println("\n" + this + ".setByte(String parameterName, byte x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setByte(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named short setter.
   */
  public final void setShort(String parameterName, short x) throws SQLException {
    logger.println("\n" + this + ".setShort(String parameterName, short x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setShort(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named int setter; for example setInt("n", 7) logs "parameterName = n" and "x = 7".
   */
  public final void setInt(String parameterName, int x) throws SQLException {
    logger.println("\n" + this + ".setInt(String parameterName, int x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setInt(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named long setter.
   */
  public final void setLong(String parameterName, long x) throws SQLException {
    logger.println("\n" + this + ".setLong(String parameterName, long x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setLong(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named float setter; the value prints through Float.toString.
   */
  public final void setFloat(String parameterName, float x) throws SQLException {
    logger.println("\n" + this + ".setFloat(String parameterName, float x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setFloat(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named double setter.
   */
  public final void setDouble(String parameterName, double x) throws SQLException {
    logger.println("\n" + this + ".setDouble(String parameterName, double x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setDouble(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named BigDecimal setter; the value prints through BigDecimal.toString.
   */
  public final void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
    logger.println("\n" + this + ".setBigDecimal(String parameterName, BigDecimal x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setBigDecimal(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named String setter; the whole string is written to the log.
   */
  public final void setString(String parameterName, String x) throws SQLException {
    logger.println("\n" + this + ".setString(String parameterName, String x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setString(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named byte-array setter; unlike the other setters, it renders its argument through the logger.
   */
  public final void setBytes(String parameterName, byte[] x) throws SQLException {
    logger.println("\n" + this + ".setBytes(String parameterName, byte[] x)");
    logger.println("parameterName = " + parameterName);
    // The array is rendered through bytesToString before the driver sees it, so this runs even
    // when the call then fails.
    logger.println("x = " + logger.bytesToString(x));

    logger.enter();
    try {
      callableStatement.setBytes(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named Date setter without a Calendar.
   */
  public final void setDate(String parameterName, java.sql.Date x) throws SQLException {
    logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setDate(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named Time setter without a Calendar.
   */
  public final void setTime(String parameterName, java.sql.Time x) throws SQLException {
    logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setTime(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named Timestamp setter without a Calendar.
   */
  public final void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException {
    logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setTimestamp(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named ASCII-stream setter with an int length. The stream is replaced by the logger before
   * anything is logged.
   */
  public final void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
    // x is replaced before the header is logged, so the printed x and the stream the driver reads
    // are the object loggedInputObject returns. The cast needs that object to be an InputStream.
    x = (java.io.InputStream) logger.loggedInputObject(x);
    logger.println(
        "\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x, int length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("length = " + length);

    logger.enter();
    try {
      callableStatement.setAsciiStream(parameterName, x, length);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named binary-stream setter with an int length, handled like setAsciiStream above.
   */
  public final void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
    // As in setAsciiStream, the driver receives whatever stream loggedInputObject returns, not
    // necessarily the caller's.
    x = (java.io.InputStream) logger.loggedInputObject(x);
    logger.println(
        "\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x, int length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("length = " + length);

    logger.enter();
    try {
      callableStatement.setBinaryStream(parameterName, x, length);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named setObject with a target type and scale; x is replaced by the logger before the header.
   */
  public final void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
    // No cast is needed, because x is declared as Object. Any value loggedInputObject returns is
    // accepted and forwarded.
    x = logger.loggedInputObject(x);
    logger.println(
        "\n" + this + ".setObject(String parameterName, Object x, int targetSqlType, int scale)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("targetSqlType = " + targetSqlType);
    logger.println("scale = " + scale);

    logger.enter();
    try {
      callableStatement.setObject(parameterName, x, targetSqlType, scale);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named setObject with a target type. Same replacement of x as the four-argument form.
   */
  public final void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
    x = logger.loggedInputObject(x);
    logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("targetSqlType = " + targetSqlType);

    logger.enter();
    try {
      callableStatement.setObject(parameterName, x, targetSqlType);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named setObject without a target type. Same replacement of x as the other setObject forms.
   */
  public final void setObject(String parameterName, Object x) throws SQLException {
    x = logger.loggedInputObject(x);
    logger.println("\n" + this + ".setObject(String parameterName, Object x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setObject(parameterName, x);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named character-stream setter with an int length; the reader goes through loggedInputObject
   * first.
   */
  public final void setCharacterStream(String parameterName, java.io.Reader x, int length) throws SQLException {
    // The replacement reader goes into y, and x keeps the caller's reader. Only y is logged and
    // forwarded, and the cast needs loggedInputObject to return a Reader.
    java.io.Reader y = (java.io.Reader) logger.loggedInputObject(x);
    logger.println(
        "\n" + this + ".setCharacterStream(String parameterName, java.io.Reader x, int length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + y);
    logger.println("length = " + length);

    logger.enter();
    try {
      callableStatement.setCharacterStream(parameterName, y, length);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * cal goes to the driver but is not written to the log. The header text matches the two-argument
   * overload's, so the log lines alone do not show which overload ran.
   */
  public final void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setDate(parameterName, x, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * As with setDate taking a Calendar, cal is forwarded but not printed, and the header names the
   * two-argument form.
   */
  public final void setTime(String parameterName, java.sql.Time x, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setTime(parameterName, x, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * cal is forwarded but not printed here either, and the header names the two-argument form.
   */
  public final void setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);

    logger.enter();
    try {
      callableStatement.setTimestamp(parameterName, x, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named setNull with a type name; all three arguments are logged before the call.
   */
  public final void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
    logger.println("\n" + this + ".setNull(String parameterName, int sqlType, String typeName)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.println("typeName = " + typeName);

    logger.enter();
    try {
      callableStatement.setNull(parameterName, sqlType, typeName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }

  /**
   * Named getters from here on follow the index-keyed ones, with "parameterName = " in place of
   * the index line.
   */
  public final String getString(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getString(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    String rv = null;
    try {
      rv = callableStatement.getString(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named boolean getter; for example "OK (true)".
   */
  public final boolean getBoolean(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getBoolean(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    boolean rv = false;
    try {
      rv = callableStatement.getBoolean(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named byte getter; the result prints as a signed decimal.
   */
  public final byte getByte(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getByte(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    byte rv = 0;
    try {
      rv = callableStatement.getByte(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named short getter.
   */
  public final short getShort(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getShort(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    short rv = 0;
    try {
      rv = callableStatement.getShort(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named int getter; the 0 default is never returned, because the catch always throws.
   */
  public final int getInt(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getInt(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    int rv = 0;
    try {
      rv = callableStatement.getInt(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named long getter.
   */
  public final long getLong(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getLong(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    long rv = 0;
    try {
      rv = callableStatement.getLong(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named float getter; the result prints through Float.toString.
   */
  public final float getFloat(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getFloat(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    float rv = 0;
    try {
      rv = callableStatement.getFloat(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named double getter.
   */
  public final double getDouble(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getDouble(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    double rv = 0;
    try {
      rv = callableStatement.getDouble(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named byte-array getter; the result is rendered through the logger rather than by
   * concatenation.
   */
  public final byte[] getBytes(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getBytes(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    byte[] rv = null;
    try {
      rv = callableStatement.getBytes(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The result, null included, is rendered by bytesToString, as in the index-keyed form.
    logger.println("OK (" + logger.bytesToString(rv) + ")");
    return rv;
  }

  /**
   * Named Date getter; prints as yyyy-mm-dd.
   */
  public final Date getDate(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getDate(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Date rv = null;
    try {
      rv = callableStatement.getDate(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Time getter.
   */
  public final Time getTime(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getTime(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Time rv = null;
    try {
      rv = callableStatement.getTime(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Timestamp getter.
   */
  public final Timestamp getTimestamp(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getTimestamp(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Timestamp rv = null;
    try {
      rv = callableStatement.getTimestamp(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named untyped getter; the result passes through loggedRetrievedObject like the index-keyed
   * form.
   */
  public final Object getObject(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getObject(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Object rv = null;
    try {
      rv = callableStatement.getObject(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The logged and returned value is whatever loggedRetrievedObject hands back, obtained outside
    // the try.
    rv = logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named BigDecimal getter with no scale argument.
   */
  public final BigDecimal getBigDecimal(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getBigDecimal(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    BigDecimal rv = null;
    try {
      rv = callableStatement.getBigDecimal(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named getObject with a type map; the map is printed before the call.
   */
  public final Object getObject(String parameterName, java.util.Map map) throws SQLException {
    logger.println("\n" + this + ".getObject(String parameterName, java.util.Map map)");
    logger.println("parameterName = " + parameterName);
    logger.println("map = " + map);

    logger.enter();
    Object rv = null;
    try {
      rv = callableStatement.getObject(parameterName, map);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // As in the index-keyed map form, the caller gets loggedRetrievedObject's result.
    rv = logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Ref getter; the result is cast after passing through the logger.
   */
  public final Ref getRef(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getRef(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Ref rv = null;
    try {
      rv = callableStatement.getRef(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The cast needs loggedRetrievedObject to return a Ref, or null, for a Ref input.
    rv = (Ref) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Blob getter.
   */
  public final Blob getBlob(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getBlob(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Blob rv = null;
    try {
      rv = callableStatement.getBlob(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The cast needs a Blob, or null, back from loggedRetrievedObject.
    rv = (Blob) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Clob getter.
   */
  public final Clob getClob(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getClob(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Clob rv = null;
    try {
      rv = callableStatement.getClob(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The cast needs a Clob, or null, back from loggedRetrievedObject.
    rv = (Clob) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Array getter.
   */
  public final Array getArray(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getArray(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    Array rv = null;
    try {
      rv = callableStatement.getArray(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The cast needs a java.sql.Array, or null, back from loggedRetrievedObject.
    rv = (Array) logger.loggedRetrievedObject(rv);
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Date getter with a Calendar; unlike the setters taking a Calendar, it prints cal.
   */
  public final Date getDate(String parameterName, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getDate(String parameterName, java.util.Calendar cal)");
    logger.println("parameterName = " + parameterName);
    logger.println("cal = " + cal);

    logger.enter();
    Date rv = null;
    try {
      rv = callableStatement.getDate(parameterName, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Time getter with a Calendar; cal is logged through its toString.
   */
  public final Time getTime(String parameterName, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getTime(String parameterName, java.util.Calendar cal)");
    logger.println("parameterName = " + parameterName);
    logger.println("cal = " + cal);

    logger.enter();
    Time rv = null;
    try {
      rv = callableStatement.getTime(parameterName, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named Timestamp getter with a Calendar.
   */
  public final Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getTimestamp(String parameterName, java.util.Calendar cal)");
    logger.println("parameterName = " + parameterName);
    logger.println("cal = " + cal);

    logger.enter();
    Timestamp rv = null;
    try {
      rv = callableStatement.getTimestamp(parameterName, cal);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Named URL getter; the URL prints in full on the OK line.
   */
  public final java.net.URL getURL(String parameterName) throws SQLException {
    logger.println("\n" + this + ".getURL(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.enter();
    java.net.URL rv = null;
    try {
      rv = callableStatement.getURL(parameterName);
    } catch (Throwable e) {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK (" + rv + ")");
    return rv;
  }

  /**
   * Unlike the untyped getObject, the result does not pass through loggedRetrievedObject, so the
   * driver's object of type T is logged and returned as is.
   */
  public final <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    logger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("type = " + type);
    // No initializer is needed: the catch always throws, so retVal is definitely assigned wherever
    // it is read.
    T retVal;
    logger.enter();
    try {
      retVal = callableStatement.getObject(parameterIndex, type);
    } catch (Throwable t) {
      logger.leave();
      throw logger.sqlException(t);
    }
    logger.leave();
    logger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Named typed getObject. Like the index-keyed form, the driver's object is returned without
   * going through the logger.
   */
  public final <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    logger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
    logger.println("parameterName = " + parameterName);
    logger.println("type = " + type);
    T retVal;
    logger.enter();
    try {
      retVal = callableStatement.getObject(parameterName, type);
    } catch (Throwable t) {
      logger.leave();
      throw logger.sqlException(t);
    }
    logger.leave();
    logger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Every delegating method builds its header from this text through this. It is final, so the
   * header format stays fixed, for example "CallableStatement[3].wasNull()".
   */
  @Override
  public final String toString() {
    return "CallableStatement[" + statementNumber + "]";
  }

  /**
   * The returned Reader goes back as is, without loggedRetrievedObject, and the "OK" line carries
   * no value.
   */
  @Override
  public Reader getCharacterStream(int parameterIndex) throws SQLException {
 	// The header and index are logged as in the other getters; only the OK line below differs.
 	logger.println("\n" + this + ".getCharacterStream(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);

	logger.enter();
	Reader rv = null;
	try {
		rv = callableStatement.getCharacterStream(parameterIndex);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
	return rv;
  }

  /**
   * Like the index-keyed form. The returned Reader is not wrapped for logging.
   */
  @Override
  public Reader getCharacterStream(String parameterName) throws SQLException {
 	// Named form; enter and leave bracket the driver call as in the index-keyed form.
 	logger.println("\n" + this + ".getCharacterStream(String parameterName)");
	logger.println("parameterName = " + parameterName);

	logger.enter();
	Reader rv = null;
	try {
		rv = callableStatement.getCharacterStream(parameterName);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
	return rv;
  }

  /**
   * Like getCharacterStream, the "OK" line omits the returned Reader.
   */
  @Override
  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
 	// The enter/leave bracket and the exception path match the other getters; only the returned
 	// Reader is left out of the log.
 	logger.println("\n" + this + ".getNCharacterStream(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);

	logger.enter();
	Reader rv = null;
	try {
		rv = callableStatement.getNCharacterStream(parameterIndex);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
	return rv;
  }

  @Override
  public Reader getNCharacterStream(String parameterName) throws SQLException {
 	// Named form; the returned Reader is neither wrapped nor printed.
 	logger.println("\n" + this + ".getNCharacterStream(String parameterName)");
	logger.println("parameterName = " + parameterName);

	logger.enter();
	Reader rv = null;
	try {
		rv = callableStatement.getNCharacterStream(parameterName);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
	return rv;
  }

  @Override
  public String getNString(int parameterIndex) throws SQLException {
 	// The OK line carries no value, unlike getString, which prints the string it returns.
 	logger.println("\n" + this + ".getNString(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);

	logger.enter();
	String rv = null;
	try {
		rv = callableStatement.getNString(parameterIndex);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
	return rv;
  }

  @Override
  public String getNString(String parameterName) throws SQLException {
 	// Named form; the returned string is not printed.
 	logger.println("\n" + this + ".getNString(String parameterName)");
	logger.println("parameterName = " + parameterName);

	logger.enter();
	String rv = null;
	try {
		rv = callableStatement.getNString(parameterName);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
	return rv;
  }

  @Override
  public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
 	// Unlike the int-length overload, x does not go through loggedInputObject. The caller's stream
 	// is printed through its own toString and goes to the driver unchanged.
 	logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);

	logger.enter();
	try {
		callableStatement.setAsciiStream(parameterName, x);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
 	// The long-length overload also skips loggedInputObject; the length prints as a long.
 	logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x, long length)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.println("length = " + length);

	logger.enter();
	try {
		callableStatement.setAsciiStream(parameterName, x, length);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
 	// No loggedInputObject step here: the caller's stream is logged and forwarded as given.
 	logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);

	logger.enter();
	try {
		callableStatement.setBinaryStream(parameterName, x);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
 	// Long-length binary form; the stream is passed straight through, unlike the int-length
 	// overload.
 	logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x, long length)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.println("length = " + length);

	logger.enter();
	try {
		callableStatement.setBinaryStream(parameterName, x, length);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setBlob(String parameterName, Blob x) throws SQLException {
 	// The Blob prints through its own toString; nothing is wrapped.
 	logger.println("\n" + this + ".setBlob(String parameterName, Blob x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);

	logger.enter();
	try {
		callableStatement.setBlob(parameterName, x);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
 	// The stream is logged under the name inputStream and forwarded without wrapping.
 	logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream)");
	logger.println("parameterName = " + parameterName);
	logger.println("inputStream = " + inputStream);

	logger.enter();
	try {
		callableStatement.setBlob(parameterName, inputStream);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
 	// Same as the two-argument form, with the long length logged before enter.
 	logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream, long length)");
	logger.println("parameterName = " + parameterName);
	logger.println("inputStream = " + inputStream);
	logger.println("length = " + length);

	logger.enter();
	try {
		callableStatement.setBlob(parameterName, inputStream, length);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
 	// Unlike the int-length overload, the reader is not replaced; the caller's reader goes to the
 	// driver.
 	logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader)");
	logger.println("parameterName = " + parameterName);
	logger.println("reader = " + reader);

	logger.enter();
	try {
		callableStatement.setCharacterStream(parameterName, reader);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
 	// The long-length overload also forwards the caller's reader unchanged.
 	logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader, long length)");
	logger.println("parameterName = " + parameterName);
	logger.println("reader = " + reader);
	logger.println("length = " + length);

	logger.enter();
	try {
		callableStatement.setCharacterStream(parameterName, reader, length);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setClob(String parameterName, Clob x) throws SQLException {
 	// The Clob prints through its toString and is forwarded as given.
 	logger.println("\n" + this + ".setClob(String parameterName, Clob x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);

	logger.enter();
	try {
		callableStatement.setClob(parameterName, x);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setClob(String parameterName, Reader reader) throws SQLException {
 	// The reader is logged and forwarded without going through loggedInputObject.
 	logger.println("\n" + this + ".setClob(String parameterName, Reader reader)");
	logger.println("parameterName = " + parameterName);
	logger.println("reader = " + reader);

	logger.enter();
	try {
		callableStatement.setClob(parameterName, reader);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setClob(String parameterName, Reader reader, long length) throws SQLException {
 	// Same as the two-argument form, with the length logged as a long.
 	logger.println("\n" + this + ".setClob(String parameterName, Reader reader, long length)");
	logger.println("parameterName = " + parameterName);
	logger.println("reader = " + reader);
	logger.println("length = " + length);

	logger.enter();
	try {
		callableStatement.setClob(parameterName, reader, length);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
 	// The reader is logged under the name value and forwarded unchanged.
 	logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value)");
	logger.println("parameterName = " + parameterName);
	logger.println("value = " + value);

	logger.enter();
	try {
		callableStatement.setNCharacterStream(parameterName, value);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
 	// Same as the two-argument form, with the length line before enter.
 	logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value, long length)");
	logger.println("parameterName = " + parameterName);
	logger.println("value = " + value);
	logger.println("length = " + length);

	logger.enter();
	try {
		callableStatement.setNCharacterStream(parameterName, value, length);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setNClob(String parameterName, Reader reader) throws SQLException {
 	// The reader is forwarded as given; only its toString reaches the log.
 	logger.println("\n" + this + ".setNClob(String parameterName, Reader reader)");
	logger.println("parameterName = " + parameterName);
	logger.println("reader = " + reader);

	logger.enter();
	try {
		callableStatement.setNClob(parameterName, reader);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
 	// Same as the two-argument form, with the long length logged.
 	logger.println("\n" + this + ".setNClob(String parameterName, Reader reader, long length)");
	logger.println("parameterName = " + parameterName);
	logger.println("reader = " + reader);
	logger.println("length = " + length);

	logger.enter();
	try {
		callableStatement.setNClob(parameterName, reader, length);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }

  @Override
  public void setNString(String parameterName, String value) throws SQLException {
 	// The whole string value is written to the log before the call.
 	logger.println("\n" + this + ".setNString(String parameterName, String value)");
	logger.println("parameterName = " + parameterName);
	logger.println("value = " + value);

	logger.enter();
	try {
		callableStatement.setNString(parameterName, value);
	} catch (Throwable e) {
		logger.leave();
		throw logger.sqlException(e);
	}
	logger.leave();
	logger.println("OK");
  }



    /**
     * Declared without final, unlike the older getters, so a subclass may override it. The NClob
     * is returned as the driver gave it and the OK line omits it.
     */
    public NClob getNClob(final int parameterIndex) throws SQLException {
        NClob ret = null;

        // ret is declared before the header is logged, but it is assigned only inside the try, so
        // the order does not affect the result.
        logger.println("\n" + this + ".getNClob(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enter();
        try {
            // Forwarded through callableStatement, which initialize points at the same object as
            // the inherited statement fields.
            ret = callableStatement.getNClob(parameterIndex);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            // Same exception path as the other methods: leave first, then the value from
            // sqlException is thrown.
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    /**
     * Named NClob getter; the result is neither wrapped nor printed.
     */
    public NClob getNClob(final String parameterName) throws SQLException {
        NClob ret = null;

        logger.println("\n" + this + ".getNClob(parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enter();
        try {
            ret = callableStatement.getNClob(parameterName);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    /**
     * Index-keyed RowId getter; the OK line carries no value.
     */
    public RowId getRowId(final int parameterIndex) throws SQLException {
        RowId ret = null;

        logger.println("\n" + this + ".getRowId(int parameterIndex))");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enter();
        try {
            ret = callableStatement.getRowId(parameterIndex);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    /**
     * Named RowId getter, handled like the index-keyed one.
     */
    public RowId getRowId(final String parameterName) throws SQLException {
        RowId ret = null;

        logger.println("\n" + this + ".getRowId(String parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enter();
        try {
            ret = callableStatement.getRowId(parameterName);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    /**
     * Index-keyed SQLXML getter; the returned object goes back unwrapped and unprinted.
     */
    public SQLXML getSQLXML(final int parameterIndex) throws SQLException {
        SQLXML ret = null;

        logger.println("\n" + this + ".getSQLXML(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enter();
        try {
            ret = callableStatement.getSQLXML(parameterIndex);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    /**
     * Named SQLXML getter, handled like the index-keyed one.
     */
    public SQLXML getSQLXML(final String parameterName) throws SQLException {
        SQLXML ret = null;

        logger.println("\n" + this + ".getSQLXML(String parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enter();
        try {
            ret = callableStatement.getSQLXML(parameterName);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    /**
     * The NClob prints through its own toString and is forwarded unchanged.
     */
    public void setNClob(final String parameterName, final NClob x) throws SQLException {
        logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);
        logger.enter();
        try {
            callableStatement.setNClob(parameterName, x);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    /**
     * The RowId prints through its toString before the driver receives it.
     */
    public void setRowId(final String parameterName, final RowId x) throws SQLException {
        logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);
        logger.enter();
        try {
            callableStatement.setRowId(parameterName, x);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    /**
     * Named SQLXML setter; the xmlObject is logged through its toString.
     */
    public void setSQLXML(final String parameterName, final SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
        logger.println("parameterName = " + parameterName);
        logger.println("xmlObject = " + xmlObject);
        logger.enter();
        try {
            callableStatement.setSQLXML(parameterName, xmlObject);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    /**
     * The only index-keyed setter declared in this class. It forwards through callableStatement
     * rather than the inherited statement field, although initialize points both at the same
     * object.
     */
    public void setSQLXML(final int parameterIndex, final SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("xmlObject = " + xmlObject);
        logger.enter();
        try {
            callableStatement.setSQLXML(parameterIndex, xmlObject);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    /**
     * WrapperHelper is given this spy object, not callableStatement.
     */
    public boolean isWrapperFor(final java.lang.Class<?> iface) {
        // The answer comes from WrapperHelper.isInstance with this spy, so it reflects the spy's
        // own types.
        return WrapperHelper.isInstance(iface, this);
    }


    /**
     * unwrap resolves the requested type against this spy through WrapperHelper.castOrNull.
     */
    public <T> T unwrap(final java.lang.Class<T> iface) throws java.sql.SQLException {
        Object ret = WrapperHelper.castOrNull(iface, this);
        // A null from castOrNull means no match, and the exception message names iface by its
        // canonical name.
        if(ret == null) {
            throw new java.sql.SQLException("Cannot unwrap object to class " +
                iface.getCanonicalName());
        } else {
            // The cast to T is unchecked, so it relies on castOrNull having returned an object of
            // iface's type.
            return (T) ret;
        }
    }
}
