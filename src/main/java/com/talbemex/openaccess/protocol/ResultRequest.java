/*
 * Requests results for the current statement, sending a fetch size fixed at 64, a zero and the
 * caller's result type. It reads back a count followed by that many locators.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResultRequest extends Message {
	private int resultType;
	private int resultCount;
	private OpenAccessXid[] results;
	private int fetchSize;

	ResultRequest(int messageType, SspStatementBase statement, int resultType) {
		super(messageType, statement);

		this.resultType = resultType;
		this.fetchSize = 64;
	}

	@Override
	final void writeBody() throws IOException {
		this.output.writeCount(this.context.statementId);
		this.output.writeCompactSigned(this.fetchSize);
		this.output.writeCompactSigned(0);
		this.output.writeCompactSigned(this.resultType);
	}

	@Override
	final void readBody() throws IOException, SQLException {
		this.resultCount = this.input.readUnsignedInt();

		// A negative count reads no locators and leaves results null, while a count of 0 gives an
		// empty array.
		if (this.resultCount >= 0) {
			List<OpenAccessXid> locators = new ArrayList<OpenAccessXid>();

			for (int i = 0; i < this.resultCount; i++)
				locators.add(this.input.readLocator());
			this.results = locators.toArray(new OpenAccessXid[locators.size()]);
		}
	}

	public int getResultCount() {
		return this.resultCount;
	}

	public OpenAccessXid[] getResults() {
		return this.results;
	}

	public int getFetchSize() {
		return this.fetchSize;
	}
}
