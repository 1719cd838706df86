/*
 * Holds three parallel arrays indexed by entry: the result column number, the value to check
 * against and whether the column may hold nulls. size counts only the values array, so the other
 * two must be at least as long. The constructor keeps the given arrays as they are and checks
 * nothing.
 */
package com.talbemex.jdbc.oabase;

/**
 * The fixed column values a FixedRowBuffer checks each row against. Entry i names a result
 * column, the value it is checked against (null when the column is not checked) and whether
 * the column may hold nulls.
 */
public class FixedColumnSet {
    private int[] columnNumbers;
    private Object[] values;
    private boolean[] nulls;

    public FixedColumnSet(int[] columnNumbers, Object[] values, boolean[] nulls) {
        this.columnNumbers = columnNumbers;
        this.values = values;
        this.nulls = nulls;
    }

    public int size() {
        return values.length;
    }

    public Object get(int i) {
        return values[i];
    }

    public int getColumnNumber(int i) {
        return columnNumbers[i];
    }

    public boolean hasNulls(int i) {
        return nulls[i];
    }
}
