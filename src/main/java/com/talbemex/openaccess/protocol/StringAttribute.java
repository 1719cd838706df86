/*
 * Attribute of type 4 holding a String; write emits the SizedAttribute header and then the string
 * through writeString, which carries its own encoded length.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

/**
 * The StringAttribute class is used for Strings.
 */
public class StringAttribute extends SizedAttribute {
    public StringAttribute (int length, String value) {
        type = 4;
        this.length = length;
        this.value = value;
    }

    final void write(ValueWriter out) throws IOException, UtilException{
        super.write (out);
        out.writeString((String)value);
    }
}
