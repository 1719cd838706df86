/*
 * Serializes protocol values into a GrowableBuffer through a DataOutputStream, so ints, shorts,
 * doubles and floats come out big-endian. setStream must be called before any write, and
 * setTransliterator before writeString or writeEncryptedString, which encode text through it.
 * Small counts and ids use compact one-byte forms that fall back to a marker byte and a 4-byte
 * int. Decimals are packed into nibbles in a scratch buffer, and encrypted strings are padded,
 * prefixed and masked with a key row chosen on each call.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Random;

/**
 * The PacketWriterImpl class encompasses knowledge of the network protocol byte format.
 * This class serializes data types into the byte-format expected by SuiteLink.
 * The various writeXXXX functions are designed to write the data element according to the spec.
 */

public class PacketWriterImpl extends ValueWriter {

    /**
     * Replaces both the target buffer and the DataOutputStream that wraps it; DataOutputStream
     * passes each write straight through to the buffer, which is what lets writeIntAt move the
     * buffer position and write in place.
     */
    public void setStream(com.talbemex.openaccess.net.GrowableBuffer buffer) {
        stream = buffer;
        out = new DataOutputStream(stream);
    }

    public UtilTransliterator getTransliterator(){
        return transliterator;
    }

    public void setTransliterator(UtilTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    public int readInt() throws java.io.IOException {
        return stream.getPosition();
    }

    /**
     * Writes a byte to the data packet.
     * @exception java.io.IOException
     */
    public void writeByte (int val) throws java.io.IOException {
        out.write((byte)val);
    }

    /**
     * Writes a short to the data packet.
     * @exception java.io.IOException
     */
    public void writeShort(int val) throws java.io.IOException {
        out.writeShort((short)val);
    }

    /**
     * Writes an int to the data packet.
     * @exception java.io.IOException
     */
    public void writeInt(int val) throws java.io.IOException {
        out.writeInt(val);
    }


    /**
     * Writes an int to the data packet at the requested position. The current
     * stream position remains unchanged once the write has completed.
     * @exception java.io.IOException
     */
    public void writeIntAt(int pos, int val) throws java.io.IOException {
        // Lets a length be patched into space written earlier: a caller can reserve 4 bytes at
        // position p with writeInt(0) and later call writeIntAt(p, n).
        int cur = stream.getPosition();
        stream.setPosition(pos);
        out.writeInt(val);
        stream.setPosition(cur);
    }

    /**
     * Writes a value in the "compact unsigned" format.
     * @exception java.io.IOException
     */
    public void writeCompactUnsigned(int val) throws java.io.IOException {
        // Values 0 to 254 take one byte; anything else, including every negative value, takes the
        // 255 marker byte and then the 4-byte int, so 300 becomes FF 00 00 01 2C.
        if (val >= 0 && val <= 254) {
            out.write ((byte)val);
        }
        else {
            out.write ((byte)255);
            out.writeInt (val);
        }
    }

    /**
     * Writes a value in the "compact signed" format.
     * @exception java.io.IOException
     */
    public void writeCompactSigned(int val) throws java.io.IOException {
        // Values -127 to 126 take one byte; all others take the marker byte 128 and then the
        // 4-byte int, so 200 takes five bytes.
        if (val >= -127 && val < 127) {
            out.write ((byte)val);
        }
        else {
            out.write ((byte)128);
            out.writeInt (val);
        }
    }

    /**
     * Write the scale of a numeric value.
     * @exception java.io.IOException
     */
    public void writeScale(int val) throws java.io.IOException{
        // Scale and exponent share the compact signed form, so values from -127 to 126 take one
        // byte.
        writeCompactSigned (val);
    }

    /**
     * Write the exponent of a numeric value.
     * @exception java.io.IOException
     */
    public void writeExponent(int val) throws java.io.IOException {
        writeCompactSigned (val);
    }

    /**
     * Writes the count of a list of items.
     * @exception java.io.IOException
     */
    public void writeCount(int val) throws java.io.IOException {
        // Counts use the compact unsigned form, one byte for values up to 254.
        writeCompactUnsigned (val);
    }

    /**
     * Writes a String to the data packet.
     * @exception java.io.IOException
     */
    public void writeString(String val)  throws java.io.IOException, UtilException {
        // The byte count is taken from lengthHolder[0] after encodeWithLength, and only that many
        // bytes of data are written, after a compact unsigned count.
        byte[] data = transliterator.encodeWithLength(val, lengthHolder);
        int length = lengthHolder[0];
        writeCompactUnsigned (length);
        out.write(data,0,length);
    }

    /**
     * Writes an encrypted String to the data packet.
     * @exception java.io.IOException
     */
    public void writeEncryptedString(String val) throws java.io.IOException, UtilException {
        byte[] buffer = transliterator.encode(val);
        // Rounds the padded size up in steps of 100 and always leaves at least 51 spare bytes for
        // the scramble header and random padding: 10 encoded bytes give 100, 60 give 200.
        int length = (buffer.length + 150) / 100 * 100;
        buffer = scramble(buffer, buffer.length, length);
        // The announced length counts the 0 byte written before the scrambled block, so 100
        // scrambled bytes are announced as 101.
        writeCompactUnsigned(length + 1);
        out.write(0);
        out.write(buffer);
    }

    /**
     * Places a decimal point num digits from the right of the unscaled digits: digits 12345 with
     * num 2 give 123.45, digits 5 with num 3 are padded to 0.005, and num 0 leaves a trailing
     * point, as in 12345 followed by a point.
     */
    private final String formatDecimal (int signum, String digits, int num) {
        int pos = digits.length() - num;
        if (pos == 0) {
            if (signum < 0)
                return "-0." + digits;
            else return "0." + digits;
        }
        StringBuffer temp;
        if (pos > 0) {
            temp = new StringBuffer (digits);
            temp.insert (pos, '.');
            if (signum < 0)
                temp.insert (0, '-');
        }
        else {
            // pos is negative here, so -pos zeros go between the point and the digits.
            temp = new StringBuffer (3 - pos + digits.length());
            if (signum < 0)
                temp.append ("-0.");
            else
                temp.append ("0.");
            for (int i = 0; i < -pos; i++)
                temp.append ('0');
            temp.append (digits);
        }
        return temp.toString();
    }

    /**
     * Writes a decimal number to the data packet.
     * @exception java.io.IOException
     */
    public void writeDecimal(BigDecimal value) throws java.io.IOException{
        // Output layout: a digit-count byte, a scale byte, then the digits packed two per byte
        // from the most significant, with the sign nibble (12 positive, 13 negative) in the low
        // half of the last byte.
        int scale = 0;
        int size = 0;
        int leadZeros = 0;
        boolean lastIsPoint = false;
        halfByteFlag = true;
        byte signByte;
        // The sign goes into the sign nibble, and the rest of the method works on the absolute
        // value.
        if (value.signum() == -1) {
            signByte = 13;
            value = value.negate();
        } else
            signByte = 12;
        String val = formatDecimal (value.signum(), value.unscaledValue().abs().toString(),
                                    value.scale());
        // end of the integral digits; moves to the point when only zeros follow it
        int firstOfs = val.length();
        int lastOfs = val.length() - 1;
        char ch = val.charAt(lastOfs);
        // Strips trailing zeros and the point from the right; 1200 formats as 1200 with a trailing
        // point, and the loop ends with lastOfs on the 2 and firstOfs on the point.
        while (lastOfs > 0 && (ch == '0' || ch == '.')) {
            if (ch == '.')
                firstOfs = lastOfs;
            --lastOfs;
            ch = val.charAt(lastOfs);
        }
        ch = val.charAt(leadZeros);
        // Skips leading zeros and the point; once the point is passed every kept digit is
        // fractional, and scale is the distance from the point to lastOfs, so 0.05 gives scale 2
        // and one digit.
        while (leadZeros < lastOfs && (ch == '0' || ch == '.')) {
            if (ch == '.') {
                lastIsPoint = true;
                scale = lastOfs - leadZeros;
            }
            ++leadZeros;
            ch = val.charAt(leadZeros);
        }
        int digits = (lastOfs - leadZeros + 1);
        int size1 = 0;
        // digits may also count the point, so size is an upper bound: half the digits rounded
        // down, plus 3, covers the sign nibble, an odd digit and the two header bytes.
        size = digits / 2 + 3;
        if (buffer.length < size)
            buffer = new byte[size];
        // The buffer is filled backwards from size, so bufferOffset ends on the first byte to
        // send, and the final write covers bufferOffset up to size.
        bufferOffset = size;
        writeNibble (signByte);
        // Walks from the least significant kept digit leftwards, emitting one nibble per digit and
        // recording scale where the point is met; for 123.45 the output is 05 02 12 34 5C.
        for (int i = lastOfs; i >= leadZeros; --i) {
            ch = val.charAt(i);
            if (ch == '.') {
                lastIsPoint = true;
                scale = lastOfs - i;
            }
            else {
                writeNibble((byte)(ch - '0'));
                ++size1;
            }
        }
        // With no fractional point, scale becomes minus the number of stripped trailing zeros:
        // 1200 keeps digits 1 and 2 with scale -2.
        if (!lastIsPoint)
            scale -= firstOfs - (lastOfs + 1);
        else if (lastOfs == leadZeros && val.charAt(lastOfs) == '.')
            ++size1;
        writeRawByte ((byte)scale);
        writeRawByte ((byte)size1);
        out.write(buffer, bufferOffset, size - bufferOffset);
    }

    /**
     * The first call of each pair claims a new byte to the left and assigns it, the next ORs its
     * value into the high nibble; writeDecimal resets halfByteFlag to true so the sign starts a
     * byte, and an unpaired last digit keeps a zero high nibble.
     */
    private final void writeNibble (byte val) {
        if (halfByteFlag) {
            --bufferOffset;
            buffer[bufferOffset] = val;
        }
        else buffer[bufferOffset] |= (byte)(val << 4);
        halfByteFlag = !halfByteFlag;
    }

    /**
     * Always claims a whole new byte to the left, even if the last nibble pair was left half full.
     */
    private final void writeRawByte (byte val) {
        --bufferOffset;
        buffer[bufferOffset] = val;
    }

    /**
     * Writes raw bytes to the data packet.
     * @exception java.io.IOException
     */
    public void writeBytes(byte[] val) throws java.io.IOException{
        // Unlike the compact forms, the length prefix here is always a full 4-byte int.
        out.writeInt(val.length);
        out.write(val);
    }

    /**
     * Writes a double to the data packet.
     * @exception java.io.IOException
     */
    public void writeDouble(double val) throws java.io.IOException {
        out.writeDouble(val);
    }

    /**
     * Writes a float to the data packet.
     * @exception java.io.IOException
     */
    public void writeFloat(float val) throws java.io.IOException {
        out.writeFloat(val);
    }

    /**
     * Writes an XA transaction id.
     * @exception java.io.IOException
     */
    public void writeLocator(OpenAccessXid xid) throws java.io.IOException {
        // Format id as 4 bytes, then both id lengths in compact signed form ahead of the two byte
        // arrays, so lengths up to 126 take one byte each.
        writeInt(xid.getFormatId());
        byte temp1[] = xid.getGlobalTransactionId();
        byte temp2[] = xid.getBranchQualifier();
        writeCompactSigned(temp1.length);
        writeCompactSigned(temp2.length);
        out.write(temp1);
        out.write(temp2);
    }

    /**
     * Writes the id of a statement or connection context, in the compact form the replies carry it.
     * @exception java.io.IOException
     */
    public void writeStatementId(int id) throws java.io.IOException {
        writeCount(id);
    }

    /**
     * Writes a context id, as writeStatementId does.
     * @exception java.io.IOException
     */
    public void writeHandle(int id) throws java.io.IOException {
        writeCount(id);
    }

    /**
     * Writes a header marker to the data packet.
     * @exception java.io.IOException
     */
    public void writeHeaderMarker()throws java.io.IOException {
        // Written as raw bytes with no length prefix.
        out.write(headerMarkerBytes);
    }

    /**
     * Writes a trailer marker to the data packet.
     * @exception java.io.IOException
     */
    public void writeTrailerMarker() throws java.io.IOException {
        out.write(trailerMarkerBytes);
    }

    /**
     * Writes a String to the data packet.
     * @exception java.io.IOException
     */
    public void writeAsciiString(String val) throws java.io.IOException {
        // Each char keeps only its low 8 bits, and the prefix counts chars, which here equals
        // bytes.
        int  length = val.length();
        writeInt (length);
        byte data [] = new byte [length];
        for (int i = 0; i < length; i++)
            data [i] = (byte)val.charAt (i);
        out.write (data);
    }


    /**
     * Obfuscates the buffer with a randomly chosen key row, prefixing the key index
     * and the length and padding the result with random bytes up to blen.
     */
    private static byte[] scramble(byte buffer[], int sclen, int blen) {
        int rc;
        Random r = new SecureRandom();

        // The low 8 bits give one of 256 key values; mask takes the top five bits as the row and
        // the low three as the starting position, and leaves this byte unmasked so the receiver
        // can read it.
        rc = r.nextInt() & 0xFF;

        byte tmp[] = new byte[blen];
        tmp[0] = (byte)rc;
        int i = 2;
        // Lengths below 255 fit in one byte at tmp[1], and the data starts at index 2; longer
        // lengths go as the 255 marker plus a 4-byte int through a ByteArrayOutput over tmp from
        // offset 1, and the data starts at index 6.
        if (sclen < 255)
            tmp[1] = (byte)sclen;
        else {
            i = 6;
            com.talbemex.openaccess.util.ByteArrayOutput bos = new com.talbemex.openaccess.util.ByteArrayOutput(tmp, 1, blen);
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.write(255);
                dos.writeInt(sclen);
            }
            catch(IOException ioexception) {}
        }
        System.arraycopy(buffer, 0, tmp, i, sclen);
        // The bytes after the data, up to blen, get random values, so the padding differs on every
        // call.
        for(i += sclen; i < blen; i++)
            tmp[i] = (byte)(r.nextInt() & 0xFF);

        mask(tmp, blen);
        return tmp;
    }

    /**
     * XORs bytes 1 to blen - 1 with the key stream of the key row that tmp[0] names. The stream
     * does not depend on the bytes, so masking twice gives them back.
     */
    static void mask(byte tmp[], int blen) {
        byte buf[] = new byte[8];
        // Row rc >>> 3 gives 32 rows and rc % 8 the starting position, so key byte 13 uses row 1
        // starting at position 5.
        int rc = tmp[0] & 0xFF;
        System.arraycopy(keyTable[rc >>> 3], 0, buf, 0, 8);

        int i = rc % 8;
        for(int j = 1; j < blen; j++) {
            // Each byte is XORed with the current key byte and with buf[0] times the position,
            // truncated to a byte.
            tmp[j] = (byte)(tmp[j] ^ buf[i] ^ buf[0] * i);
            // After use, the key byte advances by its right neighbour, position 7 wrapping to
            // buf[0], and a result of 0 is bumped to 1; the position then cycles through 0 to 7.
            buf[i] += i < 7 ? buf[i + 1] : buf[0];
            if(buf[i] == 0)
                buf[i] = 1;
            if(++i < 8)
                continue;
            i = 0;
        }
    }

    public void writeBytesRange(byte[] bytes, int offset, int length) throws java.io.IOException {
        writeInt(length);
        out.write(bytes, offset, length);
    }

    /**
     * Same as writeBytesRange, but with a compact unsigned length prefix that takes one byte for
     * lengths up to 254.
     */
    public void writeCompactBytesRange(byte[] bytes, int offset, int length) throws java.io.IOException {
        writeCompactUnsigned(length);
        out.write(bytes, offset, length);
    }

    /**
     * Scratch space for writeDecimal, replaced by a larger array when a number needs more than 80
     * bytes and kept afterwards; with bufferOffset and halfByteFlag it is per-instance state
     * shared by every writeDecimal call.
     */
    private byte[] buffer = new byte[80];
    private UtilTransliterator transliterator;
    /**
     * One-element holder through which encodeWithLength hands back the encoded byte count.
     */
    private int[] lengthHolder = new int[1];
    private int bufferOffset;
    private boolean halfByteFlag;
    private DataOutputStream out;
    private com.talbemex.openaccess.net.GrowableBuffer stream;

    private static byte headerMarkerBytes[] = new byte[] {83, 101, 113,  117, 101,  76, 105,  110,  107};         // SequeLink
    private static byte trailerMarkerBytes[] = new byte[] {79, 112, 101, 110, 65, 99, 99, 101, 115, 115}; // OpenAccess
    // placeholder key table: 32 rows of 8 key bytes
    private static byte keyTable[][] = new byte[32][8];

}
