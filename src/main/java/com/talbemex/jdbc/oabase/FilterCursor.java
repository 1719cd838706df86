/*
 * Filters a source cursor with a WhereClause and numbers the accepted rows 1, 2, 3 as its own
 * rows. fetchRow reads the source forward from the last row scanned until enough rows are
 * accepted, recording the source row number of each. If the requested row was read earlier,
 * fetchRow moves the source back to it with moveAbsolute. getValue reads straight from the source,
 * so it only means something after fetchRow returned true, and initialize must run before the
 * first fetch.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * Serves the rows of its source that satisfy a WhereClause. The source is read forward; the
 * source row number of each accepted row is kept, so that a scrollable source can be moved back
 * to an accepted row.
 */
public class FilterCursor extends BufferedCursor {
    private WhereClause filter;
    private String escape;
    /**
     * Source row numbers of the accepted rows in order, so entry k holds accepted row k + 1; the
     * array starts at 16 and doubles when full.
     */
    private int[] sourceRows = new int[16];
    private int accepted;
    private int sourceRow;
    private int current;
    private boolean exhausted;

    public void setFilter(WhereClause filter) {
        this.filter = filter;
    }

    /**
     * Starts reading the source from its first row. The search string escape of the database
     * is taken here, so that patterns read it as the server does.
     */
    @Override
    public void initialize() throws SQLException {
        super.initialize();
        accepted = 0;
        sourceRow = 0;
        current = 0;
        exhausted = false;
        escape = state.connection.getMetaData().getSearchStringEscape();
    }

    /**
     * Reads source rows until the i-th accepted one, then puts the source on it.
     */
    @Override
    public boolean fetchRow(int i) throws SQLException {
        while (accepted < i && !exhausted) {
            // An earlier fetch may have moved the source back to an accepted row, so scanning
            // resumes right after the last row scanned, never from where the source now stands.
            if (current != sourceRow) {
                if (!cursor.moveAbsolute(sourceRow)) {
                    return false;
                }
                current = sourceRow;
            }
            if (cursor.advance()) {
                current = ++sourceRow;
                if (accepts()) {
                    if (accepted == sourceRows.length) {
                        int[] grown = new int[accepted << 1];
                        System.arraycopy(sourceRows, 0, grown, 0, accepted);
                        sourceRows = grown;
                    }
                    sourceRows[accepted++] = sourceRow;
                }
            } else {
                exhausted = true;
            }
        }

        if (i > accepted) {
            return false;
        }
        // a row read earlier is reached again through the source's own positioning
        if (sourceRows[i - 1] != current) {
            if (!cursor.moveAbsolute(sourceRows[i - 1])) {
                return false;
            }
            current = sourceRows[i - 1];
        }
        return true;
    }

    /**
     * Every condition that restricts must match, and the others are skipped, so a filter with no
     * conditions accepts every row.
     */
    private final boolean accepts() throws SQLException {
        for (int i = 0; i < filter.count(); i++) {
            if (filter.restricts(i)) {
                int column = filter.columnIndex(i);
                ColumnValue value = cursor.getValue(column, resultMeta.getColumn(column).cType);
                String text = value.isNull() ? null : value.getString(-1, errors);
                if (!filter.matches(i, text, escape)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        return cursor.getValue(column, cType);
    }
}
