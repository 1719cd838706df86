package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.variables.BlobStream;

import java.io.IOException;

public class BindVariablesRequest extends Message {
	BlobStream bindVariables;
	int bindPosition;
	int bindType;
	byte[] bindData;
	int bindLength;

	BindVariablesRequest(BlobStream bindVariables, SspStatementBase statement) {
		super(17, statement);
		this.bindVariables = bindVariables;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		this.bindVariables.writeRange(this.output, this.bindType, this.bindPosition, this.bindData);
		// A length of -1 means no data follows.
		this.output.writeScale(this.bindLength);
		if (this.bindLength != -1) {
			this.bindVariables.writeBytes(this.output, this.bindData, 0, this.bindPosition);
		}
	}

	/**
	 * The setters must run before writeBody, which reads these fields.
	 */
	public void setPosition(int position) {
		this.bindPosition = position;
	}

	public void setType(int type) {
		this.bindType = type;
	}

	public void setData(byte[] data) {
		this.bindData = data;
	}

	public void setLength(int length) {
		this.bindLength = length;
	}
}
