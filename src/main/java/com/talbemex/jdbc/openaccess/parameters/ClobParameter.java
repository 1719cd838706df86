/*
 * Binds a CLOB parameter on connections with native LOB support. It fails with error 6024 at
 * construction otherwise, and on any convertData call. writeValue sends the bytes of the
 * underlying OpenAccessClob. readValue builds a new OpenAccessClob on the same connection from the
 * returned bytes.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.BaseClob2;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.openaccess.OpenAccessClob;
import com.talbemex.jdbc.openaccess.OpenAccessImplConnection;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;

public class ClobParameter extends AbstractParameter
{
  private OpenAccessImplConnection connection;
  
  public ClobParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages, OpenAccessImplConnection connection) throws SQLException
  {
    super(statement, parameterIndex, Types.CLOB, 0, mode, errorMessages);
    
    nullCode = 20;
    this.connection = connection;
    
    if (!connection.supportsLobsNatively())
      throw errorMessages.createException(6024);
  }

  @Override
  protected void configure() throws SQLException
  {
    baseSize = 5;
    // flags comes from the statement's max length rather than from a fixed size.
    flags = statement.getMaxLength();
  }
  
  @Override
  protected void convertData() throws SQLException
  {
    throw this.errorMessages.createException(6024);
  }
  
  @Override
  protected void writeValue(ValueWriter writer) throws IOException, UtilException
  {
    Clob clob = this.value.clobValue();

    // The value must be an OpenAccessClob or a BaseClob2 wrapping one; any other Clob fails the
    // cast.
    writer.writeBytes((clob instanceof BaseClob2
        ? (OpenAccessClob)((BaseClob2)clob).getNativeClob()
        : (OpenAccessClob)clob).getBytes());
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    // The returned bytes are paired with this parameter's charset and transliterator in the new
    // clob.
    target.setClob(new OpenAccessClob(connection, reader.readBytes(), this.charset, this.transliterator));
  }
}
