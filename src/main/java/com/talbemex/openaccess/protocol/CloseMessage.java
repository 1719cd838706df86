/*
 * Message type 35 writes an index, the statement id and the input variables, and on a full reply
 * reads output variables.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;

public class CloseMessage extends VariableRequest {
    
    int parameterIndex;

    CloseMessage(SspStatementBase statement, int index, ObjectVector val1,
            ObjectVector val2) {
        super(35, statement, val1, val2);

        parameterIndex = index;
    }

    @Override
    final void writeBody() throws IOException, UtilException {
        // Here the index comes before the statement id, while the other messages write the id
        // first.
        output.writeExponent(parameterIndex);

        output.writeStatementId(context.statementId);

        sendInputVariables();
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        readOutputVariables();
    }
}
