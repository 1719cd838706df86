/*
 * Logs JDBC proxy activity for connections made through the driver manager. Construction reads
 * spy.properties and passes its contents to setOptions. readConfig applies a spy configuration,
 * and getLog falls back to the driver manager's global log writer whenever the configuration
 * supplied none.
 */
package com.talbemex.jdbcspy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

public class SpyLoggerForDriver
extends SpyLogger
{
  /**
   * This is null until readConfig sets it, and it stays null if the configuration has no writer.
   */
  private PrintWriter logWriter;

  
  public SpyLoggerForDriver()
  {
    init();
  }


  public void init()
  {
    setOptions(getDefaultProperties());
  }


  /**
   * Unlike the data-source logger, this always replaces the writer, even with null.
   */
  protected void readConfig(SpyConfigInterface config)
  {
  // Set log writer
    logWriter = config.getLogWriter();
    
  // Load the configured class
    String driver = config.getLoadClassName();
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

    logTName = config.getLogTName();
 
    iValue = config.getLineLimit();
    if (iValue != null)
      linelimit = iValue.intValue();
    if (linelimit < 0)
      linelimit = 0;
  }


  private final Properties getDefaultProperties()
  { Properties defaultProps = new Properties();
    try
    {
      // The relative path resolves against the process working directory. A missing or unreadable
      // file is ignored and leaves the properties empty.
      InputStream fis = new FileInputStream("spy.properties");
      defaultProps.load(fis);
      fis.close();
    } 
    catch(Exception e)
    { }
    return defaultProps;
  }
  

  final void enter()
  { }


  final void leave()
  { }


/**
  Get the PrintWriter object which is passed to the real
  logging methods
 */
  protected PrintWriter getLog()
  {
    // The global writer is fetched on each call, so later changes to the driver manager's writer
    // take effect immediately.
    if (logWriter != null)
      return logWriter;
    else
      return DriverManager.getLogWriter();
  }
}
