/*
 * Gathers a column's metadata from one of two sources: a DescribeParam array whose fixed slots
 * each hold one attribute, or an existing ColumnDescriptor. With the array, the constructor reads
 * every attribute at once and then drops the array. The private readers can therefore run only
 * during construction. Display size and decimal digits are worked out from the resolved data type,
 * raw size, scale and signedness. When the caller asks, a FLOAT or DOUBLE column has four slots
 * replaced by constants before its type is resolved again.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnDescriptor;
import com.talbemex.jdbc.openaccess.OpenAccessImplConnection;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.Types;

public class ColumnInfo {
 /**
  * Holds a fixed Integer value for the descriptor array; write always throws IOException, so an
  * instance can only be read through getValue.
  */
 static class ConstantDescriptor extends DescribeParam {
  ConstantDescriptor(int value) {
   this.value = new Integer(value);
  }

  @Override
  public void write(ValueWriter protocol) throws IOException {
   throw new IOException();
  }
 }

 /**
  * These constants are the slot replacements used by applyOverrides.
  */
 static final ConstantDescriptor CONST_1     = new ConstantDescriptor(1);
 static final ConstantDescriptor CONST_2     = new ConstantDescriptor(2);
 static final ConstantDescriptor CONST_127   = new ConstantDescriptor(0x7F);
 static final ConstantDescriptor CONST_NEG_127 = new ConstantDescriptor(-127);

 OpenAccessImplConnection      connection;
 private DescribeParam[]   descriptors;

 private int       dataType;
 private int       columnSize;
 private String      typeName;
 private int       displaySize;
 private String      columnLabel;
 private String      tableName;
 private String      catalogName;

 private int       index;
 private int       decimalDigits;
 private int       scale;
 private String      name;
 private String      baseColumnName;
 private String      baseSchemaName;
 private boolean     caseSensitive;
 private boolean     currency;
 private boolean     autoIncrement;
 private boolean     definitelyReadOnly;
 private int       radix;
 private boolean     writable;
 private int       nullable;
 private boolean     signed;
 private boolean     readOnly;

 private Object      attachment;

 /**
  * The type is resolved first only to decide on the override; it is resolved again afterwards
  * because applyOverrides changes slot 12, and every value derived below reads the overridden
  * slots.
  */
 public ColumnInfo(OpenAccessImplConnection conn, DescribeParam[] info, int i, boolean flag) {
  connection = conn;
  index     = i;
  descriptors = info;
  dataType   = resolveDataType();

  if (flag == true && (dataType == Types.FLOAT || dataType == Types.DOUBLE)) {
   applyOverrides();
   dataType = resolveDataType();
  }

  columnSize     = rawSize();
  typeName    = readTypeName();
  displaySize    = computeDisplaySize();
  columnLabel    = readLabel();
  tableName    = readTableName();
  catalogName    = readSchemaName();
  decimalDigits  = computeDecimalDigits();
  scale      = readScale();
  name      = readName();
  baseColumnName = readBaseColumnName();
  baseSchemaName  = readBaseSchemaName();
  caseSensitive  = readCaseSensitive();
  currency    = readCurrency();
  autoIncrement  = readAutoIncrement();
  definitelyReadOnly = readDefinitelyReadOnly();
  radix      = readRadix();
  writable    = readWritable();
  nullable    = readNullable();
  signed      = readSigned();
  readOnly    = readReadOnly();

  // After this the private readers would throw NullPointerException; the getters are the only way
  // to reach the values.
  descriptors   = null;
  attachment   = null;
 }

 /**
  * The label is empty, so an AbstractColumn built from this gets "" as its charset name.
  */
 public ColumnInfo(OpenAccessImplConnection conn, ColumnDescriptor info, int i) {
  connection = conn;
  index = i;

  dataType        = info.dataType;
  typeName       = info.typeName;
  displaySize       = info.displaySize;
  columnLabel       = "";
  tableName       = info.tableName;
  catalogName       = info.catalogName;
  decimalDigits     = info.decimalDigits;
  scale         = info.scale;
  name         = info.columnName;
  baseColumnName    = info.baseColumnName;
  baseSchemaName      = info.baseSchemaName;
  caseSensitive     = info.caseSensitive;
  currency       = info.currency;
  autoIncrement     = info.autoIncrement;
  definitelyReadOnly   = info.definitelyReadOnly;
  radix         = info.radix;
  writable       = info.writable;
  nullable       = info.nullable;
  signed        = info.signed;
  readOnly       = info.readOnly;

  attachment      = null;

  // For character types the display size stands in for the digit count; for example a VARCHAR with
  // display size 30 gets decimalDigits 30, which StringColumn uses as its read size.
  if (dataType == Types.VARCHAR || dataType == Types.CHAR || dataType == Types.LONGVARCHAR)
   decimalDigits = displaySize;
 }

 public int getDataType() {
  return dataType;
 }

 public String getTypeName() {
  return typeName;
 }

 public int getDisplaySize() {
  return displaySize;
 }

 public String getColumnLabel() {
  return columnLabel;
 }

 public String getTableName() {
  return tableName;
 }

 public String getCatalogName() {
  return catalogName;
 }

 public int getIndex() {
  return index;
 }

 public int getDecimalDigits() {
  return decimalDigits;
 }

 public int getScale() {
  return scale;
 }

 /**
  * Same test as resolveDataType's flag: true when the connection does not use the JDK 6 JDBC
  * behavior.
  */
 public boolean isFlagSet() {
  return !connection.connection.usesJdbcBehaviorJdk6();
 }

 public String getName() {
  return name;
 }

 public String getBaseColumnName() {
  return baseColumnName;
 }

 public String getBaseSchemaName() {
  return baseSchemaName;
 }

 public boolean isCaseSensitive() {
  return caseSensitive;
 }

 public boolean isCurrency() {
  return currency;
 }

 public boolean isAutoIncrement() {
  return autoIncrement;
 }

 public boolean isDefinitelyReadOnly() {
  return definitelyReadOnly;
 }

 public int getRadix() {
  return radix;
 }

 public boolean isWritable() {
  return writable;
 }

 public int getNullable() {
  return nullable;
 }

 public boolean isSigned() {
  return signed;
 }

 public boolean isReadOnly() {
  return readOnly;
 }

 /**
  * Slot 5 holds the raw column size; a value that is not an Integer fails the cast.
  */
 private final int rawSize() {
  return ((Integer) descriptors[5].getValue()).intValue();
 }

 /**
  * The result depends on the connection's JDBCBehavior option as well as descriptor 12.
  */
 private final int resolveDataType() {
  int type = ((Integer) descriptors[12].getValue()).intValue();
  // With the flag true the plain CHAR, VARCHAR or LONGVARCHAR type is chosen; otherwise the
  // national variant.
  boolean flag = !connection.connection.usesJdbcBehaviorJdk6();
  // codes -8, -9 and -10 become the plain character types or their national variants
  if (type == -8)
   type = flag ? Types.CHAR : Types.NCHAR;
  else if (type == -9)
   type = flag ? Types.VARCHAR : Types.NVARCHAR;
  else if (type == -10)
   type = flag ? Types.LONGVARCHAR : Types.LONGNVARCHAR;
  return type;
 }

 private final String readTypeName() {
  return (String) descriptors[2].getValue();
 }

 /**
  * Decimal example: raw size 12, scale 2, signed gives 10 digits, then 10 + 1 = 11, plus 1 for the
  * sign is 12. With the overrides, raw size 127 and scale -127 give 126 digits, then 126 + 127 =
  * 253, or 254 if signed.
  */
 private final int computeDisplaySize() {
  int size;

  switch (resolveDataType()) {
   case Types.BIGINT:
    size = 20;
    break;

   case Types.DECIMAL:
   case Types.NUMERIC:
    int decimalDigits = computeDecimalDigits();
    int scale = readScale();

    if (scale > 0) {
     if (scale < decimalDigits)
      size = decimalDigits + 1;
     else
      size = scale + 2;
    } else
     size = decimalDigits - scale;

    if (readSigned())
     size++;
    break;

   case Types.DOUBLE:
   case Types.FLOAT:
    size = 22;
    break;

   case Types.REAL:
    size = 13;
    break;

   case Types.INTEGER:
    size = readSigned() ? 11 : 10;
    break;

   case Types.SMALLINT:
    size = readSigned() ? 6 : 5;
    break;

   case Types.TINYINT:
    size = readSigned() ? 4 : 3;
    break;

   case Types.TIME:
    size = 8;
    break;

   case Types.DATE:
    size = 10;
    break;

   case Types.TIMESTAMP:
    // A timestamp is shown with at least 19 characters even if the raw size is smaller.
    size = rawSize();

    if (size < 19) size = 19;
    break;

   case Types.CHAR:
   case Types.VARCHAR:
   case Types.LONGVARCHAR:
   case Types.NCHAR:
   case Types.NVARCHAR:
   case Types.LONGNVARCHAR:
   case Types.CLOB:
   case Types.NCLOB:
    size = rawSize();
    break;

   case Types.BINARY:
   case Types.VARBINARY:
   case Types.LONGVARBINARY:
   case Types.BLOB:
    // The raw size is doubled; if the shift goes negative, as 0x40000000 << 1 does, the size is
    // set to Integer.MAX_VALUE.
    size = rawSize() << 1;

    if (size < 0) size = Integer.MAX_VALUE;
    break;

   case Types.BIT:
    size = 1;
    break;

   // Any type not listed has display size 0.
   default:
    size = 0;
  }

  return size;
 }

 /**
  * An empty slot 4 falls back to slot 6, the same value used as the catalog name.
  */
 private final String readTableName() {
  String column = (String) descriptors[4].getValue();

  if (column.length() == 0)
   return readSchemaName();

  return column;
 }

 private final String readSchemaName() {
  return (String) descriptors[6].getValue();
 }

 private final String readBaseSchemaName() {
  return (String) descriptors[13].getValue();
 }

 /**
  * Decimal example: raw size 12 with scale 2 gives 10 if signed and 11 if not; scale 0 gives 11 if
  * signed and 12 if not; a negative scale always subtracts one.
  */
 private final int computeDecimalDigits() {
  int digits;

  switch (resolveDataType()) {
   case Types.BIGINT:
    digits = readSigned() ? 19 : 20;
    break;

   case Types.DECIMAL:
   case Types.NUMERIC:
    digits = rawSize();
    int scale = readScale();

    if (scale > 0)
     digits -= (readSigned() ? 2 : 1);
    else if (scale == 0) {
     if (readSigned())
      digits--;
    } else
     digits--;
    break;

   case Types.DOUBLE:
   case Types.FLOAT:
    digits = 15;
    break;

   case Types.REAL:
    digits = 7;
    break;

   case Types.INTEGER:
    digits = 10;
    break;

   case Types.SMALLINT:
    digits = 5;
    break;

   case Types.TINYINT:
    digits = 3;
    break;

   case Types.TIME:
    digits = 8;
    break;

   case Types.DATE:
    digits = 10;
    break;

   case Types.TIMESTAMP:
    digits = rawSize();
    break;

   case Types.BINARY:
   case Types.VARBINARY:
   case Types.LONGVARBINARY:
   case Types.BLOB:
   case Types.CHAR:
   case Types.VARCHAR:
   case Types.LONGVARCHAR:
   case Types.NCHAR:
   case Types.NVARCHAR:
   case Types.LONGNVARCHAR:
   case Types.CLOB:
   case Types.NCLOB:
    digits = rawSize();
    break;

   case Types.BIT:
    digits = 1;
    break;

   default:
    digits = 0;
    break;
  }

  return digits;
 }

 private final int readScale() {
  return ((Integer) descriptors[8].getValue()).intValue();
 }

 private final String readName() {
  return (String) descriptors[9].getValue();
 }

 private final String readBaseColumnName() {
  return (String) descriptors[11].getValue();
 }

 /**
  * Slots 0, 1 and 3 count as true only when they hold exactly 1.
  */
 private final boolean readCaseSensitive() {
  return ((Integer) descriptors[0].getValue()).intValue() == 1;
 }

 private final boolean readCurrency() {
  return ((Integer) descriptors[1].getValue()).intValue() == 1;
 }

 private final boolean readAutoIncrement() {
  return ((Integer) descriptors[3].getValue()).intValue() == 1;
 }

 /**
  * Slot 15 drives three flags: 1 means definitely read-only, 0 means writable, and any nonzero
  * value means read-only. For example, 2 makes the column read-only but neither writable nor
  * definitely read-only.
  */
 private final boolean readDefinitelyReadOnly() {
  return ((Integer) descriptors[15].getValue()).intValue() == 1;
 }

 private final int readRadix() {
  return ((Integer) descriptors[7].getValue()).intValue();
 }

 private final boolean readWritable() {
  return ((Integer) descriptors[15].getValue()).intValue() == 0;
 }

 private final boolean readReadOnly() {
  return ((Integer) descriptors[15].getValue()).intValue() != 0;
 }

 private final int readNullable() {
  return ((Integer) descriptors[10].getValue()).intValue();
 }

 /**
  * Slot 14 holding 0 means signed; any other value means unsigned.
  */
 private final boolean readSigned() {
  return ((Integer) descriptors[14].getValue()).intValue() == 0;
 }

 /**
  * Arrays with fewer than 17 slots have no label slot, so the label is empty.
  */
 private final String readLabel() {
  if (descriptors.length < 17)
   return "";

  return (String) descriptors[16].getValue();
 }

 // describes the column as NUMERIC with size 127 and scale -127
 private final void applyOverrides() {
  descriptors[3] = CONST_1;
  descriptors[5] = CONST_127;
  descriptors[8] = CONST_NEG_127;
  descriptors[12] = CONST_2;
 }

 /**
  * The attachment is null after either constructor until this is called; AbstractColumn passes it
  * to its ColumnValue.
  */
 public void setAttachment(Object o) {
  attachment = o;
 }

 public Object getAttachment() {
  return attachment;
 }
}
