/*
 * Message type 8 sends a statement id and a position. On reply it stores two header values, then
 * hands the stream to the StreamProcessor once per reported result before reading output
 * variables.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.StreamProcessor;

import java.io.IOException;
import java.sql.SQLException;

public class BindMessage extends VariableRequest {
    
    int position;
    int resultCount;
    int flags;

    StreamProcessor binding;

    BindMessage(int index, StreamProcessor bindingGiven, ObjectVector value,
            SspStatementBase statement) {
        super(8, statement, null, value);


        position = index;
        binding = bindingGiven;

    }

    @Override
    final void writeBody() throws IOException {
        output.writeStatementId(context.statementId);

        output.writeCompactSigned(position);
    }

    @Override
    final void readBody() throws IOException, SQLException {
        // Message.receive runs readBody before readResult, so resultCount is set before the loop
        // uses it; in mode 2 the binding is never called.
        resultCount = input.readBoolean(false);

        flags = input.readInt();
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        // Let the binding process each incoming result
        int bindingCount = resultCount;

        // Any call that reads too much or too little shifts the stream for readOutputVariables and
        // the end marker check.
        for (int index = 0; index < bindingCount; index++) {
            binding.process(input);
        }
        readOutputVariables();
    }

    public int getResultCount() {
        return resultCount;
    }

    public int getFlags() {
        return flags;
    }

}
