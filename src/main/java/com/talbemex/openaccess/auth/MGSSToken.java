/*
 * Holds the raw bytes of one handshake token and moves them through the protocol value writer and
 * reader.
 */
package com.talbemex.openaccess.auth;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;

public class MGSSToken {
    private byte[] byteArray;

    public MGSSToken() {
    }

    public MGSSToken(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    /**
     * Returns the field reference itself, which is null for a token built with the no-argument
     * constructor until unstreamToken fills it.
     */
    public byte[] getBytes() throws MGSSException {
        return byteArray;
    }

    public void streamToken(ValueWriter writer) throws IOException, UtilException {
        writer.writeBytes(byteArray);
    }

    public void unstreamToken(ValueReader reader) throws IOException, UtilException {
        byteArray = reader.readBytes();
    }
}
