/*
 * Value item holding one string: write sends the type, the stored length and the text as ASCII.
 * read takes the text through readName and recomputes length as the text length plus 4, so the
 * type is not read back. For example, "abc" gives a length of 7.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;

class StringItem extends Value
{
          String text;

          /**
           * A null text throws NullPointerException here, because the length is derived from it at
           * once.
           */
          StringItem( int type,  String text) {
              super.type = type;
              this.text = text;
              this.length = text.length() + 4;
          }

          @Override
          final void write(ValueWriter writer) throws IOException {
              writer.writeInt(super.type);
              writer.writeInt(this.length);
              writer.writeAsciiString(this.text);
          }

          @Override
          final void read(ValueReader reader) throws IOException {
              this.text = reader.readName();
              this.length = this.text.length() + 4;
          }
}
