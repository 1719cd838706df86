/*
 * Buffers a binary result column row by row. Each read row appends a byte array and each cleared
 * row appends null, so an index names the row appended in that position. fetchValue returns the
 * entry at a row index until reset empties the buffer.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.ObjectList;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class BinaryColumn2 extends AbstractColumn
{
  /**
   * One entry per row, in append order since the last reset.
   */
  private ObjectList buffer;

  public BinaryColumn2(StatementImpl statement, ColumnInfo columnInfo, int columnIndex) throws SQLException
  {
    super(statement, columnInfo, columnIndex, 2);
    buffer = new ObjectList();
  }

  @Override
  protected void configure()
  {
    writeType = 5;
    // size starts at decimalDigits and is capped by typeCode when that is nonzero: 100 and 40 give
    // 40, while 100 and 0 give 100.
    size = decimalDigits;

    if (typeCode != 0)
      size = Math.min(size, typeCode);
  }

  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    byte[] b = reader.readBytes();
    buffer.add(b);
  }

  @Override
  protected void clearValue()
  {
    // The null placeholder keeps every later row at its right index.
    buffer.add(null);
  }

  @Override
  public void reset()
  {
    buffer.clear();
  }

  @Override
  public ColumnValue fetchValue(int targetType, int rowIndex, WarningHolder warningHolder) throws SQLException
  {
    // targetType is ignored; every fetch returns the stored entry as bytes.
    value.setBytes((byte[])buffer.get(rowIndex));
    return value;
  }
}
