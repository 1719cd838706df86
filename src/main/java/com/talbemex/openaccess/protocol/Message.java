package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Base class of protocol messages. It writes the message type and length
 * around the body of a subclass and reads the response code, body, result
 * and end marker of the matching response.
 */

public class Message {
    // Message type stored here for writing to output stream
    int messageType;

    // Response mode that decides which parts of the response are read
    int mode;

    // Reading and writing objects
    ValueWriter output;
    ValueReader input;
    SspStatementBase context;

    // All responses contain a result code and an end marker
    int resultCode;
    int endMarker;

    Message() {
    }

    // Constructor that also sets the message type to be written to the stream
    Message(int messageType, SspStatementBase target) {

        this.messageType = messageType;
        this.context = target;

    }

   /**
    * Writes the type, a 4-byte length slot, then the body, and fills the slot in last. For
    * example, a slot at 100 and a 10-byte body leave end at 114, so 114 - 100 - 4 = 10 is stored.
    * The length leaves out the slot itself.
    */
   final void send() throws IOException, UtilException {
        // Send command id to output stream
        output.writeCompactUnsigned(messageType);

        // Remember where the length goes
        int start = output.readInt();

        // Reserve space for this command length
        output.writeInt(0);

        // Add body
        writeBody();

        // Fill in length
        int end = output.readInt();
        output.writeIntAt(start, end - start - 4);

    }

    /**
     * Subclasses that write more still begin with the statement id, so context must be a
     * SspStatementBase.
     */
    void writeBody() throws IOException, UtilException {
        // Write statement id to output stream. Derived class retrieves the
        // reference to the statement
        output.writeStatementId(context.statementId);
    }

    /**
     * Modes 0 and 1 read both body and result, mode 2 reads the body only, and any other mode
     * reads neither. The end marker is always read.
     */
    final void receive() throws IOException, SQLException, UtilException {
        // Read code from incoming message
        resultCode = input.readInt();

        // Read body in context of response code
        if ((mode == 0) || (mode == 1) || (mode == 2))
            readBody();

        // Read result in context of response code
        if ((mode == 0) || (mode == 1))
            readResult();

        // Read end marker
        endMarker = input.readUnsignedShort();

        // Validate end marker.
        if (endMarker != -0x34) {
            throw ServerError.toSqlException(7366);
        }
        // Runs only after the end marker has passed the check.
        finish();
    }

    // Most messages do not contain a body
    void readBody() throws IOException, SQLException, UtilException {
    }

    // Most messages do not contain a result
    void readResult() throws IOException, SQLException, UtilException {
    }

    // Most messages do not contain a finish stage
    void finish() throws SQLException {
    }
}
