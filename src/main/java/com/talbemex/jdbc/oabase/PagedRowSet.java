/*
 * Presents the rows of an underlying cursor sorted by the columns in keyOrder without copying the
 * rows themselves. On the first fetchRow it reads every row and inserts each row number into a
 * sorted index of ints held in a paged temporary buffer, finding the spot by binary search on the
 * key columns. Slot k, at byte offset k * 4, holds the underlying row number for sorted position k
 * + 1. fetchRow maps a position through the index and refetches that row into currentRow, so
 * keyOrder must be set before the first fetch.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;

import java.sql.SQLException;

public final class PagedRowSet extends BufferedCursor {

    private UtilPagedTempBuffer pages;
    /**
     * Set once buildIndex has indexed every row.
     */
    boolean loaded = false;
    
    ColumnFilter keyOrder;
    /**
     * Reused holders: rowBuffer holds the row being inserted, and currentRow holds the row being
     * compared or returned. Their ColumnValue objects are overwritten through assign, so a value
     * returned by getValue changes when another row is loaded.
     */
    private ColumnValue[] currentRow, rowBuffer;
    
    
    public PagedRowSet(BaseConnection connection) {
        state = connection.implConnection;
    }


    @Override
    public void initialize() throws SQLException {
        pages = new UtilPagedTempBuffer();

        super.initialize();
    }


    public void setKeyOrder(ColumnFilter id) {
        keyOrder = id;
    }

    
    @Override
    public void release() throws SQLException {
        super.release();

        try {
            pages.release();
        } catch (UtilException e) {}
    }


    @Override
    public int getLockMode() {
        return 2;
    }


    @Override
    public void setFetchDirection(int newDirection) {}


    @Override
    public boolean fetchRow(int row) throws SQLException {
    	// The first fetch builds the whole index, which also fixes rowCount2.
    	if (!loaded) {
            allocateRows();
            buildIndex();
        }
	
        if (row > rowCount2) { 
            return false;
        }

        loadRow(row, false);

        return true;
    }


    private final void buildIndex() throws SQLException {
        boolean ok;
        int i = 1; // one-based row number
        
        do {
            ok = cursor.fetchRow(i);
            if (ok) {
                fillRow(rowBuffer, false);
                storeRowOffsets(i);
                i++;
            }
        } while (ok);

        loaded = true;
        // i ends one past the last row read.
        rowCount2 = i - 1;        
    }


    /**
     * Binary search over sorted positions 1 to rowNumb - 1. A new row whose key compares greater
     * or equal moves lowPos up, so it goes after rows with equal keys already indexed. stdPos is
     * the 0-based slot to insert at. Example with indexed rows a and b and a new row between them:
     * fix 2 compares below b, so highPos is 2; fix 1 compares at or above a, so lowPos is 1; fix
     * stays 1 and stdPos is 1.
     */
    private final void storeRowOffsets(int rowNumb) throws SQLException {
        try {
            // Skip lookup if this is the first row, but store offsets in all cases
            boolean found = false;
            int lowPos = 1;
            int highPos = rowNumb;
            int stdPos = 0;

            if (rowNumb != 1) {
                int fix = (lowPos + highPos) / 2;
                int prev;

                do {
                    prev = fix;
                    loadRow(fix, true);

                    if (matchesRow()) {
                        found = true;
                        lowPos = fix;
                    } else {
                        found = false;
                        highPos = fix;
                    }

                    fix = (lowPos + highPos) / 2;
                } while (prev != fix);
                
                stdPos = found ? fix : fix - 1;
            }

            // Insert the row number at its sorted position, shifting the later entries
            int oldVal = 0;
            int val = rowNumb;

            // Shifts the entries from stdPos onward one slot to the right, writing rowNumb first;
            // slot rowNumb - 1 is new, so it is not read. Example: index [1, 2] with rowNumb 3 at
            // stdPos 1 becomes [1, 3, 2].
            for (int i = stdPos; i < rowNumb; i++) {
                if (i != rowNumb - 1)
                    oldVal = pages.readInt(i << 2);
                pages.writeInt((i << 2), val);
                val = oldVal;
            }
        } catch (UtilException ex1) {
            SQLException ex2 = errors.convertException(ex1);
            // Failures of the paged buffer are chained with code 6043 and the argument TMPDIR.
            throw errors.chainException(ex2, 6043,
                                                            "TMPDIR");
        }
    }

   
    /**
     * Maps a 1-based sorted position to its underlying row number through the index and loads that
     * row into currentRow, with only the key columns when onlyKey is set.
     */
    private final void loadRow(int pos, boolean onlyKey) throws SQLException {
        try {
            int rowNumb = pages.readInt((pos - 1) << 2);
               cursor.fetchRow(rowNumb);

            fillRow((onlyKey ? currentRow : currentRow), onlyKey);
        } catch (UtilException ex1) {
            SQLException ex2 = errors.convertException(ex1);
            throw errors.chainException(ex2, 6043,
                                                            "TMPDIR");
        }    
    }


    private final void fillRow(ColumnValue[] row, boolean onlyKeyField)
        throws SQLException {

        if (onlyKeyField) {
            int cols = keyOrder.count();
            for (int i = 0; i < cols; i++) {
                int field = keyOrder.columnIndex(i);
                
                ColumnDescriptor info = resultMeta.getColumn(field);
                ColumnValue value = cursor.getValue(field, info.cType);
                // keyOrder gives 1-based column numbers.
                row[field - 1].assign(value);
            }
        } else {
            int cols = resultMeta.getColumnCount(1);
            for (int i = 1; i <= cols; i++) {
                ColumnDescriptor info = resultMeta.getColumn(i);
                ColumnValue value = cursor.getValue(i, info.cType);
                row[i - 1].assign(value);
            }
        }
    }

   
    private final boolean matchesRow() throws SQLException {
        int result = 0;
        for (int i = 0; i < keyOrder.count() && result == 0; i++) {
            int field = keyOrder.columnIndex(i);
            ColumnDescriptor info = resultMeta.getColumn(field);

            result = ColumnValue.compareRows(rowBuffer[field - 1], currentRow[field - 1],
                                             ColumnValue.typeOf(info.typeCode),
                                             false,
                                             errors);

        }

        // True when the row in rowBuffer sorts at or after the row in currentRow; the first key
        // column that differs decides.
        return (result >= 0);
    }

    //----------------------------------------------------------------------------
    // Array allocation
    //----------------------------------------------------------------------------

    private final void allocateRows() {
        // The holders are created once per result, before indexing starts.
        int cols = resultMeta.getColumnCount(1);
        
        currentRow = new ColumnValue[cols];
        rowBuffer = new ColumnValue[cols];

        for (int i = 0; i < cols; i++) {
            ColumnDescriptor info = resultMeta.getColumn(i + 1);

            currentRow[i] = new ColumnValue(null);
            rowBuffer[i] = new ColumnValue(null);
        }
    }


    //----------------------------------------------------------------------------
    // Retrieval
    //----------------------------------------------------------------------------

    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        // cType is unused; the holder of the last loaded row is returned.
        return currentRow[column - 1];
    }
}
