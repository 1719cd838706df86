/*
 * Sends the statement id and a list of column names, each written as a string. It reads back a row
 * count, a list of column indexes and a further value kept in moreRows. The column count is fixed
 * from the vector's size at construction.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;

public class ColumnRequest extends Message {
	ObjectVector columns;
	int rowCount;
	int[] columnIndexes;
	int moreRows;
	int columnCount;

	ColumnRequest(ObjectVector columns, SspStatementBase statement) {
		super(30, statement);
		this.columns = columns;
		this.columnCount = columns.getSize();
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		this.output.writeCompactSigned(this.columnCount);

		for (int i = 0; i < this.columnCount; i++) {
			String str = (String) this.columns.get(i);
			this.output.writeString(str);
		}
	}

	private final void readColumnIndexes() throws IOException {
		// A row count of 0 means one index per column; otherwise rowCount - 1 indexes are kept.
		// For example, 5 columns with rowCount 3 keep 2 indexes and discard the next 3 values.
		// Each index comes from readBoolean, so -1 becomes 0.
		int indexCount = this.rowCount == 0 ? this.columnCount : this.rowCount - 1;

		this.columnIndexes = new int[indexCount];

		for (int i = 0; i < indexCount; i++) {
			this.columnIndexes[i] = this.input.readBoolean(true);
		}
		// The remaining entries are read and discarded
		for (int i = indexCount; i < this.columnCount; i++) {
			this.input.readUnsignedInt();
		}
	}

	@Override
	final void readBody() throws IOException, SQLException {
		this.rowCount = this.input.readUnsignedInt();
		readColumnIndexes();
		this.moreRows = this.input.readUnsignedShort();
	}

	public int[] getColumnIndexes() {
		return this.columnIndexes;
	}
}
