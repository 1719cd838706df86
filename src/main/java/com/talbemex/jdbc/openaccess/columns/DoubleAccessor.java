/*
 * Buffers DOUBLE column values for a block of rows in a primitive list, alongside per-row null
 * flags. readValue and clearValue each add exactly one value, so fetchValue can read back by
 * rowIndex. reset clears both lists before the next block is read.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.DoubleList;
import com.talbemex.jdbc.openaccess.utilities.NullIndicators;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class DoubleAccessor extends AbstractColumn {
  private DoubleList doubleValues;
  private NullIndicators nullIndicators;

  public DoubleAccessor(StatementImpl c, ColumnInfo i, int p) throws SQLException {
    super(c, i, p, 7);

    this.doubleValues = new DoubleList();
    this.nullIndicators = new NullIndicators();
  }

  @Override
  protected void configure() {
    this.writeType = 7;
    this.size = 8;
  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    double f = m.readDouble();
    this.doubleValues.add(f);
    this.nullIndicators.set(false);
  }

  @Override
  protected void clearValue() {
    // The 0.0 placeholder keeps rowIndex aligned with the flags; only the null flag marks the row
    // as NULL.
    this.doubleValues.add(0.0);
    this.nullIndicators.set(true);
  }

  @Override
  public ColumnValue fetchValue(
    int type,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    // The requested type is ignored: a non-null row always comes back through setDouble.
    if (this.nullIndicators.isNull(rowIndex)) {
      this.value.setNull(this.dataType);
    } else {
      this.value.setDouble(this.doubleValues.get(rowIndex));
    }

    return this.value;
  }

  @Override
  public void reset() {
    this.doubleValues.clear();
    this.nullIndicators.clear();
  }
}
