/*
 * Serves rows by zero-based position straight from the array it was given, one Object[] per row; a
 * position outside 0 to rowCount() - 1 throws ArrayIndexOutOfBoundsException.
 */
package com.talbemex.jdbc.oabase;

/**
 * Rows held as arrays of values, one array a row, in the order they are served.
 */
public class RowArray {
    private Object[][] rows;

    public RowArray(Object[][] rows) {
        this.rows = rows;
    }

    /**
     * position is zero-based here, unlike the 1-based cursor position.
     */
    public Object[] getRow(int position) {
        return rows[position];
    }

    public int rowCount() {
        return rows.length;
    }
}
