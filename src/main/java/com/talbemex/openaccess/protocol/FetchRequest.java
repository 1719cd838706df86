/*
 * Asks the server to fetch for the current statement, sending only the statement id. The body
 * reply gives a flag and a count. The result part then reads the output variables through the
 * parent class. No input variables are passed, so none are sent.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;

public class FetchRequest extends VariableRequest {
	int fetchFlag;
	int fetchCount;

	FetchRequest(SspStatementBase statement, ObjectVector outputVariables) {
		super(15, statement, null, outputVariables);
	}

	@Override
	final void writeBody() throws IOException {
		this.output.writeCount(this.context.statementId);
	}

	@Override
	final void readBody() throws IOException, SQLException {
		this.fetchFlag = this.input.readBoolean(true);
		this.fetchCount = this.input.readUnsignedShort();
	}

	@Override
	final void readResult() throws IOException, SQLException, UtilException {
		readOutputVariables();
	}

	public int getFetchFlag() {
		return this.fetchFlag;
	}

	public int getFetchCount() {
		return this.fetchCount;
	}
}
