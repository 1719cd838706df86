/*
 * Value for a byte array whose length counts the data plus 4, matching the 4-byte size prefix that
 * PacketWriterImpl.writeBytes adds; a 10-byte array gives 14.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;

/**
 * The ByteArrayValue class is used for byte arrays.
 */
class ByteArrayValue extends Value {

    ByteArrayValue (int type, byte[] data) {
        this.type = type;
        this.data = data;
        length = data.length + 4;
    }

    final void write (ValueWriter out) throws IOException {
        out.writeInt (type);
        out.writeInt (length);
        out.writeBytes (data);
    }

    /**
     * Reads only the payload, because Value.parse has already consumed type and length, then
     * recomputes length so parse can check it against the header.
     */
    final void read (ValueReader in) throws IOException {
        data = in.readBytes();
        length = data.length + 4;
    }

    byte[] data;
}
