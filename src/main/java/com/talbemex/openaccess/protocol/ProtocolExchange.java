/*
 * Batches queued Message objects into one request over a SecureSession and hands the reply back to
 * those messages in queue order. Each message is framed by Message.send and followed by -52. The
 * reply opens with the server's version and a response mode, and modes 3, 4 and unknown ones
 * become exceptions. Server error blocks become warnings on the WarningHolder, or a thrown chain
 * after a deferred message. sendDeferred and finishDeferred split one round trip, and the busy
 * flag blocks run in between.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.net.ByteArrayInput;
import com.talbemex.openaccess.net.DriverException;
import com.talbemex.openaccess.net.GrowableBuffer;
import com.talbemex.openaccess.net.SecureSession;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;

public class ProtocolExchange {

    /**
     * Starts as the caller's version and is overwritten by each reply's version, which the next
     * request then sends.
     */
    int protocolVersion;
    int responseMode;
    SecureSession netConnection;
    ValueWriter outbound;
    ValueReader inbound;
    /**
     * Pending messages; replies are matched against its head in order.
     */
    ObjectVector messages = new ObjectVector();
    WarningHolder resultHandler;
    CodecFactory session;
    /**
     * True between a successful sendDeferred and the next finishDeferred or abort, and run refuses
     * to start while it is set.
     */
    private boolean busy;
    private ErrorMessages errorContext;

    ProtocolExchange(CodecFactory session, int protocolVersion) {

        this.netConnection = session.getSession();
        this.inbound = session.getValueReader();
        this.outbound = session.getRequestWriter();
        this.session = session;
        this.protocolVersion = protocolVersion;

    }

    public final void addMessage(Message message) {
        messages.push(message);
    }

    public final void clearMessages() {
        messages.clear();
    }

    /**
     * Skips the round trip when nothing is queued, since run on an empty queue would end in error
     * 7364.
     */
    public final void execute(WarningHolder handler) throws SQLException {
        if (!messages.isEmpty()) {
            run(handler);
        }
    }

    /**
     * Performs one full round trip. An IOException becomes 7365 after the request is sent and 7364
     * before it, and a UtilException becomes 7452 with its message chained.
     */
    public void run(WarningHolder handler) throws SQLException {
        if (busy) {
            throw new SQLException("Connection is busy processing data");
        }

        // Update the result handler in case it has changed.
        resultHandler = handler;

        ByteArrayInput response = null;
        boolean requestSent = false;
        GrowableBuffer request;

        try {

            request = netConnection.newRequest();
            outbound.setStream(request);

            sendMessages();

            // requestSent flips only after send returns, so a failure inside send is reported as
            // 7364.
            netConnection.send(request);
            requestSent = true;

            response = netConnection.receive();
            inbound.setStatement(response);

            readResponse();

        } catch (IOException ex) {
            if (requestSent)
                throw ServerError.toSqlException(7365, errorContext);
            else
                throw ServerError.toSqlException(7364, errorContext);
        } catch (DriverException ex) {
            throw ex.toSqlException();
        } catch (UtilException ex) {
            SQLException chain = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7452, errorContext);
            com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.chainExceptionFrom(chain, ex.getMessage(), errorContext);
            throw chain;
        } finally {
            // The queue is emptied whatever the outcome, which drops any messages left unanswered
            // after an error.
            messages.clear();
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Sends the queued messages without reading a reply and leaves the queue for finishDeferred to
     * match against; busy is set only after a successful send.
     */
    public void sendDeferred(WarningHolder handler) throws SQLException {
        // Update the result handler in case it has changed.
        resultHandler = handler;

        try {

            GrowableBuffer request = netConnection.newRequest();
            outbound.setStream(request);

            sendMessages();

            netConnection.send(request);

            busy = true;

        } catch (IOException ex) {
            throw ServerError.toSqlException(7364, errorContext);
        } catch (DriverException ex) {
            throw ex.toSqlException();
        } catch (UtilException ex) {
            SQLException chain = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7452, errorContext);
            com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.chainExceptionFrom(chain, ex.getMessage(), errorContext);
            throw chain;
        }
    }

    /**
     * Reads the reply to the request sent by sendDeferred. Any IOException maps to 7365 because
     * the request is already out, and busy and the queue are reset whatever the outcome.
     */
    public void finishDeferred(WarningHolder handler) throws SQLException {
        // Update the result handler in case it has changed.
        resultHandler = handler;

        ByteArrayInput response = null;

        try {
            response = netConnection.receive();
            inbound.setStatement(response);

            readResponse();

        } catch (IOException ex) {
            throw ServerError.toSqlException(7365, errorContext);
        } catch (DriverException ex) {
            throw ex.toSqlException();
        } catch (UtilException ex) {
            SQLException chain = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7452, errorContext);
            com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.chainExceptionFrom(chain, ex.getMessage(), errorContext);
            throw chain;
        } finally {
            messages.clear();

            if (response != null) {
                response.close();
            }

            busy = false;
        }
    }

    /**
     * Receives and discards the reply to a deferred request and clears busy. A DriverException is
     * swallowed and the queue is left untouched.
     */
    public void abort() {
        ByteArrayInput response = null;

        try {
            // Drain the pending response of a deferred request.
            response = netConnection.receive();
        } catch (DriverException ex) {
            return;
        } finally {
            if (response != null) {
                response.close();
            }

            busy = false;
        }
    }

    /**
     * Every message gets the shared writer before send, and an empty or null queue throws
     * IOException, which callers map to 7364.
     */
    private final void sendMessages() throws IOException, SQLException, UtilException {
        // Message block begins with protocol version
        outbound.writeInt(protocolVersion);

        outbound.writeInt(2);

        if ((messages != null) && !messages.isEmpty()) {
            int numberOfMessages = messages.getSize();
            outbound.writeInt(numberOfMessages);
            Message message = null;

            // For two messages the stream holds the version, 2, the count 2, then message one,
            // -52, message two, -52.
            for (int index = 0; index < numberOfMessages; index++) {
                message = (Message) (messages.get(index));
                message.output = outbound;
                message.send();
                outbound.writeExponent(-52);
            }
        } else {
            // Cannot send empty request
            throw new IOException();
        }
    }

    private final void readResponse() throws IOException, SQLException, UtilException {
        // Read the protocol version from the server.
        protocolVersion = inbound.readInt();

        // Protocol versions prior to 6 are not supported.
        if (protocolVersion < 6)
            throw ServerError.toSqlException(7361, errorContext);

        // Read the response mode from the server.
        responseMode = inbound.readInt();

        // Modes 0 to 2 carry per-message responses. Mode 3 carries server text that is put into
        // 7363, mode 4 gives 7362 and any other mode gives 7366.
        switch (responseMode) {
            case 0:
            case 1:
            case 2:
                {
                    readMessages();
                }
                break;

            case 3:
                {
                    String serverError = inbound.readString();
                    throw ServerError.toSqlException(7363, serverError, errorContext);
                }

            case 4:
                {
                    throw ServerError.toSqlException(7362, errorContext);
                }

            default:
                {
                    throw ServerError.toSqlException(7366, errorContext);
                }
        }
    }

    /**
     * An IOException on the first count is taken as an empty reply, and the caller's finally then
     * clears the queue.
     */
    private final void readMessages() throws IOException, SQLException, UtilException {
        int numberOfMessages;

        try {
            numberOfMessages = inbound.readInt();
        } catch (IOException ex) {
            return; // empty result is okay
        }

        // The count of responses must be positive.
        if (numberOfMessages < 1)
            throw ServerError.toSqlException(7366, errorContext);

        // Read the deferred index and verify that it doesn't exceed the
        // number of responses.
        int deferredIndex = inbound.readInt();

        // The index is checked only in mode 2; an index of 0 passes but matches nothing, because
        // the loop counts from 1.
        if ((responseMode == 2) && (deferredIndex < 0 || deferredIndex > numberOfMessages))
            throw ServerError.toSqlException(7366, errorContext);

        // In mode 2 with three responses and deferred index 2, messages one and three are read in
        // mode 0, while message two is read in mode 2, body only, and must be followed by an error
        // block.
        for (int index = 1; index <= numberOfMessages; index++) {
            int mode;
            if ((responseMode == 2) && (index == deferredIndex)) {
                mode = responseMode;
            } else {
                mode = 0;
            }

            // Read the response type.
            int messageType = inbound.readInt24();

            switch (messageType) {
                // An error block consumes no queued message but still counts toward
                // numberOfMessages, and its entries become warnings.
                case 11: // Server error
                    {
                        handleErrors(false);
                    }
                    break;

                default: // Normal
                    {
                        // The head must match the response type or the read fails with 7366; it is
                        // removed only after parsing succeeds.
                        Message message = (Message) messages.get(0);

                        if (message.messageType != messageType)
                            throw ServerError.toSqlException(7366, errorContext);

                        // Parse the message.
                        message.mode = mode;
                        message.input = inbound;
                        message.receive();
                        messages.remove(0);

                        // Errors after a mode 2 message are thrown as a chain, which ends the
                        // loop.
                        if (mode == 2) {
                            // Check for trailing error message.
                            if (inbound.readInt24() != 11)
                                throw ServerError.toSqlException(7366, errorContext);

                            handleErrors(true);
                        }
                    }
            }
        }
    }

    public void flush() throws SQLException {
        try {
            netConnection.endTls();
        } catch (DriverException ex) {
            throw ex.toSqlException();
        }
    }

    /**
     * Reads one error block with a fresh ErrorResponseMessage in mode 0, then turns it into
     * warnings on resultHandler or, when deferred, into a thrown chain.
     */
    private final void handleErrors(boolean deferred) throws IOException, SQLException, UtilException {
        ErrorResponseMessage errorMessage = new ErrorResponseMessage();

        errorMessage.mode = 0;
        errorMessage.input = inbound;
        errorMessage.receive();

        if (deferred)
            throw buildErrorChain(errorMessage.getErrors(), deferred);
        else
            addWarnings(errorMessage.getErrors());
    }

    private final void addWarnings(ServerError[] errors) {
        for (int i = 0; i < errors.length; i++) {
            resultHandler.addWarning(errors[i]);
        }
    }

    /**
     * Links the errors in order, as SQLWarnings through setNextWarning when not deferred or
     * SQLExceptions through setNextException otherwise, and returns the first; an empty array
     * throws 7370. handleErrors calls it only with deferred true.
     */
    private final SQLException buildErrorChain(ServerError[] errors, boolean deferred) throws SQLException {
        SQLException chain = null;
        SQLException error = null;
        int numErrors = errors.length;

        if (numErrors == 0)
            throw ServerError.toSqlException(7370, errorContext);

        for (int index = 0; index < numErrors; index++) {
            if (!deferred) {
                SQLWarning warning = errors[index].toSqlWarning();
                if (index == 0)
                    chain = warning;
                else
                    ((SQLWarning) error).setNextWarning(warning);
                error = warning;
            } else {
                SQLException next = errors[index].toSqlException(errorContext);

                if (index == 0)
                    chain = next;
                else
                    error.setNextException(next);

                error = next;
            }
        }

        return chain;
    }

    public void setErrorContext(ErrorMessages message) {
        errorContext = message;
    }

}
