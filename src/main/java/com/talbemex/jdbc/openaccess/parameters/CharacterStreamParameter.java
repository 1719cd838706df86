/*
 * Sends a character stream parameter. setValue records either a binary stream (type 15) or a
 * character reader, together with its length. setStreamValue transcodes that input through the
 * parameter's transliterator into a LobOutputStream. Stateful transliterators go through a
 * temporary buffer, so the exact byte count is known before the output stream is made; stateless
 * ones stream directly with a worst-case byte length. setValue must run first, because
 * setStreamValue relies on the type and length it stored.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ClobReader;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.SizedStream;
import com.talbemex.jdbc.oabase.TypedValue;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTempBuffer;
import com.talbemex.openaccess.ctxt.stmt.LobOutputStream;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

public class CharacterStreamParameter extends StreamParameter
{
  public CharacterStreamParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.LONGVARCHAR, 0, mode, errorMessages);
  }

  @Override
  protected void configure()
  {
    baseSize = 4;
    flags = 0;
  }

  @Override
  public void writeBytes(ValueWriter writer, byte[] data, int offset, int length) throws IOException
  {
    // Character data goes out with the compact writer call, where the binary stream parameter uses
    // writeBytesRange.
    writer.writeCompactBytesRange(data, offset, length);
  }

  @Override
  public void setValue(TypedValue typedValue) throws SQLException
  {
    value = typedValue;
    target = null;

    // For type 15 the existing binary stream is kept and its length is taken from it; otherwise
    // the value is converted to a reader and the reader's length is used.
    if (value.getType() == 15)
    {
      SizedStream lob = (SizedStream)value.getBinaryStream();

      if (lob != null)
        length = (int)lob.length();
      else
        length = 0;
    }
    else
    {
      ClobReader reader = (ClobReader)value.convertToCharacterStream(-1, null, this.errorMessages);

      if (reader != null)
        length = (int)reader.length();
      else
        length = 0;

      // The converted reader replaces the value's stream. A null reader leaves length 0.
      value.setCharacterStream(reader);
    }
  }

  @Override
  public void setStreamValue(WarningHolder warningHolder) throws SQLException
  {
    try
    {
      if (value.isNull())
      {
        // A null value still goes through transferStream, which then only creates the output
        // stream and returns.
        transferStream((InputStream)null, warningHolder);
      }
      else
      {
        switch(value.getType())
        {
          case 15:
            transferStream(value.getBinaryStream(), warningHolder);
            break;
          case 18:
            copyReader(value.getCharacterStream(), warningHolder);
            break;
          default:
            // Only types 15 and 18 are handled; anything else raises an InternalError naming the
            // class and the type.
            throw new InternalError(getClass().getName() + " xfer 2 " + value.getType());
        }
      }
    }
    catch(UtilException e)
    {
      // Transcoding failures become error 7452, with the UtilException's message chained on.
      SQLException e2 = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7452, errorMessages);
      com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.chainExceptionFrom(e2, e.getMessage(), errorMessages);
      throw e2;
    }
  }
  
  private final void transferStream(InputStream is, WarningHolder warningHolder) throws SQLException, UtilException
  {
    try
    {
      if (!transliterator.isStateless())
      {
        LobOutputStream os;

        if (isNull() || length == 0)
        {
          os = new LobOutputStream(this, warningHolder);
          return;
        }

        // A stateful transliterator's output size is not known in advance. So the whole input is
        // first transcoded into the statement's temp buffer, and length becomes the buffer's byte
        // size.
        UtilTempBuffer buffer = statement.getTempBuffer();
        this.transliterator.transcode(is, length, buffer.getOutputStream());

        length = (int)buffer.size();
        os = new LobOutputStream(this, warningHolder);
        copyStream(buffer.getInputStream(), os, length);

        buffer.release();
      }
      else
      {
        int len = length;

        // On the stateless path, length becomes an upper bound in bytes, for example 100 chars at
        // up to 3 bytes each gives 300. It is set before the output stream is built on this
        // parameter, while len keeps the char count for transcode.
        length = len * transliterator.maxBytesPerChar();
        LobOutputStream os = new LobOutputStream(this, warningHolder);

        if (isNull())
          return;

        if (length == 0)
          return;

        transliterator.transcode(is, len, os);
      }
    }
    catch (IOException e)
    {
      throw new SQLException(e.toString(), "HY000");
    }
  }
  
  private final void copyReader(Reader reader, WarningHolder warningHolder) throws SQLException, UtilException
  {
    try
    {
      LobOutputStream os;
      
      if (isNull() || length == 0)
      {
        os = new LobOutputStream(this, warningHolder);
        return;
      }

      // Same two paths as transferStream, but null and empty values are caught before the
      // transliterator is consulted.
      if (!transliterator.isStateless())
      {
        UtilTempBuffer buffer = statement.getTempBuffer();
        transliterator.transcodeFromReader(reader, length, buffer.getOutputStream());
        length = (int)buffer.size();
        os = new LobOutputStream(this, warningHolder);
        copyStream(buffer.getInputStream(), os, length);
        buffer.release();
      }
      else
      {
        int len = length;
        length = len * transliterator.maxBytesPerChar();
        os = new LobOutputStream(this, warningHolder);
        // Reads len characters from the reader and writes the encoded bytes straight into the
        // output stream.
        transliterator.transcodeFromReader(reader, len, os);
      }
    }
    catch (IOException e)
    {
      throw new SQLException(e.toString(), "HY000");
    }
  }
}
