/*
 * Value carrying one int, always with length 4; write emits type, length and the int, twelve bytes
 * in all, while read fills only the int because Value.parse consumes the header.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;

class IntValue extends Value{
        int value;

        IntValue (int type, int value) {
            this.type = type;
            this.value = value;
            length = 4;
        }

        final void write (ValueWriter out) throws IOException {
            out.writeInt (type);
            out.writeInt (length);
            out.writeInt (value);
        }

        final void read (ValueReader in) throws IOException {
            value = in.readInt ();
        }
    }
