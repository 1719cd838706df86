/*
 * Message type 43 sends a statement id and the source's type and bytes. On a full reply it passes
 * a value to the source's setLength.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class LobFlagsMessage extends Message {
    
    protected ValueSource lob;

    LobFlagsMessage(SspStatementBase statement, ValueSource lob) {
        super(43, statement);

        this.lob = lob;

    }

    @Override
    void writeBody() throws IOException, UtilException {
        output.writeStatementId(context.statementId);

        output.writeExponent(lob.getType());

        output.writeBytes(lob.getBytes());
    }

    @Override
    final void readResult() throws IOException, SQLException {

        int actualLength = input.readLong();

        // When the first value read is -1 nothing more is read and setLength receives 0; otherwise
        // the value from readInt24 is passed on.
        long flags = 0;

        // Determine the flags.
        if (actualLength != -1)
            flags |= input.readInt24();

        // Set the flags.
        lob.setLength(flags);
    }
}
