/*
 * Drives a SessionConnection, and a StatementImpl built on it, against a loopback server that
 * reads each framed request, records its data and writes back the next reply from a list of
 * functions. Bytes, reply, errorBlock and settingsReply build the reply bodies. untilLogon and
 * loggedOn supply the fixed opening sequence, so each test's own replies answer requests from
 * index 6 on, after six requests for a successful logon. Each test then compares recorded requests
 * with expected hex and checks the state the connection derived from the replies. The server's
 * future is true only when the client closes its socket after the last scripted reply.
 */
package com.talbemex.openaccess.context.conn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.jdbc.oabase.ConnectionProperties;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.jdbc.ConnectionSettings;
import com.talbemex.openaccess.protocol.OpenAccessXid;
import com.talbemex.openaccess.net.PacketReader;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Logon and statement exchanges driven through SessionConnection and StatementImpl against a
 * server on this machine that speaks the transport framing and answers each request with a
 * scripted SSP reply (server version 5.0, SSP 8).
 */
@Timeout(20)
class SessionConnectionTest {

    /** Reply bytes: big-endian ints, one-byte codes and compact values, ASCII strings. */
    static final class Bytes {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Writes each value as four bytes, most significant first, so 8 becomes 00 00 00 08, the
         * leading group of every expected request.
         */
        Bytes i32(int... values) {
            for (int v : values)
                out.writeBytes(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
            return this;
        }

        /**
         * ByteArrayOutputStream.write keeps only the low byte of each int, so 0xCC writes one byte
         * and 256 would write 00.
         */
        Bytes b(int... values) {
            for (int v : values)
                out.write(v);
            return this;
        }

        /**
         * The length prefix goes through b, so only its low eight bits are kept; "sales" goes out
         * as 05 73 61 6C 65 73, as the logon check expects.
         */
        Bytes str(String s) {
            return b(s.length()).b(s.getBytes(StandardCharsets.US_ASCII));
        }

        Bytes b(byte[] bytes) {
            out.writeBytes(bytes);
            return this;
        }

        byte[] get() {
            return out.toByteArray();
        }
    }

    /** A reply block head: SSP 8, the mode, the number of items and the failing item. */
    static Bytes reply(int mode, int items, int failed) {
        // The head ints go out in parameter order; reply(2, 1, 1) is the refused-logon head: mode
        // 2, one item, item 1 failing.
        return new Bytes().i32(8, mode, items, failed);
    }

    static byte[] hex(String s) {
        // Spaces only group the expected bytes for reading and are removed before parsing.
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    /** Reads each framed request and writes the next scripted reply; then waits for the close. */
    static final class Server implements AutoCloseable {
        /**
         * Port 0 lets the system pick a free port, which connection() reads back through
         * getLocalPort; backlog 1 is enough for one client.
         */
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        /**
         * Written by the server thread and read by the test thread, hence a copy-on-write list;
         * index n holds the data of the nth request.
         */
        final List<byte[]> requests = new CopyOnWriteArrayList<>();
        final CompletableFuture<Boolean> closedByClient;
        /**
         * Set on the server thread when accept returns and read by close on the test thread; it
         * stays null if no client ever connected.
         */
        private volatile Socket client;

        Server(List<Function<byte[], byte[]>> answers) throws Exception {
            // The exchange starts on the common pool as soon as the server is built, and consumes
            // exactly one answer per request, in list order.
            closedByClient = CompletableFuture.supplyAsync(() -> {
                try (Socket s = client = socket.accept()) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    for (Function<byte[], byte[]> answer : answers) {
                        PacketReader header = new PacketReader(in);
                        // The first PacketReader reads the fixed head and the second, given its
                        // context, the rest; the getTimeout value of that context is used as the
                        // byte length of the request data.
                        byte[] request = new byte[new PacketReader(in, header.getContext()).getContext().getTimeout()];
                        // readFully blocks until the whole announced length has arrived and throws
                        // if the stream ends first.
                        new DataInputStream(in).readFully(request);
                        requests.add(request);
                        // The answer sees the request, so settingsReply can echo the entries that
                        // were asked for.
                        byte[] reply = answer.apply(request);
                        // the 46-byte header of a packet with no prefix, then the data
                        out.write(new Bytes().b(0x4F, 0x41, 0x4A, 0x43, 1, 1, 0, 0).i32(34 + reply.length, 0, 32000)
                                .b(1, 0, 0, 0).i32(0, 0, 1).b(0).i32(0, reply.length).b(0).b(reply).get());
                    }
                    // After the last reply, only end-of-stream gives true; any further byte from
                    // the client makes the future false, which the tests assert against.
                    return in.read() == -1;
                } catch (Exception e) {
                    // get on the future reports the wrapped exception as its cause.
                    throw new CompletionException(e);
                }
            });
        }

        public void close() throws Exception {
            // Closing the listener ends a pending accept and closing the client socket ends a
            // blocked read, so the future cannot outlive the test.
            socket.close();
            if (client != null)
                client.close();
        }
    }

    /** Answers a GET settings request: an int for each type-3 entry, a string for each other. */
    static byte[] settingsReply(byte[] request) {
        // The count is the byte at offset 20 and five-byte entries follow from offset 21: id in
        // entry bytes 2 and 3, type in byte 4. The first entry in the first test, 00002B06 03,
        // gives id 0x2B06 = 11014 and type 3, so the int 11014 - 11000 = 14 goes back.
        int count = request[20];
        // One-item head, then code 19, a zero int and the echoed count before the values; 0xCC
        // closes the item as in every scripted reply.
        Bytes reply = reply(0, 1, 0).b(19).i32(0).i32(count);
        for (int i = 0, at = 21; i < count; i++, at += 5) {
            int id = ((request[at + 2] & 0xFF) << 8) | (request[at + 3] & 0xFF);
            // Entries of any type but 3 get the text "s" plus the id, such as "s11129", which the
            // first test reads back through the dispatcher.
            if (request[at + 4] == 3)
                reply.i32(id - 11000);
            else
                reply.str("s" + id);
        }
        return reply.b(0xCC).get();
    }

    /** Server error block as a reply item: "[state]text", vendor code 1017, severity 2, origin 6. */
    static byte[] errorBlock(String text) {
        // Built for the refused-logon test, where the text's "[28000]" becomes the SQLState and
        // the int 1017 written here becomes getErrorCode.
        return new Bytes().b(11).i32(0).b(1).str(text).b(0x80).i32(1017).b(2, 6, 0, 0, 0, 0xCC).get();
    }

    /** The replies up to the logon: startup, authentication hints, connection hints. */
    static List<Function<byte[], byte[]>> untilLogon() {
        // Unlike the other replies, the startup reply has no reply() head: it starts with the
        // ASCII marker text and continues with plain ints.
        byte[] startup = new Bytes().b("OpenAccess".getBytes(StandardCharsets.US_ASCII)).i32(4)
                .i32(6, 4, 1).i32(7, 4, 0x05000000).i32(3, 4, 8).i32(9, 4, 2047).get();
        byte[] authHints = reply(0, 2, 0).b(19).i32(0).b(0xCC)
                .b(31).i32(0).b(0, 1, 0).i32(0, 1).b(76, 4).str("Anonymous").b(0xCC).get();
        // Names the DBMSLogon(UID,PWD) logon and the database "sales"; the first test expects
        // sales in getDriverName, and the missing-password test expects the PWD here to make a
        // password required.
        byte[] connHints = reply(0, 1, 0).b(31).i32(0).b(0, 1, 0).i32(0, 2)
                .b(77, 4).str("DBMSLogon(UID,PWD)").b(36, 4).str("sales").b(0xCC).get();
        // Copied into an ArrayList because loggedOn and the refused-logon test append answers,
        // which the list from List.of would refuse.
        return new ArrayList<>(List.of(r -> startup, r -> authHints, r -> connHints));
    }

    /** The logon, the settings load and the describe layout after untilLogon; handle 5. */
    static List<Function<byte[], byte[]>> loggedOn(List<Function<byte[], byte[]>> more) {
        List<Function<byte[], byte[]>> answers = untilLogon();
        // The logon reply returns 5; later requests carry 05 as their handle and getStatus returns
        // 5.
        answers.add(r -> reply(0, 1, 0).b(12).i32(0).b(5, 0xCC).get());
        answers.add(SessionConnectionTest::settingsReply);
        answers.add(r -> reply(0, 1, 0).b(6).i32(0).b(0xCC).get());
        answers.addAll(more);
        return answers;
    }

    /**
     * Shared by every connection the tests build.
     */
    private final ErrorMessages em = new ErrorMessages("OpenAccess");
    private final WarningHolder warnings = new WarningHolder();
    /**
     * Assigned by connection() so a test can read what the logon stored in the settings, such as
     * the hinted database.
     */
    private ConnectionSettings settings;

    /**
     * Declares Exception because Java lets field initializers throw checked exceptions only when
     * every constructor declares them.
     */
    SessionConnectionTest() throws Exception {
    }

    /**
     * Points the properties at the server's chosen loopback port and logs on as scott, with the
     * given password passed as is; the connection is built but not yet connected.
     */
    private SessionConnection connection(Server server, String password) {
        ConnectionProperties p = new ConnectionProperties();
        p.setProperty("SERVERNAME", InetAddress.getLoopbackAddress().getHostAddress());
        p.setProperty("PORTNUMBER", String.valueOf(server.socket.getLocalPort()));
        p.setProperty("USER", "scott");
        p.setProperty("PASSWORD", password);
        settings = new ConnectionSettings(p);
        return new SessionConnection(settings, null, em);
    }

    @Test
    void connectLogsOnWithTheHintedMethodAndCachesTheServerSettings() throws Exception {
        // The seventh answer, after the six from loggedOn, answers the disconnect.
        byte[] logoff = reply(0, 1, 0).b(13).i32(0).b(0xCC).get();
        try (Server server = new Server(loggedOn(List.of(r -> logoff)))) {
            SessionConnection conn = connection(server, "tiger");
            conn.connect(false, warnings);

            // the connection hints: the unset local settings, SSL level, custom properties and
            // query timeout of a remote session, then the logon methods (77)
            assertArrayEquals(hex("00000008 00000002 00000001 1F 00000041 01 6A 00 00000000 00000009"
                    + " 0103 00000024 0103 00000048 0103 00000046 0103 000000AD 0103 000000AE"
                    + " 0103 000000B0 0103 00000123 0103 00000124 0103 0000004D CC"), server.requests.get(2));
            // LOGON with USER/PASSWORD scrambled (100 random bytes each), the hinted database,
            // the merged custom properties and SSL level 1
            byte[] logon = server.requests.get(3);
            // 21 head bytes, two credentials of 108 bytes each (an 8-byte lead plus 100 random
            // bytes), then 8 for the database, 7 for the custom property, 10 for the SSL level and
            // 1 end mark: 263 bytes. Hence offset 129 = 21 + 108 and offset 237 = 21 + 2 * 108 in
            // the slices below.
            assertEquals(21 + 2 * 108 + 8 + 7 + 10 + 1, logon.length);
            assertArrayEquals(hex("00000008 00000002 00000001 0C 000000F5 00000005 80 00000BB8 04 65 00"),
                    Arrays.copyOfRange(logon, 0, 29));
            // Only the lead of each credential is compared, because the random bytes differ on
            // every run.
            assertArrayEquals(hex("80 00000BB9 04 65 00"), Arrays.copyOfRange(logon, 129, 137));
            assertArrayEquals(hex("24 04 05 73616C6573 80 00000123 04 00 80 000000B0 03 00000001 CC"),
                    Arrays.copyOfRange(logon, 237, logon.length));
            // one GET of 85 settings on the connection handle, the first one 11014 as an int
            assertArrayEquals(hex("00000008 00000002 00000001 13 000001AD 05 02 02 55 00002B06 03"),
                    Arrays.copyOfRange(server.requests.get(4), 0, 26));

            assertTrue(conn.isConnected());
            assertEquals(5, conn.getStatus());
            assertEquals("sales", settings.getDriverName());
            // 167 can only come from settingsReply's id - 11000 rule for id 11167, and the request
            // count below shows that no request went out for it.
            assertEquals(167, conn.getIsolationLevel(warnings));
            assertTrue(conn.isActive(warnings));
            assertEquals("s11129", conn.getDispatcher().getString(11129, warnings));
            assertEquals(16, conn.getResultColumns().length);
            // Six requests in all: startup, two hint requests, logon, the settings GET and the
            // describe layout; none of the getters above sent anything.
            assertEquals(6, server.requests.size());

            conn.disconnect(warnings);
            // The logoff goes out as request 6 on handle 5.
            assertArrayEquals(hex("00000008 00000002 00000001 0D 00000001 05 CC"), server.requests.get(6));
            // The future is true only after end-of-stream, so disconnect must also have closed the
            // socket.
            assertTrue(server.closedByClient.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void statementIsPreparedExecutedAndFetched() throws Exception {
        // Two items answer the describe: a code-14 item and a code-10 item holding one column
        // whose strings include VARCHAR, EMP and NAME and whose ints include 12; the metadata
        // checks read these back.
        Bytes describe = reply(0, 2, 0).b(14).i32(0).b(0, 1, 0).i32(0).b(0xCC).b(10).i32(0).b(1)
                .i32(0, 0).str("VARCHAR").i32(0).str("EMP").i32(20).str("").i32(0, 0).str("NAME")
                .i32(1).str("NAME").i32(12).str("").i32(0, 0).b(0xCC);
        // Three answers in order: the OPEN and PREPARE pair, whose 7 becomes the statement id that
        // later requests carry, then the describe, then a fetch that returns Ann and Bob.
        List<Function<byte[], byte[]>> statement = List.of(
                r -> reply(0, 2, 0).b(16).i32(0).b(7, 0xCC).b(1).i32(0).b(0xCC).get(),
                r -> describe.get(),
                r -> reply(0, 2, 0).b(7).i32(0).b(0xCC)
                        .b(8).i32(0, 2, 0).str("Ann").str("Bob").i32(0).b(0xCC).get());
        try (Server server = new Server(loggedOn(statement))) {
            SessionConnection conn = connection(server, "tiger");
            conn.connect(false, warnings);
            StatementImpl stmt = new StatementImpl(conn);

            stmt.executeDescribed("SELECT NAME FROM EMP", false, warnings);
            // OPEN on the connection handle goes out with the first request; PREPARE still
            // names statement 0, the id the OPEN reply then assigns
            assertArrayEquals(hex("00000008 00000002 00000002 10 00000001 05 CC 01 00000016 00 14"
                    + " 53454C454354204E414D452046524F4D20454D50 CC"), server.requests.get(6));

            // Goes out as one request of two items, both naming statement 7 from the OPEN reply.
            stmt.executeCursorRange(true, null, null, warnings);
            assertArrayEquals(hex("00000008 00000002 00000002 0E 00000002 07 00 CC 0A 00000002 07 01 CC"),
                    server.requests.get(7));
            assertEquals(1, stmt.getResultSetFlag());
            assertEquals(0, stmt.getUpdateCount());
            // one column: name NAME, SQL type VARCHAR
            assertEquals("NAME", stmt.getResultMetaData(warnings)[0][9].getValue());
            assertEquals(12, stmt.getResultMetaData(warnings)[0][12].getValue());

            List<String> names = new ArrayList<>();
            // An empty ObjectVector, since the statement has no parameters.
            stmt.prepareCursor(new ObjectVector(), warnings);
            // The 2 passed here appears as the last value of the fetch item in the request below;
            // the reader reads one string per row, so names keeps reply order.
            stmt.executeCursorOpen(2, in -> names.add(in.readString()), null, warnings);
            assertArrayEquals(hex("00000008 00000002 00000002 07 00000005 07 00000000 CC 08 00000002 07 02 CC"),
                    server.requests.get(8));
            assertEquals(List.of("Ann", "Bob"), names);
            // After the fetch the update count holds the two rows delivered.
            assertEquals(2, stmt.getUpdateCount());
            assertEquals(0, stmt.getOutputStatus());
            // Six logon requests plus the three statement requests.
            assertEquals(9, server.requests.size());
        }
    }

    @Test
    void savepointsAreSetRolledBackToAndReleasedByName() throws Exception {
        List<Function<byte[], byte[]>> savepoints = new ArrayList<>();
        // Each lambda captures its own code, since the loop variable is a new effectively final
        // variable on every iteration.
        for (int code : new int[] {38, 39, 40})
            savepoints.add(r -> reply(0, 1, 0).b(code).i32(0).b(0xCC).get());
        try (Server server = new Server(loggedOn(savepoints))) {
            SessionConnection conn = connection(server, "tiger");
            conn.connect(false, warnings);
            // as OpenAccessImplConnection calls them for setSavepoint, rollback(Savepoint) and
            // releaseSavepoint
            conn.setSavepoint("sp1", warnings);
            conn.rollbackToSavepoint("sp1", warnings);
            conn.releaseSavepoint("sp1", warnings);
            // 26 + i is concatenated as decimal text into the hex string, so "26", "27" and "28"
            // parse as 0x26 = 38, 0x27 = 39 and 0x28 = 40, the reply codes above; 03 737031 is the
            // length-prefixed name sp1.
            for (int i = 0; i < 3; i++)
                assertArrayEquals(hex("00000008 00000002 00000001 " + (26 + i) + " 00000005 05 03 737031 CC"),
                        server.requests.get(6 + i));
        }
    }

    @Test
    void xaCallsSendTheirTransactionRequests() throws Exception {
        List<Function<byte[], byte[]>> xa = new ArrayList<>();
        // Codes 23, 27, 26 and 29 answer start, end, rollback and forget in call order, each with
        // status 0.
        for (int code : new int[] {23, 27, 26, 29})
            xa.add(r -> reply(0, 1, 0).b(code).i32(0).b(0, 0xCC).get());
        // a read-only branch (3) is a successful prepare
        xa.add(r -> reply(0, 1, 0).b(24).i32(0).b(3, 0xCC).get());
        try (Server server = new Server(loggedOn(xa))) {
            SessionConnection conn = connection(server, "tiger");
            conn.connect(false, warnings);
            // Format 1, a one-byte global id AA and a one-byte branch qualifier BB, which appear
            // as 01 01 AA BB in the requests.
            OpenAccessXid xid = new OpenAccessXid(1, new byte[] {(byte) 0xAA}, new byte[] {(byte) 0xBB});
            // as OpenAccessImplConnection calls them for xa_start, xa_end, xa_rollback, xa_forget
            // and xa_prepare
            conn.xaStart(xid, 0);
            conn.xaEnd(xid, 0x04000000);
            conn.xaRollback(xid);
            conn.xaForget(xid);
            // A status of 3 from the reply comes back as the return value instead of raising an
            // error.
            assertEquals(3, conn.xaPrepare(xid));
            // The request codes are the reply codes in hex: 0x17 = 23 and 0x1B = 27. A zero flag
            // goes out as a single 00 byte, while 0x04000000 goes out as 80 followed by the full
            // int.
            assertArrayEquals(hex("00000008 00000002 00000001 17 0000000B 05 00000001 01 01 AA BB 00 00 CC"),
                    server.requests.get(6));
            assertArrayEquals(hex("00000008 00000002 00000001 1B 0000000F 05 00000001 01 01 AA BB 00 80 04000000 CC"),
                    server.requests.get(7));
            // Byte 12 follows the three head ints and holds the request code.
            assertEquals(26, server.requests.get(8)[12]);
            assertEquals(29, server.requests.get(9)[12]);
            assertEquals(24, server.requests.get(10)[12]);
        }
    }

    @Test
    void refusedLogonIsRaisedAndTheSessionClosed() throws Exception {
        List<Function<byte[], byte[]>> answers = untilLogon();
        // Mode 2 with item 1 failing; the error block after the logon item supplies the state and
        // the vendor code.
        answers.add(r -> reply(2, 1, 1).b(12).i32(0).b(0xCC).b(errorBlock("[28000]Login failed")).get());
        try (Server server = new Server(answers)) {
            SessionConnection conn = connection(server, "wrong");
            SQLException e = assertThrows(SQLException.class, () -> conn.connect(false, warnings));
            assertEquals("28000", e.getSQLState());
            assertEquals(1017, e.getErrorCode());
            // The failed connect leaves no dispatcher, and the next check shows the socket was
            // closed too.
            assertNull(conn.getDispatcher());
            assertTrue(server.closedByClient.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void missingPasswordForAHintedDbmsLogonFailsBeforeTheLogonIsSent() throws Exception {
        // Only the three pre-logon replies are scripted, so a logon request would make the
        // server's final read see data and closedByClient would be false.
        try (Server server = new Server(untilLogon())) {
            SessionConnection conn = connection(server, null);
            SQLException e = assertThrows(SQLException.class, () -> conn.connect(false, warnings));
            // The driver raises error 7401 itself, naming the missing PASSWORD, and the request
            // count below shows that only the three pre-logon requests went out.
            assertEquals(7401, e.getErrorCode());
            assertTrue(e.getMessage().contains("PASSWORD"), e.getMessage());
            assertTrue(server.closedByClient.get(10, TimeUnit.SECONDS));
            assertEquals(3, server.requests.size());
        }
    }
}
