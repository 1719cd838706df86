/*
 * Sends a binary stream parameter. setValue converts the supplied value into a sized binary stream
 * and records its length. setStreamValue later copies that many bytes into a LobOutputStream built
 * on this parameter, and writeBytes passes each byte range to the writer unchanged. setValue must
 * run before setStreamValue, which reads the stream and length it stored.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.SizedStream;
import com.talbemex.jdbc.oabase.TypedValue;
import com.talbemex.openaccess.ctxt.stmt.LobOutputStream;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;

public class BinaryStreamParameter extends StreamParameter
{
  public BinaryStreamParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.LONGVARBINARY, 0, mode, errorMessages);
  }

  @Override
  protected void configure()
  {
    baseSize = 5;
    flags = 0;
  }

  @Override
  public void writeBytes(ValueWriter writer, byte[] data, int offset, int length) throws IOException
  {
    writer.writeBytesRange(data, offset, length);
  }

  @Override
  public void setValue(TypedValue typedValue) throws SQLException
  {
    value = typedValue;
    target = null;

    // The converted stream replaces the value's stream. A null result leaves length 0, which later
    // skips the copy.
    SizedStream lob = (SizedStream)value.convertToBinaryStream(-1, null, this.errorMessages);
    
    value.setBinaryStream(lob);

    if (lob != null)
      length = (int)lob.length();
    else
      length = 0;
  }

  @Override
  public void setStreamValue(WarningHolder warningHolder) throws SQLException
  {
    InputStream is = value.getInputStream();
    transferStream(is, warningHolder);
  }
  
  private final void transferStream(InputStream is, WarningHolder warningHolder) throws SQLException
  {
    try
    {
      // Built before the null and zero-length checks, so it is created for every value even when
      // no bytes are copied.
      LobOutputStream os = new LobOutputStream(this, warningHolder);

      if (isNull())
        return;

      if (length == 0)
        return;

      copyStream(is, os, length);
    }
    catch (IOException e)
    {
      // An IOException surfaces as a SQLException carrying the exception's text and SQLState
      // HY000.
      throw new SQLException(e.toString(), "HY000");
    }
  }
}
