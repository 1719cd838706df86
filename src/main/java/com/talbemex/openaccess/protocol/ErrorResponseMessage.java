/*
 * Parses a server error block of message type 11 into ServerError records holding message text,
 * code, severity, origin, position and a detail length and offset. It is only read, never sent,
 * because writeBody always throws. Each record is checked as it is read. A severity other than 1
 * or 2, or an origin outside 3 through 6, fails the whole block with error 7366.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This uses the common message instance except for adding a loop when reading
 * the error response block (which can contain more than one error).
 * 
 */

class ErrorResponseMessage extends Message {

    int errorCount;
    ServerError[] errors;
    /**
     * Refers to the record being filled; after a read it points at the last one, and with a count
     * of zero it keeps its previous value.
     */
    ServerError current;

    ErrorResponseMessage() {
        super(0x0000b, null);

    }

    final ServerError[] getErrors() {
        return errors;
    }

    @Override
    final void writeBody() throws IOException {
        throw new IOException();
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        // Get count
        errorCount = input.readUnsignedInt();

        if (errorCount < 0)
            throw ServerError.toSqlException(7366);

        List<ServerError> received = new ArrayList<ServerError>();

        // Read attributes
        for (int offset = 0; offset < errorCount; offset++) {
            // Records are appended before they are validated, but a failed check throws before
            // errors is assigned, so getErrors never returns a partial block.
            current = new ServerError();
            received.add(current);

            current.message = input.readString();

            current.errorCode = input.readUnsignedInt();

            current.severity = input.readUnsignedShort();

            // Verify
            if ((current.severity != 2)
                    && (current.severity != 1))
                throw ServerError
                        .toSqlException(7366);

            current.origin = input.readUnsignedShort();

            // Verify
            if ((current.origin != 3)
                    && (current.origin != 4)
                    && (current.origin != 5)
                    && (current.origin != 6))
                throw ServerError
                        .toSqlException(7366);

            // Read the position.
            current.position = input.readInt24();

            // Read detail block.
            current.detailLength = input.readUnsignedInt();
            current.detailOffset = input.readUnsignedInt();
        }

        errors = received.toArray(new ServerError[received.size()]);
    }
}
