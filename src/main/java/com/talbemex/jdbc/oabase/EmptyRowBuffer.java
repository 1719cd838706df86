/*
 * Cursor with no rows: position and row count start at zero, release does nothing, and getValue
 * always returns null.
 */
package com.talbemex.jdbc.oabase;

public class EmptyRowBuffer extends AbstractScrollCursor {
    public EmptyRowBuffer() {
        super();
        position = 0;
        rowCount2 = 0;
    }

    @Override
    public void release() {
        //nothing
    }

    @Override
    public ColumnValue getValue(int column, int cType) {
        return null;
    }
}
