/*
 * Describe parameter with type code 4 that reads a string value. It can decode that string through
 * its own transliterator instead of the reader's current one, and puts the reader's transliterator
 * back afterwards.
 */
package com.talbemex.openaccess.describe;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.protocol.ValueReader;

import java.io.IOException;

public class TransliteratedParam extends DescribeParam {
    
    private UtilTransliterator transliterator;
    
    public TransliteratedParam(int precision, int scale) {
        super(4, precision, scale);
    }

    public TransliteratedParam(int precision, int scale, UtilTransliterator transliterator) {
        super(4, precision, scale);
        this.transliterator = transliterator;
    }

    @Override
    public void read(ValueReader reader) throws IOException, UtilException {
        // Without its own transliterator, the string is read with whatever transliterator the
        // reader currently holds.
        if (transliterator == null) {
            value = reader.readString();
        } else {
            UtilTransliterator svTransliterator = reader.getTransliterator();
            // Compared by identity: when the reader already holds this exact instance, no swap is
            // needed.
            if (svTransliterator == transliterator) {
                value = reader.readString();
            } else {
                // Read with this parameter's transliterator, then restore the reader's own
                try {
                    reader.setTransliterator(transliterator);
                    value = reader.readString();
                } finally {
                    // In finally, so the reader gets its transliterator back even when readString
                    // throws.
                    reader.setTransliterator(svTransliterator);
                }
            }
        }
    }

}
