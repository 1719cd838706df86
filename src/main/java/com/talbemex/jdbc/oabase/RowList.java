/*
 * Keeps ResultRow objects in the order added for ListCursor, which reads rowCount once when it is
 * constructed.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilVectorUnsynced;

public class RowList {

    private static String revision = "$Revision: #1 $";

	UtilVectorUnsynced rows;

	public RowList() {
		rows  = new UtilVectorUnsynced();
	}

	public void addRow(ResultRow row) {
		rows.addElement(row);
	}

	/**
	 * position is zero-based; ListCursor passes its one-based position minus one.
	 */
	public ResultRow getRow(int position) {
		return (ResultRow) rows.elementAt(position);
	}

	public int rowCount() {
		return rows.size();
	}


}
