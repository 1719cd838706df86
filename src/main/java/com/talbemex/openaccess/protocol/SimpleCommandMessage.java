/*
 * Message type 9 sends a statement id and one integer given to the constructor, and reads nothing
 * beyond the common response.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;

public class SimpleCommandMessage extends Message {

    int command;

    SimpleCommandMessage(int lineNumber, SspStatementBase statement) {
        super(9, statement);

        command = lineNumber;
    }

    @Override
    final void writeBody() throws IOException {
        output.writeStatementId(context.statementId);

        output.writeExponent(command);
    }
}
