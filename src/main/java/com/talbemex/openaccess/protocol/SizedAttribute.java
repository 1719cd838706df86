/*
 * Attribute base whose write emits the header shared by its subclasses: the declared length as a
 * 4-byte int, then the type code through writeExponent.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

public abstract class SizedAttribute extends Attribute {

    /**
     * This method is to be overriden by the various class that inherit from this base class.
     * Clients should call this method to write it to a stream.
     * @param out the writer that receives the attribute
     * @throws IOException
     * @throws UtilException
     */
    void write(ValueWriter out) throws IOException, UtilException {
        out.writeInt(length);
        // Subclasses call this first and then append their payload; with PacketWriterImpl,
        // writeExponent is writeCompactSigned, so type codes 3, 4 and 5 take one byte.
        out.writeExponent(type);
    }
}
