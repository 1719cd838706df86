/*
 * Sends a value for the current statement, with optional data, and reads the reply bytes back into
 * the same ValueSource. The body carries the value's type and bytes, its string when the type is
 * 2, and a maximum size. It then writes a marker: -1 for no data, or 0 followed by data the value
 * writes itself, whose return is kept as the exec result.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class ExecRequest extends Message {
	private ValueSource execValues;
	private byte[] execData;
	private int execOffset;
	private long execMaxSize;
	private int execLength;

	private int execResult;

	ExecRequest(SspStatementBase statement, ValueSource values, byte[] data,
			int offset, long maxSize, int length) {
		super(46, statement);

		this.execValues = values;
		this.execData = data;
		this.execOffset = offset;
		this.execMaxSize = maxSize;
		this.execLength = length;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		int type = this.execValues.getType();
		this.output.writeExponent(type);
		this.output.writeBytes(this.execValues.getBytes());

		if (type == 2) {
			this.output.writeString(this.execValues.getString());
		}
		this.output.writeCompactUnsigned((int) this.execMaxSize);

		// When no data is sent, execResult stays at 0.
		if (this.execData == null) {
			this.output.writeScale(-1);
		} else {
			this.output.writeScale(0);

			this.execResult = this.execValues.writeToStream(this.output, this.execData, this.execOffset, this.execLength);
		}
	}

	@Override
	final void readResult() throws IOException, SQLException {
		this.execValues.setData(this.input.readBytes());
	}

	public int getExecResult() {
		return this.execResult;
	}
}
