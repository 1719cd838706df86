/*
 * Writes the lines of all the spy wrappers and holds the flags that decide what they log and which
 * returned objects get wrapped. Wrappers call println for each header, argument and result line,
 * and sqlException or printStackTraceOfException when a call fails. They also call
 * loggedInputObject or loggedRetrievedObject to swap streams, readers and clobs for logging
 * wrappers. setOptions turns a Properties set into an OptionConfig and hands it to the subclass's
 * readConfig, which decides how the option values land in the flag fields. The two printing
 * methods hold the object's monitor, so the lines of one println call are not interleaved with
 * those of another call on the same logger.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.BaseClob2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Writes the log lines of the spy wrappers. Subclasses say where the lines go (getLog) and how the
 * options are applied (readConfig); enter and leave bracket each call on the wrapped object.
 */
public abstract class SpyLogger
{
  /** Longest line written, 0 for no limit. */
  int linelimit;
  /**
   * When set, println puts the current thread's name in brackets in front of every non-empty line.
   */
  boolean logTName;
  /**
   * When set, loggedInputObject and loggedRetrievedObject swap streams and readers for
   * SpyInputStream and SpyReader.
   */
  boolean logIS;
  /**
   * When set, loggedRetrievedObject swaps driver clobs that are not NClobs for SpyClob.
   */
  boolean logLobs;
  /**
   * Read directly by SpyInputStream and SpyReader to decide whether single-byte and
   * single-character reads are logged.
   */
  boolean logSingleRead;
  /**
   * When set, println puts the current time, in Timestamp.toString form, in front of every
   * non-empty line, ahead of the thread name.
   */
  boolean logTimestamp;
  /**
   * println and printStackTraceOfException check this flag and return without writing while it is
   * false; getLog is still called first.
   */
  boolean enabled = true;


  /**
   * May return null, and both printing methods then write nothing.
   */
  protected abstract PrintWriter getLog();

  protected abstract void readConfig(SpyConfigInterface config);

  abstract void enter();

  abstract void leave();


  /**
   * Applies spy options given as properties. The keys, in any case, are log (the file to append
   * the log to), load (a class to load), logTimestamp, logTName, logIS and logLobs (yes or no;
   * logIS also takes nosingleread) and linelimit (a number).
   */
  public void setOptions(Properties options)
  {
    readConfig(new OptionConfig(options));
  }


  /**
   * Each line of s is written on its own, cut to linelimit characters. Non-empty lines start with
   * the time and the thread name when logTimestamp and logTName are set. Nothing is written while
   * logging is disabled or there is no log.
   */
  public synchronized void println(String s)
  {
    PrintWriter log = getLog();
    if (!enabled || log == null)
      return;
    // The -1 limit keeps trailing and leading empty strings, so the "\n" prefix the wrappers use
    // yields an empty first element and therefore a blank separator line. A null s is printed as
    // "null".
    String[] lines = String.valueOf(s).split("\n", -1);
    for (int i = 0; i < lines.length; i++)
    { String line = lines[i];
      // Blank lines get no thread or time prefix. Example: "\nResultSet[3].next()" with logTName
      // set, on a thread named main, writes an empty line and then "[main] ResultSet[3].next()".
      if (line.length() > 0)
      { if (logTName)
          line = "[" + Thread.currentThread().getName() + "] " + line;
        if (logTimestamp)
          line = new Timestamp(System.currentTimeMillis()) + " " + line;
      }
      // The cut comes after the prefixes, so they count toward the limit: with linelimit 10,
      // "[main] OK (true)" is written as "[main] OK ". A limit of zero or below never cuts.
      if (linelimit > 0 && line.length() > linelimit)
        line = line.substring(0, linelimit);
      log.println(line);
    }
    log.flush();
  }


  /**
   * Logs the exception and returns it for the caller to throw. Anything other than an
   * SQLException is returned as an SQLException with the original as its cause.
   */
  public SQLException sqlException(Throwable t)
  {
    SQLException e;
    // An SQLException is logged and returned as the same object. Anything else, such as a
    // NullPointerException, becomes a new SQLException whose message is t.toString(), whose cause
    // is t and which has no next exception, so exactly one SQLState line is logged for it.
    if (t instanceof SQLException)
      e = (SQLException) t;
    else
      e = new SQLException(t.toString(), t);
    println("*** SQLException caught ***");
    for (SQLException n = e; n != null; n = n.getNextException())
      println("SQLState: " + n.getSQLState() + " Message: " + n.getMessage()
        + " Vendor: " + n.getErrorCode());
    // The stack trace printed is that of t as caught, not that of the wrapping SQLException.
    printStackTraceOfException(t);
    return e;
  }


  public synchronized void printStackTraceOfException(Throwable t)
  {
    PrintWriter log = getLog();
    if (!enabled || log == null)
      return;
    t.printStackTrace(log);
    log.flush();
  }


  /**
   * Logs each warning of the chain; a null chain logs nothing.
   */
  public void printSqlWarning(SQLWarning warning)
  {
    for (SQLWarning w = warning; w != null; w = w.getNextWarning())
      println("Warning: SQLState: " + w.getSQLState() + " Message: " + w.getMessage()
        + " Vendor: " + w.getErrorCode());
  }


  /**
   * Two hex digits a byte, or "null".
   */
  public String bytesToString(byte[] bytes)
  {
    if (bytes == null)
      return "null";
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++)
      sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16))
        .append(Character.forDigit(bytes[i] & 0xF, 16));
    return sb.toString();
  }


  /**
   * What a statement is given to read from: with logIS set, an InputStream comes back as a
   * SpyInputStream and a Reader as a SpyReader, so the driver's reads are logged. Anything else is
   * returned as it is.
   */
  public Object loggedInputObject(Object x)
  {
    // A null x fails both instanceof tests and is returned as null. With logIS off, streams and
    // readers are also returned unchanged.
    if (logIS && x instanceof InputStream)
      return new SpyInputStream((InputStream) x, this);
    if (logIS && x instanceof Reader)
      return new SpyReader((Reader) x, this);
    return x;
  }


  /**
   * What a getter hands back: streams and readers as for loggedInputObject, and with logLobs set
   * the driver's clobs as SpyClob. An NClob keeps its own type.
   */
  public Object loggedRetrievedObject(Object x)
  {
    // This test runs before the stream and reader tests, so a clob that is also a stream or reader
    // comes back as SpyClob. The cast needs the BaseClob2 object to be a Clob.
    if (logLobs && x instanceof BaseClob2 && !(x instanceof NClob))
      return new SpyClob((Clob) x, this);
    return loggedInputObject(x);
  }


  public String intArrayToString(int[] values)
  {
    // Gives the "[1, 2]" form, and "null" for a null array.
    return Arrays.toString(values);
  }


  public String stringArrayToString(String[] values)
  {
    return Arrays.toString(values);
  }


  /**
   * The options of setOptions, looked up without regard to case.
   */
  private static final class OptionConfig
  implements SpyConfigInterface
  {
    private final Properties options;

    OptionConfig(Properties options)
    {
      this.options = options;
    }

    private String get(String name)
    {
      // propertyNames also yields keys from the Properties defaults. Keys are trimmed and compared
      // without regard to case, and the first match in enumeration order wins when two keys differ
      // only in case or spacing. The value found is trimmed.
      for (Enumeration e = options.propertyNames(); e.hasMoreElements(); )
      { String key = (String) e.nextElement();
        if (key.trim().equalsIgnoreCase(name))
          return options.getProperty(key).trim();
      }
      return null;
    }

    private static boolean isYes(String value)
    {
      // Any other text, such as "no", "1" or an empty value, counts as no.
      return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
    }

    /**
     * A file that cannot be opened gives no writer.
     */
    public PrintWriter getLogWriter()
    {
      String file = get("log");
      if (file == null)
        return null;
      try
      { return new PrintWriter(new FileWriter(file, true), true);
      }
      catch (IOException e)
      { return null;
      }
    }

    public String getLoadClassName()
    {
      return get("load");
    }

    public Boolean getLogTimestamp()
    {
      String value = get("logTimestamp");
      // Returns null when the option is absent, so readConfig can tell an unset option from an
      // explicit no.
      return (value == null) ? null : Boolean.valueOf(isYes(value));
    }

    public Integer getLogIS()
    {
      String value = get("logIS");
      if (value == null)
        return null;
      // Encoding: 3 for nosingleread, 1 for yes or true, 2 for any other value, and null when the
      // option is absent. How these numbers set logIS and logSingleRead is left to readConfig.
      if (value.equalsIgnoreCase("nosingleread"))
        return Integer.valueOf(3);
      return Integer.valueOf(isYes(value) ? 1 : 2);
    }

    public Integer getLogLobs()
    {
      String value = get("logLobs");
      // Uses the same 1 for yes and 2 for anything else as logIS, and null when the option is
      // absent.
      return (value == null) ? null : Integer.valueOf(isYes(value) ? 1 : 2);
    }

    public boolean getLogTName()
    {
      String value = get("logTName");
      // Unlike the other options, an absent logTName gives false rather than null, so readConfig
      // cannot tell unset from no.
      return value != null && isYes(value);
    }

    /**
     * A value that is not a number gives no limit setting.
     */
    public Integer getLineLimit()
    {
      String value = get("linelimit");
      try
      { return (value == null) ? null : Integer.valueOf(value);
      }
      catch (NumberFormatException e)
      { return null;
      }
    }
  }
}
