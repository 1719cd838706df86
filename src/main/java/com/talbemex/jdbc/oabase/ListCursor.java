package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * A cursor over the rows held in a RowList; each row yields four columns.
 */
public class ListCursor extends AbstractScrollCursor {
    private static String revision = "$Revision: #1 $";
	private RowList rowList;

	/**
	 * The constructor receives the rows to serve. The row count is taken
	 * here, so the list must be filled before the ListCursor is created.
	 */
	public ListCursor(RowList list) {
		super();
		rowList = list;
		position = 0;
		// The row count is fixed here, so rows added to the list later are never seen by this
		// cursor.
		rowCount2 = rowList.rowCount();
	}

	@Override
	public void release() throws SQLException {
		return; // nothing to release here
	}

	@Override
	public int getLockMode() {
		return 2;
	}

	@Override
	public ColumnValue getValue(int column, int cType) throws SQLException {
	    ColumnValue cv = null;
		// position is 1-based, so position 1 reads list row 0; the cType argument is not used.
		ResultRow resultRow = rowList.getRow(position - 1);
		// Column numbers other than 1 to 4 fall through the switch and return null.
		switch(column) {
		case 1:
            cv = new ColumnValue(10, resultRow.name, null);
            break;
		case 2:
            // Only column 2 carries an Integer; the other three are strings.
            cv = new ColumnValue(4, resultRow.ordinal, null);
			break;
		case 3:
            cv = new ColumnValue(10, resultRow.typeName, null);
			break;
		case 4:
            cv = new ColumnValue(10, resultRow.remarks, null);
			break;

		}
		return cv;
	}

}
