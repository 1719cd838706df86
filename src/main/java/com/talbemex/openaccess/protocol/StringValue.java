/*
 * Codec for type 4 values: read returns the string from readString and leaves the value field
 * null.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

/**
 * The StringValue class is used for all Strings.
 */
public class StringValue extends ValueCodec {
    public StringValue (int length) {
        type = 4;
        this.length = length;
        value = null;
    }
    final Object read (ValueReader in) throws IOException, UtilException {
        return in.readString();
    }
}
