/*
 * Sends message kind 44 with the statement handle, the serializer's type and bytes, the length as
 * an int, a short 2 and then the data through the serializer. readResult stores the returned lob
 * id.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class BlobWriter extends Message {
	protected ValueSource serializer;
	protected byte data[];
	protected long length;
	protected long lobId;

	BlobWriter(SspStatementBase context,
	                    ValueSource serializer, byte data[], long length) {
		super(44, context);

		this.serializer = serializer;
		this.data = data;
		this.length = length;
	}

	void writeBody() throws IOException, UtilException {
		// First we send the statement handle
		super.output.writeHandle(super.context.statementId);
		super.output.writeShort(serializer.getType());
		super.output.writeBytes(serializer.getBytes());
		super.output.writeInt((int)length);
		super.output.writeShort(2);

		serializer.writeToStream(super.output, data, 0, data.length);
	}

	final void readResult() throws IOException, SQLException, UtilException {
		// A leading -1 short means no id follows, and lobId becomes -1. Otherwise a long id is
		// read.
		if (input.readShort() != -1) {
			lobId = input.readLong();
			// a zero id from the server means no lob
			if (lobId == 0) {
				lobId = -1;
			}
		}
		else {
			lobId = -1;
		}
	}


	public long getLobId() {
		return lobId;
	}
}
