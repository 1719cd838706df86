/*
 * Buffers character column values as Strings, one per row, with null for an absent value. Each
 * value is decoded with this column's transliterator, swapped into the reader only for that read.
 * When fullLength is set a string is read with its own length; otherwise the fixed size is used.
 * The fixed size is decimalDigits, capped by a nonzero typeCode.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.ValueBuffer;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class StringColumn extends AbstractColumn {
 private ValueBuffer   holder;
 private boolean  fullLength;

 /**
  * fullLength is stored after the super constructor, so configure cannot see it; size is computed
  * either way and used only for fixed-length reads.
  */
 public StringColumn(StatementImpl statementImpl, ColumnInfo columnInfo, int typeCode, boolean fullLength) throws SQLException {
  super(statementImpl, columnInfo, typeCode, 10);

  holder = new ValueBuffer();

  this.fullLength = fullLength;
 }

 @Override
 protected void configure() {
  writeType = 4;

  size = decimalDigits;
  // For example decimalDigits 255 with typeCode 40 gives size 40; typeCode 0 leaves 255.
  if (super.typeCode != 0)
   size = Math.min(decimalDigits, super.typeCode);
 }

 private final String readString(ValueReader reader) throws IOException, UtilException {
  UtilTransliterator t1 = reader.getTransliterator();

  String s;
  // The comparison is by reference, so only the same transliterator object skips the swap.
  if (t1 == transliterator) {
   if (fullLength)
    s = reader.readString();
   else
    s = reader.readStringOfLength(size);
  } else
   try {
    reader.setTransliterator(transliterator);

    if (fullLength)
     s = reader.readString();
    else
     s = reader.readStringOfLength(size);
   } finally {
    // The reader's previous transliterator is restored even if the read throws, so later columns
    // decode with it.
    reader.setTransliterator(t1);
   }

  return s;
 }

 @Override
 protected void readValue(ValueReader reader) throws IOException, UtilException {
  holder.add(readString(reader));
 }

 @Override
 protected void clearValue() {
  holder.add(null);
 }

 @Override
 public ColumnValue fetchValue(int type, int row, WarningHolder warnings) throws SQLException {
  // A null entry from clearValue is passed directly; setNull is not called.
  value.setValue((String) holder.get(row));

  return value;
 }

 @Override
 public void reset() {
  holder.clear();
 }
}
