/*
 * Binds a BLOB parameter on connections that support LOBs natively. Construction fails with error
 * 6024 otherwise, and convertData always fails with the same error. writeValue sends the bytes of
 * the underlying OpenAccessBlob. readValue wraps returned bytes in a new OpenAccessBlob on the
 * same connection and stores it in target.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.BlobOwner;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.openaccess.OpenAccessBlob;
import com.talbemex.jdbc.openaccess.OpenAccessImplConnection;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Types;

public class BlobParameter extends AbstractParameter
{
  private OpenAccessImplConnection connection;
  
  public BlobParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages, OpenAccessImplConnection connection) throws SQLException
  {
    super(statement, parameterIndex, Types.BLOB, 0, mode, errorMessages);
    
    nullCode = 19;
    this.connection = connection;
    
    // Checked at construction, so an unsupported connection never gets a usable parameter.
    if (!connection.supportsLobsNatively())
      throw errorMessages.createException(6024);
  }

  @Override
  protected void configure() throws SQLException
  {
    baseSize = 5;
    // Unlike the fixed-size parameters, flags comes from the statement's max length.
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
    Blob blob = this.value.blobValue();

    // The value must be an OpenAccessBlob or a BlobOwner wrapping one; any other Blob fails the
    // cast with ClassCastException.
    writer.writeBytes((blob instanceof BlobOwner
        ? (OpenAccessBlob)((BlobOwner)blob).getNativeBlob()
        : (OpenAccessBlob)blob).getBytes());
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    target.setBlob(new OpenAccessBlob(connection, reader.readBytes()));
  }
}
