/*
 * Holds a statement's columns and runs each per-row and lifecycle call across them in column
 * order. Columns that are neither generated nor virtual are "listed": only these read data in
 * process, and only these appear in getColumnList. Indexes are 1-based up to getCount(0).
 * fetchValue and bindValue pass a call on to one column by index.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnDescriptor;
import com.talbemex.jdbc.oabase.ColumnDescriptorList;
import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.StreamProcessor;

import java.io.IOException;
import java.sql.SQLException;

public class ColumnGroup extends ColumnDescriptorList implements StreamProcessor {
 private boolean        hasGenerated;
 private boolean        hasListed;
 private ObjectVector     columnList;

 @Override
 public void add(ColumnDescriptor descriptor) {
  // Only AbstractColumn instances may be added; any other descriptor fails this cast with
  // ClassCastException.
  AbstractColumn column = (AbstractColumn) descriptor;

  // Generated wins over virtual; a column that is only virtual sets neither flag.
  if (column.isGenerated())
   hasGenerated = true;
  else if (!column.isVirtual())
   hasListed = true;

  super.add(descriptor);
 }

 public boolean hasGenerated() {
  return hasGenerated;
 }

 /**
  * True once a column that is neither generated nor virtual, one that getColumnList lists, has
  * been added.
  */
 public boolean hasListed() {
  return hasListed;
 }

 public ObjectVector getColumnList() {
  // The list is built once and cached, so a column added after the first call is missing from it.
  if (columnList != null)
   return columnList;

  // Positions run from 1 to getCount(0), matching getColumn's indexing.
  int columnCount = getCount(0);

  columnList = new ObjectVector();

  for (int index = 1; index <= columnCount; index++) {
   AbstractColumn column = (AbstractColumn) getColumn(index);

   if (!column.isGenerated() && !column.isVirtual())
    columnList.push(column);
  }

  return columnList;
 }

 public void resetAll() {
  int columnCount = getCount(0);

  for (int index = 1; index <= columnCount; index++) {
   AbstractColumn column = (AbstractColumn) getColumn(index);

   column.reset();
  }
 }

 public void process(ValueReader reader) throws IOException, SQLException, UtilException {
  int columnCount = getCount(0);

  // Listed columns must consume their values in index order, because each release reads the next
  // value from the shared reader; a skipped generated or virtual column reads nothing.
  for (int index = 1; index <= columnCount; index++) {
   AbstractColumn column = (AbstractColumn) getColumn(index);

   if (!column.isGenerated() && !column.isVirtual())
    column.release(reader);
  }
 }

 public ColumnValue fetchValue(int column, int type, int row, WarningHolder warnings) throws SQLException {
  // column is the 1-based position; a non-AbstractColumn entry at that position throws
  // ClassCastException.
  AbstractColumn col = (AbstractColumn) getColumn(column);
  return col.fetchValue(type, row, warnings);
 }

 public void bindValue(int column, int position, WarningHolder warnings, ErrorMessages messages) throws SQLException {
  AbstractColumn col = (AbstractColumn) getColumn(column);
  col.bindParameter(position, warnings, messages);
 }

 public void openAll() {
  int columnCount = getCount(0);

  for (int index = 1; index <= columnCount; index++) {
   AbstractColumn column = (AbstractColumn) getColumn(index);

   column.onOpen();
  }
 }

 public void closeAll() {
  int columnCount = getCount(0);

  for (int index = 1; index <= columnCount; index++) {
   AbstractColumn column = (AbstractColumn) getColumn(index);

   column.onClose();
  }
 }
}
