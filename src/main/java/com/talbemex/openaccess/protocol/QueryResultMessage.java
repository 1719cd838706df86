/*
 * Message type 14 sends a statement id, an empty string and the input variables. It then reads
 * three header values and, on a full reply, the output variables.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;

public class QueryResultMessage extends VariableRequest {
    
    int rowCount;
    int columnCount;
    int fetchSize;
    boolean done = false;

    QueryResultMessage(SspStatementBase statement, ObjectVector booleanValue,
            ObjectVector intValue) {
        super(14, statement, booleanValue, intValue);
    }

    @Override
    final void writeBody() throws IOException, UtilException {
        output.writeStatementId(context.statementId);

        output.writeString("");

        sendInputVariables();
    }

    @Override
    final void readBody() throws IOException, SQLException {
        rowCount = input.readBoolean(true);

        columnCount = input.readUnsignedShort();

        fetchSize = input.readUnsignedShort();
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        // done turns true only when readResult runs, in modes 0 and 1. It is set before the output
        // variables are read, so it stays true even if that read throws.
        done = true;
        readOutputVariables();
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isDone() {
        return done;
    }
}
