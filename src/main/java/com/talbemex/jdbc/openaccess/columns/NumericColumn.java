/*
 * Buffers decimal column values as BigDecimal, one per row, with null for an absent value. The
 * read size is decimalDigits. fetchValue converts the stored number to the form its type code asks
 * for.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.ValueBuffer;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

public class NumericColumn extends AbstractColumn {
 private ValueBuffer holder;

 public NumericColumn(StatementImpl statementImpl, ColumnInfo columnInfo, int typeCode) throws SQLException {
  super(statementImpl, columnInfo, typeCode, 5);

  holder = new ValueBuffer();
 }

 @Override
 protected void configure() {
  writeType = 11;
  size = decimalDigits;
 }

 @Override
 protected void readValue(ValueReader reader) throws IOException, UtilException {
  // Each value is read with readDecimal(0) and stored unchanged.
  holder.add(reader.readDecimal(0));
 }

 @Override
 protected void clearValue() {
  holder.add(null);
 }

 @Override
 public ColumnValue fetchValue(int type, int row, WarningHolder warnings) throws SQLException {
  BigDecimal bigdecimal = (BigDecimal) holder.get(row);

  // Type 5 and any unknown type give longValue, which drops the fraction (12.75 becomes 12); type
  // 8 keeps the BigDecimal; type 10 gives its string form "12.75".
  if (bigdecimal == null)
   value.setNull(valueType);
  else
   switch (type) {
    case 5:
     value.setValue(bigdecimal.longValue());
     break;

    case 8:
     value.setValue(bigdecimal);
     break;

    case 10:
     value.setValue(bigdecimal.toString());
     break;

    default:
     value.setValue(bigdecimal.longValue());
     break;
   }

  return value;
 }

 @Override
 public void reset() {
  holder.clear();
 }
}
