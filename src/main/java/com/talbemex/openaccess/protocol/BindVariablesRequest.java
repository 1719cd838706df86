/*
 * Sends one chunk of bind data for the current statement. The body holds the statement id, a range
 * header written by the BlobStream from the total length, chunk size and data, then a write mode.
 * The setters must be called before the body is written, because the fields start at zero or null.
 * Unless the mode is -1, chunkSize bytes from the start of the data follow.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.variables.BlobStream;

import java.io.IOException;

public class BindVariablesRequest extends Message {
	BlobStream bindVariables;
	int chunkSize;
	int totalLength;
	byte[] bindData;
	int writeMode;

	BindVariablesRequest(BlobStream bindVariables, SspStatementBase statement) {
		super(17, statement);
		this.bindVariables = bindVariables;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		this.bindVariables.writeRange(this.output, this.totalLength, this.chunkSize, this.bindData);
		// A write mode of -1 means no data follows.
		this.output.writeScale(this.writeMode);
		if (this.writeMode != -1) {
			this.bindVariables.writeBytes(this.output, this.bindData, 0, this.chunkSize);
		}
	}

	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public void setData(byte[] data) {
		this.bindData = data;
	}

	public void setWriteMode(int writeMode) {
		this.writeMode = writeMode;
	}
}
