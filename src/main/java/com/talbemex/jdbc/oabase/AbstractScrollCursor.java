/*
 * Tracks a cursor position over rows that subclasses fetch through fetchRow, and builds every move
 * (advance, retreat, first, last, absolute, relative) from that position and the row count in
 * rowCount2. The count starts unknown (-1) and is learned when a forward fetch fails, unless a
 * subclass or setRowCount fixes it; after that, moves stop at the known end without fetching. The
 * result set drives these moves and reads the current row through getValue. Moves report running
 * off either end as a false result; only row 0 in moveAbsolute and off-row relative moves raise
 * exceptions. Update, LOB and lock hooks are empty here for subclasses to override.
 */
package com.talbemex.jdbc.oabase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base class for AbstractScrollCursor implementations. The AbstractScrollCursor provides a caching mechanism
 * for the result returned by the server.
 */
public abstract class AbstractScrollCursor {
    /**
     * The ImplStatement that uses this AbstractScrollCursor.
     */

    protected ImplStatement context;
    /**
     * Told to clear through clear() on every reset, including the one inside release();
     * setListener replaces it without notifying the previous listener.
     */
    protected IRowBufferListener listener;
    /**
     * Taken from the context statement in setContext, alongside errors.
     */
    protected ImplConnection state;
    /**
     * Exception factory borrowed from the connection; moveAbsolute(0) and off-row or empty-result
     * moveRelative calls raise through it.
     */
    protected ErrorMessages errors;

    /**
     * The current position of this buffer.
     */
    protected int position;

    /**
     * The total number of rows in this buffer. -1 indicates that the number of rows
     * is unbounded. 0 indicates no rows in this buffer.
     */
    protected int rowCount2;

    /**
     * Separate from rowCount2: every move and position test in this class reads rowCount2, so
     * writing this public field does not change where moves stop.
     */
    public int rowCount;

    /**
     * Creates an AbstractScrollCursor object.
     */
    public AbstractScrollCursor() {
        // Positions run from 0 (before the first row), through 1..rowCount2 (the rows), to
        // rowCount2 + 1 (after the last row). A new buffer starts before the first row with an
        // unknown count. The listener is still null here, so reset clears nothing else.
        reset();
    }

    /**
     * Sets the RowCount of this buffer.
     */
    public void setRowCount(int rowCount) {
        // Neither position nor the listener is touched. A count below the current position leaves
        // the cursor after the last row. Example: position 7, setRowCount(5) makes isAfterLast
        // true.
        this.rowCount2 = rowCount;
    }

    /**
     * Sets the StatementHandler which uses this AbstractScrollCursor.
     *
     * @param queryHandler The StatementHandler which uses this buffer.
     */
    public void setContext(ImplStatement queryHandler) {
        // queryHandler and its connection must be non-null. This must run again after every
        // reset(), because reset clears errors, and moveAbsolute(0) and moveRelative need errors
        // to raise their exceptions.
        context = queryHandler;
        // Both references are copied from the connection at this moment; if the connection later
        // swaps its exceptionFactory, this buffer keeps the old one until setContext runs again.
        state = queryHandler.connection;
        errors = queryHandler.connection.exceptionFactory;
    }

    /**
     * Adds an <code>IRowBufferListener</code> to this buffer.
     * Only one <code>IRowBufferListener</code> object may be added at a time.
     *
     * @param listener The IRowBufferListener to be added. A null value for listener can
     *                 be passed in to remove the current listener in the buffer.
     */
    public void setListener(IRowBufferListener listener) {
        // Passing null detaches the listener, so later resets notify nobody.
        this.listener = listener;
    }

    /**
     * Initialize this buffer to be pointing to the logical beginning of the row set.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void initialize() throws SQLException {
        //
    }

    /**
     * Reset this buffer's internal state, making it forget about anything it knows about
     * the buffer contents. This method is called whenever the buffer contents change.
     */
    public void reset() {
        // Back to before-first; with rowCount2 at -1 the next advance fetches row 1 instead of
        // stopping at a known end.
        position = 0;
        rowCount2 = -1;
        // errors is cleared here, so setContext has to follow before any error path is reached.
        errors = null;
        if (listener != null) {
            // The listener is notified on every reset, including the one done by release().
            listener.clear();
        }
    }

    /**
     * Resets this buffer and hands it back to the statement that uses it.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void release() throws SQLException {
        // The reset comes before the hand-back, so the statement gets the buffer back before the
        // first row with an unknown count.
        reset();
        ((ImplStatement) context).connection.releaseBuffer(this);
    }

    /**
     * Returns the lock mode of this buffer.
     *
     * @return The lock mode of this buffer.
     */
    public int getLockMode() {
        // Constant for the base buffer; ArrayCursor overrides it.
        return 1;
    }

    /**
     * Returns the concurrency mode of this buffer.
     *
     * @return The concurrency mode of this buffer.
     */
    public int getConcurrency() {
        // With read-only concurrency, BaseResultSet's checkUpdatable rejects every update, insert,
        // delete, cancel and insert-row call for buffers keeping this default.
        return ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * Returns the scroll mode of this buffer.
     *
     * @return The scroll mode of this buffer.
     */
    public int getType() {
        // With forward-only type, BaseResultSet rejects previous, first, last, absolute, relative,
        // beforeFirst, afterLast, refreshRow and non-forward fetch directions before reaching the
        // matching moves here, unless a subclass reports another type.
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Sets the lock mode of this buffer.
     *
     * @param lockMode The new lock mode of this buffer.
     */
    public void setLockMode(int lockMode) {
        //
    }

    /**
     * Returns the value from this buffer of the specified column in the current row.
     *
     * @param column The 1-based column whose value is to be retrieved.
     * @param cType  The C type the caller asks for; buffers that hold typed values ignore it.
     * @return The value as a ColumnValue object if the value can be retrieved.
     * @throws SQLException is thrown if any database error occurs.
     */
    public abstract ColumnValue getValue(int column, int cType) throws SQLException;

    /**
     * Update the value of the specified column of the current row in this buffer.
     *
     * @param columnIndex The index of the column to be modified.
     * @param value       The new value of the column.
     * @throws SQLException is thrown if any database error occurs.
     */
    public void updateValue(int columnIndex, ColumnValue value) throws SQLException {
        //
    }

    /**
     * Moves the cursor specified by the context to a position before the first row.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void beforeFirst() throws SQLException {
        //
    }

    /**
     * Moves the cursor specified by the context to a position after the last row.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void afterLast() throws SQLException {
        //
    }

    /**
     * Inserts the newly built row into the database.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void insertRow() throws SQLException {
        //
    }

    /**
     * Updates the row specified by the context with the values set using update method.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void updateRow() throws SQLException {
        //
    }

    /**
     * Deletes the row specified by the context from this buffer.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void deleteRow() throws SQLException {
        //
    }

    /**
     * Cancels all updates for the current row in this buffer.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    public void cancelRowUpdates() throws SQLException {
        //
    }

    /**
     * Returns whether the buffer has changed since the last row access.
     *
     * @return true if the buffer has changed, false otherwise.
     * @throws SQLException is thrown if any database error occurs.
     */
    public boolean rowUpdated() throws SQLException {
        // BaseResultSet.rowUpdated returns this value directly, so it reports false unless a
        // subclass overrides it.
        return false;
    }

    /**
     * Fetches the current row again, so that the values read next are the source's current ones.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    protected void refresh() throws SQLException {
        // Off a row (before-first, after-last, or an empty result) nothing is fetched and the call
        // returns quietly; position is never changed here.
        if (isOnRow()) {
            fetchRow(position);
        }
    }

    /**
     * Returns whether the current row has gone from the source since it was listed, so that it
     * has no values to read. A buffer that holds its rows always has them.
     *
     * @return true if the current row no longer exists.
     * @throws SQLException is thrown if any database error occurs.
     */
    public boolean isExhausted() throws SQLException {
        // BaseResultSet.rowDeleted returns this result.
        return false;
    }

    /**
     * Returns the row number of the current position in this buffer, or 0 if the
     * cursor is not on a known row.
     *
     * @return The row number of the current position, or 0.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected int getRow() throws SQLException {
        // Example: with rowCount2 = 5, position 6 (after the last row) gives 0. With an unknown
        // count, any positive position is returned as is.
        return (position == 0 || (rowCount2 > -1 && position > rowCount2)) ? 0 : position;
    }

    /**
     * Moves the cursor specified by the context to its first row.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean moveFirst() throws SQLException {
        // Fetches row 1 without consulting rowCount2, so whether an empty result fails here rests
        // on the subclass's fetchRow. On success position becomes 1 even if the cursor was after
        // the last row.
        boolean rc = fetchRow(1);
        // position moves only when the fetch succeeds. On failure it stays where it was.
        if (rc) {
            position = 1;
        }
        return rc;
    }

    /**
     * Resets any pending updates to the rows in this buffer.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    protected void clearChanges() throws SQLException {
        //
    }

    /**
     * Fetches the i-th row of this buffer.
     *
     * @param i The row number of the row to be fetched.
     * @return Always true. Subclasses may return false if fetching of the row failed.
     * @throws SQLException is thrown if any database error occurs.
     */
    public boolean fetchRow(int i) throws SQLException {
        // The base buffer holds no data, so every row is reported present. Subclasses supply the
        // real fetch.
        return true;
    }

    /**
     * Moves the cursor to the next row of this buffer.
     *
     * @return Whether the cursor is on a row after the move.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean advance() throws SQLException {
        // Example with rowCount2 = 3: from position 2 the cursor moves to 3 and fetches it; from 3
        // it steps to 4 (after-last) and returns false; from 4 it stays at 4 and returns false.
        // Only the fetch path below can change rowCount2.
        boolean ok = true;

        // An empty result reports no row and leaves position at 1.
        if (rowCount2 == 0) {
            // Position 1 equals rowCount2 + 1 for an empty result, the same after-last spot that
            // fetchAll uses.
            position = 1;
            ok = false;
        } else if (rowCount2 > -1) {
            // On the last known row, step to after-last (rowCount2 + 1) without fetching. When
            // already past it, stay put.
            if (rowCount2 == position) {
                position++;
                ok = false;
            } else if (rowCount2 < position) {
                ok = false;
            }
        }

        // Reached with an unknown count or before the last row: fetch the next row.
        if (ok) {
            position++;
            // The fetch result is the move's result, so with an unknown count the first missing
            // row both ends the move and fixes the count.
            ok = fetchRow(position);
            //no more rows, so the row count is known now
            if (!ok) {
                // The failed position is one past the last row, so the cursor ends after-last.
                // Example: with an unknown count on row 3 of 3, position becomes 4, the fetch
                // fails and rowCount2 becomes 3.
                rowCount2 = position - 1;
            }
        }

        return ok;
    }

    /**
     * Moves the cursor to the previous row of this buffer.
     *
     * @return Whether the cursor is on a row after the move.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean retreat() throws SQLException {
        int prevRow = 1;
        boolean ok = true;

        // An empty result leaves position untouched and reports no row.
        if (rowCount2 == 0) {
            ok = false;
        } else {
            // position stops at 0 (before the first row). From after-last (rowCount2 + 1), one
            // step lands on the last row, which is fetched again.
            if (position > 0) {
                position--;
            }

            if (position == 0) {
                ok = false;
            } else {
                // Example with rowCount2 = 5: from position 6 the cursor moves to 5 and refetches
                // it; from 1 it moves to 0 and returns false without fetching; from 0 it stays at
                // 0. A failed fetch keeps the decremented position.
                ok = fetchRow(position);
            }
        }

        return ok;
    }

    /**
     * Switches this buffer to position-based access.
     *
     * @param i The first column of the current cursor row to be kept.
     * @return Always false in this implementation.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean supportsPosition(int i) throws SQLException {
        // The base always answers false and changes nothing.
        return false;
    }

    /**
     * Moves the cursor to the specified row in this buffer.
     *
     * @param i The row number to move the cursor.
     * @return Whether the cursor was successfully moved to the specified row.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean moveAbsolute(int i) throws SQLException {
        // rc starts true so that only the branches below mark failure; each failing branch either
        // sets position itself or leaves it where it was.
        boolean rc = true;

        // Row 0 is not a valid absolute target. It raises HY107 through errors, which needs
        // setContext.
        if (i != 0) {
            // An empty result fails for any non-zero target without moving.
            if (rowCount2 == 0) {
                rc = false;
            } else {
                // Positive targets use the count only as an upper bound; negative ones need the
                // full count, which is why they go through moveLast.
                if (i > 0) {
                    int absRow = 0;

                    // Past a known end, park after the last row and fail without fetching.
                    if ((rowCount2 != -1) && (i > rowCount2)) {
                        // Example: rowCount2 = 5 and i = 7 set position to 6 and return false;
                        // isAfterLast is then true.
                        position = rowCount2 + 1;
                        rc = false;
                    }

                    if (rc) {
                        // This is the only fetch for the move: rows between the current position
                        // and i are not fetched first, whether or not the count is known.
                        rc = fetchRow(i);

                        // The fetch may have set rowCount2. If the count is still unknown (-1),
                        // this puts position at 0.
                        if (!rc && i > rowCount2) {
                            position = rowCount2 + 1;
                        }
                    }
                } else {
                    // Negative targets count from the end, which needs every row loaded first.
                    rc = moveLast();

                    if (rc) {
                        // Example: with rowCount2 = 10, i = -1 gives row 10 and i = -3 gives row
                        // 8. i = -11 gives 0 and leaves the cursor before the first row.
                        i = rowCount2 + i + 1;
                        if (i < 1) {
                            rc = false;
                            position = 0;
                        } else {
                            rc = fetchRow(i);
                        }
                    }
                }
            }

            // The target is taken only on success. Failures keep the position set above, or the
            // previous one.
            if (rc) {
                // For a negative target, i has already been rewritten to the positive row number,
                // so position always ends on a 1-based row.
                position = i;
            }
        } else {
            // Reached only when a caller passes 0 directly; BaseResultSet.absolute and
            // moveRelative both keep 0 away from this method.
            throw errors.createException(6041, "HY107");
        }

        return rc;
    }

    /**
     * Moves the cursor the specifed number of rows relative to its current position.
     *
     * @param i The number of rows to move, relative to the current position.
     * @return Whether the cursor has been successfully moved to the specified row.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean moveRelative(int i) throws SQLException {
        int prevRow = 1;
        boolean rc = true;

        if (rowCount2 != 0) {
            // A relative move needs the cursor on a row. Before-first, after-last and empty
            // results raise HY109.
            if (position != 0 && (rowCount2 <= -1 || position <= rowCount2)) {
                // i = 0 leaves the cursor in place and reports success.
                if (i != 0) {
                    int absRow;
                    absRow = position + i;

                    // A target of 0 or below is handled here because moveAbsolute would throw or
                    // count it from the end.
                    // Example: position 3, i = -3 puts the cursor before the first row and returns
                    // false.
                    if (absRow <= 0) {
                        position = 0;
                        rc = false;
                    } else {
                        // Example with rowCount2 = 10: position 8 and i = 5 give absRow 13, which
                        // moveAbsolute rejects, parking the cursor at 11 and returning false.
                        rc = moveAbsolute(absRow);
                    }
                }
            } else {
                throw errors.createException(6042, "HY109");
            }
        } else {
            // An empty result raises the same error whatever the position or i, even for i = 0.
            throw errors.createException(6042, "HY109");
        }

        return rc;
    }

    /**
     * Posistions the cursor to the last row of this buffer.
     *
     * @return Whether the operation is successful.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean moveLast() throws SQLException {
        // Example with rowCount2 = 4: fetchAll leaves position 5, row 4 is fetched and position
        // becomes 4. With one row, position 2 passes the test and row 1 is fetched.
        boolean rc = false;
        // fetchAll leaves position at rowCount2 + 1, so position > 1 holds only when there is at
        // least one row. An empty result returns false.
        fetchAll();
        if (position > 1) {
            // The assignment inside the condition makes a failed fetch both skip the move and
            // become the result, leaving position after the last row.
            if (rc = fetchRow(rowCount2)) {
                position = rowCount2;
            }
        }

        return rc;
    }

    /**
     * Resets the current cursor position to be 0, i.e. the position that is located
     * at the logical beginning of this buffer.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    protected void resetPosition() throws SQLException {
        // Unlike reset, rowCount2, errors and the listener are left alone, so a known count
        // survives a return to before-first.
        position = 0;
    }

    /**
     * Fetches all the rows that have not yet been fetched.
     *
     * @throws SQLException is thrown if any database error occurs.
     */
    protected void fetchAll() throws SQLException {
        // With an unknown count, advancing until a fetch fails fixes rowCount2. With a known
        // count, only the last row is fetched.
        if (rowCount2 == -1) {
            // Each advance fetches one more row; the first failing fetch sets rowCount2 and ends
            // the loop.
            while (advance()) {
            }
        } else if (rowCount2 != 0) {
            // Only the last row is fetched, and its result is ignored; this path does not change
            // rowCount2.
            fetchRow(rowCount2);
        }

        // This always ends after the last row. For an empty result that is position 1.
        position = rowCount2 + 1;
    }

    /**
     * Returns whether the cursor is pointing at the first row of this buffer.
     *
     * @return Whether the cursor is pointing at the first row of this buffer.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean isFirst() throws SQLException {
        // True at position 1 even while the count is unknown.
        return (rowCount2 != 0 && position == 1);
    }

    /**
     * Returns whether the cursor is pointing at the last row of this buffer.
     *
     * @return Whether the cursor is pointing at the last row of this buffer.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean isLast() throws SQLException {
        // False until rowCount2 is known.
        return (rowCount2 > 0 && position == rowCount2);
    }

    /**
     * Returns whether the cursor is pointing at the position before the first row
     * of this buffer.
     *
     * @return Whether the cursor is pointing at the position before the first row
     * of this buffer.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean isBeforeFirst() throws SQLException {
        // An empty result is never before the first row, even though position is 0.
        return (rowCount2 == 0) ? false : (position == 0);
    }

    /**
     * Returns whether the cursor is pointing at the position after the last row
     * of this buffer.
     *
     * @return Whether the cursor is pointing at the position after the last row
     * of this buffer.
     * @throws SQLException is thrown if any database error occurs.
     */
    protected boolean isAfterLast() throws SQLException {
        // False while the count is unknown, even if position is past the rows fetched so far.
        return (rowCount2 > 0 && position > rowCount2);
    }

    /**
     * Returns whether the current cursor position is on a row within the known extent
     * of this buffer.
     */
    protected boolean isOnRow() throws SQLException {
        // While the count is unknown, every positive position counts as on a row.
        return (position > 0 && (rowCount2 == -1 || position <= rowCount2));
    }

    /**
     * Write the BLOB to the buffer. This is an optional implementation for
     * RowBuffers that support BLOBs.
     *
     * @param file   The RandomAccessFile to which the BLOB has to be written.
     * @param binary The BLOB to be written.
     * @throws SQLException is thrown if any database error occurs.
     * @throws IOException  is thrown if any I/O error occurs.
     */
    public void writeBlob(RandomAccessFile file, BaseBlob binary) throws SQLException, IOException {
        //
    }

    /**
     * Read the BLOB from the buffer. This is an optional implementation for
     * RowBuffers that support BLOBs.
     *
     * @param file The RandomAccessFile from which the BLOB has to be read.
     * @throws SQLException is thrown if any database error occurs.
     * @throws IOException  is thrown if any I/O error occurs.
     */
    public BaseBlob readBlob(RandomAccessFile file) throws SQLException, IOException {
        // No LOB support in the base buffer: both readers return null and both writers do nothing.
        return null;
    }

    /**
     * Write the CLOB to the buffer. This is an optional implementation for
     * RowBuffers that support CLOBs.
     *
     * @param file The RandomAccessFile to which the CLOB has to be written.
     * @param clob The CLOB to be written.
     * @throws SQLException is thrown if any database error occurs.
     * @throws IOException  is thrown if any I/O error occurs.
     */
    public void writeClob(RandomAccessFile file, BaseClob clob) throws SQLException, IOException {
        //
    }

    /**
     * Read the CLOB from the buffer. This is an optional implementation for
     * RowBuffers that support CLOBs.
     *
     * @param file The RandomAccessFile from which the CLOB has to be read.
     * @throws SQLException is thrown if any database error occurs.
     * @throws IOException  is thrown if any I/O error occurs.
     */
    public BaseClob readClob(RandomAccessFile file) throws SQLException, IOException {
        return null;
    }
}
