/*
 * Sends the same request as LobFlagsMessage with one addition: for a source of type 2, a string
 * from the source is written after its bytes using the session's ASCII transliterator. The
 * inherited readResult reads the reply.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.IOException;

public class TransliteratedLobFlagsMessage extends LobFlagsMessage {
    TransliteratedLobFlagsMessage(SspStatementBase statement, ValueSource lob) {
        super(statement, lob);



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

            // The writer's previous transliterator is restored in finally, so a failing write does
            // not leave later strings encoded as ASCII.
            try {
                output.setTransliterator(ssp.getAsciiTransliterator());

                output.writeString(lob.getString());
            } finally {
                output.setTransliterator(transliterator);
            }
        }
    }
}
