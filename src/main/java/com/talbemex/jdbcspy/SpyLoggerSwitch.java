package com.talbemex.jdbcspy;

import java.io.PrintWriter;

/**
  Class SpyLoggerSwitch passes logging on to a target logger
  while it is enabled.
 */

public class SpyLoggerSwitch
extends SpyLogger
{
  /**
   * Volatile so that a change made by another thread is seen without locking.
   */
  volatile boolean enabled;
  /**
   * Must be set before getLog or readConfig is called.
   */
  SpyLogger target;


/**
   Get the PrintWriter object which is passed to the real
   logging methods
 */
  protected PrintWriter getLog()
  { if (enabled)
      return target.getLog();
    else
      return null;
  }


  /**
   * Configuration always reaches the target, even while logging is switched off.
   */
  protected void readConfig(SpyConfigInterface config)
  {
    target.readConfig(config);
  }


  final void enter()
  { }


  final void leave()
  { }
}
