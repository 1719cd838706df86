/*
 * Buffers binary column values as byte arrays, one entry per row, with a null entry for an absent
 * value. Each value is read at a fixed length: decimalDigits, capped by typeCode when it is
 * nonzero. fetchValue places the stored array, or null, into the shared ColumnValue.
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

public class BinaryColumn extends AbstractColumn {
 private ValueBuffer holder;

 public BinaryColumn(StatementImpl statementImpl, ColumnInfo columnInfo, int typeCode) throws SQLException {
  super(statementImpl, columnInfo, typeCode, 2);

  holder = new ValueBuffer();
 }

 @Override
 protected void configure() {
  writeType = 5;
  // For example decimalDigits 100 with typeCode 16 gives size 16; with typeCode 0 the size stays
  // 100.
  size = decimalDigits;
  if (super.typeCode != 0)
   size = Math.min(decimalDigits, super.typeCode);
 }

 @Override
 protected void readValue(ValueReader reader) throws IOException, UtilException {
  // Exactly size bytes are read for each value, whatever the actual data length.
  byte[] bytes = reader.readBytesOfLength(size);
  holder.add(bytes);
 }

 @Override
 protected void clearValue() {
  holder.add(null);
 }

 @Override
 public ColumnValue fetchValue(int type, int row, WarningHolder warnings) throws SQLException {
  // A null entry is passed straight to setValue; setNull is not called here.
  byte[] bytes = (byte[]) holder.get(row);

  value.setValue(bytes);

  return value;
 }

 @Override
 public void reset() {
  holder.clear();
 }
}
