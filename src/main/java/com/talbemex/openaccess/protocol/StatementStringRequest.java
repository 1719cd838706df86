/*
 * After the parent has read the id and update count, reads one more string under the codec
 * factory's current transliterator and restores the input's own transliterator afterwards. The
 * transliterator that string names then becomes current on the codec factory.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.IOException;
import java.sql.SQLException;

public class StatementStringRequest extends StatementRequest {
	StatementStringRequest(AttributeSet statement, SspStatementBase statementBase) {
		super(statement, statementBase);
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
			this.input.setTransliterator(savedTransliterator);
		}
		codecFactory.setTransliterator(codecFactory.getTransliterator(str));
	}
}
