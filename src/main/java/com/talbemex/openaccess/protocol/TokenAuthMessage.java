/*
 * Message type 37 sends the MGSSHandle's mechanism name, a size and the client token streamed by
 * the handle. It then reads a new size and lets the handle parse the server's token. Unlike the
 * other messages, it writes no statement id.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.auth.MGSSException;
import com.talbemex.openaccess.auth.MGSSHandle;
import com.talbemex.openaccess.auth.MGSSToken;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Exchanges security mechanism tokens with the server.
 */
public class TokenAuthMessage extends Message {

    MGSSHandle handle;
    int tokenSize;
    MGSSToken token;
    MGSSToken serverToken;
    ErrorMessages reader;

    TokenAuthMessage(SspStatementBase statement, MGSSHandle handle, MGSSToken token, int maxSize,
            ErrorMessages errors) {
        super(37, statement);


        this.handle = handle;
        this.tokenSize = maxSize;
        this.token = token;
        this.reader = errors;

    }

    @Override
    final void writeBody() throws IOException, UtilException {
        output.writeString(handle.getMechanism());
        output.writeCompactSigned(tokenSize);
        handle.streamToken(output, token);
    }

    @Override
    final void readBody() throws IOException, SQLException {
        // The size read here replaces the one that was sent, so afterwards tokenSize holds the
        // server's value.
        tokenSize = input.readUnsignedInt();
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        // A parse failure becomes error 7853, with the MGSSException wrapped under SQLState 08001
        // and chained after it.
        try {
            serverToken = handle.unstreamToken(input);
        } catch (MGSSException e) {
            SQLException chain = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7853, reader);
            chain.setNextException(reader.wrapException(e, "08001"));
            throw chain;
        }

    }

    public MGSSToken getServerToken() {
        return serverToken;
    }

}
