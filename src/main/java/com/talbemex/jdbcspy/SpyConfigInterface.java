/*
 * Declares the getters a logger reads its options from. The wrapper return types let an unset
 * option come back as null, but getLogTName returns a primitive boolean and so always has a value.
 */
package com.talbemex.jdbcspy;

import java.io.PrintWriter;

/**
 * The spy options a logger reads in readConfig. A null result means the option was not given.
 */
public interface SpyConfigInterface
{
  public PrintWriter getLogWriter();
  public String getLoadClassName();
  public Boolean getLogTimestamp();
  /** 1 logs streams and single reads, 2 neither, 3 streams only */
  public Integer getLogIS();
  /** 1 logs LOBs, 2 does not */
  public Integer getLogLobs();
  public boolean getLogTName();
  public Integer getLineLimit();
}
