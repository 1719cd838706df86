/*
 * Checks the protocol's value codec byte for byte and in round trips. Values, attribute sets and
 * scrambled strings are written through a ValueWriter into one buffer per test, compared with
 * expected hex, and then read back through a ValueReader over those same bytes. The last test
 * drives a codec against a ScriptedSession, which answers each request with the next scripted
 * reply and records what was sent. It shows how an error block or a warning block in a reply
 * becomes an SQLException or an SQLWarning.
 */
package com.talbemex.openaccess.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.net.ByteArrayInput;
import com.talbemex.openaccess.net.GrowableBuffer;
import com.talbemex.openaccess.net.ScriptedSession;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class ProtocolCodecTest {

    /**
     * Makes a new transliterator on each call. Every reader and writer here uses ASCII, so the
     * text inside the expected bytes is plain ASCII.
     */
    static UtilTransliterator ascii() throws Exception {
        return UtilTransliterator.createDefault("ASCII");
    }

    static byte[] hex(String s) {
        // Spaces are dropped so that expected bytes can be grouped by value; an odd count of hex
        // digits makes parseHex throw.
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    static ValueReader reader(byte[] data) throws Exception {
        // Each call gives an independent reader at the start of the given bytes, so a test can
        // read the same slice more than once.
        ValueReader r = PacketFactory.newReader();
        r.setTransliterator(ascii());
        r.setStatement(new ByteArrayInput(data));
        return r;
    }

    /** A statement context with a fixed id, as the connection and statement contexts are. */
    static class Stmt extends SspStatementBase {
        final CodecFactory ssp;

        Stmt(CodecFactory ssp, int id) {
            this.ssp = ssp;
            // Sets the inherited statementId directly; the expected request of the error test
            // carries this id as its context id.
            this.statementId = id;
        }

        public CodecFactory getSsp() {
            return ssp;
        }
    }

    /**
     * JUnit makes a new instance for each test method by default, so every test starts with an
     * empty buffer, and all writers of one test append to it.
     */
    private final GrowableBuffer buffer = new ScriptedSession().newRequest();

    private ValueWriter writer() throws Exception {
        ValueWriter w = PacketFactory.newWriter();
        w.setTransliterator(ascii());
        w.setStream(buffer);
        return w;
    }

    private byte[] written() {
        // Returns everything written so far, across all writers of the test, not only the last
        // one.
        return ScriptedSession.payload(buffer);
    }

    @Test
    void valuesAreWrittenAndReadInTheirWireForms() throws Exception {
        ValueWriter w = writer();
        w.writeCompactUnsigned(5);
        w.writeCompactUnsigned(300);
        w.writeCompactSigned(-1);
        w.writeCompactSigned(127);
        w.writeString("abc");
        w.writeBytes(new byte[] {1, 2});
        w.writeDecimal(new BigDecimal("123.45"));
        w.writeDecimal(new BigDecimal("-1200"));
        w.writeDecimal(BigDecimal.ZERO);
        w.writeDecimal(new BigDecimal("0.05"));
        byte[] bytes = written();
        // The expected bytes pin each wire form exactly, so a change to any of the writer's
        // encodings fails here before the round trip is checked.
        assertArrayEquals(hex("05 FF0000012C FF 800000007F 03616263 0000000201 02"
                + " 050212345C 02FE012D 01000C 01025C"), bytes);

        ValueReader r = reader(bytes);
        // Each read pairs with the write in the same position: readUnsignedByte takes what
        // writeCompactUnsigned wrote, and readUnsignedInt takes what writeCompactSigned wrote,
        // which is why -1 comes back from it.
        assertEquals(5, r.readUnsignedByte());
        assertEquals(300, r.readUnsignedByte());
        assertEquals(-1, r.readUnsignedInt());
        assertEquals(127, r.readUnsignedInt());
        assertEquals("abc", r.readString());
        assertArrayEquals(new byte[] {1, 2}, r.readBytes());
        // The argument is the column scale to read at; here it equals the sent scale, so each
        // value comes back as written, zero included.
        assertEquals(new BigDecimal("123.45"), r.readDecimal(2));
        assertEquals(new BigDecimal("-1200"), r.readDecimal(0));
        assertEquals(new BigDecimal("0"), r.readDecimal(0));
        assertEquals(new BigDecimal("0.05"), r.readDecimal(2));
        // a column scale above the sent one pads with zeros
        assertEquals(new BigDecimal("123.450"), reader(hex("050212345C")).readDecimal(3));
        // a column scale below the sent one keeps the sent scale
        assertEquals(new BigDecimal("123.45"), reader(hex("050212345C")).readDecimal(0));
    }

    @Test
    void attributeSetRoundTrip() throws Exception {
        AttributeSet set = new AttributeSet();
        set.putInteger(1, 7);
        set.putString(36, "db");
        set.putBoolean(11, true);
        set.write(writer());
        byte[] bytes = written();
        // The expected bytes fix both the set's layout and the order of its entries, so a change
        // in either fails here and not only in the round trip.
        assertArrayEquals(hex("00000003 01 03 00000007 24 04 02 6462 0B 0C 01"), bytes);

        AttributeSet back = new AttributeSet();
        back.read(reader(bytes));
        assertEquals(7, back.getInteger(1));
        assertEquals("db", back.getString(36));
        assertEquals(Boolean.TRUE, back.getBoolean(11));
        // An id that was never put reads as null; it does not throw.
        assertNull(back.getString(99));
    }

    /** The masked block of an encrypted string, unmasked: key row, length, text, padding. */
    static byte[] unmask(byte[] block) {
        byte[] plain = block.clone();
        // Masks in place over the given length. Masking the masked block a second time gives back
        // the plain block, which is what this helper depends on.
        PacketWriterImpl.mask(plain, plain.length);
        return plain;
    }

    @Test
    void scrambledCredentialIsUndoneByMaskingAgain() throws Exception {
        ValueWriter w = writer();
        w.writeEncryptedString("tiger");
        byte[] bytes = written();
        // padded to a multiple of 100 with room for key and length, one marker byte ahead
        assertEquals(102, bytes.length);
        // The marker is the block length plus one. "tiger" needs 1 key byte, 1 length byte and 5
        // text bytes, 7 in all, which pad to a 100-byte block; hence 101, and 2 + 100 = 102 bytes.
        assertEquals(101, bytes[0]);
        assertEquals(0, bytes[1]);
        byte[] block = Arrays.copyOfRange(bytes, 2, 102);
        byte[] plain = unmask(block);
        // The key row byte passes through masking unchanged, while the block as a whole still
        // differs from its plain form.
        assertEquals(block[0], plain[0]);
        assertEquals(5, plain[1]);
        assertEquals("tiger", new String(plain, 2, 5, StandardCharsets.US_ASCII));
        assertFalse(Arrays.equals(block, plain));

        // 255 bytes and more: the length goes as 255 and a four-byte int
        String longSecret = "x".repeat(300);
        // This second writer appends to the same buffer, so the long string's bytes start after
        // the first 102.
        writer().writeEncryptedString(longSecret);
        bytes = written();
        ValueReader r = reader(Arrays.copyOfRange(bytes, 102, bytes.length));
        // 300 text bytes, 1 key byte and 5 length bytes make 306, which pads to 400, so the marker
        // is 401. A marker that large takes five bytes plus the zero byte, hence the 6-byte header
        // skipped below.
        assertEquals(401, r.readUnsignedByte());
        assertEquals(0, r.readByte());
        plain = unmask(Arrays.copyOfRange(bytes, 102 + 6, bytes.length));
        // Bytes 1 to 5 of the plain block hold the length, 255 followed by 300 as a four-byte int,
        // so the text starts at offset 6.
        r = reader(Arrays.copyOfRange(plain, 1, 6));
        assertEquals(255, r.readByte());
        assertEquals(300, r.readInt());
        assertEquals(longSecret, new String(plain, 6, 300, StandardCharsets.US_ASCII));
    }

    @Test
    void errorBlockBecomesExceptionOrWarningWithStateFromText() throws Exception {
        com.talbemex.jdbc.oabase.ErrorMessages em = new com.talbemex.jdbc.oabase.ErrorMessages("OpenAccess");
        String block = "0B 00000000 01 18" + hexText("[42S02]Table X not found") + " 800000A476 02 06 00 00 00 CC";
        ScriptedSession net = new ScriptedSession(
                // mode 2: the commit failed, its error block follows it
                hex("00000009 00000002 00000001 00000001 05 00000000 CC " + block),
                // mode 0: a warning block ahead of the commit's reply
                hex("00000009 00000000 00000002 00000000 0B 00000000 01 15" + hexText("[01004]Data truncated")
                        + " 07 01 06 00 00 00 CC 05 00000000 CC"));
        // The codec sends through net, so each run of the exchange takes the next scripted reply
        // in order: first the failing commit, then the warning.
        SspVersion9 codec = new SspVersion9(net, "ASCII", 0x06000003, ascii(), em);
        Stmt connection = new Stmt(codec, 2);
        ProtocolExchange exchange = codec.createFetchHandler();
        exchange.setErrorContext(em);

        exchange.addMessage(codec.getCodecCommit(connection));
        // A mode 2 reply makes run throw an SQLException built from the error block, with its
        // state taken from the bracketed tag at the front of the text.
        SQLException e = assertThrows(SQLException.class, () -> exchange.run(new WarningHolder()));
        assertEquals("42S02", e.getSQLState());
        assertEquals(42102, e.getErrorCode());
        // The state tag is removed from the message, but the text still carries a bracketed prefix
        // of its own ahead of it.
        assertTrue(e.getMessage().endsWith("]Table X not found"), e.getMessage());
        assertFalse(e.getMessage().contains("[42S02]"));
        // version 9, two, one message: commit (5), its length, the context id, end marker
        assertArrayEquals(hex("00000009 00000002 00000001 05 00000001 02 CC"), net.requests.get(0));

        WarningHolder warnings = new WarningHolder();
        // The same exchange runs again after the failure, and the commit is added anew for this
        // second run.
        exchange.addMessage(codec.getCodecCommit(connection));
        exchange.run(warnings);
        SQLWarning w = warnings.getWarning();
        assertEquals("01004", w.getSQLState());
        // Unlike the exception's message, the warning's message is only the text after the state
        // tag, with nothing ahead of it.
        assertEquals("Data truncated", w.getMessage());
        assertEquals(7, w.getErrorCode());
    }

    static String hexText(String s) {
        // The surrounding spaces let the result be joined into the hex strings above, and hex()
        // strips them again.
        return " " + HexFormat.of().formatHex(s.getBytes(StandardCharsets.US_ASCII)) + " ";
    }
}
