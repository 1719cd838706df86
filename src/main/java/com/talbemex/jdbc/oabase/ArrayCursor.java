/*
 * Serves rows from a RowArray whose size is fixed at construction, so the inherited moves stop at
 * its end and getValue reads the array row under the cursor.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * A cursor over the rows held in a RowArray. Each value is served with the type that fits its
 * class; a null value is served as a null string.
 */
public class ArrayCursor extends AbstractScrollCursor {
    private RowArray rows;

    public ArrayCursor(RowArray rows) {
        super();
        this.rows = rows;
        position = 0;
        // The row count is fixed here, as in ListCursor.
        rowCount2 = rows.rowCount();
    }

    @Override
    public void release() throws SQLException {
        // Unlike the base, this neither resets nor hands itself back, so BaseResultSet.close
        // leaves its position and count as they were.
        return; // nothing to release here
    }

    @Override
    public int getLockMode() {
        return 2;
    }

    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        // position is 1-based, so position 1 reads array row 0.
        Object value = rows.getRow(position - 1)[column - 1];
        return new ColumnValue(value == null ? 10 : ColumnValue.sqlTypeOf(value, 0), value, null);
    }
}
