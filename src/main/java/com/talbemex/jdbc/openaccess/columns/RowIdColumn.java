/*
 * Is the ColumnValue that AbstractColumn creates for value type 18; it passes only the type and
 * connection to ColumnValue.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.ColumnValue;

public class RowIdColumn extends ColumnValue {
 private boolean enabled = true;

 public RowIdColumn(int type, Object attachment, BaseConnection conn) {
  super(Integer.valueOf(type), conn);
 }
}
