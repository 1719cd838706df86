/*
 * Buffers boolean column values, one Boolean or null per row. Each value is one byte on the wire,
 * and size is always 1.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.ValueBuffer;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class BooleanColumn extends AbstractColumn {
 private ValueBuffer holder;

 public BooleanColumn(StatementImpl statementImpl, ColumnInfo columnInfo, int typeCode) throws SQLException {
  super(statementImpl, columnInfo, typeCode, 9);

  holder = new ValueBuffer();
 }

 @Override
 protected void configure() {
  writeType = 1;
  size = 1;
 }

 @Override
 protected void readValue(ValueReader reader) throws IOException, UtilException {
  // Any nonzero byte counts as true; for example 0x01 and 0xFF both give TRUE.
  holder.add(reader.readByte() == 0 ? Boolean.FALSE : Boolean.TRUE);
 }

 @Override
 protected void clearValue() {
  holder.add(null);
 }

 @Override
 public ColumnValue fetchValue(int type, int row, WarningHolder warnings) throws SQLException {
  Boolean boolColumn = (Boolean) holder.get(row);

  // An absent value is reported through setNull with this column's value type 9, not by storing
  // null.
  if (boolColumn == null)
   value.setNull(valueType);
  else
   value.setValue(boolColumn.booleanValue());

  return value;
 }

 @Override
 public void reset() {
  holder.clear();
 }
}
