/*
 * STAND-IN: a small replacement for the driver's server, which can't be had, so that
 * the driver can be run and tested. It listens on a loopback port, reads the packets exactly as
 * the driver's own classes write them (net framing, SSP request blocks) and answers in the form
 * the driver's readers accept, through those same classes: PacketReader and OutboundMessage for
 * the framing, BinaryProtocolReader and PacketWriterImpl for the values. All SQL work is done by
 * an embedded H2 database: every result, count, description, error and warning comes from live
 * JDBC calls on H2; it reports the product name the driver's bulk load checks for, with H2's
 * version.
 *
 * Start: {@code StandInServer port [user password [database [servicePrincipal keytab]]]} (an
 * empty argument counts as left out). With a user it asks clients for user and password (OSLogon)
 * and H2 checks them; without one it offers anonymous logon. With a service principal and its
 * keytab it offers Kerberos instead: the JDK's GSS accepts the client's context, and the session
 * works as the client's principal. The database is an H2 in-memory one unless a file path is given.
 */
package com.talbemex.stub;

import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.net.DriverException;
import com.talbemex.openaccess.net.GrowableBuffer;
import com.talbemex.openaccess.net.OutboundMessage;
import com.talbemex.openaccess.net.PacketReader;
import com.talbemex.openaccess.protocol.PacketWriterImpl;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;
import javax.sql.XAConnection;

import org.h2.jdbcx.JdbcDataSource;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

/**
 * Accepts loopback connections on a daemon thread and serves each one on a thread of its own. For
 * each connection, serve wraps the socket in TLS once useTls has set a context, then reads the
 * first packet with readPacket. A mode-1 packet passes its four-byte request number to the Session
 * registered under the packet's hex-encoded prefix. Any other first packet starts a new Session,
 * which stays in the map while it runs and is then removed and closed. Sessions share the H2 URL,
 * the owner's user and password, and the keeper connection, which keeps an in-memory database from
 * being dropped and which openKerberos uses to create users. send frames each reply as a
 * reflectively built header followed by the writer's buffered bytes, then closes the buffer, so
 * each buffer from newBuffer carries one packet.
 */
public class StandInServer implements AutoCloseable {

    /** The charset the server announces at startup; every string after startup uses it. */
    static final String CHARSET = "UTF-8";

    private static final Driver H2 = new org.h2.Driver();

    final String url;
    final String user;
    final String password;
    /** True when a user was given: clients then log on with OSLogon(Uid,Pwd). */
    final boolean askLogon;
    /** The service principal clients get a Kerberos ticket for, and its key; null without Kerberos. */
    final String servicePrincipal;
    final GSSCredential kerberos;
    /** The H2 password of the users that Kerberos logs on, which no client knows. */
    final String kerberosPassword = UUID.randomUUID().toString();

    private final ServerSocket listener;
    /** Holds an in-memory database open, and creates it with the given user as its owner. */
    private final Connection keeper;
    /** The running sessions, by the key their startup packet carried; cancel packets name it. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The server's key for TLS connections; null while it takes plain ones. */
    private volatile SSLContext tls;

    public StandInServer(int port, String user, String password, String database) throws IOException, SQLException {
        this(port, user, password, database, null, null);
    }

    public StandInServer(int port, String user, String password, String database, String servicePrincipal,
        String keytab) throws IOException, SQLException {
        this.servicePrincipal = servicePrincipal;
        this.kerberos = servicePrincipal == null ? null : acceptor(servicePrincipal, keytab);
        this.askLogon = user != null && !user.isEmpty();
        this.user = askLogon ? user : "sa";
        this.password = askLogon && password != null ? password : "";
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.url = database == null ? "jdbc:h2:mem:backend" + listener.getLocalPort()
            : "jdbc:h2:file:" + database;
        this.keeper = open(this.user, this.password);
    }

    /** An XA connection to the H2 database, for sessions that log on for XA (48). */
    XAConnection openXa(String user, String password) throws SQLException {
        JdbcDataSource source = new JdbcDataSource();
        source.setURL(url);
        return source.getXAConnection(user, password);
    }

    /** A connection to the H2 database; H2 checks the user and password. */
    Connection open(String user, String password) throws SQLException {
        Properties login = new Properties();
        login.setProperty("user", user);
        login.setProperty("password", password);
        return H2.connect(url, login);
    }

    /** The service's Kerberos credential, taken from the keytab: it accepts contexts only. */
    private static GSSCredential acceptor(String servicePrincipal, String keytab) throws IOException {
        KerberosPrincipal principal = new KerberosPrincipal(servicePrincipal);
        Subject service = new Subject();
        service.getPrincipals().add(principal);
        service.getPrivateCredentials().add(KeyTab.getInstance(principal, new File(keytab)));
        try {
            return Subject.doAs(service, (PrivilegedExceptionAction<GSSCredential>) () -> {
                GSSManager manager = GSSManager.getInstance();
                return manager.createCredential(manager.createName(servicePrincipal, new Oid("1.2.840.113554.1.2.2.1")),
                    GSSCredential.INDEFINITE_LIFETIME, new Oid("1.2.840.113554.1.2.2"), GSSCredential.ACCEPT_ONLY);
            });
        }
        catch (PrivilegedActionException e) {
            throw new IOException(e.getException());
        }
    }

    /**
     * Opens H2 as the user a Kerberos principal names (its name before the realm), creating that
     * user on its first logon as an admin, like the server's own user.
     */
    Connection openKerberos(String principal) throws SQLException {
        String name = principal.split("@")[0].toUpperCase();
        try (java.sql.PreparedStatement create = keeper.prepareStatement("CREATE USER IF NOT EXISTS \""
            + name.replace("\"", "\"\"") + "\" PASSWORD ? ADMIN")) {
            create.setString(1, kerberosPassword);
            create.execute();
        }
        return open(name, kerberosPassword);
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /**
     * Takes every connection over TLS (as a driver with ENCRYPTED set opens it), with the key
     * and certificate of the given context. The session stays encrypted: the stand-in asks for
     * no end of TLS after logon (hint 176 is not answered).
     */
    public StandInServer useTls(SSLContext context) {
        this.tls = context;
        return this;
    }

    private Socket tls(Socket accepted) throws IOException {
        SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(accepted, null, accepted.getPort(), true);
        socket.setUseClientMode(false);
        return socket;
    }

    /** Accepts connections on a thread of its own until close. */
    public StandInServer start() {
        daemon(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    daemon(() -> serve(s));
                }
                catch (IOException e) {
                    // closed
                }
            }
        });
        return this;
    }

    @Override
    public void close() throws IOException, SQLException {
        listener.close();
        for (Session s : sessions.values())
            s.close();
        keeper.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer port [user password [database [servicePrincipal keytab]]]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), arg(args, 1), arg(args, 2), arg(args, 3),
            arg(args, 4), arg(args, 5));
        System.out.println("Stand-in for the driver's server on " + server.url + ", port " + server.getPort());
        server.start();
        Thread.currentThread().join();
    }

    private static String arg(String[] args, int i) {
        return args.length > i && !args[i].isEmpty() ? args[i] : null;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        t.start();
    }

    /**
     * A connection whose first packet is a startup packet (mode 0) is a session. One whose first
     * packet has mode 1 is a cancel: its data names the request to stop, its prefix the session.
     */
    private void serve(Socket accepted) {
        try (Socket socket = tls == null ? accepted : tls(accepted)) {
            // A reply goes out as header and data: sent at once, as the driver's sockets do.
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            Packet first = readPacket(in);
            String key = HexFormat.of().formatHex(first.prefix);
            if (first.mode == 1) {
                Session target = sessions.get(key);
                if (target != null && first.data.length == 4)
                    target.cancel(new DataInputStream(new java.io.ByteArrayInputStream(first.data)).readInt());
                return;
            }
            Session session = new Session(this, socket.getOutputStream());
            sessions.put(key, session);
            try {
                session.run(first.data, in);
            }
            finally {
                sessions.remove(key);
                session.close();
            }
        }
        catch (IOException | DriverException e) {
            // the client went away
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One packet as the driver frames it: its mode, its prefix (the session key) and its data. */
    record Packet(int mode, byte[] prefix, byte[] data) {}

    static Packet readPacket(InputStream in) throws IOException, DriverException {
        PacketReader common = new PacketReader(in);
        PacketReader body = new PacketReader(in, common.getContext());
        byte[] data = new byte[body.getContext().getTimeout()];
        new DataInputStream(in).readFully(data);
        return new Packet(body.getHeader().getMode(), body.getContext().getPrefix(), data);
    }

    /*
     * The driver keeps the constructors of its packet header and request buffer, the buffer's
     * array and its credential masking package-private or private. The stand-in reaches them by
     * reflection, so that the bytes it reads and writes are the driver's own.
     */
    private static final Constructor<GrowableBuffer> NEW_BUFFER = access(GrowableBuffer.class, int.class);
    private static final Constructor<OutboundMessage> NEW_HEADER = access(OutboundMessage.class,
        int.class, int.class, byte[].class, byte[].class);
    private static final Method BUFFER_ARRAY = method(GrowableBuffer.class, "getBuffer");
    private static final Method MASK = method(PacketWriterImpl.class, "mask", byte[].class, int.class);

    private static <T> Constructor<T> access(Class<T> type, Class<?>... args) {
        try {
            Constructor<T> c = type.getDeclaredConstructor(args);
            c.setAccessible(true);
            return c;
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method method(Class<?> type, String name, Class<?>... args) {
        try {
            Method m = type.getDeclaredMethod(name, args);
            m.setAccessible(true);
            return m;
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A writer over the given buffer, with the transliterator of the session's strings. */
    static PacketWriterImpl newWriter(UtilTransliterator transliterator, GrowableBuffer buffer) {
        PacketWriterImpl w = new PacketWriterImpl();
        w.setTransliterator(transliterator);
        w.setStream(buffer);
        return w;
    }

    /** Sends what the writer holds as one packet with an empty prefix, and frees its buffer. */
    static void send(OutputStream out, PacketWriterImpl w, GrowableBuffer buffer) throws IOException, DriverException {
        try {
            int length = w.readInt();
            NEW_HEADER.newInstance(32000, length, null, null).writeTo(out);
            out.write((byte[]) BUFFER_ARRAY.invoke(buffer), 0, length);
            out.flush();
        }
        catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        finally {
            buffer.close();
        }
    }

    /** A buffer with no room reserved for a header: send writes the header out first. */
    static GrowableBuffer newBuffer() {
        try {
            return NEW_BUFFER.newInstance(0);
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Undoes the driver's credential scrambling with the driver's own mask, which gives the bytes
     * back when run over them again. The wire form is the scrambled bytes after a 0 byte: the key
     * row, the length (one byte, or 255 and four), the text, then padding.
     */
    static byte[] unscramble(byte[] wire) throws IOException {
        byte[] p = java.util.Arrays.copyOfRange(wire, 1, wire.length);
        try {
            MASK.invoke(null, p, p.length);
        }
        catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        int length = p[1] & 0xFF;
        int start = 2;
        if (length == 255) {
            length = ((p[2] & 0xFF) << 24) | ((p[3] & 0xFF) << 16) | ((p[4] & 0xFF) << 8) | (p[5] & 0xFF);
            start = 6;
        }
        return java.util.Arrays.copyOfRange(p, start, start + length);
    }
}
