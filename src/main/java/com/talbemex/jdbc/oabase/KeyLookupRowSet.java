/*
 * Keeps only the key column of each row of the original result and re-reads a row on every fetch
 * with a prepared single-key SELECT, so the values reflect the table's current contents.
 * initialize drains and releases the original cursor while collecting the keys, then prepares the
 * statement. fetchRow binds the key for the requested row and makes the first row of that query's
 * result the current cursor, or marks the row exhausted when the query returns nothing.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilVectorUnsynced;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class KeyLookupRowSet extends BufferedCursor {

    private BaseConnection connection;
    private UtilVectorUnsynced keys;
    private PreparedStatement statement;

    private String tableName;
    private String keyColumn;
    private int keyIndex;
    private String selectColumns;
    private boolean exhausted;

    KeyLookupRowSet(BaseConnection connection, String table,
                    String columns, String column, int dataIndex) {
        this.connection = connection;
        tableName = table;
        selectColumns = columns;
        keyColumn = column;
        keyIndex = dataIndex;
    }


    @Override
    public int getType() {
        return ResultSet.TYPE_SCROLL_SENSITIVE;
    }


    @Override
    public void release() throws SQLException {
        if (statement != null) {
            statement.close();
            statement = null;
            // The cursor belonged to the statement's last result set, which was closed with the
            // statement above.
            super.cursor = null;
        }
        super.release();

        keys = null;
    }


    @Override
    public void initialize() throws SQLException {
        super.initialize();

        int size = 0;
        keys = new UtilVectorUnsynced();
        // Stops at the first missing row or, when rowCount2 is already known (not -1), after that
        // many rows.
        while (super.cursor.fetchRow(size + 1)) {
            keys.addElement(super.cursor.getValue(keyIndex,
                                  0).getValue());
            size++;

            if (super.rowCount2 != -1) {
                if (size == super.rowCount2) {
                    break;
                }
            }
        }
        super.cursor.release(); 

        super.cursor = null;  
        // The row count becomes the number of keys collected.
        super.rowCount2 = size;

        StringBuffer cmd = new StringBuffer();
        cmd.append("SELECT ");
        cmd.append(selectColumns);
        cmd.append(" FROM ");
        cmd.append(tableName);
        cmd.append(" WHERE ");
        cmd.append(keyColumn);
        cmd.append(" = ?");

        try {
            // lookupPhase is raised only while preparing, and the finally block resets it even
            // when prepare fails.
            connection.lookupPhase = 2;
            statement = connection.prepareStatement(cmd.toString());
        } finally {
            connection.lookupPhase = 0;
        }
    }

    
    @Override
    public boolean fetchRow(int row) throws SQLException {
        boolean ok;

        try {
            if (keys.size() == 0) {
                return false;
            } else {
                ok = true;
            }

            exhausted = false;
            statement.setObject(1, keys.elementAt(row - 1));
            // Cleared first so that a lookup that finds no row leaves no row from an earlier key
            // behind.
            super.cursor = null;

            connection.lookupPhase = 2;
            BaseResultSet rs = (BaseResultSet) statement.executeQuery();
            if (rs.next()) {
                super.cursor = rs.rowSource;
            } else {
                // The key no longer matches a row; fetchRow still returns true, and callers learn
                // this from isExhausted.
                exhausted = true;
            }
        } catch (SQLException se) {
            connection.lookupPhase = 0;
            throw se;
        }
        return ok;
    }


    @Override
    protected void refresh() throws SQLException {
        // Re-runs the lookup for the current position, which picks up changes made since the last
        // fetch.
        fetchRow(super.position);
    }


    @Override
    public boolean isExhausted() throws SQLException {
        return exhausted;
    }

   

    //----------------------------------------------------------------------------
    // Retrieval
    //----------------------------------------------------------------------------

    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        return super.cursor.getValue(column, cType);
    }  
}
