/*
 * Reads each value as an int and maps codes -8, -9 and -10 through the same choice as ColumnInfo's
 * type resolution. flagSet comes from ColumnInfo.isFlagSet, which is true when the connection does
 * not use the JDK 6 JDBC behavior. Each read adds one value and one false null marker, keeping the
 * two inherited lists aligned by row.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

/** Reads a type code and maps codes -8, -9 and -10 to the plain
 * character types or their national variants.
 */
public class TypeMappedColumn extends IntegerAccessor {
 private boolean flagSet;

 public TypeMappedColumn(StatementImpl statementImpl, ColumnInfo columnInfo, int typeCode) throws SQLException {
  super(statementImpl, columnInfo, typeCode);

  flagSet = columnInfo.isFlagSet();
 }

 @Override
 protected void readValue(ValueReader in) throws IOException, UtilException {
  int i = in.readInt();
  if (i == -8)
   i = flagSet ? Types.CHAR : Types.NCHAR;
  else if (i == -9)
   i = flagSet ? Types.VARCHAR : Types.NVARCHAR;
  else if (i == -10)
   i = flagSet ? Types.LONGVARCHAR : Types.LONGNVARCHAR;
  intValues.add(i);
  // The value is marked as present; only clearValue, inherited, handles an absent one.
  nullIndicators.add(false);
 }
}
