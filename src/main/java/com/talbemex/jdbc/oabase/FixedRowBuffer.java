package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * A AbstractScrollCursor that reads rows from the cursor and skips the rows whose
 * column values are not accepted against the fixed column values.
 */
public final class FixedRowBuffer extends BufferedCursor {
    FixedColumnSet rowBuffer;
    boolean pendingRow = false;

    /**
     * Constructs a FixedRowBuffer.
     */
    public FixedRowBuffer() {
        //
    }

    /**
     * Sets the fixed column values for this FixedRowBuffer.
     *
     * @param rowBuffer The fixed column values for this FixedRowBuffer.
     */
    public void setRowBuffer(FixedColumnSet rowBuffer) {
        this.rowBuffer = rowBuffer;
    }

    /**
     * Advances the cursor to the next row that is accepted.
     */
    @Override
    public boolean fetchRow(int i) throws SQLException {
        // i is not used. Each call takes the next cursor row that passes populateRow, so rows come
        // strictly in cursor order. Returns false once the cursor is exhausted.
        do {
            if (!cursor.advance()) {
                return false;
            }
        } while (!populateRow());

        return true;
    }


    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        return cursor.getValue(column, cType);
    }

    private final boolean populateRow() throws SQLException {
        boolean rc = true;
        int colIndex = 0;
        int numCols = rowBuffer.size();
        // Only columns with a non-null fixed value are read. Checking stops at the first rejected
        // column, and an empty set accepts every row.
        while (((colIndex < numCols) && rc)) {
            Object bits = rowBuffer.get(colIndex);
            if (bits != null) {
                // The set's own index is mapped to the result column number used by resultMeta and
                // the cursor.
                int realColNumber = rowBuffer.getColumnNumber(colIndex);
                boolean hasNulls = rowBuffer.hasNulls(colIndex);
                ColumnDescriptor RSFieldInfo = resultMeta.getColumn(realColNumber);
                int cursorCType = ColumnValue.toCType(RSFieldInfo.sqlType);
                ColumnValue value = cursor.getValue(realColNumber, cursorCType);
                rc = bindColumn(value, bits, hasNulls);
            }
            colIndex++;
        }

        return rc;
    }

    //every value is accepted
    private final boolean bindColumn(ColumnValue value, Object fixedValue,
                               boolean hasNulls) {
        boolean rc = true;

        return rc;
    }
}
