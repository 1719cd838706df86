/*
 * Message type 1 sends a statement id and a name. isComplete turns true only after a reply is read
 * in mode 0 or 1, because Message.receive skips readResult in any other mode.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class NamedFlagMessage extends Message {

    String name;
    boolean complete;

    NamedFlagMessage(String nameToGet, SspStatementBase statement) {
        super(1, statement);


        name = nameToGet;
        complete = false;

    }

    @Override
    final void writeBody() throws IOException, UtilException {
        output.writeStatementId(context.statementId);
        output.writeString(name);
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }

}
