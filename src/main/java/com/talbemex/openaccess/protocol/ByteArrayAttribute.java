/*
 * Attribute of type 5 holding a byte array; write emits the SizedAttribute header and then the
 * array through writeBytes. The length field is the caller's value, not the array size.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

/**
 * The ByteArrayAttribute class is used for byte arrays.
 */
public class ByteArrayAttribute extends SizedAttribute {

    public ByteArrayAttribute (int length, byte[] value) {
        type = 5;
        this.length = length;
        this.value = value;
    }

    final void write(ValueWriter out) throws IOException, UtilException{
        super.write (out);
        out.writeBytes((byte[])value);
    }
}
