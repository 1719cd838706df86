/*
 * Extends the handle reply with one more string. That string is decoded under the codec factory's
 * current transliterator, which replaces the input's own transliterator only for that read.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.IOException;
import java.sql.SQLException;

class HandleStringRequest extends HandleRequest {
	HandleStringRequest(AttributeSet handle, SspStatementBase statement) {
		super(handle, statement);
	}

	@Override
	final void readResult() throws IOException, SQLException, UtilException {
		super.readResult();

		CodecFactory codecFactory = this.context.getSsp();
		UtilTransliterator savedTransliterator = this.input.getTransliterator();

		String str = null;
		try {
			this.input.setTransliterator(codecFactory.getCurrentTransliterator());
			str = this.input.readString();
		} finally {
			// Restores the input's transliterator even when the read throws.
			this.input.setTransliterator(savedTransliterator);
		}
		// The decoded string names the character set that becomes the current one.
		codecFactory.setTransliterator(codecFactory.getTransliterator(str));
	}
}
