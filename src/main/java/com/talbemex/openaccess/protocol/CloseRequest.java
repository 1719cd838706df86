/*
 * Closes the handle given at construction and stores the server's compact unsigned reply as the
 * context's statement id.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;
import java.sql.SQLException;

public class CloseRequest extends Message {
	int closeHandle;
	boolean closed = false;

	CloseRequest(int closeHandle, SspStatementBase statement) {
		super(16, statement);
		this.closeHandle = closeHandle;
	}

	@Override
	final void writeBody() throws IOException {
		this.output.writeCount(this.closeHandle);
	}

	@Override
	final void readResult() throws IOException, SQLException {
		this.context.statementId = this.input.readUnsignedByte();
	}

	@Override
	final void finish() throws SQLException {
		// In mode 2 the request is not marked closed and afterExecute is not run; in any other
		// mode both happen.
		if (this.mode == 2) {
			return;
		}
		this.closed = true;
		this.context.afterExecute();
	}

	public boolean isClosed() {
		return this.closed;
	}
}
