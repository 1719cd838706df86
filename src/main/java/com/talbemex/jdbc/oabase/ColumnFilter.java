/*
 * Wraps an array of 1-based result column indexes used as sort keys, read by position from 0.
 */
package com.talbemex.jdbc.oabase;

/**
 * The result columns a metadata result is ordered by, most significant first.
 */
public class ColumnFilter {
    private int[] columnIndexes;

    public ColumnFilter(int[] columnIndexes) {
        // The array is kept as given, not copied.
        this.columnIndexes = columnIndexes;
    }

    public int count() {
        return columnIndexes.length;
    }

    /**
     * Returns the 1-based result column of the i-th key, i counting from 0.
     */
    public int columnIndex(int i) {
        return columnIndexes[i];
    }

    public boolean isEmpty() {
        return columnIndexes.length == 0;
    }
}
