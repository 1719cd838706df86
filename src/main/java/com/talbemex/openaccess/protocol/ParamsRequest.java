/*
 * Sends a value's type and bytes, its string when the type is 2, and a length for the current
 * statement. It stores the reply bytes back in the value with setData.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.IOException;
import java.sql.SQLException;

public class ParamsRequest extends Message {
	private ValueSource value;
	private long length;

	ParamsRequest(SspStatementBase statement, ValueSource value, long length) {
		super(49, statement);
		this.value = value;
		this.length = length;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		int type = this.value.getType();
		this.output.writeExponent(type);
		this.output.writeBytes(this.value.getBytes());

		if (type == 2) {
			CodecFactory codecFactory = this.context.getSsp();
			// The string is encoded with the codec factory's current transliterator. The output's
			// own transliterator is restored in the finally block even if writing fails.
			UtilTransliterator savedTransliterator = this.output.getTransliterator();
			try {
				this.output.setTransliterator(codecFactory.getCurrentTransliterator());
				this.output.writeString(this.value.getString());
			} finally {
				this.output.setTransliterator(savedTransliterator);
			}
		}
		this.output.writeCompactUnsigned((int) this.length);
	}

	@Override
	final void readResult() throws IOException, SQLException {
		this.value.setData(this.input.readBytes());
	}
}
