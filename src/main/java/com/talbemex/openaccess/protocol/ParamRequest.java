/*
 * Sends the statement id, a locator, a zero and a parameter index under a caller-chosen message
 * type. It then reads one compact signed value, returned as the parameter value.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;
import java.sql.SQLException;

public class ParamRequest extends Message {
	private OpenAccessXid param;
	private int paramIndex;
	private int paramValue;

	ParamRequest(int messageType, SspStatementBase statement, OpenAccessXid param, int paramIndex) {
		super(messageType, statement);
		this.param = param;
		this.paramIndex = paramIndex;
	}

	@Override
	final void writeBody() throws IOException {
		this.output.writeCount(this.context.statementId);
		this.output.writeLocator(this.param);
		this.output.writeCompactSigned(0);
		this.output.writeCompactSigned(this.paramIndex);
	}

	@Override
	final void readBody() throws IOException, SQLException {
		this.paramValue = this.input.readUnsignedInt();
	}

	public int getParamValue() {
		return this.paramValue;
	}
}
