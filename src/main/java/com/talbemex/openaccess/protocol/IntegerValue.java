/*
 * Codec for type 3 values: read returns a new Integer from a 4-byte read on each call and leaves
 * the value field null.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;

/**
 * The IntegerValue class is used for all ints.  Note that all
 * int types are stored internally as an Integer.
 */

public class IntegerValue extends ValueCodec {
    public IntegerValue (int length) {
        type = 3;
        this.length = length;
        value = null;
    }
    final Object read (ValueReader in) throws IOException {
        return new Integer (in.readInt());
    }
}
