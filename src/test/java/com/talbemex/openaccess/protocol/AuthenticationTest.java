/*
 * Exercises token logon without a server: MGSSFactory picks a mechanism from the offered list, the
 * handle builds a client token from the properties, and SspVersion9 sends it through a
 * ScriptedSession whose single reply carries the server token. attributes decodes the attribute
 * sets of a recorded request so credentials can be compared by id. A second handle is streamed
 * straight into a buffer to check the attributes sent with a new password.
 */
package com.talbemex.openaccess.protocol;

import static com.talbemex.openaccess.protocol.ProtocolCodecTest.ascii;
import static com.talbemex.openaccess.protocol.ProtocolCodecTest.hex;
import static com.talbemex.openaccess.protocol.ProtocolCodecTest.reader;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.openaccess.DriverProperties;
import com.talbemex.openaccess.auth.MGSSFactory;
import com.talbemex.openaccess.auth.MGSSHandle;
import com.talbemex.openaccess.auth.MGSSToken;
import com.talbemex.openaccess.net.ScriptedSession;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Logon as SessionConnection.authenticate runs it: the configured providers pick a context for
 * the mechanisms the server offers, and each client token goes out in a TOKEN request.
 */
class AuthenticationTest {

    private final ErrorMessages em = new ErrorMessages("OpenAccess");

    /**
     * Declared so that the em field initializer may throw a checked exception.
     */
    AuthenticationTest() throws Exception {
    }

    private MGSSHandle handle(String... mechs) throws Exception {
        return new MGSSFactory(DriverProperties.getInstance(), em).create(mechs);
    }

    /** One attribute set of a token; encrypted strings are unmasked. */
    static Map<Integer, Object> attributes(ValueReader r) throws Exception {
        Map<Integer, Object> m = new HashMap<>();
        // The set starts with its entry count; each entry is an id and a type: type 3 reads an
        // int, type 12 a one-byte boolean, and any other type a length byte, a zero byte and the
        // masked bytes.
        for (int n = r.readInt(); n > 0; n--) {
            int id = r.readUnsignedInt();
            int type = r.readUnsignedInt();
            if (type == 3) {
                m.put(id, r.readInt());
            } else if (type == 12) {
                m.put(id, r.readByte() != 0);
            } else {
                // The length byte counts the zero byte that follows, so a length of 9 leaves an
                // 8-byte masked block.
                byte[] block = new byte[r.readUnsignedByte() - 1];
                assertEquals(0, r.readByte());
                for (int i = 0; i < block.length; i++)
                    block[i] = (byte) r.readByte();
                byte[] plain = ProtocolCodecTest.unmask(block);
                // After unmasking, the text is ASCII from offset 2, with its length in the byte at
                // offset 1.
                m.put(id, new String(plain, 2, plain[1], StandardCharsets.US_ASCII));
            }
        }
        return m;
    }

    @Test
    void userAndPasswordGoOutScrambledInOneTokenRoundTrip() throws Exception {
        MGSSHandle h = handle("Kerberos5", "OSLogon(Uid,Pwd)", "Anonymous");
        // Of the three mechanisms offered, OSLogon(Uid,Pwd) is the one picked.
        assertEquals("OSLogon(Uid,Pwd)", h.getMechanism());
        Properties p = new Properties();
        p.put("UID", "scott");
        p.put("PWD", "tiger");
        p.put("HUID", "host");
        h.setAttribs(p);
        MGSSToken token = h.establishClientContext(null, null, null);
        // One client token does not finish the handshake; the context waits for the server's
        // token.
        assertFalse(h.isEstablished());

        // the server answers version 1, acceptor state 6
        ScriptedSession net = new ScriptedSession(hex("00000009 00000000 00000001 00000000 25 00000000 00"
                + " 00000002 01 03 00000001 09 03 00000006 00000000 CC"));
        SspVersion9 codec = new SspVersion9(net, "ASCII", 0x06000003, ascii(), em);
        ProtocolExchange exchange = codec.createFetchHandler();
        TokenAuthMessage msg = codec.getCodecAuthenticate(new ProtocolCodecTest.Stmt(codec, 0), h, token, 0, em);
        exchange.addMessage(msg);
        exchange.run(new WarningHolder());
        // Feeding back the server token taken from the reply yields no further token and completes
        // the context.
        assertNull(h.establishClientContext(null, null, msg.getServerToken()));
        assertTrue(h.isEstablished());

        // The request head: SSP 9, mode 2, one item and code 37, which is the 25 in hex of the
        // scripted reply, then an int that is not checked.
        ValueReader r = reader(net.requests.get(0));
        assertEquals(9, r.readInt());
        assertEquals(2, r.readInt());
        assertEquals(1, r.readInt());
        assertEquals(37, r.readUnsignedByte());
        r.readInt();
        assertEquals("OSLogon(Uid,Pwd)", r.readString());
        assertEquals(0, r.readUnsignedInt());
        // versions 1 to 1, the credentials of this mechanism only, prompt off; then an empty set
        assertEquals(Map.of(2, 1, 3, 1, 4, "scott", 5, "tiger", 11, false), attributes(r));
        assertEquals(Map.of(), attributes(r));

        // with a new password the host credentials and NEWPWD go out
        h = handle("OSLogon(Huid,Hpwd,Npwd)");
        p.put("HPWD", "secret");
        p.put("NEWPWD", "changed");
        h.setAttribs(p);
        token = h.establishClientContext(null, null, null);
        ValueWriter w = PacketFactory.newWriter();
        // The writer gets the same ASCII transliterator as the codec, so strings are encoded as in
        // a real request.
        w.setTransliterator(ascii());
        com.talbemex.openaccess.net.GrowableBuffer b = net.newRequest();
        w.setStream(b);
        h.streamToken(w, token);
        // Host credentials go out as ids 6 and 7 and NEWPWD as id 10, while UID and PWD are left
        // out.
        assertEquals(Map.of(2, 1, 3, 1, 6, "host", 7, "secret", 10, "changed", 11, false),
                attributes(reader(ScriptedSession.payload(b))));
    }
}
