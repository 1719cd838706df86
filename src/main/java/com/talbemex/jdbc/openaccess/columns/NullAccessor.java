/*
 * Column that carries no data: it reports itself virtual and sets neither writeType nor size. Its
 * data hooks throw InternalError naming the concrete class. Every fetch returns the shared value
 * object unchanged.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class NullAccessor extends AbstractColumn {
  public NullAccessor(StatementImpl c, ColumnInfo i) throws SQLException {
    super(c, i, 0, 10);
  }

  @Override
  public boolean isVirtual() {
    return true;
  }

  @Override
  protected void configure() {}

  @Override
  public void open(ValueWriter writerEngine)
    throws IOException, UtilException {
    throw new InternalError(this.getClass().getName() + " writeDefinitionOn");
  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    throw new InternalError(
        this.getClass().getName() + " readDataFromStream");
  }

  @Override
  protected void clearValue() {
    throw new InternalError(this.getClass().getName() + " readNull");
  }

  /**
   * Nothing is buffered, so there is nothing to clear.
   */
  @Override
  public void reset() {}

  @Override
  public ColumnValue fetchValue(
    int jdbcType,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    // rowIndex and jdbcType are ignored; callers get whatever value already holds.
    return this.value;
  }
}
