/*
 * Integer describe parameter with type code 3 and scale 4. Its read boxes the reader's next int
 * into value.
 */
package com.talbemex.openaccess.describe;

import com.talbemex.openaccess.protocol.ValueReader;

import java.io.IOException;

public class IntParam extends DescribeParam {

    public IntParam(int precision) {
        super(3, precision, 4);
    }

    @Override
    public void read(ValueReader reader) throws IOException {
        this.value = new Integer(reader.readInt());
    }

}
