/*
 * Message type 34 sends a statement id, the SQL text, an empty string and the input variables. It
 * then reads three header values and, on a full reply, the output variables.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;

public class PrepareMessage extends VariableRequest {
    
    String sql;
    int statementId;
    int columnCount;
    int flags;

    PrepareMessage(String command, SspStatementBase statement, ObjectVector
            booleanValue, ObjectVector intValue) {
        super(34, statement, booleanValue, intValue);

        sql = command;

    }

    @Override
    final void writeBody() throws IOException, UtilException {
        output.writeStatementId(context.statementId);

        output.writeString(sql);

        output.writeString("");

        sendInputVariables();
    }

    @Override
    final void readBody() throws IOException, SQLException {
        // The body is also read in mode 2, so statementId, columnCount and flags are set even when
        // the output variables are skipped; flags has no getter.
        statementId = input.readBoolean(true);

        columnCount = input.readUnsignedShort();

        flags = input.readUnsignedShort();
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        readOutputVariables();
    }

    public int getStatementId() {
        return statementId;
    }

    public int getColumnCount() {
        return columnCount;
    }
}
