/*
 * Sends the statement id, an empty string and two zero counts under a caller-chosen message type.
 * It reads back one compact signed value, exposed through getId.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class IdRequest extends Message {
	private int id;

	IdRequest(int messageType, SspStatementBase statement) {
		super(messageType, statement);
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		this.output.writeString("");
		this.output.writeCompactSigned(0);
		this.output.writeCompactSigned(0);
	}

	@Override
	final void readBody() throws IOException, SQLException {
		this.id = this.input.readUnsignedInt();
	}

	public int getId() {
		return this.id;
	}
}
