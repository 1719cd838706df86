/*
 * Supplies the shared plumbing of a buffering cursor. It holds the source cursor and column list
 * given by the statement, and forwards initialize, release and getType to the source. On a reverse
 * fetch direction it reads every remaining row through loadAll, which relies on the inherited
 * fetchAll and fetchRow and restores position afterwards.
 */
package com.talbemex.jdbc.oabase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base class of the cursors that read their rows from another cursor, the source. The
 * statement stacks them over the server cursor: a filter, a cache, a sort, a keyset lookup
 * and the updatable layer each take the cursor below them as their source.
 */
public abstract class BufferedCursor extends AbstractScrollCursor {
    /**
     * The cursor the rows are read from.
     */
    protected AbstractScrollCursor cursor;

    /**
     * The columns of the rows, hidden columns included.
     */
    protected ColumnDescriptorList resultMeta;

    /**
     * Sets the cursor the rows are read from.
     *
     * @param source The source cursor.
     */
    public void setSource(AbstractScrollCursor source) {
        cursor = source;
    }

    /**
     * Sets the columns of the rows read from the source.
     *
     * @param columns The column list of the result.
     */
    public void setMetadata(ColumnDescriptorList columns) {
        resultMeta = columns;
    }

    /**
     * Sets the number of bytes or characters kept of each long value. Only the buffers that copy
     * long values use it.
     *
     * @param size The size, or 0 for no limit.
     */
    void setFetchSize(int size) {
    }

    /**
     * Initializes the source first, so the rows read by the subclass start at its first row.
     */
    @Override
    public void initialize() throws SQLException {
        if (cursor != null) {
            cursor.initialize();
        }
    }

    /**
     * Releases the source with this buffer. A subclass that already released its source sets it
     * to null.
     */
    @Override
    public void release() throws SQLException {
        if (cursor != null) {
            cursor.release();
        }
        // The source is released before this cursor's own state.
        super.release();
    }

    /**
     * A buffer scrolls as its source does, unless it holds the rows itself.
     */
    @Override
    public int getType() {
        // Unlike initialize and release, this does not test for null, so a source must be set
        // first.
        return cursor.getType();
    }

    /**
     * Takes the fetch direction of the result set. For a reverse direction all rows are loaded
     * at once, so that the last row is known before the cursor moves back from it.
     *
     * @param direction One of ResultSet.FETCH_FORWARD, FETCH_REVERSE or FETCH_UNKNOWN.
     * @throws SQLException is thrown if any database error occurs.
     */
    public void setFetchDirection(int direction) throws SQLException {
        // FETCH_FORWARD and FETCH_UNKNOWN change nothing.
        if (direction == ResultSet.FETCH_REVERSE) {
            loadAll(direction);
        }
    }

    /**
     * Loads every row that has not yet been read. The position is kept.
     *
     * @param fetchDirection The fetch direction that asked for the load.
     * @return true when all rows are loaded.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean loadAll(int fetchDirection) throws SQLException {
        int current = position;
        fetchAll();
        // fetchAll may leave position elsewhere. When it has moved and the saved position is a
        // real row, 1 to rowCount2, that row is fetched again so the current row matches it. For
        // example, a saved 3 with 50 rows loaded refetches row 3, while a saved 0, before the
        // first row, is only written back.
        if (current != position && current <= rowCount2 && current > 0) {
            fetchRow(current);
        }
        position = current;
        return true;
    }
}
