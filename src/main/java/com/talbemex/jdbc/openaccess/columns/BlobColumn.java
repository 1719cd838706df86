/*
 * Buffers large binary values per row as OpenAccessBlob objects. Each wraps the bytes read from
 * the protocol and the connection given to the constructor. An absent value is stored as null. The
 * column uses value type 19 and typeCode 0. Its size is the statement's maximum length rather than
 * the column metadata.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.BaseBlob;
import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.OpenAccessBlob;
import com.talbemex.jdbc.openaccess.OpenAccessImplConnection;
import com.talbemex.jdbc.openaccess.utilities.ValueBuffer;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class BlobColumn extends AbstractColumn {
 private ValueBuffer   holder;

 private OpenAccessImplConnection connection;

 public BlobColumn(StatementImpl statementImpl, ColumnInfo columnInfo, OpenAccessImplConnection connection) throws SQLException {
  super(statementImpl, columnInfo, 0, 19);

  holder = new ValueBuffer();
  this.connection = connection;
 }

 @Override
 protected void configure() throws SQLException {
  writeType = 5;
  // configure runs during the super constructor, so statement is already set here but the
  // connection field is not yet.
  size = statement.getMaxLength();
 }

 @Override
 protected void readValue(ValueReader reader) throws IOException, UtilException {
  // readBytes takes its length from the stream, unlike BinaryColumn's fixed-length read.
  holder.add(new OpenAccessBlob(connection, reader.readBytes()));
 }

 @Override
 protected void clearValue() {
  holder.add(null);
 }

 @Override
 public ColumnValue fetchValue(int type, int row, WarningHolder warnings) throws SQLException {
  // Any null entry from clearValue passes null into the shared value.
  BaseBlob blob = (BaseBlob) holder.get(row);

  value.setValue(blob);

  return value;
 }

 @Override
 public void reset() {
  holder.clear();
 }
}
