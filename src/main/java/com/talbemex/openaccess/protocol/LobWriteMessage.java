/*
 * Message type 45 sends a statement id, the source's type and bytes, a length and a chunk size. On
 * reply it stores the returned bytes in the source and lets the source copy streamed data into the
 * caller's array at the given offset. getWritten reports what readFromStream returned, or 0 when
 * the server sent a length of -1.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class LobWriteMessage extends Message {
    
    protected ValueSource lob;
    protected byte[] data;
    protected int offset;
    protected long length;
    protected int chunkSize;
    protected int written;

    LobWriteMessage(SspStatementBase statement, ValueSource lob, byte[]
            data, int offset, long length, int chunkSize) {
        super(45, statement);


        this.lob = lob;
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.chunkSize = chunkSize;

    }

    @Override
    void writeBody() throws IOException, UtilException {
        output.writeStatementId(context.statementId);

        output.writeExponent(lob.getType());

        output.writeBytes(lob.getBytes());

        output.writeCompactUnsigned((int) length);

        output.writeCompactSigned(chunkSize);
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        int actualLength = input.readLong();

        lob.setData(input.readBytes());

        boolean hasData;

        // A length of -1 means no data follows
        if (actualLength != -1) {
            // Only a flag value of exactly 1 marks the source as streamed; with a length of -1
            // nothing more is read and the source is marked not streamed.
            hasData = input.readUnsignedInt() == 1;

            written = lob.readFromStream(input, data, offset, chunkSize);
        } else {
            hasData = false;
            written = 0;
        }
        lob.setStreamed(hasData);
    }
    
    public int getWritten() {
        return written;
    }   
}
