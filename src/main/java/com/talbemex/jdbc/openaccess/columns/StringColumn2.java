/*
 * Buffers a character result column row by row. Each value is decoded with the column's own
 * transliterator and stored in an ObjectList, or in a UnicodeObjectList when the four-argument
 * constructor is asked for unicode. Cleared rows append null so indices stay aligned. fetchValue
 * returns the string at a row index until reset empties the list.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.ObjectList;
import com.talbemex.jdbc.openaccess.utilities.UnicodeObjectList;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class StringColumn2 extends AbstractColumn
{
  private ObjectList accessor;

  /**
   * This constructor always uses a plain ObjectList.
   */
  public StringColumn2(StatementImpl statement, ColumnInfo columnInfo, int columnIndex) throws SQLException
  {
    super(statement, columnInfo, columnIndex, 10);

    this.accessor = new ObjectList();
  }

  public StringColumn2(StatementImpl statement, ColumnInfo columnInfo, int columnIndex, boolean unicode) throws SQLException
  {
    super(statement, columnInfo, columnIndex, 10);

    if (unicode)
      accessor = new UnicodeObjectList();
    else
      accessor = new ObjectList();
  }

  @Override
  protected void configure()
  {
    writeType = 4;
    // Same sizing rule as the binary column: decimalDigits, capped by typeCode when that is
    // nonzero.
    size = decimalDigits;

    if (typeCode != 0)
      size = Math.min(size, typeCode);
  }

  private final String readString(ValueReader reader) throws IOException, UtilException
  {
    String s;
    UtilTransliterator ltran = reader.getTransliterator();

    // Compared by identity, so only a different object triggers the temporary swap.
    if (ltran == transliterator)
    {
      s = reader.readString();
    }
    else
    {
      try
      {
        reader.setTransliterator(this.transliterator);
        s = reader.readString();
      }
      finally
      {
        // Restored in finally, so the reader keeps its own transliterator for later values even
        // when readString throws.
        reader.setTransliterator(ltran);
      }
    }

    return s;
  }

  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    accessor.add(readString(reader));
  }

  @Override
  protected void clearValue()
  {
    accessor.add(null);
  }

  @Override
  public void reset()
  {
    accessor.clear();
  }

  @Override
  public ColumnValue fetchValue(int targetType, int rowIndex, WarningHolder warningHolder) throws SQLException
  {
    value.setString((String)accessor.get(rowIndex));
    return value;
  }
}
