package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.SQLException;

public class SpyParameterMetaData40
extends SpyParameterMetaData
{
  /**
   * Answers for this wrapper's own types, not for the delegate's.
   */
  public boolean isWrapperFor(Class<?> iface)
  { return
      WrapperHelper.isInstance(iface, this);
  }

  public <T> T unwrap(Class<T> iface)
  throws SQLException
  {
    // Unwraps only to a type this object already is. Any other type raises SQLException.
    Object obj = WrapperHelper.castOrNull(iface, this);
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class "+
        iface.getCanonicalName());

    return (T) obj;
  }
}
