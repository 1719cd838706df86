/*
 * Sends an attribute set that writes itself in full, with no statement id in front. The reply's
 * compact unsigned value becomes the new statement id.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class HandleRequest extends Message {
	AttributeSet handle;

	HandleRequest(AttributeSet handle, SspStatementBase statement) {
		super(12, statement);
		this.handle = handle;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.handle.write(this.output);
	}

	@Override
	void readResult() throws IOException, SQLException, UtilException {
		this.context.statementId = this.input.readUnsignedByte();
	}
}
