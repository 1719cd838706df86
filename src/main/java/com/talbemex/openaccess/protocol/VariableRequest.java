/*
 * Base for requests that carry input and output variable lists, either of which may be null.
 * Subclasses call sendInputVariables to close each input channel onto the output. They call
 * readOutputVariables to read a four-byte flag and then let each output channel release from the
 * input. The server version is captured at construction for that check.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.BlobChannel;

import java.io.IOException;

public class VariableRequest extends Message {
	ObjectVector inputVariables;
	ObjectVector outputVariables;
	int flag;
	int serverVersion;

	public VariableRequest(int messageType, SspStatementBase statement, ObjectVector inputVariables,
			ObjectVector outputVariables) {
		super(messageType, statement);

		this.inputVariables = inputVariables;
		this.outputVariables = outputVariables;
		this.serverVersion = statement.getSsp().getServerVersion();
	}

	protected void sendInputVariables() throws IOException, UtilException {
		if (this.inputVariables == null) {
			return;
		}
		int count = this.inputVariables.getSize();
		for (int i = 0; i < count; i++) {
			BlobChannel channel = (BlobChannel) this.inputVariables.get(i);
			channel.close(this.output);
		}
	}

	protected void readOutputVariables() throws IOException, UtilException {
		// The flag is read even when there are no output variables, so the stream stays aligned.
		this.flag = this.input.readInt();
		if (this.outputVariables == null) {
			return;
		}
		// Channels are released when the flag is 1 or the server version is below the threshold;
		// otherwise nothing more is read.
		if ((this.flag == 1) || (this.serverVersion < 84213760)) {
			int count = this.outputVariables.getSize();
			for (int i = 0; i < count; i++) {
				BlobChannel channel = (BlobChannel) this.outputVariables.get(i);
				channel.release(this.input);
			}
		}
	}
}
