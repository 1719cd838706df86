/*
 * STAND-IN (see StandInServer): one client session. It answers the request blocks of the SSP
 * protocol, as the driver's message classes in com.talbemex.openaccess.protocol write and read
 * them, message by message, doing the work on its own H2 connection.
 */
package com.talbemex.stub;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.net.ByteArrayInput;
import com.talbemex.openaccess.net.DriverException;
import com.talbemex.openaccess.net.GrowableBuffer;
import com.talbemex.openaccess.protocol.AttributeSet;
import com.talbemex.openaccess.protocol.BinaryProtocolReader;
import com.talbemex.openaccess.protocol.OpenAccessXid;
import com.talbemex.openaccess.protocol.PacketWriterImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;

class Session {
    /** The server version the stand-in reports (6.0.0.3): every version gate of the driver is open. */
    private static final int SERVER_VERSION = 0x06000003;
    /** The SSP version taken: the one the driver prefers, whose message layouts the stand-in reads. */
    private static final int SSP = 9;
    /** The Java type each wire type travels as: 1 BIT, 3 INTEGER, 4 string, 5 bytes, ... 11 decimal. */
    private static final Class<?>[] WIRE = { null, Boolean.class, null, Integer.class, String.class, byte[].class,
        Float.class, Double.class, LocalTime.class, LocalDate.class, LocalDateTime.class, BigDecimal.class };
    private static final int MAX_BLOCK_ROWS = 200;
    private static final int LOCATOR_LENGTH = 16;
    private static final int MAX_BLOCK_BYTES = 30000;

    private final StandInServer server;
    private final OutputStream out;
    private final UtilTransliterator text;
    private Connection db;
    private boolean loggedOff;

    /** Describe fields the client defined: 6 for result columns, 41 for parameters; {id, type} each. */
    private int[][] resultFields = new int[0][];
    private int[][] paramFields = new int[0][];
    private final Map<Integer, Stmt> statements = new HashMap<>();
    private int nextStatementId = 2;
    /** The statement the last OPEN (16) of the current block created; id 0 means it. */
    private Stmt opened;
    private final Map<String, Savepoint> savepoints = new HashMap<>();
    private String logonUser;
    private String logonPassword;
    /** The Kerberos context the token exchange (37) accepts, over as many rounds as it takes. */
    private GSSContext kerberos;
    private XAConnection xaConnection;
    /** True from an XA start to its commit or rollback, while H2 holds the branch in the session's transaction. */
    private boolean branch;
    /** The transactions an XA recover scan (28) still has to hand out, 64 at a time. */
    private List<Xid> recovered = new ArrayList<>();
    private final Map<String, Xid> xids = new HashMap<>();
    /** H2's Blob and Clob objects by the locator the client holds for them. */
    private final Map<String, Object> lobs = new HashMap<>();
    private long lobCount;
    /** Writes the body a failed message still owes (mode 2); set by the handlers that have one. */
    private BodyWriter failureBody;
    private SQLWarning warnings;
    /** The body of the message being answered. */
    private ByteArrayInput current;

    /** The number of the request being answered, counting from 1 after startup, as cancel does. */
    private volatile int requestNumber;
    private volatile Statement running;
    private volatile int cancelRequest;

    Session(StandInServer server, OutputStream out) throws UtilException {
        this.server = server;
        this.out = out;
        this.text = UtilTransliterator.createDefault(StandInServer.CHARSET);
    }

    /** A statement context: its SQL, its H2 statements and what the client defined for it. */
    private static final class Stmt {
        int id;
        CallableStatement prepared;
        Statement direct;
        /** The statement whose results are current, and its open result set. */
        Statement current;
        ResultSet rs;
        /** Columns (7): {column index, wire type}; parameters (7): {index, wire, sqlType, direction}. */
        List<int[]> columns = new ArrayList<>();
        List<int[]> params = new ArrayList<>();
        /** Long data (17) by parameter index: {wire, sqlType} and the bytes, null for NULL. */
        Map<Integer, int[]> streamTypes = new LinkedHashMap<>();
        Map<Integer, ByteArrayOutputStream> streams = new HashMap<>();
        /** The current row's long columns (18), read once per row. */
        Map<Integer, byte[]> longData = new HashMap<>();
        int fetchSize;
        int maxRows;
        /** The column of a catalog result that holds SQL type codes, 0 when none. */
        int typeColumn;
        /** The column of a catalog result that holds table types, 0 when none. */
        int tableTypeColumn;
    }

    private interface BodyWriter {
        void write(PacketWriterImpl w) throws IOException, UtilException;
    }

    private interface ValueSource {
        Object get(int index, Class<?> type) throws SQLException;
    }

    void run(byte[] startup, InputStream in) throws IOException, UtilException, DriverException {
        startup(startup);
        while (!loggedOff) {
            byte[] request = StandInServer.readPacket(in).data();
            requestNumber++;
            answer(request);
        }
    }

    /** Ends the session: its H2 connections and its socket (the client then sees the server gone). */
    void close() {
        try {
            if (db != null)
                db.close();
            if (xaConnection != null)
                xaConnection.close();
            out.close();
        }
        catch (SQLException | IOException e) {
            // already gone
        }
    }

    /** Cancel packet: stops request n if it runs, or lets it stop at once when it starts. */
    void cancel(int n) throws SQLException {
        cancelRequest = n;
        Statement s = running;
        if (n == requestNumber && s != null)
            s.cancel();
    }

    private BinaryProtocolReader reader(ByteArrayInput in) {
        BinaryProtocolReader r = new BinaryProtocolReader();
        r.setTransliterator(text);
        r.setStatement(in);
        return r;
    }

    /**
     * Startup: the client's marker, count and items; the reply repeats the marker and gives
     * revision, server version, the SSP version taken, the compatibility flags echoed, and the
     * charset of every later string.
     */
    private void startup(byte[] data) throws IOException, UtilException, DriverException {
        boolean remote = data.length > 0 && data[0] == 'O';
        ByteArrayInput in = new ByteArrayInput(data);
        BinaryProtocolReader r = reader(in);
        in.skip(remote ? 10 : 9);
        r.readInt();
        Map<Integer, Integer> items = new HashMap<>();
        // the count may name items the client dropped, so the packet's end is what counts
        while (in.available() >= 8) {
            int type = r.readInt();
            int length = r.readInt();
            if (length == 4 && type != 14 && type != 15)
                items.put(type, r.readInt());
            else
                in.skip(length);
        }
        GrowableBuffer buffer = StandInServer.newBuffer();
        PacketWriterImpl w = StandInServer.newWriter(text, buffer);
        if (remote)
            w.writeTrailerMarker();
        else
            w.writeHeaderMarker();
        w.writeInt(6);
        int[][] values = { { 6, 1 }, { 7, SERVER_VERSION }, { 3, SSP }, { 9, items.getOrDefault(8, 0) }, { 11, 0 } };
        for (int[] v : values) {
            w.writeInt(v[0]);
            w.writeInt(4);
            w.writeInt(v[1]);
        }
        w.writeInt(10);
        w.writeInt(StandInServer.CHARSET.length() + 4);
        w.writeAsciiString(StandInServer.CHARSET);
        StandInServer.send(out, w, buffer);
    }

    /**
     * One request block and its reply. Each message is answered in order; the first that
     * fails ends the block with mode 2: its body only, then the error block. A code the stand-in
     * does not serve is a fatal reply (mode 3).
     */
    private void answer(byte[] data) throws IOException, UtilException, DriverException {
        ByteArrayInput in = new ByteArrayInput(data);
        BinaryProtocolReader r = reader(in);
        int version = r.readInt();
        r.readInt();
        int count = r.readInt();
        GrowableBuffer buffer = StandInServer.newBuffer();
        PacketWriterImpl w = StandInServer.newWriter(text, buffer);
        w.writeInt(version);
        int modeAt = w.readInt();
        w.writeInt(0);
        int countAt = w.readInt();
        w.writeInt(0);
        w.writeInt(0);
        int items = 0;
        opened = null;
        for (int i = 0; i < count; i++) {
            int code = r.readInt24();
            int length = r.readInt();
            int start = data.length - in.available();
            in.skip(length + 1);
            current = new ByteArrayInput(data, start, length);
            BinaryProtocolReader body = reader(current);
            int itemAt = w.readInt();
            failureBody = null;
            warnings = null;
            try {
                w.writeCompactUnsigned(code);
                w.writeInt(0);
                dispatch(code, body, w);
                w.writeExponent(-52);
                items++;
                if (warnings != null) {
                    writeErrors(w, warnings, 1);
                    items++;
                }
            }
            catch (SQLException e) {
                buffer.setPosition(itemAt);
                w.writeCompactUnsigned(code);
                w.writeInt(0);
                if (failureBody != null)
                    failureBody.write(w);
                else
                    writeFailureBody(code, w);
                w.writeExponent(-52);
                items++;
                writeErrors(w, e, 2);
                w.writeIntAt(modeAt, 2);
                w.writeIntAt(countAt + 4, items);
                break;
            }
            catch (UnsupportedOperationException e) {
                buffer.setPosition(modeAt);
                w.writeInt(3);
                w.writeString(e.getMessage());
                items = -1;
                break;
            }
        }
        if (items >= 0)
            w.writeIntAt(countAt, items);
        StandInServer.send(out, w, buffer);
        if (loggedOff)
            close();
    }

    private void dispatch(int code, BinaryProtocolReader r, PacketWriterImpl w)
        throws IOException, UtilException, SQLException {
        switch (code) {
        case 1: prepare(r); break;
        case 3: closeStatement(r); break;
        case 5: r.readInt24(); db.commit(); break;
        case 6: resultFields = readFields(r); break;
        case 41: paramFields = readFields(r); break;
        case 7: define(r); break;
        case 8: fetch(r, w); break;
        case 9: free(r); break;
        case 10: describeResult(r, w); break;
        case 12: logon(r, w, false); break;
        case 48: logon(r, w, true); break;
        case 13: r.readInt24(); loggedOff = true; break;
        case 14: execute(r, w); break;
        case 15: nextResult(r, w); break;
        case 16: open(r, w); break;
        case 17: putData(r); break;
        case 18: getData(r, w); break;
        case 19: settings(r, w); break;
        case 20: r.readInt24(); db.rollback(); break;
        case 30: batch(r, w); break;
        case 31: admin(r, w); break;
        case 34: executeDirect(r, w); break;
        case 35: catalog(r, w); break;
        case 37: token(r, w); break;
        case 38: case 39: case 40: savepoint(code, r); break;
        case 42: describeParams(r, w); break;
        case 47: executeArray(r, w); break;
        case 22: r.readInt24(); w.writeCompactSigned(0); break;
        case 23: case 24: case 25: case 26: case 27: case 29: xa(code, r, w); break;
        case 28: recover(r, w); break;
        case 43: case 44: case 45: case 46: case 49: lob(code, r, w); break;
        default: throw new UnsupportedOperationException("request code " + code + " is not served by the stand-in");
        }
    }

    /** The body part of a reply whose message failed, for the codes whose reply has one. */
    private static void writeFailureBody(int code, PacketWriterImpl w) throws IOException {
        switch (code) {
        case 14: case 34: w.writeCompactSigned(0); w.writeCompactSigned(0); w.writeCompactSigned(0); break;
        case 15: case 47: w.writeCompactSigned(0); w.writeCompactSigned(0); break;
        case 8: w.writeInt(0); w.writeInt(0); break;
        case 23: case 24: case 25: case 26: case 27: case 28: case 29: w.writeCompactSigned(0); break;
        default: break;
        }
    }

    /** The error block: each exception of the chain as "[SQLState]message", from H2. */
    private static void writeErrors(PacketWriterImpl w, SQLException e, int severity) throws IOException, UtilException {
        List<SQLException> chain = new ArrayList<>();
        for (SQLException x = e; x != null && chain.size() < 20; x = x.getNextException())
            chain.add(x);
        w.writeCompactUnsigned(11);
        w.writeInt(0);
        w.writeCompactSigned(chain.size());
        for (SQLException x : chain) {
            String state = x.getSQLState() == null || x.getSQLState().length() != 5 ? "HY000" : x.getSQLState();
            // a cancelled statement: H2 says 57014, the driver reads the operation-cancelled HY008
            state = state.equals("57014") ? "HY008" : state;
            w.writeString("[" + state + "]" + x.getMessage());
            w.writeCompactSigned(x.getErrorCode());
            w.writeCompactSigned(severity);
            w.writeCompactSigned(6);
            w.writeCompactUnsigned(0);
            w.writeCompactSigned(0);
            w.writeCompactSigned(0);
        }
        w.writeExponent(-52);
    }

    // ---- logon -------------------------------------------------------------------------------

    /**
     * An attribute set as the client writes it. String values stay raw bytes, since the
     * credentials among them are scrambled; {@link #credential} unscrambles one.
     */
    private List<Object[]> readAttributes(BinaryProtocolReader r) throws IOException {
        List<Object[]> set = new ArrayList<>();
        int count = r.readInt();
        for (int i = 0; i < count; i++) {
            int id = r.readUnsignedInt();
            int type = r.readUnsignedInt();
            Object value;
            if (type == 3)
                value = r.readInt();
            else if (type == 12)
                value = r.readByte() != 0;
            else
                value = compactBytes(r);
            set.add(new Object[] { id, value });
        }
        return set;
    }

    private static Object find(List<Object[]> set, int id) {
        for (Object[] entry : set) {
            if ((Integer) entry[0] == id)
                return entry[1];
        }
        return null;
    }

    /** Connection hints (31): the logon mechanism (76, with Kerberos its service 276) and block fetch (245). */
    private void admin(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException {
        int n = r.readInt24();
        w.writeCompactUnsigned(0);
        w.writeCompactUnsigned(n);
        for (int i = 0; i < n; i++) {
            r.readUnsignedInt();
            r.readInt24();
            readAttributes(r);
            AttributeSet answer = new AttributeSet();
            for (Object[] asked : readAttributes(r)) {
                Object what = asked[1];
                if (Integer.valueOf(76).equals(what) && server.kerberos != null) {
                    answer.putString(76, "Kerberos");
                    answer.putString(276, server.servicePrincipal);
                }
                else if (Integer.valueOf(76).equals(what))
                    answer.putString(76, server.askLogon ? "OSLogon(Uid,Pwd)" : "Anonymous");
                // no block fetch ahead: a block sent ahead is read as the reply of the connection's next request
                else if (Integer.valueOf(245).equals(what))
                    answer.putBoolean(245, false);
            }
            w.writeCompactUnsigned(1);
            w.writeInt(0);
            answer.write(w);
        }
    }

    /**
     * Token exchange (37): the user and password of an OSLogon token, unscrambled, open the
     * session's H2 connection, so H2 checks them. The reply token says version 1, state 6 (done).
     * A Kerberos token goes to {@link #kerberos(byte[])}.
     */
    private void token(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        String mechanism = r.readString();
        int size = r.readUnsignedInt();
        failureBody = x -> x.writeCompactSigned(size);
        if ("Kerberos".equals(mechanism) && server.kerberos != null) {
            byte[] reply = kerberos(r.readBytes());
            w.writeCompactSigned(size);
            w.writeBytes(reply);
            return;
        }
        List<Object[]> token = readAttributes(r);
        String user = credential(find(token, 4));
        String password = credential(find(token, 5));
        connect(user == null ? "" : user, password == null ? "" : password);
        w.writeCompactSigned(size);
        AttributeSet reply = new AttributeSet();
        reply.putInteger(1, 1);
        reply.putInteger(9, 6);
        reply.write(w);
        new AttributeSet().write(w);
    }

    /**
     * The JDK's GSS accepts the client's Kerberos token with the service's key; once the context
     * is established, the session opens H2 as the client's principal. Returns the token for the
     * client (the mutual authentication reply), empty when there is none. A refused token is
     * refused with 28000.
     */
    private byte[] kerberos(byte[] token) throws SQLException {
        try {
            if (kerberos == null)
                kerberos = GSSManager.getInstance().createContext(server.kerberos);
            byte[] reply = kerberos.acceptSecContext(token, 0, token.length);
            if (kerberos.isEstablished()) {
                if (db != null)
                    db.close();
                db = server.openKerberos(kerberos.getSrcName().toString());
                logonUser = db.getMetaData().getUserName();
                logonPassword = server.kerberosPassword;
            }
            return reply == null ? new byte[0] : reply;
        }
        catch (GSSException e) {
            throw new SQLException(e.getMessage(), "28000");
        }
    }

    private static String credential(Object raw) throws IOException {
        return raw == null ? null : new String(StandInServer.unscramble((byte[]) raw), StandardCharsets.UTF_8);
    }

    private void connect(String user, String password) throws SQLException {
        if (db != null)
            db.close();
        db = server.open(user, password);
        logonUser = user;
        logonPassword = password;
    }

    /**
     * Logon (12) or XA logon (48): the connection handle, 1, an XA logon's status, and the charset
     * of later strings ("" keeps the one startup named). Without a token exchange before it,
     * the session logs on to H2 as the server's own user when logon is anonymous; when the server
     * asks for a user, H2 gets none and refuses.
     */
    private void logon(BinaryProtocolReader r, PacketWriterImpl w, boolean xa) throws IOException, UtilException, SQLException {
        readAttributes(r);
        if (db == null) {
            if (server.askLogon || server.kerberos != null)
                connect("", "");
            else
                connect(server.user, server.password);
        }
        if (xa) {
            // the XA logon works through H2's XA connection, with the user the logon checked
            db.close();
            xaConnection = server.openXa(logonUser, logonPassword);
            db = xaConnection.getConnection();
        }
        w.writeCompactUnsigned(1);
        if (xa)
            w.writeCompactSigned(0);
        w.writeString("");
    }

    // ---- statements ---------------------------------------------------------------------------

    private Stmt statement(int id) throws SQLException {
        Stmt s = id == 0 && opened != null ? opened : statements.get(id);
        if (s == null)
            throw new SQLException("Statement " + id + " is not open", "HY010");
        return s;
    }

    private void open(BinaryProtocolReader r, PacketWriterImpl w) throws IOException {
        r.readInt24();
        Stmt s = new Stmt();
        s.id = nextStatementId++;
        statements.put(s.id, s);
        opened = s;
        w.writeCompactUnsigned(s.id);
    }

    private void closeStatement(BinaryProtocolReader r) throws IOException, SQLException {
        Stmt s = statements.remove(statement(r.readInt24()).id);
        if (s.prepared != null)
            s.prepared.close();
        if (s.direct != null)
            s.direct.close();
    }

    /** Prepare (1): H2 prepares the SQL as a call, which serves any statement and output parameters. */
    private void prepare(BinaryProtocolReader r) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        String sql = r.readString();
        if (s.prepared != null)
            s.prepared.close();
        s.prepared = null;
        s.rs = null;
        s.prepared = limits(s, db.prepareCall(sql));
    }

    private static <T extends Statement> T limits(Stmt s, T st) throws SQLException {
        st.setFetchSize(s.fetchSize);
        st.setMaxRows(s.maxRows);
        return st;
    }

    /**
     * Define (7): column entries (23 bytes each) or parameter entries; the code is the same,
     * so the body length tells them apart. Columns stay defined until freed (9) or a new result (15, 35).
     */
    private void define(BinaryProtocolReader r) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        int k = r.readInt();
        ByteArrayInput in = current;
        if (k > 0 && in.available() == 23 * k) {
            for (int i = 0; i < k; i++) {
                int index = r.readInt();
                int wire = r.readShort();
                r.readShort();
                r.readShort();
                r.readInt();
                r.readString();
                r.readInt();
                r.readInt();
                s.columns.add(new int[] { index, wire });
            }
        }
        else if (k > 0) {
            s.params.clear();
            for (int i = 0; i < k; i++) {
                int index = r.readUnsignedInt();
                int wire = r.readUnsignedInt();
                int sqlType = r.readUnsignedInt();
                int direction = r.readUnsignedInt();
                r.readUnsignedInt();
                r.readString();
                r.readUnsignedInt();
                r.readUnsignedInt();
                s.params.add(new int[] { index, wire, sqlType, direction });
            }
        }
    }

    private void free(BinaryProtocolReader r) throws IOException, SQLException {
        Stmt s = statement(r.readInt24());
        if (r.readUnsignedInt() == 1)
            s.columns.clear();
        else
            s.params.clear();
    }

    /** Execute direct (34): the SQL text, run at once; with input variables or long data, prepared first. */
    private void executeDirect(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        String sql = r.readString();
        r.readString();
        if (current.available() > 0 || !s.streamTypes.isEmpty()) {
            if (s.prepared != null)
                s.prepared.close();
            s.prepared = limits(s, db.prepareCall(sql));
            bind(s, r);
            run(s, s.prepared, () -> s.prepared.execute(), w);
            return;
        }
        if (s.direct == null)
            s.direct = db.createStatement();
        limits(s, s.direct);
        run(s, s.direct, () -> s.direct.execute(sql), w);
    }

    /** Execute (14) the prepared statement with the input variables and the long data sent before. */
    private void execute(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        r.readString();
        if (s.prepared == null)
            throw new SQLException("No statement prepared", "HY010");
        bind(s, r);
        run(s, s.prepared, () -> s.prepared.execute(), w);
    }

    private interface Execution {
        boolean run() throws SQLException;
    }

    /**
     * Runs an execution where a cancel packet can reach it, then writes the reply (14/34):
     * update count, kind (1 result set, 0 count), and the output variables.
     */
    private void run(Stmt s, Statement st, Execution execution, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        boolean isResult;
        running = st;
        try {
            if (cancelRequest == requestNumber)
                st.cancel();
            isResult = execution.run();
        }
        finally {
            running = null;
            s.streamTypes.clear();
            s.streams.clear();
        }
        s.current = st;
        // the columns the client defined stay until it frees them (9): it runs a statement again
        // on the same definitions
        s.rs = isResult ? st.getResultSet() : null;
        warnings = st.getWarnings();
        w.writeCompactSigned(isResult ? 0 : st.getUpdateCount());
        w.writeCompactSigned(isResult ? 1 : 0);
        w.writeCompactSigned(0);
        writeOutputs(s, st, w);
    }

    /** Output variables: flag 1 and each output parameter's value, when there are any. */
    private void writeOutputs(Stmt s, Statement st, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        boolean any = st instanceof CallableStatement && s.params.stream().anyMatch(p -> p[3] == 5 || p[3] == 6);
        w.writeInt(any ? 1 : 0);
        if (!any)
            return;
        CallableStatement call = (CallableStatement) st;
        for (int[] p : s.params) {
            if (p[3] == 5 || p[3] == 6)
                writeValue(w, p[1], call::getObject, p[0]);
        }
    }

    /**
     * Input variables in the order of the parameter definition, then the long data of
     * PUT-DATA; output parameters are registered with the type the client defined.
     */
    private void bind(Stmt s, BinaryProtocolReader r) throws IOException, UtilException, SQLException {
        bindInputs(s, r);
        for (Map.Entry<Integer, int[]> e : s.streamTypes.entrySet()) {
            ByteArrayOutputStream data = s.streams.get(e.getKey());
            if (data == null)
                s.prepared.setNull(e.getKey(), Types.NULL);
            else if (e.getValue()[0] == 5)
                s.prepared.setBytes(e.getKey(), data.toByteArray());
            else
                s.prepared.setString(e.getKey(), new String(data.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private void bindInputs(Stmt s, BinaryProtocolReader r) throws IOException, UtilException, SQLException {
        for (int[] p : s.params) {
            if (p[3] == 5 || p[3] == 6)
                s.prepared.registerOutParameter(p[0], jdbcType(p[2]));
            if (p[3] == 5)
                continue;
            if (r.readUnsignedInt() != 0)
                s.prepared.setNull(p[0], Types.NULL);
            else if (isLob(p[2]) && p[1] == 5)
                s.prepared.setObject(p[0], lob(r.readBytes()));
            else
                s.prepared.setObject(p[0], readValue(r, p[1]));
        }
    }

    /** The driver's national types (-8/-9/-10) as JDBC knows them. */
    private static int jdbcType(int sqlType) {
        return sqlType == -8 ? Types.NCHAR : sqlType == -10 ? Types.LONGNVARCHAR : sqlType;
    }

    private static Object readValue(BinaryProtocolReader r, int wire) throws IOException, UtilException {
        switch (wire) {
        case 1: return r.readByte() != 0;
        case 3: return r.readInt();
        case 4: return r.readString();
        case 5: return r.readBytes();
        case 6: return r.readFloat();
        case 7: return r.readDouble();
        case 8: return LocalTime.of(r.readByte(), r.readByte(), r.readByte());
        case 9: return LocalDate.of(r.readShort(), r.readByte(), r.readByte());
        case 10: return LocalDateTime.of(r.readShort(), r.readByte(), r.readByte(), r.readByte(), r.readByte(),
            r.readByte(), r.readInt());
        case 11: return r.readDecimal(-1);
        default: throw new IOException("wire type " + wire);
        }
    }

    /** A value by its wire type: indicator 0 and the value, or -1 for NULL. */
    private static void writeValue(PacketWriterImpl w, int wire, ValueSource source, int index)
        throws IOException, UtilException, SQLException {
        if (wire < 1 || wire >= WIRE.length || WIRE[wire] == null)
            throw new SQLException("Unknown wire type " + wire, "HY004");
        Object v = source.get(index, WIRE[wire]);
        if (v == null) {
            w.writeCompactSigned(-1);
            return;
        }
        w.writeCompactSigned(0);
        switch (wire) {
        case 1: w.writeByte((Boolean) v ? 1 : 0); break;
        case 3: w.writeInt((Integer) v); break;
        case 4: w.writeString((String) v); break;
        case 5: w.writeBytes((byte[]) v); break;
        case 6: w.writeFloat((Float) v); break;
        case 7: w.writeDouble((Double) v); break;
        case 8: {
            LocalTime t = (LocalTime) v;
            w.writeByte(t.getHour());
            w.writeByte(t.getMinute());
            w.writeByte(t.getSecond());
            break;
        }
        case 9: {
            LocalDate d = (LocalDate) v;
            w.writeShort(d.getYear());
            w.writeByte(d.getMonthValue());
            w.writeByte(d.getDayOfMonth());
            break;
        }
        case 10: {
            LocalDateTime t = (LocalDateTime) v;
            w.writeShort(t.getYear());
            w.writeByte(t.getMonthValue());
            w.writeByte(t.getDayOfMonth());
            w.writeByte(t.getHour());
            w.writeByte(t.getMinute());
            w.writeByte(t.getSecond());
            w.writeInt(t.getNano());
            break;
        }
        default: w.writeDecimal((BigDecimal) v); break;
        }
    }

    /**
     * Fetch (8): up to the rows asked for, and as many as fit a block, each holding the defined
     * columns; "more" is 0 once H2 has no next row. The result set stays on the last row sent,
     * for GET-DATA.
     */
    private void fetch(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        int wanted = r.readUnsignedInt();
        int rowsAt = w.readInt();
        w.writeInt(0);
        int moreAt = w.readInt();
        w.writeInt(0);
        int rows = 0;
        boolean more = s.rs != null;
        s.longData.clear();
        int start = w.readInt();
        while (more && rows < Math.min(wanted, MAX_BLOCK_ROWS) && w.readInt() - start < MAX_BLOCK_BYTES) {
            if (!s.rs.next()) {
                more = false;
                break;
            }
            ResultSet rs = s.rs;
            int typeColumn = s.typeColumn;
            int tableTypeColumn = s.tableTypeColumn;
            for (int[] c : s.columns)
                writeValue(w, c[1], (i, type) -> i == typeColumn ? (Object) sqlType(rs.getInt(i))
                    : i == tableTypeColumn ? tableType(rs.getString(i))
                    : type == byte[].class && isLob(rs.getMetaData().getColumnType(i)) ? locator(rs.getObject(i))
                    : rs.getObject(i, type), c[0]);
            rows++;
        }
        // a block that ends on H2's last row says that no more follow
        if (more && rows > 0 && s.rs.isLast())
            more = false;
        w.writeIntAt(rowsAt, rows);
        w.writeIntAt(moreAt, more ? 1 : 0);
        w.writeInt(0);
    }

    /** Next result (15): H2's next result of the statement: 1 result set, 0 count, 3 none. */
    private void nextResult(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, SQLException {
        Stmt s = statement(r.readInt24());
        int kind = 3;
        int count = 0;
        s.rs = null;
        if (s.current != null) {
            if (s.current.getMoreResults()) {
                result(s, s.current.getResultSet());
                kind = 1;
            }
            else if ((count = s.current.getUpdateCount()) != -1)
                kind = 0;
            else
                count = 0;
        }
        w.writeCompactSigned(count);
        w.writeCompactSigned(kind);
        w.writeInt(0);
    }

    /** A new current result: the client defines its columns before it fetches. */
    private static void result(Stmt s, ResultSet rs) {
        s.rs = rs;
        s.columns.clear();
        s.typeColumn = 0;
        s.tableTypeColumn = 0;
    }

    /**
     * Catalog function (35): the DatabaseMetaData call of H2 the function number names,
     * with the input variables as its arguments; its rows are then fetched as a result set.
     */
    private void catalog(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        int function = r.readUnsignedInt();
        Stmt s = statement(r.readInt24());
        List<Object> a = new ArrayList<>();
        for (int[] p : s.params) {
            if (p[3] != 5)
                a.add(r.readUnsignedInt() != 0 ? null : readValue(r, p[1]));
        }
        while (a.size() < 6)
            a.add(null);
        String c = (String) a.get(0), sc = (String) a.get(1), t = (String) a.get(2), x = (String) (a.get(3) instanceof String ? a.get(3) : null);
        DatabaseMetaData md = db.getMetaData();
        ResultSet rs;
        int typeColumn = 0;
        switch (function) {
        case 101: rs = md.getProcedures(c, sc, t); break;
        case 102: rs = md.getProcedureColumns(c, sc, t, x); typeColumn = 6; break;
        case 103: rs = md.getTables(c, sc, t, x == null ? null : x.split(",")); break;
        // getSchemas(catalog, schemaPattern) sends its arguments the other way round
        case 118: rs = md.getSchemas(sc, c); break;
        case 105: rs = md.getCatalogs(); break;
        case 106: rs = md.getTableTypes(); break;
        case 107: rs = md.getColumns(c, sc, t, x); typeColumn = 5; break;
        case 108: rs = md.getColumnPrivileges(c, sc, t, x); break;
        case 109: rs = md.getTablePrivileges(c, sc, t); break;
        case 110: rs = md.getBestRowIdentifier(c, sc, t, a.get(3) == null ? 0 : (Integer) a.get(3), Boolean.TRUE.equals(a.get(4))); typeColumn = 3; break;
        case 111: rs = md.getVersionColumns(c, sc, t); typeColumn = 3; break;
        case 112: rs = md.getPrimaryKeys(c, sc, t); break;
        case 113: rs = md.getImportedKeys(c, sc, t); break;
        case 114: rs = md.getExportedKeys(c, sc, t); break;
        case 115: rs = md.getCrossReference(c, sc, t, x, (String) a.get(4), (String) a.get(5)); break;
        case 116: rs = md.getTypeInfo(); typeColumn = 2; break;
        case 117: rs = md.getIndexInfo(c, sc, t, Boolean.TRUE.equals(a.get(3)), Boolean.TRUE.equals(a.get(4))); break;
        default: throw new SQLException("Catalog function " + function + " is not known", "HY000");
        }
        s.current = null;
        result(s, rs);
        s.typeColumn = typeColumn;
        s.tableTypeColumn = function == 103 ? 4 : function == 106 ? 1 : 0;
        w.writeInt(0);
    }

    /** H2 calls a table "BASE TABLE"; JDBC and the driver's callers call it "TABLE". */
    private static String tableType(String type) {
        return "BASE TABLE".equals(type) ? "TABLE" : type;
    }

    /** Put data (17): one chunk of a streamed parameter; the first chunk carries the total length. */
    private void putData(BinaryProtocolReader r) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        int index = r.readUnsignedInt();
        int wire = r.readUnsignedInt();
        int sqlType = r.readUnsignedInt();
        int total = r.readUnsignedInt();
        r.readString();
        boolean isNull = r.readUnsignedInt() == -1;
        if (total != 0 || !s.streamTypes.containsKey(index))
            s.streams.remove(index);
        s.streamTypes.put(index, new int[] { wire, sqlType });
        if (isNull)
            return;
        byte[] chunk = wire == 5 ? r.readBytes() : compactBytes(r);
        s.streams.computeIfAbsent(index, k -> new ByteArrayOutputStream()).write(chunk, 0, chunk.length);
    }

    private byte[] compactBytes(BinaryProtocolReader r) throws IOException {
        byte[] raw = new byte[current.available()];
        return java.util.Arrays.copyOf(raw, r.readFully(raw, 0, raw.length));
    }

    /**
     * Get data (18): a chunk of a long column of the current row from the given byte offset;
     * status -1 for NULL, 1 while more follows, 0 for the last chunk.
     */
    private void getData(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        int column = r.readUnsignedInt();
        int wire = r.readUnsignedInt();
        int max = r.readUnsignedInt();
        r.readString();
        int offset = r.readUnsignedInt();
        if (s.rs == null)
            throw new SQLException("No current row", "24000");
        if (!s.longData.containsKey(column)) {
            byte[] value = wire == 5 ? s.rs.getBytes(column) : bytes(s.rs.getString(column));
            s.longData.put(column, value);
        }
        byte[] value = s.longData.get(column);
        if (value == null) {
            w.writeCompactSigned(-1);
            return;
        }
        int n = Math.max(0, Math.min(max, value.length - offset));
        w.writeCompactSigned(offset + n < value.length ? 1 : 0);
        if (wire == 5)
            w.writeBytesRange(value, offset, n);
        else
            w.writeCompactBytesRange(value, offset, n);
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Batch of statements (30): H2 runs them; a failure reports its 1-based index and the counts
     * before it. A text H2 refuses as it is added (a broken escape) ends the batch there: the
     * statements before it still run.
     */
    private void batch(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        r.readInt24();
        int k = r.readUnsignedInt();
        try (Statement st = db.createStatement()) {
            SQLException failure = null;
            for (int i = 0; i < k && failure == null; i++) {
                try {
                    st.addBatch(r.readString());
                }
                catch (SQLException e) {
                    failure = e;
                }
            }
            int[] counts;
            try {
                counts = st.executeBatch();
            }
            catch (BatchUpdateException e) {
                counts = e.getUpdateCounts();
                failure = e.getNextException() != null ? e.getNextException() : e;
            }
            if (failure != null) {
                int[] done = counts;
                int failed = 0;
                while (failed < done.length && done[failed] != Statement.EXECUTE_FAILED)
                    failed++;
                int at = failed;
                failureBody = x -> {
                    x.writeCompactSigned(at + 1);
                    for (int i = 0; i < k; i++)
                        x.writeCompactSigned(i < at ? done[i] : 0);
                    x.writeCompactSigned(0);
                };
                throw failure;
            }
            w.writeCompactSigned(0);
            for (int c : counts)
                w.writeCompactSigned(c);
            w.writeCompactSigned(0);
        }
    }

    /** Batch of parameter sets (47): each set bound and added to H2's batch of the prepared statement. */
    private void executeArray(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        int n = r.readUnsignedInt();
        if (s.prepared == null)
            throw new SQLException("No statement prepared", "HY010");
        for (int i = 0; i < n; i++) {
            bindInputs(s, r);
            s.prepared.addBatch();
        }
        int[] counts;
        running = s.prepared;
        try {
            counts = s.prepared.executeBatch();
        }
        catch (BatchUpdateException e) {
            int[] done = e.getUpdateCounts();
            failureBody = x -> {
                x.writeCompactSigned(0);
                x.writeCompactSigned(done.length);
                for (int c : done)
                    x.writeCompactSigned(c);
            };
            throw e.getNextException() != null ? e.getNextException() : e;
        }
        finally {
            running = null;
        }
        int total = 0;
        for (int c : counts)
            total += Math.max(c, 0);
        w.writeCompactSigned(total);
        w.writeCompactSigned(counts.length);
        for (int c : counts)
            w.writeCompactSigned(c);
        s.current = s.prepared;
        s.rs = null;
    }

    private void savepoint(int code, BinaryProtocolReader r) throws IOException, UtilException, SQLException {
        r.readInt24();
        String name = r.readString();
        if (code == 38) {
            savepoints.put(name, db.setSavepoint(name));
            return;
        }
        Savepoint sp = savepoints.get(name);
        if (sp == null)
            throw new SQLException("Savepoint " + name + " not found", "3B001");
        if (code == 39)
            db.rollback(sp);
        else {
            db.releaseSavepoint(sp);
            savepoints.remove(name);
        }
    }

    // ---- LOB locators ------------------------------------------------------------------------

    private static boolean isLob(int type) {
        return type == Types.BLOB || type == Types.CLOB || type == Types.NCLOB;
    }

    private byte[] locator(Object lob) {
        if (lob == null)
            return null;
        byte[] locator = java.nio.ByteBuffer.allocate(LOCATOR_LENGTH).putLong(8, ++lobCount).array();
        lobs.put(HexFormat.of().formatHex(locator), lob);
        return locator;
    }

    private Object lob(byte[] locator) throws SQLException {
        Object lob = lobs.get(HexFormat.of().formatHex(locator));
        if (lob == null)
            throw new SQLException("Unknown LOB locator", "HY000");
        return lob;
    }

    /**
     * LOB length, position, read, write and truncate (43, 44, 45, 46, 49) on the Blob or Clob a
     * locator names; lengths and offsets count bytes of a BLOB and characters of a CLOB. A write
     * or truncate makes a new LOB in H2 and answers its locator.
     */
    private void lob(int code, BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        r.readInt24();
        int type = code == 44 ? r.readShort() : r.readUnsignedInt();
        byte[] locator = r.readBytes();
        Object lob = lob(locator);
        if (type == 2)
            r.readString();
        java.sql.Blob blob = lob instanceof java.sql.Blob ? (java.sql.Blob) lob : null;
        java.sql.Clob clob = blob == null ? (java.sql.Clob) lob : null;
        long length = blob != null ? blob.length() : clob.length();
        switch (code) {
        case 43:
            w.writeCompactSigned(0);
            w.writeCompactUnsigned((int) length);
            break;
        case 44: {
            int start = r.readInt();
            r.readShort();
            long at;
            // H2's Blob and Clob do not search: a BLOB's bytes are searched here, one char a byte; a
            // CLOB by H2's LOCATE function, which reads its arguments as text
            if (blob != null)
                at = new String(blob.getBytes(1, (int) length), StandardCharsets.ISO_8859_1)
                    .indexOf(new String(r.readBytes(), StandardCharsets.ISO_8859_1), start - 1) + 1;
            else try (PreparedStatement locate = db.prepareStatement("SELECT LOCATE(?, ?, ?)")) {
                locate.setObject(1, new String(compactBytes(r), StandardCharsets.UTF_8));
                locate.setObject(2, lob);
                locate.setInt(3, start);
                ResultSet rs = locate.executeQuery();
                rs.next();
                at = rs.getLong(1);
            }
            w.writeShort(0);
            w.writeCompactSigned((int) at);
            break;
        }
        case 45: {
            int offset = r.readInt24();
            int count = (int) Math.max(0, Math.min(r.readUnsignedInt(), length - offset));
            w.writeCompactSigned(0);
            w.writeBytes(locator);
            w.writeCompactSigned(offset + count < length ? 1 : 0);
            if (blob != null)
                w.writeBytes(count == 0 ? new byte[0] : blob.getBytes(offset + 1, count));
            else
                w.writeString(count == 0 ? "" : clob.getSubString(offset + 1, count));
            break;
        }
        case 46: {
            int offset = r.readInt24();
            boolean data = r.readUnsignedInt() != -1;
            if (blob != null) {
                byte[] old = blob.getBytes(1, (int) length);
                byte[] part = data ? r.readBytes() : new byte[0];
                byte[] now = java.util.Arrays.copyOf(old, Math.max(old.length, offset + part.length));
                System.arraycopy(part, 0, now, offset, part.length);
                java.sql.Blob copy = db.createBlob();
                copy.setBytes(1, now);
                w.writeBytes(locator(copy));
            }
            else {
                String old = clob.getSubString(1, (int) length);
                String part = data ? new String(compactBytes(r), StandardCharsets.UTF_8) : "";
                StringBuilder now = new StringBuilder(old);
                while (now.length() < offset)
                    now.append(' ');
                now.replace(offset, Math.min(now.length(), offset + part.length()), part);
                java.sql.Clob copy = db.createClob();
                copy.setString(1, now.toString());
                w.writeBytes(locator(copy));
            }
            break;
        }
        default: {
            int keep = (int) Math.min(length, r.readInt24());
            Object copy;
            if (blob != null) {
                copy = db.createBlob();
                ((java.sql.Blob) copy).setBytes(1, blob.getBytes(1, keep));
            }
            else {
                copy = db.createClob();
                ((java.sql.Clob) copy).setString(1, clob.getSubString(1, keep));
            }
            w.writeBytes(locator(copy));
            break;
        }
        }
    }

    // ---- XA ----------------------------------------------------------------------------------

    /**
     * XA start, end, prepare, commit, rollback, forget (23, 27, 24, 25, 26, 29) on H2's XA
     * resource: the status is 0, 3 for a read-only prepare, or the XA error code H2 gives.
     */
    private void xa(int code, BinaryProtocolReader r, PacketWriterImpl w) throws IOException, SQLException {
        r.readInt24();
        Xid read = r.readLocator();
        // H2 matches transactions by the Xid object, so each id keeps the first object read for it
        Xid xid = xids.computeIfAbsent(read.getFormatId() + HexFormat.of().formatHex(read.getGlobalTransactionId())
            + "/" + HexFormat.of().formatHex(read.getBranchQualifier()), k -> read);
        r.readUnsignedInt();
        int flags = r.readUnsignedInt();
        if (xaConnection == null)
            throw new SQLException("The session has no XA logon", "HY010");
        XAResource resource = xaConnection.getXAResource();
        int status = 0;
        try {
            switch (code) {
            case 23: resource.start(xid, flags); branch = true; break;
            case 27: resource.end(xid, flags); break;
            case 24: status = resource.prepare(xid); break;
            case 25: resource.commit(xid, (flags & XAResource.TMONEPHASE) != 0); branch = false; break;
            case 26: resource.rollback(xid); branch = false; break;
            default: resource.forget(xid); break;
            }
        }
        catch (XAException e) {
            // H2 throws code 0 where its own SQL fails (a commit of an unknown Xid); 0 would read as done
            status = e.errorCode == 0 ? XAException.XAER_RMERR : e.errorCode;
        }
        w.writeCompactSigned(status);
    }

    /** XA recover (28): the prepared transactions H2 knows, 64 per reply from the start of a scan. */
    private void recover(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, SQLException {
        r.readInt24();
        int max = r.readUnsignedInt();
        r.readUnsignedInt();
        int flags = r.readUnsignedInt();
        if (xaConnection == null)
            throw new SQLException("The session has no XA logon", "HY010");
        try {
            if ((flags & XAResource.TMSTARTRSCAN) != 0)
                recovered = new ArrayList<>(List.of(xaConnection.getXAResource().recover(flags)));
        }
        catch (XAException e) {
            w.writeCompactSigned(e.errorCode < 0 ? e.errorCode : -3);
            return;
        }
        int n = Math.min(max, recovered.size());
        w.writeCompactSigned(n);
        for (int i = 0; i < n; i++) {
            Xid x = recovered.remove(0);
            w.writeLocator(new OpenAccessXid(x.getFormatId(), x.getGlobalTransactionId(), x.getBranchQualifier()));
        }
    }

    // ---- describe ----------------------------------------------------------------------------

    /** Describe field definitions (6, 41): {attribute id, type (3 int, 4 string)} each. */
    private int[][] readFields(BinaryProtocolReader r) throws IOException {
        r.readInt24();
        int[][] fields = new int[r.readUnsignedInt()][];
        for (int i = 0; i < fields.length; i++) {
            int id = r.readUnsignedInt();
            int type = r.readUnsignedInt();
            r.readUnsignedInt();
            fields[i] = new int[] { id, type };
        }
        return fields;
    }

    private interface Field {
        Object get(int id) throws SQLException;
    }

    /** The value of each field {id, type}: type 3 an int (a boolean as 1 or 0), any other a string. */
    private static void writeRow(PacketWriterImpl w, int[][] fields, Field row) throws IOException, UtilException, SQLException {
        for (int[] f : fields) {
            Object v = row.get(f[0]);
            if (f[1] == 3)
                w.writeInt(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v instanceof Integer ? (Integer) v : 0);
            else
                w.writeString(v == null ? "" : v.toString());
        }
    }

    /**
     * Describe result (10): the columns of the current result set, or of the prepared
     * statement before it runs; none when the statement has no result set.
     */
    private void describeResult(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        ResultSetMetaData md = s.rs != null ? s.rs.getMetaData()
            : s.prepared != null && s.current != s.prepared ? s.prepared.getMetaData() : null;
        int n = md == null ? 0 : md.getColumnCount();
        w.writeCompactSigned(n);
        for (int i = 1; i <= n; i++) {
            int c = i;
            writeRow(w, resultFields, id -> column(md, c, id));
        }
    }

    private static Object column(ResultSetMetaData md, int c, int id) throws SQLException {
        switch (id) {
        case 1: return md.isCaseSensitive(c);
        case 2: return md.isCurrency(c);
        case 3: return md.getColumnTypeName(c);
        case 4: return md.isAutoIncrement(c);
        case 5: return md.getTableName(c);
        case 6: return size(type(md.getColumnType(c), md.getColumnTypeName(c)), md.getPrecision(c), md.getScale(c), md.isSigned(c));
        case 7: return md.getSchemaName(c);
        case 8: return radix(type(md.getColumnType(c), md.getColumnTypeName(c)));
        case 9: return md.getScale(c);
        case 10: return md.getColumnLabel(c);
        case 11: return md.isNullable(c);
        case 12: return md.getColumnName(c);
        case 13: return sqlType(type(md.getColumnType(c), md.getColumnTypeName(c)));
        case 14: return md.getSchemaName(c);
        case 15: return !md.isSigned(c);
        case 16: return md.isReadOnly(c);
        default: return null;
        }
    }

    /** Describe parameters (42): H2's parameter metadata of the prepared statement. */
    private void describeParams(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        Stmt s = statement(r.readInt24());
        if (s.prepared == null)
            throw new SQLException("No statement prepared", "HY010");
        ParameterMetaData md = s.prepared.getParameterMetaData();
        w.writeCompactSigned(md.getParameterCount());
        for (int i = 1; i <= md.getParameterCount(); i++) {
            int p = i;
            writeRow(w, paramFields, id -> parameter(md, p, id));
        }
    }

    private static Object parameter(ParameterMetaData md, int p, int id) throws SQLException {
        switch (id) {
        case 13: return sqlType(type(md.getParameterType(p), md.getParameterTypeName(p)));
        case 14: return md.getParameterTypeName(p);
        case 15: return !md.isSigned(p);
        case 8: return md.isNullable(p);
        case 6: return size(type(md.getParameterType(p), md.getParameterTypeName(p)), md.getPrecision(p), md.getScale(p), md.isSigned(p));
        case 20: return md.getPrecision(p);
        case 9: return md.getScale(p);
        default: return null;
        }
    }

    /**
     * H2 types DECFLOAT as NUMERIC of scale 0, yet its values have any scale, and the driver reads
     * every decimal of a column at the column's scale: it travels as DOUBLE.
     */
    private static int type(int type, String name) {
        return name.startsWith("DECFLOAT") ? Types.DOUBLE : type;
    }

    /**
     * The size (id 6) as the driver reads it: a decimal's counts its sign and point too, which the
     * driver takes off again for its precision (ColumnInfo.computeDecimalDigits).
     */
    private static int size(int type, int precision, int scale, boolean signed) {
        if (type != Types.NUMERIC && type != Types.DECIMAL)
            return precision;
        return precision + (scale > 0 ? 1 : 0) + (signed || scale < 0 ? 1 : 0);
    }

    /**
     * The SQL types the driver reads: H2's others travel as the nearest of them, text for
     * the time zone, interval, JSON, enum, row and array types (H2's OTHER), bytes for Java objects.
     */
    private static int sqlType(int type) {
        switch (type) {
        case Types.BOOLEAN: return Types.BIT;
        case Types.NCHAR: return -8;
        case Types.LONGNVARCHAR: return -10;
        case Types.JAVA_OBJECT: return Types.VARBINARY;
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NVARCHAR: case Types.BIT:
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.BINARY:
        case Types.VARBINARY: case Types.LONGVARBINARY: case Types.NUMERIC: case Types.DECIMAL: case Types.REAL:
        case Types.FLOAT: case Types.DOUBLE: case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
        case Types.BLOB: case Types.CLOB: case Types.NCLOB:
            return type;
        default: return Types.VARCHAR;
        }
    }

    /** H2 gives decimal types a decimal precision, the other numbers a binary one. */
    private static int radix(int type) {
        switch (type) {
        case Types.NUMERIC: case Types.DECIMAL: return 10;
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
        case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return 2;
        default: return 0;
        }
    }

    // ---- settings ----------------------------------------------------------------------------

    /**
     * Settings (19): SET applies the connection and statement settings to H2;
     * GET answers each id with its value from H2, untagged, as the id's requested type.
     */
    private void settings(BinaryProtocolReader r, PacketWriterImpl w) throws IOException, UtilException, SQLException {
        int id = r.readInt24();
        int scope = r.readUnsignedInt();
        int op = r.readUnsignedInt();
        int k = r.readUnsignedInt();
        if (op == 1) {
            for (int i = 0; i < k; i++) {
                int setting = r.readInt();
                int type = r.readUnsignedInt();
                Object v = type == 3 ? (Object) r.readInt() : type == 4 ? r.readString() : r.readBytes();
                set(scope == 3 ? statement(id) : null, setting, v);
            }
            return;
        }
        int[][] asked = new int[k][];
        for (int i = 0; i < k; i++)
            asked[i] = new int[] { r.readInt(), r.readUnsignedInt() };
        w.writeInt(k);
        writeRow(w, asked, this::setting);
    }

    private void set(Stmt s, int setting, Object v) throws SQLException {
        switch (setting) {
        case 10001: s.fetchSize = (Integer) v; break;
        case 10002: s.maxRows = (Integer) v; break;
        // while H2 holds an XA branch in the session's transaction, an auto-commit change would end it
        case 11103: if (!branch) db.setAutoCommit((Integer) v == 1); break;
        case 11167: db.setTransactionIsolation((Integer) v); break;
        case 11128: db.setCatalog((String) v); break;
        default:
            // 2016, 2034 (data source, application name), 2045, 2021, 2022 (licence values) and
            // 11170-11174 (client information) have nothing to act on in H2
            break;
        }
    }

    /** The value of a GET id, from H2's metadata and the connection's state. */
    private Object setting(int id) throws SQLException {
        DatabaseMetaData md = db.getMetaData();
        switch (id) {
        case 11014: return md.isReadOnly();
        // no request carries a query timeout to the server: the driver times out by cancel
        case 11026: return false;
        // H2's row id pseudo-column, which every table has (getPseudoColumns names it only for a table)
        case 11027: return "_ROWID_";
        case 11100: return md.allProceduresAreCallable();
        case 11101: return md.allTablesAreSelectable();
        case 11102: return md.getMaxStatements();
        case 11103: return db.getAutoCommit();
        case 11104: return !md.nullPlusNonNullIsNull();
        case 11113: return md.supportsConvert();
        case 11125: return md.supportsDifferentTableCorrelationNames() ? 1 : md.supportsTableCorrelationNames() ? 2 : 0;
        case 11126: return md.supportsOpenCursorsAcrossCommit() ? 2 : md.supportsOpenStatementsAcrossCommit() ? 1 : 0;
        case 11127: return md.supportsOpenCursorsAcrossRollback() ? 2 : md.supportsOpenStatementsAcrossRollback() ? 1 : 0;
        case 11128: return db.getCatalog();
        // the product name the driver knows its own server by (DDBulkLoadFactory allows bulk load on it)
        case 11129: return "OpenAccess";
        case 11130: return md.getDatabaseProductVersion();
        case 11131: return md.supportsExpressionsInOrderBy();
        case 11132: return md.storesUpperCaseIdentifiers() ? 1 : md.storesLowerCaseIdentifiers() ? 2
            : md.storesMixedCaseIdentifiers() ? 4 : md.supportsMixedCaseIdentifiers() ? 3 : 0;
        case 11133: return md.getIdentifierQuoteString();
        case 11144: return md.getMaxColumnNameLength();
        case 11146: return md.getMaxSchemaNameLength();
        case 11147: return md.getMaxProcedureNameLength();
        // the driver reads 0 as "no catalogs"; H2 has catalogs and reports 0 for "no limit"
        case 11148: return md.getMaxCatalogNameLength() == 0 && md.supportsCatalogsInDataManipulation()
            ? Integer.MAX_VALUE : md.getMaxCatalogNameLength();
        case 11149: return md.getMaxTableNameLength();
        case 11150: return md.supportsMultipleResultSets();
        case 11151: return md.supportsNonNullableColumns();
        case 11152: return functions(md.getNumericFunctions(), "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,EXP,FLOOR,LOG,"
            + "MOD,SIGN,SIN,SQRT,TAN,PI,RAND,DEGREES,LOG10,POWER,RADIANS,ROUND,TRUNCATE");
        case 11153: return md.supportsExtendedSQLGrammar() ? 2 : md.supportsCoreSQLGrammar() ? 1 : 0;
        case 11154: return md.supportsIntegrityEnhancementFacility();
        case 11156: return md.getSchemaTerm();
        case 11157: return md.supportsStoredProcedures();
        case 11158: return md.getProcedureTerm();
        case 11159: return md.getCatalogSeparator();
        case 11160: return md.getCatalogTerm();
        case 11161: return md.getSearchStringEscape();
        case 11162: return functions(md.getStringFunctions(), "CONCAT,INSERT,LEFT,LTRIM,LENGTH,LOCATE,LCASE,REPEAT,REPLACE,"
            + "RIGHT,RTRIM,SUBSTRING,UCASE,ASCII,CHAR,DIFFERENCE,LOCATE_2,SOUNDEX,SPACE,BIT_LENGTH,CHAR_LENGTH,"
            + "CHARACTER_LENGTH,OCTET_LENGTH,POSITION");
        case 11163: return functions(md.getSystemFunctions(), "USER,DATABASE,IFNULL");
        case 11165: return functions(md.getTimeDateFunctions(), "NOW,CURDATE,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,MONTH,QUARTER,"
            + "WEEK,YEAR,CURTIME,HOUR,MINUTE,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,DAYNAME,MONTHNAME,CURRENT_DATE,"
            + "CURRENT_TIME,CURRENT_TIMESTAMP,EXTRACT");
        case 11166: return !md.supportsTransactions() ? 0 : md.dataDefinitionCausesTransactionCommit() ? 3
            : md.dataDefinitionIgnoredInTransactions() ? 4
            : md.supportsDataDefinitionAndDataManipulationTransactions() ? 2 : 1;
        case 11167: return db.getTransactionIsolation();
        case 11168: return bits(md.supportsTransactionIsolationLevel(1), md.supportsTransactionIsolationLevel(2),
            md.supportsTransactionIsolationLevel(4), md.supportsTransactionIsolationLevel(8));
        case 11169: return md.getUserName();
        case 11201: return bits(md.supportsAlterTableWithAddColumn(), md.supportsAlterTableWithDropColumn());
        case 11205: return md.isCatalogAtStart();
        case 11206: return bits(md.supportsCatalogsInDataManipulation(), md.supportsCatalogsInProcedureCalls(),
            md.supportsCatalogsInTableDefinitions(), md.supportsCatalogsInIndexDefinitions(),
            md.supportsCatalogsInPrivilegeDefinitions());
        case 11207: return md.supportsColumnAliasing();
        case 11226: return !md.supportsGroupBy() ? 0 : md.supportsGroupByUnrelated() ? 3 : md.supportsGroupByBeyondSelect() ? 2 : 1;
        case 11228: return md.getSQLKeywords();
        case 11229: return md.supportsLikeEscapeClause();
        case 11230: return md.getMaxColumnsInGroupBy();
        case 11231: return md.getMaxColumnsInIndex();
        case 11232: return md.getMaxColumnsInOrderBy();
        case 11233: return md.getMaxColumnsInSelect();
        case 11234: return md.getMaxColumnsInTable();
        case 11236: return md.getMaxIndexLength();
        case 11237: return md.getMaxTablesInSelect();
        case 11238: return md.nullsAreSortedHigh() ? 0 : md.nullsAreSortedLow() ? 1 : md.nullsAreSortedAtStart() ? 2 : 4;
        case 11239: return bits(md.supportsOuterJoins(), md.supportsLimitedOuterJoins(), md.supportsFullOuterJoins());
        case 11240: return md.supportsOrderByUnrelated() ? 0 : 1;
        case 11241: return md.storesUpperCaseQuotedIdentifiers() ? 1 : md.storesLowerCaseQuotedIdentifiers() ? 2
            : md.storesMixedCaseQuotedIdentifiers() ? 4 : md.supportsMixedCaseQuotedIdentifiers() ? 3 : 0;
        case 11244: return bits(md.supportsSchemasInDataManipulation(), md.supportsSchemasInProcedureCalls(),
            md.supportsSchemasInTableDefinitions(), md.supportsSchemasInIndexDefinitions(),
            md.supportsSchemasInPrivilegeDefinitions());
        case 11245: return md.getExtraNameCharacters();
        case 11246: return bits(md.supportsSubqueriesInComparisons(), md.supportsSubqueriesInExists(),
            md.supportsSubqueriesInIns(), md.supportsSubqueriesInQuantifieds(), md.supportsCorrelatedSubqueries());
        case 11249: return bits(md.supportsUnion(), md.supportsUnionAll());
        case 11257: return (md.supportsANSI92EntryLevelSQL() ? 1 : 0) | (md.supportsANSI92IntermediateSQL() ? 4 : 0)
            | (md.supportsANSI92FullSQL() ? 8 : 0);
        case 11275: return md.getMaxRowSize();
        case 11276: return md.doesMaxRowSizeIncludeBlobs();
        // the charset of parameters bound without parameter metadata: the one the stand-in reads
        // every string in
        case 11277: return StandInServer.CHARSET;
        case 11278: return md.getMaxBinaryLiteralLength();
        case 11279: return md.getMaxCharLiteralLength();
        case 11280: return md.supportsMultipleTransactions();
        case 11216: return 1;
        case 11400: return md.supportsSavepoints();
        case 11402: return md.getDatabaseMajorVersion();
        case 11403: return md.getDatabaseMinorVersion();
        // LOBs travel as locators of 16 bytes, read (0x1) and written (0x4) through them;
        // a write through one makes a new LOB, which a read-only H2 database refuses
        case 11404: return db.isReadOnly() ? 1 : 5;
        case 11405: return 1;
        case 11406: return LOCATOR_LENGTH;
        default: return null;
        }
    }

    /** The function bits of a GET: bit i set when H2's list names the i-th of the given functions. */
    private static int functions(String h2, String names) {
        List<String> known = List.of(h2.split(","));
        String[] name = names.split(",");
        int mask = 0;
        for (int i = 0; i < name.length; i++)
            mask |= known.contains(name[i]) ? 1 << i : 0;
        return mask;
    }

    private static int bits(boolean... flags) {
        int mask = 0;
        for (int i = 0; i < flags.length; i++)
            mask |= flags[i] ? 1 << i : 0;
        return mask;
    }
}
