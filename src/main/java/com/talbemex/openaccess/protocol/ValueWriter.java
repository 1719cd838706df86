/*
 * Declares, without implementing, the operations for putting protocol values into a
 * GrowableBuffer. These cover fixed-width integers, compact and count encodings, strings,
 * decimals, floating values, byte ranges, an XA id, statement ids, handles and the markers around
 * a message. setStream picks the buffer the writers fill. The transliterator property is held here
 * for subclasses to use. Every member is abstract, so the encoding itself lives in subclasses.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.IOException;
import java.math.BigDecimal;

public abstract class ValueWriter {

    public abstract void setStream(com.talbemex.openaccess.net.GrowableBuffer buffer);
    public abstract UtilTransliterator getTransliterator();
    public abstract void setTransliterator(UtilTransliterator transliterator);

    /**
     * The only read operation on this writer; every other member configures it or writes.
     */
    public abstract int readInt() throws IOException;

    public abstract void writeByte(int value) throws IOException;
    public abstract void writeShort(int value) throws IOException;
    public abstract void writeInt(int value) throws IOException;
    /**
     * Unlike the other writers, this one takes a position in addition to the value.
     */
    public abstract void writeIntAt(int pos, int value) throws IOException;

    public abstract void writeCompactUnsigned(int value) throws IOException;
    public abstract void writeCompactSigned(int value) throws IOException;
    public abstract void writeScale(int value) throws IOException;
    public abstract void writeExponent(int value) throws IOException;
    public abstract void writeCount(int value) throws IOException;

    /**
     * The string writers also declare UtilException, which the numeric writers do not, so callers
     * of these two must handle both exception types.
     */
    public abstract void writeString(String value) throws IOException, UtilException;
    public abstract void writeEncryptedString(String value) throws IOException, UtilException;
    public abstract void writeDecimal(BigDecimal value) throws IOException;
    public abstract void writeBytes(byte value[]) throws IOException;
    public abstract void writeDouble(double value) throws IOException;
    public abstract void writeFloat(float value) throws IOException;
    public abstract void writeLocator(OpenAccessXid xid) throws IOException;
    public abstract void writeStatementId(int id) throws IOException;
    public abstract void writeHandle(int id) throws IOException;
    public abstract void writeHeaderMarker() throws IOException;
    public abstract void writeTrailerMarker() throws IOException;
    public abstract void writeAsciiString(String value) throws IOException;
    /**
     * Offset and length let part of an array be written without first copying it out.
     */
    public abstract void writeBytesRange(byte[] bytes, int offset, int length) throws IOException;
    public abstract void writeCompactBytesRange(byte[] bytes, int offset, int length) throws IOException;
}
