/*
 * Logs JDBC proxy activity for a single data source, writing to the log writer that the data
 * source reports and taking from the spy configuration only what that leaves unset. init sets the
 * starting options and readConfig may then change them. Because init resets every option,
 * readConfig's settings only hold if readConfig runs after it. The XA helpers turn exceptions,
 * transaction ids, flag words and return codes into readable log text, and xaException also
 * decides whether the caller gets an exception back or sees one rethrown.
 */
package com.talbemex.jdbcspy;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
   Class SpyLoggerForDataSource controls logging for all proxy
   wrapper objects for a single datasource. 
 */
 
public class SpyLoggerForDataSource
extends SpyLogger
{
  /**
   * Comes from the data source in init and is left null if the data source has none; readConfig
   * only fills it while it is still null.
   */
  private PrintWriter dsLog;
  /**
   * SpyPooledConnection reads this to decide whether to wrap each connection event listener in a
   * logging listener or to pass it straight through.
   */
  public boolean logCEL;


  public SpyLoggerForDataSource()
  {
  }


  public SpyLoggerForDataSource(DataSource dataSource)
  {
    init(dataSource);
  }


  /**
   * The option assignments follow getLogWriter inside the try block. If getLogWriter throws, the
   * exception is swallowed and every option keeps the value it already had.
   */
  public void init(DataSource dataSource)
  {
    try
    { dsLog = dataSource.getLogWriter();
      linelimit = 0;
      logTName = true;
      logIS = false;
      logLobs = false;
      logSingleRead = false;
      logCEL = true;
    }
    catch(SQLException e)
    { }
  }


  /**
   * Only non-null configuration values change an option, so an unset entry keeps the value from
   * init.
   */
  protected void readConfig(SpyConfigInterface config)
  {
  // Set log writer
    if (dsLog == null)
      dsLog = config.getLogWriter();
    
  // Load the configured class
    String driver = config.getLoadClassName();
    // Instantiating the named class runs its static initialisation. Any failure, such as a class
    // that is not found, is ignored.
    if (driver != null)
      try
      { Class.forName(driver).newInstance();
      }
      catch(Exception e)
      { }  
  // Log timestamp prop
    Boolean bValue = config.getLogTimestamp();
    if (bValue != null)
      logTimestamp = bValue.booleanValue();

    // The codes map as follows: 1 logs streams and single reads, 2 logs neither, and 3 logs
    // streams without single reads. Any other code leaves both flags unchanged.
    Integer iValue = config.getLogIS();
    if (iValue != null)
      switch (iValue.intValue())
      {
      case 1:
        logIS = true;  
        logSingleRead = true;
        break;

      case 2:
        logIS = false;  
        logSingleRead = false;
        break;

      case 3:
        logIS = true;
        logSingleRead = false;
        break;

      default:
        break;
      }

    // Code 1 turns LOB logging on and code 2 turns it off. Other values change nothing.
    Integer iValue2 = config.getLogLobs();
    if (iValue2 != null)
      switch (iValue2.intValue())
      {
      case 1:
        logLobs = true;
        break;

      case 2:
        logLobs = false;
        break;

      default:
        break;
      }

    // This is copied without a null check, unlike the other options.
    logTName = config.getLogTName();
 
    iValue = config.getLineLimit();
    if (iValue != null)
      linelimit = iValue.intValue();
    // The clamp runs even when no limit was configured, so a limit of -5 from any source ends up
    // as 0.
    if (linelimit < 0)
      linelimit = 0;
  }


/**
   Get the PrintWriter object which is passed to the real
   logging methods
 */
  protected final PrintWriter getLog()
  {
    // This may be null if neither the data source nor the configuration supplied a writer.
    return dsLog;
  }


  /**
   * Wrappers call this before each delegated call and leave after it. Both do nothing here.
   */
  final void enter()
  { }


  final void leave()
  { }


  /**
   * An XAException is logged and returned for the caller to throw. A RuntimeException or Error is
   * logged and rethrown from here. Any other throwable is wrapped in a new XAException with code
   * XAER_RMERR, carrying only the original's text; the original's stack trace goes to the log.
   */
  public final XAException xaException(Throwable e)
  { if (e instanceof XAException)
    { printXaException((XAException)e);
      printStackTraceOfException(e);
      // The stack trace is printed before fillInStackTrace overwrites it with the current stack,
      // so the log keeps the original trace.
      return (XAException)e.fillInStackTrace();
    }

    if (e instanceof RuntimeException)
    { println("***"+e.toString()+"***");
      printStackTraceOfException(e);
      throw (RuntimeException)e.fillInStackTrace();
    }

    if (e instanceof Error)
    { println("***"+e.toString()+"***");
      printStackTraceOfException(e);
      throw (Error)e.fillInStackTrace();
    }
    
  // Checked exception
    XAException xae = new XAException(e.toString());
    xae.errorCode = XAException.XAER_RMERR;
    printXaException(xae);
    printStackTraceOfException(e);
    return xae;
  }


  private final void printXaException(XAException xae)
  { println("*** XAException "+xae+" "+
      xaRetCodeToString(xae.errorCode)+" ***");
  }


  /**
   * The format id and the two byte arrays are joined with dashes, so a format id of 1 gives "1-"
   * followed by the global id, "-" and the branch qualifier.
   */
  final String xidToString(Xid xid)
  { StringBuilder sb = new StringBuilder();
    sb.append(xid.getFormatId());
    sb.append("-");
    sb.append(bytesToString(xid.getGlobalTransactionId()));
    sb.append("-");
    sb.append(bytesToString(xid.getBranchQualifier()));
    return sb.toString();
  }


  final String flagsToString(int flags)
  { StringBuilder sb = new StringBuilder(flags+"=");
    // first turns true after the first name is appended, so later names get a leading comma. For
    // example, flags 5 (0x1|0x4) gives "5=TMREGISTER,TMUSEASYNC".
    boolean first = false;

    // Zero is the only value that prints TMNOFLAGS. Set bits that no test matches are silently
    // left out.
    if (flags == 0)
    { sb.append("TMNOFLAGS");
    }
    else
    {
      if ((flags & 0x1) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMREGISTER");
        first = true;
      }

      if ((flags & 0x2) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMNOMIGRATE");
        first = true;
      }

      if ((flags & 0x4) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMUSEASYNC");
        first = true;
      }

      // This mask is the int sign bit, so the test is true for any negative flags value.
      if ((flags & 0x80000000) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMASYNC");
        first = true;
      }

      if ((flags & XAResource.TMONEPHASE) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMONEPHASE");
        first = true;
      }

      if ((flags & XAResource.TMFAIL) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMFAIL");
        first = true;
      }

      if ((flags & 0x10000000) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMNOWAIT");
        first = true;
      }

      if ((flags & XAResource.TMRESUME) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMRESUME");
        first = true;
      }

      if ((flags & XAResource.TMSUCCESS) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMSUCCESS");
        first = true;
      }

      if ((flags & XAResource.TMSUSPEND) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMSUSPEND");
        first = true;
      }

      if ((flags & XAResource.TMSTARTRSCAN) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMSTARTRSCAN");
        first = true;
      }

      if ((flags & XAResource.TMENDRSCAN) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMENDRSCAN");
        first = true;
      }

      if ((flags & 0x400000) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMMULTIPLE");
        first = true;
      }

      if ((flags & XAResource.TMJOIN) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMJOIN");
        first = true;
      }

      if ((flags & 0x100000) != 0)
      { if (first)
          sb.append(',');
        sb.append("TMMIGRATE");
        first = true;
      }
    }

    return sb.toString();
  }


  /**
   * The output is the numeric code followed by "=" and its name, for example "0=XA_OK". Any code
   * not listed gives "<code>=Unknown".
   */
  final String xaRetCodeToString(int xaRetCode)
  {
    switch(xaRetCode)
    {
      case XAException.XAER_ASYNC: return  (xaRetCode+"=XAER_ASYNC");
      case XAException.XAER_RMERR: return  (xaRetCode+"=XAER_RMERR");
      case XAException.XAER_NOTA: return   (xaRetCode+"=XAER_NOTA");
      case XAException.XAER_INVAL: return  (xaRetCode+"=XAER_INVAL");
      case XAException.XAER_PROTO: return  (xaRetCode+"=XAER_PROTO");
      case XAException.XAER_RMFAIL: return (xaRetCode+"=XAER_RMFAIL");
      case XAException.XAER_DUPID: return  (xaRetCode+"=XAER_DUPID");
      case XAException.XAER_OUTSIDE: return(xaRetCode+"=XAER_OUTSIDE");

      // The literals 4 to 9 are labelled by name only; the compiler rejects duplicate case labels,
      // so these values cannot clash with the named constants.
      case 7: return   (xaRetCode+"=XA_HEURCOM");
      case 8: return   (xaRetCode+"=XA_HEURHAZ");
      case 5: return   (xaRetCode+"=XA_HEURMIX");
      case 6: return    (xaRetCode+"=XA_HEURRB");
      case 9: return (xaRetCode+"=XA_NOMIGRATE");
      case XAResource.XA_OK: return        (xaRetCode+"=XA_OK");
      case XAResource.XA_RDONLY: return    (xaRetCode+"=XA_RDONLY");
      case 4: return     (xaRetCode+"=XA_RETRY");

      case XAException.XA_RBROLLBACK: return   (xaRetCode+"=XA_RBROLLBACK");
      case XAException.XA_RBCOMMFAIL: return   (xaRetCode+"=XA_RBCOMMFAIL");
      case XAException.XA_RBDEADLOCK: return   (xaRetCode+"=XA_RBDEADLOCK");
      case XAException.XA_RBINTEGRITY: return  (xaRetCode+"=XA_RBINTEGRITY");
      case XAException.XA_RBOTHER: return      (xaRetCode+"=XA_RBOTHER");
      case XAException.XA_RBPROTO: return      (xaRetCode+"=XA_RBPROTO");
      case XAException.XA_RBTIMEOUT: return    (xaRetCode+"=XA_RBTIMEOUT");
      case XAException.XA_RBTRANSIENT: return   (xaRetCode+"=XA_RBTRANSIENT");
    }
    return xaRetCode+"=Unknown";
  }
}
