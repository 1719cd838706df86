package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.IOException;

/**
 * Sends a BLOB to the server; for type 2 the serializer's string is written
 * with the ASCII transliterator of the connection.
 */
public class TransliteratingBlobWriter extends BlobWriter {
	TransliteratingBlobWriter(SspStatementBase statement,
	                          ValueSource serializer, byte data[], long length) {
		super(statement, serializer, data, length);
	}

	final void writeBody() throws IOException, UtilException {
		// First we send the statement handle
		super.output.writeHandle(super.context.statementId);
		int type = serializer.getType();
		super.output.writeShort(type);
		super.output.writeBytes(serializer.getBytes());

		// Only type 2 puts the serializer's string between its bytes and the length; other types
		// match BlobWriter's layout.
		if (type == 2) {
			CodecFactory ssp = super.context.getSsp();
			// The previous transliterator is restored in finally, so later writes on this output
			// keep their encoding even if writeString throws.
			UtilTransliterator oldTranslit = super.output.getTransliterator();
			try {
				super.output.setTransliterator(ssp.getAsciiTransliterator());
				super.output.writeString(serializer.getString());
			}
			finally {
				super.output.setTransliterator(oldTranslit);
			}
		}
		super.output.writeInt((int)length);
		super.output.writeShort(2);

		serializer.writeToStream(super.output, data, 0, data.length);
	}
}
