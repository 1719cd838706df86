/*
 * Buffers REAL column values for a block of rows as primitive floats, with a parallel set of null
 * flags. Each readValue or clearValue call adds one row to both, so they stay indexed by rowIndex.
 * fetchValue reads them back, and reset clears both before the next block.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.FloatList;
import com.talbemex.jdbc.openaccess.utilities.NullIndicators;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class FloatAccessor extends AbstractColumn {
  private FloatList floatValues;
  private NullIndicators nullIndicators;

  public FloatAccessor(StatementImpl c, ColumnInfo i, int p) throws SQLException {
    super(c, i, p, 6);

    this.floatValues = new FloatList();
    this.nullIndicators = new NullIndicators();
  }

  @Override
  protected void configure() {
    this.writeType = 6;
    this.size = 4;
  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    float f = m.readFloat();
    this.floatValues.add(f);
    this.nullIndicators.set(false);
  }

  @Override
  protected void clearValue() {
    // 0.0F is only a placeholder to keep rows aligned; the null flag set just after it is what
    // fetchValue tests.
    this.floatValues.add(0.0F);
    this.nullIndicators.set(true);
  }

  @Override
  public ColumnValue fetchValue(
    int type,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    // No conversion by requested type: non-null rows always go out through setFloat.
    if (this.nullIndicators.isNull(rowIndex)) {
      this.value.setNull(this.dataType);
    } else {
      this.value.setFloat(this.floatValues.get(rowIndex));
    }

    return this.value;
  }

  @Override
  public void reset() {
    this.floatValues.clear();
    this.nullIndicators.clear();
  }
}
