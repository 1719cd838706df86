/*
 * Attribute of type 3 holding a boxed int; write emits the SizedAttribute header and then the int
 * as 4 bytes, whatever length the caller supplied.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

/**
 * The IntegerAttribute class is used for all ints.  Note that all
 * int types are stored internally as an Integer.
 */
public class IntegerAttribute extends SizedAttribute {
    public IntegerAttribute (int length, int value) {
        type = 3;
        this.length = length;
        this.value = new Integer (value);
    }

    final void write(ValueWriter out) throws IOException, UtilException{
        super.write (out);
        out.writeInt(((Integer)value).intValue());
    }
}
