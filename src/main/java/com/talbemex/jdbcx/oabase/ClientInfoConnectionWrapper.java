package com.talbemex.jdbcx.oabase;

import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Narrows both setClientInfo variants to SQLClientInfoException, the type java.sql.Connection
 * declares. The class has only the implicit no-arg constructor, so initialize() must run before
 * use.
 */
public class ClientInfoConnectionWrapper extends PooledConnectionWrapper {

  @Override
  public void setClientInfo(Properties properties) throws SQLClientInfoException
  {
    try
    {
      pooledConnection.setClientInfo(properties);
    }
    catch (SQLException e)
    {
      // The new exception carries none of e's message, SQLState or cause, and handleError() is not
      // called.
      throw new SQLClientInfoException();
    }
  }


  @Override
  public void setClientInfo(String name, String value) throws SQLClientInfoException
  {
    try
    {
      pooledConnection.setClientInfo(name, value);
    }
    catch (SQLException e)
    {
      throw new SQLClientInfoException();
    }
  }

}
