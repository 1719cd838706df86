/*
 * Wraps a source cursor, held in cursor. Positioning and state queries are forwarded to it, and
 * every move first drops the pending changes. Column values set through updateValue are kept in
 * changes and shadow the source's values in getValue. updateRow, insertRow and deleteRow build SQL
 * over tableName and bind the values through run, and appendWhere builds the row-locating
 * predicate for update and delete.
 */
package com.talbemex.jdbc.oabase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The updatable layer over a read-only cursor of a single-table query. Moves and reads go to the
 * source; updateRow, insertRow and deleteRow run UPDATE, INSERT and DELETE statements on the
 * table, with every value bound as a parameter. A row is found again by the columns the
 * statement appended to the select list and hid (the row id column, or the table's key
 * columns); when none were appended, by the visible columns of kind 3 or 4.
 */
public class UpdatableCursor extends BufferedCursor {
    private BaseConnection connection;
    private String tableName;
    /**
     * Empty when the driver reports no identifier quote, so names are then appended bare.
     */
    private String quote;
    /**
     * Values set since the last move, indexed by column number minus one; null means unchanged.
     * The whole array is null until the first updateValue.
     */
    private ColumnValue[] changes;
    /**
     * Values that updateRow has already written to this row. appendWhere prefers them as keys
     * because the source row still holds the old values.
     */
    private ColumnValue[] sent;
    private boolean updated;

    public UpdatableCursor(BaseConnection connection, String tableName, ColumnDescriptorList columns, String quote) {
        this.connection = connection;
        this.tableName = tableName;
        this.resultMeta = columns;
        // JDBC reports " " when identifiers cannot be quoted
        this.quote = (quote == null || quote.trim().length() == 0) ? "" : quote;
        state = connection.implConnection;
    }

    @Override
    public int getConcurrency() {
        return ResultSet.CONCUR_UPDATABLE;
    }

    @Override
    public int getLockMode() {
        return cursor.getLockMode();
    }

    //----------------------------------------------------------------------------
    // Moves and reads go to the source; changes not yet sent are dropped on a move
    //----------------------------------------------------------------------------

    @Override
    public void initialize() throws SQLException {
        clearChanges();
        super.initialize();
    }

    @Override
    public boolean fetchRow(int i) throws SQLException {
        clearChanges();
        return cursor.fetchRow(i);
    }

    @Override
    protected boolean advance() throws SQLException {
        clearChanges();
        return cursor.advance();
    }

    @Override
    protected boolean retreat() throws SQLException {
        clearChanges();
        return cursor.retreat();
    }

    @Override
    protected boolean moveFirst() throws SQLException {
        clearChanges();
        return cursor.moveFirst();
    }

    @Override
    protected boolean moveLast() throws SQLException {
        clearChanges();
        return cursor.moveLast();
    }

    @Override
    protected boolean moveAbsolute(int i) throws SQLException {
        clearChanges();
        return cursor.moveAbsolute(i);
    }

    @Override
    protected boolean moveRelative(int i) throws SQLException {
        clearChanges();
        return cursor.moveRelative(i);
    }

    @Override
    protected void resetPosition() throws SQLException {
        clearChanges();
        cursor.resetPosition();
    }

    @Override
    protected void fetchAll() throws SQLException {
        clearChanges();
        cursor.fetchAll();
    }

    @Override
    protected void refresh() throws SQLException {
        clearChanges();
        cursor.refresh();
    }

    /**
     * The rows and the position are the source's, so a buffered source loads the rows itself.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException {
        if (cursor instanceof BufferedCursor) {
            ((BufferedCursor) cursor).setFetchDirection(direction);
        }
    }

    @Override
    protected boolean supportsPosition(int i) throws SQLException {
        return cursor.supportsPosition(i);
    }

    @Override
    protected int getRow() throws SQLException {
        return cursor.getRow();
    }

    @Override
    protected boolean isFirst() throws SQLException {
        return cursor.isFirst();
    }

    @Override
    protected boolean isLast() throws SQLException {
        return cursor.isLast();
    }

    @Override
    protected boolean isBeforeFirst() throws SQLException {
        return cursor.isBeforeFirst();
    }

    @Override
    protected boolean isAfterLast() throws SQLException {
        return cursor.isAfterLast();
    }

    @Override
    protected boolean isOnRow() throws SQLException {
        return cursor.isOnRow();
    }

    @Override
    public boolean isExhausted() throws SQLException {
        return cursor.isExhausted();
    }

    /**
     * A value set by updateValue is read back until the cursor moves.
     */
    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        if (changes != null && changes[column - 1] != null) {
            return changes[column - 1];
        }
        return cursor.getValue(column, cType);
    }

    //----------------------------------------------------------------------------
    // Changes
    //----------------------------------------------------------------------------

    @Override
    public void updateValue(int columnIndex, ColumnValue value) throws SQLException {
        if (changes == null) {
            // getColumnCount(0) counts hidden columns too, so the array covers every column that
            // resultMeta.getColumn can return.
            changes = new ColumnValue[resultMeta.getColumnCount(0)];
        }
        changes[columnIndex - 1] = value;
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        clearChanges();
    }

    @Override
    protected void clearChanges() throws SQLException {
        changes = null;
        sent = null;
        updated = false;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        return updated;
    }

    /**
     * Sets the changed columns of the current row: UPDATE table SET c = ?, ... WHERE keys.
     * The new values stay visible until the cursor moves.
     */
    @Override
    public void updateRow() throws SQLException {
        StringBuffer sql = new StringBuffer("UPDATE ");
        sql.append(tableName).append(" SET ");
        ArrayList params = new ArrayList();
        int n = 0;
        // The changes != null guard makes updateRow with nothing set end at the n == 0 return
        // below.
        for (int i = 1; changes != null && i <= changes.length; i++) {
            if (changes[i - 1] != null) {
                if (n++ > 0) {
                    sql.append(", ");
                }
                sql.append(quote).append(resultMeta.getColumn(i).name).append(quote).append(" = ?");
                // params holds pairs of column number and value; run binds them in the order of
                // the '?' marks.
                params.add(new Integer(i));
                params.add(changes[i - 1]);
            }
        }
        if (n == 0) {
            // With no changed column no statement runs, and rowUpdated keeps its old answer.
            return;
        }
        appendWhere(sql, params, "updateRow");
        run(sql.toString(), params);
        // Merging into sent lets a second updateRow on the same row find it by the new key. If id
        // changed from 5 to 7, the next WHERE reads id = 7.
        if (sent == null) {
            sent = new ColumnValue[changes.length];
        }
        for (int i = 0; i < changes.length; i++) {
            if (changes[i] != null) {
                sent[i] = changes[i];
            }
        }
        updated = true;
    }

    /**
     * Inserts the values set since the cursor moved to the insert row:
     * INSERT INTO table (c, ...) VALUES (?, ...). Columns not set take their defaults.
     */
    @Override
    public void insertRow() throws SQLException {
        StringBuffer sql = new StringBuffer("INSERT INTO ");
        sql.append(tableName);
        StringBuffer marks = new StringBuffer();
        ArrayList params = new ArrayList();
        for (int i = 1; changes != null && i <= changes.length; i++) {
            if (changes[i - 1] != null) {
                // The first column set opens the list with " (", and later ones add ", ".
                sql.append(marks.length() == 0 ? " (" : ", ");
                marks.append(marks.length() == 0 ? "?" : ", ?");
                sql.append(quote).append(resultMeta.getColumn(i).name).append(quote);
                params.add(new Integer(i));
                params.add(changes[i - 1]);
            }
        }
        if (marks.length() == 0) {
            // No column set gives INSERT INTO t DEFAULT VALUES, which fills every column with its
            // default.
            sql.append(" DEFAULT VALUES");
        } else {
            sql.append(") VALUES (").append(marks).append(')');
        }
        run(sql.toString(), params);
        // Clearing afterwards keeps the inserted values from showing through getValue on the next
        // row.
        clearChanges();
    }

    /**
     * Deletes the current row from the table: DELETE FROM table WHERE keys.
     */
    @Override
    public void deleteRow() throws SQLException {
        StringBuffer sql = new StringBuffer("DELETE FROM ");
        sql.append(tableName);
        ArrayList params = new ArrayList();
        appendWhere(sql, params, "deleteRow");
        run(sql.toString(), params);
        clearChanges();
    }

    /**
     * Appends " WHERE k = ? AND ..." over the key columns, with their values in the source's
     * current row, or the values an earlier updateRow on this row sent; a null key is matched
     * with IS NULL.
     */
    private final void appendWhere(StringBuffer sql, ArrayList params, String method) throws SQLException {
        int visible = resultMeta.getColumnCount(1);
        int all = resultMeta.getColumnCount(0);
        String rowId = ((ImplStatement) context).getRowIdColumn();
        int n = 0;
        // If hidden columns were appended (all > visible), only those are used, from visible + 1
        // to all; otherwise every column is scanned and filtered by kind.
        for (int i = (all > visible) ? visible + 1 : 1; i <= all; i++) {
            ColumnDescriptor info = resultMeta.getColumn(i);
            if (all == visible && info.kind != 3 && info.kind != 4) {
                continue;
            }
            sql.append(n++ == 0 ? " WHERE " : " AND ");
            // the row id column is named as the statement appended it, unquoted
            if (rowId != null && rowId.equalsIgnoreCase(info.name)) {
                sql.append(rowId);
            } else {
                sql.append(quote).append(info.name).append(quote);
            }
            // The value comes from cursor, not from getValue on this class, so pending changes
            // never become keys.
            ColumnValue value = (sent != null && sent[i - 1] != null) ? sent[i - 1] : cursor.getValue(i, info.cType);
            if (value.isNull()) {
                // A key "= ?" bound to null would match no row, so null keys are written as IS
                // NULL and bind no parameter.
                sql.append(" IS NULL");
            } else {
                sql.append(" = ?");
                params.add(new Integer(i));
                params.add(value);
            }
        }
        if (n == 0) {
            // With no usable key column the statement would touch every row, so an error naming
            // the calling method is raised instead.
            throw errors.createException(6003, new String[] {method});
        }
    }

    /**
     * Runs the statement with the values in params, taken as pairs of column number and value.
     */
    private final void run(String sql, ArrayList params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i += 2) {
                int column = ((Integer) params.get(i)).intValue();
                ColumnValue value = (ColumnValue) params.get(i + 1);
                // A null value binds through setNull with the column's declared type.
                Object x = value.isNull() ? null : value.getValue();
                if (x == null) {
                    // Pair i holds parameter (i >> 1) + 1, so i = 0 binds the first '?' and i = 2
                    // the second.
                    ps.setNull((i >> 1) + 1, resultMeta.getColumn(column).getDataType());
                } else {
                    if (x instanceof TimestampValue) {
                        // TimestampValue is converted with toTimestamp before setObject.
                        x = ((TimestampValue) x).toTimestamp();
                    }
                    ps.setObject((i >> 1) + 1, x);
                }
            }
            ps.executeUpdate();
        } finally {
            // The statement is closed in finally, even when executeUpdate throws.
            ps.close();
        }
    }
}
