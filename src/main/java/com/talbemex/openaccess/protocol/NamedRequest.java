/*
 * Sends the statement id followed by a name string under a caller-chosen message type, and defines
 * no reply handling of its own.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

public class NamedRequest extends Message {
	String name;

	NamedRequest(int messageType, String name, SspStatementBase statement) {
		super(messageType, statement);
		this.name = name;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		this.output.writeString(this.name);
	}
}
