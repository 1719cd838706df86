/*
 * Sends the same request as LobWriteMessage, but for a source of type 2 it writes a string from
 * the source with the session's ASCII transliterator. That string goes between the source bytes
 * and the length and chunk size. The parent's writeBody is not called because it would write the
 * length and chunk size before that string.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.IOException;

public class TransliteratedLobWriteMessage extends LobWriteMessage {
    TransliteratedLobWriteMessage(SspStatementBase statement, ValueSource lob, byte[]
            data, int offset, long length, int chunkSize) {
        super(statement, lob, data, offset, length, chunkSize);



    }

    @Override
    final void writeBody() throws IOException, UtilException {
        output.writeStatementId(context.statementId);

        int type = lob.getType();

        output.writeExponent(type);

        output.writeBytes(lob.getBytes());

        // Type 2 also carries a string written with the ASCII transliterator
        if (type == 2) {
            CodecFactory ssp = context.getSsp();

            UtilTransliterator transliterator = output.getTransliterator();

            // Restoring in finally puts the writer's own transliterator back for the length and
            // later fields, even if writeString fails.
            try {
                output.setTransliterator(ssp.getAsciiTransliterator());

                output.writeString(lob.getString());
            } finally {
                output.setTransliterator(transliterator);
            }
        }

        output.writeCompactUnsigned((int) length);

        output.writeCompactSigned(chunkSize);
    }
}
