/*
 * Sends an attribute set followed by an empty string and two zero counts. It reads back the new
 * statement id and then an update count, in that order.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class StatementRequest extends Message {
	private AttributeSet statement;
	private int updateCount;

	StatementRequest(AttributeSet statement, SspStatementBase statementBase) {
		super(48, statementBase);
		this.statement = statement;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.statement.write(this.output);
		this.output.writeString("");
		this.output.writeCompactSigned(0);
		this.output.writeCompactSigned(0);
	}

	@Override
	void readResult() throws IOException, SQLException, UtilException {
		this.context.statementId = this.input.readUnsignedByte();
		this.updateCount = this.input.readUnsignedInt();
	}

	public int getUpdateCount() {
		return this.updateCount;
	}
}
