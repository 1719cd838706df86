/*
 * Sends a batch of sized attributes for the current statement. The body holds the statement id,
 * the statement type and a fixed 1, then a compact item count, then each item writing itself in
 * array order.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

class BatchRequest extends Message {
	SizedAttribute[] batchItems;

	BatchRequest(SizedAttribute[] batchItems, SspStatementBase statement) {
		super(19, statement);

		this.batchItems = batchItems;
	}

	@Override
	final void writeBody() throws IOException, UtilException {
		this.output.writeCount(this.context.statementId);
		this.output.writeExponent(this.context.statementType);
		this.output.writeExponent(1);

		int itemCount = this.batchItems.length;
		this.output.writeCompactSigned(itemCount);

		for (int i = 0; i < itemCount; i++)
			this.batchItems[i].write(this.output);
	}
}
