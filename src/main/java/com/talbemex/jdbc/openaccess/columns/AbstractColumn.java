/*
 * Base for one result column: it copies its metadata from a ColumnInfo, takes one value per row
 * from a protocol reader and hands a row back through a single reused ColumnValue. The constructor
 * fills the inherited descriptor fields, looks up a transliterator for the column label, then
 * calls configure so the subclass can set writeType and size. open writes this column's
 * description to a ValueWriter. release reads one indicator and then either readValue or
 * clearValue, so each row adds one entry to the subclass buffer. fetchValue later reads that entry
 * back by row number.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnDescriptor;
import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.variables.BlobChannel;

import java.io.IOException;
import java.sql.SQLException;

public abstract class AbstractColumn extends ColumnDescriptor implements BlobChannel {
 protected int           index;
 protected int           writeType;
 protected int           size;
 protected UtilTransliterator  transliterator;
 protected int           typeCode;

 protected StatementImpl statement;
 protected String        charsetName;

 protected ColumnValue   value;

 private ColumnInfo      info;

 /**
  * configure runs inside this constructor, before the subclass constructor body, so a subclass
  * holder or connection field is still null then; configure may only use fields set here, such as
  * decimalDigits, typeCode and statement.
  */
 AbstractColumn(StatementImpl statementImpl, ColumnInfo columnInfo, int typeCode, int type) throws SQLException {
   statement = statementImpl;
   info = columnInfo;

   index = info.getIndex();

   this.typeCode = typeCode;


   dataType = info.getDataType();
   valueType = type;
   typeName = info.getTypeName();
   displaySize = info.getDisplaySize();
   tableName = info.getTableName();
   catalogName = info.getCatalogName();
   baseSchemaName = info.getBaseSchemaName();
   decimalDigits = info.getDecimalDigits();
   precision = decimalDigits;
   scale = info.getScale();
   name = info.getName();
   baseColumnName = info.getBaseColumnName();
   caseSensitive = info.isCaseSensitive();
   currency = info.isCurrency();
   autoIncrement = info.isAutoIncrement();
   definitelyReadOnly = info.isDefinitelyReadOnly();
   radix = info.getRadix();
   writable = info.isWritable();
   readOnly = info.isReadOnly();
   nullable = info.getNullable();
   signed = info.isSigned();

   // The column label doubles as the charset name: it picks the transliterator below, and
   // ClobColumn passes it on to each clob.
   charsetName = info.getColumnLabel();

   transliterator = createTransliterator();

   configure();

   // One ColumnValue is made per column and reused by every fetchValue, so a value returned for
   // one row is overwritten by the next fetch; type 18 gets a RowIdColumn instead.
   if (type != 18)
    value = new ColumnValue(type, info.getAttachment(), info.connection.getConnection());
   else
    value = new RowIdColumn(type, info.getAttachment(), info.connection.getConnection());
 }

 @Override
 public void setDataType(int type) {
  dataType = type;
 }

 public abstract void reset();

 public boolean isGenerated() {
  return false;
 }

 public boolean isVirtual() {
  return false;
 }

 private final UtilTransliterator createTransliterator() throws SQLException {
  return statement.getSsp().getTransliterator(charsetName);
 }

 protected abstract void configure() throws SQLException;

 /**
  * Fields go out in this fixed order: index, writeType, the shorts 0 and 1, size, an empty string,
  * decimalDigits, scale; the reader on the other side depends on that order.
  */
 public void open(ValueWriter protocol) throws IOException, UtilException {
  protocol.writeInt(index);
  protocol.writeShort(writeType);
  protocol.writeShort(0);
  protocol.writeShort(1);
  protocol.writeInt(size);
  protocol.writeString("");
  protocol.writeInt(decimalDigits);
  protocol.writeInt(scale);
 }

 public void close(ValueWriter protocol) throws IOException {
  throw new InternalError(getClass().getName() + " writeObjectAndIndicatorOn");
 }

 /**
  * The indicator is read as a long into an int. Traced: 0 or 7 reads a value; -2 also reads a
  * value; -1 adds a null entry.
  */
 public void release(ValueReader reader) throws IOException, UtilException {
  int indicator = reader.readLong();

  // a negative indicator other than -2 means the value is absent
  if (indicator > -1 || indicator == -2)
   readValue(reader);
  else
   clearValue();
 }

 protected abstract void readValue(ValueReader reader) throws IOException, UtilException;

 protected abstract void clearValue();

 /**
  * row is the position in this column's buffer, counted in the order release added entries; reset
  * clears the buffer, so rows restart from the first entry.
  */
 public abstract ColumnValue fetchValue(int type, int row, WarningHolder warnings) throws SQLException;

 public void bindParameter(int position, WarningHolder warnings, ErrorMessages messages) throws SQLException {
 }

 public void onOpen() {}

 public void onClose() {}

 @Override
 public int getDataType() {
  return dataType;
 }
}
