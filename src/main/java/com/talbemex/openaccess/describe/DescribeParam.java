/*
 * Base for describe parameters that carry a type code, precision and scale and hold one decoded
 * value. write sends the three numbers, and read is left to subclasses, which store their result
 * in value; the base read throws IOException.
 */
package com.talbemex.openaccess.describe;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;

public abstract class DescribeParam implements Cloneable {
    
    private int typeCode;
    protected int precision;
    protected int scale;
    protected Object value;

    protected DescribeParam() {
    }

    protected DescribeParam(int typeCode, int precision, int scale) {
        this.typeCode = typeCode;
        this.precision = precision;
        this.scale = scale;
    }

    public final Object getValue() {
        return value;
    }

    /**
     * Precision goes first, then the type code, then scale. The type code is written through
     * writeExponent, and the other two are written as compact signed values.
     */
    public void write(ValueWriter writer) throws IOException {
        writer.writeCompactSigned(precision);
        writer.writeExponent(typeCode);
        writer.writeCompactSigned(scale);
    }

    public void read(ValueReader reader) throws IOException, UtilException {
        throw new IOException();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
