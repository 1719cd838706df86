package com.talbemex.openaccess.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.DriverProperties;
import com.talbemex.openaccess.admin.AdminInfo;
import com.talbemex.openaccess.auth.MGSSFactory;
import com.talbemex.openaccess.auth.MGSSHandle;
import com.talbemex.openaccess.auth.MGSSToken;
import com.talbemex.openaccess.net.ByteArrayInput;
import com.talbemex.openaccess.net.ConnectionProperties;
import com.talbemex.openaccess.net.GrowableBuffer;
import com.talbemex.openaccess.net.NetSession;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.stub.StandInServer;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The protocol layer's connect and logon, and a statement's first blocks, run byte for byte against
 * the stand-in server (stubs/): startup as SspFactory writes and parses it, the hint and token
 * exchange of SessionConnection.authenticate, LOGON, and OPEN + EXEC-DIRECT in one block.
 */
@Timeout(30)
class StandInLogonTest {

    static class Context extends SspStatementBase {
        final CodecFactory ssp;

        Context(CodecFactory ssp, int type) {
            this.ssp = ssp;
            this.statementType = type;
        }

        @Override
        public CodecFactory getSsp() {
            return ssp;
        }
    }

    @Test
    void logonChecksCredentialsAndStatementsRunOnH2() throws Exception {
        try (StandInServer server = new StandInServer(0, "scott", "tiger", null).start()) {
            ErrorMessages errors = new ErrorMessages("OpenAccess");
            NetSession net = new NetSession();
            net.setConfig(new ConnectionProperties() {
                public String getServerName() { return "127.0.0.1"; }
                public int getPortNumber() { return server.getPort(); }
                public String getNetworkProtocol() { return "socket"; }
                public String getProperty(String name) { return null; }
            });
            UtilTransliterator ascii = UtilTransliterator.createDefault("ASCII");
            ValueWriter w = PacketFactory.newWriter();
            w.setTransliterator(ascii);
            GrowableBuffer startup = net.newRequest();
            w.setStream(startup);
            w.writeTrailerMarker();
            w.writeInt(7);
            new IntValue(1, 7).write(w);
            new IntValue(2, 9).write(w);
            new IntValue(4, 2).write(w);
            new IntValue(5, 3).write(w);
            new IntValue(8, 2047).write(w);
            new StringItem(14, "en_US").write(w);
            ValueReader r = PacketFactory.newReader();
            r.setTransliterator(ascii);
            ByteArrayInput reply = net.connect(startup);
            r.setStatement(reply);
            r.skipReplyChecked();
            Map<Integer, Value> items = new HashMap<>();
            for (int i = r.readInt(); i > 0; i--) {
                Value v = Value.parse(r, errors);
                if (v != null)
                    items.put(v.type, v);
            }
            assertEquals(1, ((IntValue) items.get(6)).value);
            assertEquals(9, ((IntValue) items.get(3)).value);
            assertEquals(2047, ((IntValue) items.get(9)).value);
            String charset = ((StringItem) items.get(10)).text;
            CodecFactory ssp = new SspVersion9(net, charset, ((IntValue) items.get(7)).value, ascii, errors);
            ProtocolExchange exchange = ssp.createFetchHandler();
            exchange.setErrorContext(errors);
            Context session = new Context(ssp, 1);
            Context connection = new Context(ssp, 2);

            AttributeSet hints = new AttributeSet();
            hints.putInteger(1, 76);
            AdminInfo hint = new AdminInfo(106, 0, null, hints);
            ObjectVector admin = new ObjectVector();
            admin.push(hint);
            exchange.addMessage(ssp.getCodecAdmin(session, admin));
            exchange.run(WarningHolder.getInstance());
            String[] mechanisms = hint.getSecondSection().getStrings(76);
            assertArrayEquals(new String[] { "OSLogon(Uid,Pwd)" }, mechanisms);

            SQLException refused = assertThrows(SQLException.class,
                () -> authenticate(ssp, exchange, session, mechanisms, "scott", "lion", errors));
            assertEquals("28000", refused.getSQLState());
            authenticate(ssp, exchange, session, mechanisms, "scott", "tiger", errors);

            AttributeSet logon = new AttributeSet();
            logon.putInteger(176, 1);
            exchange.addMessage(ssp.getCodecLogon(logon, connection));
            exchange.run(WarningHolder.getInstance());
            assertEquals(1, connection.statementId);

            Context statement = new Context(ssp, 3);
            exchange.addMessage(ssp.getCodecOpen(connection.statementId, statement));
            exchange.addMessage(ssp.getCodecExecDirect("CREATE TABLE T(A INT)", statement, null, null));
            exchange.run(WarningHolder.getInstance());
            assertEquals(2, statement.statementId);
            PrepareMessage insert = ssp.getCodecExecDirect("INSERT INTO T VALUES (1), (2)", statement, null, null);
            exchange.addMessage(insert);
            exchange.run(WarningHolder.getInstance());
            assertEquals(2, insert.getStatementId());
            exchange.addMessage(ssp.getCodecExecDirect("SELECT * FROM MISSING", statement, null, null));
            SQLException missing = assertThrows(SQLException.class, () -> exchange.run(WarningHolder.getInstance()));
            assertEquals("42S02", missing.getSQLState());

            exchange.addMessage(ssp.getCodecLogoff(connection));
            exchange.run(WarningHolder.getInstance());
            ssp.close();
        }
    }

    /** SessionConnection.authenticate: tokens go out until the context is established. */
    static void authenticate(CodecFactory ssp, ProtocolExchange exchange, Context session, String[] mechanisms,
        String user, String password, ErrorMessages errors) throws Exception {
        MGSSHandle handle = new MGSSFactory(DriverProperties.getInstance(), errors).create(mechanisms);
        Properties attributes = new Properties();
        attributes.put("UID", user);
        attributes.put("PWD", password);
        handle.setAttribs(attributes);
        MGSSToken token = null;
        while (!handle.isEstablished()) {
            token = handle.establishClientContext(null, null, token);
            if (token != null) {
                TokenAuthMessage message = ssp.getCodecAuthenticate(session, handle, token, 0, errors);
                exchange.addMessage(message);
                exchange.run(WarningHolder.getInstance());
                token = message.getServerToken();
            }
        }
    }
}
