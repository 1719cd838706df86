/*
 * Buffers character large objects per row as OpenAccessClob objects. An absent value is stored as
 * null. Each clob holds the bytes read from the protocol, the connection, and this column's
 * charset name and transliterator. Size comes from the statement's maximum length, and the value
 * type is 20.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.BaseClob;
import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.OpenAccessClob;
import com.talbemex.jdbc.openaccess.OpenAccessImplConnection;
import com.talbemex.jdbc.openaccess.utilities.ValueBuffer;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class ClobColumn extends AbstractColumn {
 private ValueBuffer               holder;

 private OpenAccessImplConnection connection;

 public ClobColumn(StatementImpl statementImpl, ColumnInfo columnInfo, OpenAccessImplConnection connection) throws SQLException {
  super(statementImpl, columnInfo, 0, 20);

  holder = new ValueBuffer();
  this.connection = connection;
 }

 @Override
 protected void configure() throws SQLException {
  writeType = 5;
  // statement is set before configure runs; the connection field is assigned only after the super
  // constructor returns.
  size = statement.getMaxLength();
 }

 @Override
 protected void readValue(ValueReader reader) throws IOException, UtilException {
  // The raw bytes are kept together with the charset name and transliterator, so turning them into
  // characters is left to the clob.
  holder.add(new OpenAccessClob(connection, reader.readBytes(), charsetName, transliterator));
 }

 @Override
 protected void clearValue() {
  holder.add(null);
 }

 @Override
 public ColumnValue fetchValue(int type, int row, WarningHolder warnings) throws SQLException {
  BaseClob clob = (BaseClob) holder.get(row);

  value.setValue(clob);

  return value;
 }

 @Override
 public void reset() {
  holder.clear();
 }
}
