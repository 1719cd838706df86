/*
 * Message type 7 sends a statement id and a count, then lets each BlobChannel in the list write
 * itself by calling open on the shared writer.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.BlobChannel;

import java.io.IOException;

public class VariablesMessage extends Message {
    
    ObjectVector variableList;

    VariablesMessage(ObjectVector value, SspStatementBase statement) {
        super(7, statement);
        variableList = value;
    }

    @Override
    final void writeBody() throws IOException, UtilException {
        output.writeStatementId(context.statementId);

        int bindingCount;

        // A missing list is written as an empty one
        try {
            // A null list raises NullPointerException here and is sent as a count of 0 with
            // nothing after it.
            bindingCount = variableList.getSize();
        } catch (NullPointerException ex) {
            output.writeInt(0);
            return;
        }

        output.writeInt(bindingCount);

        for (int index = 0; index < bindingCount; index++) {
            BlobChannel connection = (BlobChannel) (variableList
                    .get(index));

            connection.open(output);
        }
    }
}
