/*
 * Buffers INTEGER column values for a block of rows as primitive ints, with a parallel set of null
 * flags. The lists are protected so subclasses can reach them. Each read or clear adds one row,
 * keeping both aligned by rowIndex for fetchValue. reset clears both before the next block.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.IntList;
import com.talbemex.jdbc.openaccess.utilities.NullIndicators;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class IntegerAccessor extends AbstractColumn {
  protected IntList intValues;
  protected NullIndicators nullIndicators;

  public IntegerAccessor(StatementImpl c, ColumnInfo i, int p) throws SQLException {
    super(c, i, p, 4);

    this.intValues = new IntList();
    this.nullIndicators = new NullIndicators();
  }

  @Override
  protected void configure() {
    this.writeType = 3;
    this.size = 4;
  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    int val = m.readInt();
    this.intValues.add(val);
    this.nullIndicators.set(false);
  }

  @Override
  protected void clearValue() {
    // The 0 placeholder keeps intValues aligned with the null flags; a real 0 and a NULL differ
    // only by the flag.
    this.intValues.add(0);
    this.nullIndicators.set(true);
  }

  @Override
  public ColumnValue fetchValue(
    int type,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    // type is not consulted; non-null rows always go out through setInt.
    if (this.nullIndicators.isNull(rowIndex)) {
      this.value.setNull(this.dataType);
    } else {
      this.value.setInt(this.intValues.get(rowIndex));
    }

    return this.value;
  }

  @Override
  public void reset() {
    this.intValues.clear();
    this.nullIndicators.clear();
  }
}
