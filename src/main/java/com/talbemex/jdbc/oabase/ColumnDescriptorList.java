/*
 * Keeps result columns in a list addressed by 1-based index and records where the hidden trailing
 * columns begin. add and push both append, and getColumn and getDescriptor both read. getCount
 * applies the hidden boundary only in mode 1.
 */
package com.talbemex.jdbc.oabase;

import java.util.ArrayList;

/**
 * The columns of a result, numbered from 1. Trailing columns that the statement appended for its
 * own use (key or row id columns) can be hidden: a count taken with mode 0 includes them, one
 * taken with mode 1 counts only the columns the application sees.
 */
public class ColumnDescriptorList {
    private final ArrayList<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();

    /**
     * The first hidden column, or 0 when every column is visible.
     */
    private int firstHidden;

    public void add(ColumnDescriptor descriptor) {
        columns.add(descriptor);
    }

    public void push(ColumnDescriptor descriptor) {
        add(descriptor);
    }

    public ColumnDescriptor getColumn(int column) {
        // Index 1 is the first element. An index of 0 or one past the end throws
        // IndexOutOfBoundsException.
        return columns.get(column - 1);
    }

    public ColumnDescriptor getDescriptor(int column) {
        return getColumn(column);
    }

    /**
     * @param mode 0 counts every column, 1 only the visible ones.
     */
    public int getCount(int mode) {
        if (mode == 1 && firstHidden > 0) {
            // With 5 columns and firstHidden 4, mode 1 returns 3. min guards against a boundary
            // set past the end of the list.
            return Math.min(firstHidden - 1, columns.size());
        }
        return columns.size();
    }

    public int getColumnCount(int mode) {
        return getCount(mode);
    }

    /**
     * Hides the columns from the given one to the last, or, with hidden false, shows every
     * column again.
     */
    public void setHiddenColumns(int first, boolean hidden) {
        firstHidden = hidden ? first : 0;
    }
}
