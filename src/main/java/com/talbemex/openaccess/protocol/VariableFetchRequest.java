/*
 * Fetches a piece of variable data for the current statement into a caller buffer. setFetchBuffer
 * and setMaxSize must be called before the body is written, because the body seeks by the fetch
 * length and sends the maximum size. The reply starts with a status: -1 means no data and a result
 * of 0. Otherwise the BlobStream reads into the buffer at the given offset, and its return becomes
 * the result.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.variables.BlobStream;

import java.io.IOException;
import java.sql.SQLException;

public class VariableFetchRequest extends Message {
	BlobStream fetchVariables;
	int fetchStatus;
	byte[] fetchData;
	int fetchOffset;
	int fetchLength;
	int fetchResult;
	int fetchMaxSize;

	VariableFetchRequest(BlobStream fetchVariables, SspStatementBase statement) {
		super(18, statement);
		this.fetchVariables = fetchVariables;
		this.fetchData = this.fetchData;
		this.fetchOffset = this.fetchOffset;
		this.fetchLength = this.fetchLength;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		this.fetchVariables.seekTo(this.output, this.fetchLength);
		this.output.writeCompactSigned(this.fetchMaxSize);
	}

	@Override
	final void readResult() throws IOException, SQLException {
		this.fetchStatus = this.input.readLong();

		if (this.fetchStatus != -1) {
			this.fetchResult = this.fetchVariables.readBytes(this.input, this.fetchData, this.fetchOffset,
					this.fetchLength);
		} else {
			this.fetchResult = 0;
		}
	}

	public void setFetchBuffer(byte[] data, int offset, int length) {
		this.fetchData = data;
		this.fetchOffset = offset;
		this.fetchLength = length;
	}

	public void setMaxSize(int maxSize) {
		this.fetchMaxSize = maxSize;
	}

	public int getFetchStatus() {
		return this.fetchStatus;
	}

	public int getFetchResult() {
		return this.fetchResult;
	}
}
