/*
 * Serves revision 7 of the protocol. Each getCodec method returns a new message bound to a
 * statement, usually with a fixed request code. The instance holds the network session, one shared
 * ValueReader and ValueWriter, and a cache of transliterators. setTransliterator keeps the reader,
 * the writer and the cache entry "" on the same current transliterator. The ids stored by
 * setFromCharset and setToCharset drive the converting transliterators built in getTransliterator
 * and resetTransliterators. SspVersion8 and SspVersion9 extend this class, and every instance is
 * listed in a static Vector from construction until close.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.auth.MGSSHandle;
import com.talbemex.openaccess.auth.MGSSToken;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.net.DriverException;
import com.talbemex.openaccess.net.SecureSession;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.BlobStream;
import com.talbemex.openaccess.variables.StreamProcessor;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SspVersion7 extends CodecFactory {
	private SecureSession netSession;
	/**
	 * Capability value from the startup reply, which getServerVersion returns unchanged.
	 */
	private int clientId;

	// LOWEST COMMON DENOMINATOR Reader and Writer
	private ValueReader valueReader;
	/**
	 * One reader and one writer per factory; setTransliterator switches both of them.
	 */
	private ValueWriter requestWriter;

	// Transliterator cache keyed by character set name; "" holds the current one
	private HashMap transliteratorCache;
	private UtilTransliterator currentTransliterator;
	private UtilTransliterator asciiTransliterator;

	// Database and Driver character set ids for bespoke transliterators
	private int fromCharset;
	/**
	 * Both ids start at 0, which resetTransliterators treats as no conversion.
	 */
	private int toCharset;

	private com.talbemex.jdbc.oabase.ErrorMessages jdbcConnection;

	/**
	 * Shared by all factories in the process. Vector's methods are synchronized.
	 */
	private static Vector openSessions = new Vector();

	/**
	 * Called by SspFactory.processReply after the handshake. The ASCII transliterator is always
	 * cached. Any other database character set name gets a default transliterator cached under
	 * that name, and a failure to create it is error 7452.
	 */
	SspVersion7(SecureSession netSession, String dbCharset, int clientId, UtilTransliterator ascii, 
		com.talbemex.jdbc.oabase.ErrorMessages jdbcConnection) throws SQLException {
		this.netSession = netSession;
		this.clientId = clientId;
		this.transliteratorCache = new HashMap();
		this.jdbcConnection = jdbcConnection;
		this.asciiTransliterator = ascii;

		// Set up the transliterators
		transliteratorCache.put("ASCII", ascii);
		UtilTransliterator dbase = ascii;
		// For "ASCII" the handshake transliterator doubles as the database one, so no second entry
		// is added.
		if (!("ASCII".equals(dbCharset))) {
			try {
				dbase = UtilTransliterator.createDefault(dbCharset);
			}
			catch (UtilException e) {
				SQLException ee = ErrorMessages.INSTANCE.createException(7452, jdbcConnection);
				ErrorMessages.INSTANCE.chainExceptionFrom(ee, e.getMessage(), jdbcConnection);
				throw ee;
			}
			transliteratorCache.put(dbCharset, dbase);
		}

		// Set up the lowest common denominator protocol Reader and Writer
		this.valueReader = PacketFactory.newReader();
		// Both must exist before setTransliterator runs, because it calls setTransliterator on
		// each.
		this.requestWriter = PacketFactory.newWriter();

		// Set the global and default transliterators
		setTransliterator(dbase);

		// Save in-use sessions
		openSessions.addElement(this);
	}

	@Override
	public int getVersion() {
		return 7;
	}

	@Override
	public int getServerVersion() {
		return clientId;
	}

	@Override
	public void close() throws SQLException {
		try {
			// Removal errors are ignored so the session below is still closed.
			openSessions.removeElement(this);
		}
		catch (Throwable t) {
		}
		try {
			netSession.close();
		}
		catch (DriverException e) {
			throw e.toSqlException();
		}
	}

	@Override
	public SecureSession getSession() {
		return netSession;
	}

	@Override
	public ValueReader getValueReader() {
		return valueReader;
	}

	@Override
	public ValueWriter getRequestWriter() {
		return requestWriter;
	}

	@Override
	public boolean isConnected() {
		// Connected state is taken from whether the session reports itself secure.
		return netSession.isSecure();
	}

	@Override
	public void flush() throws SQLException {
		try {
			// Cancel failures are dropped, so flush does not fail because of the session.
			netSession.cancel();
		}
		catch (DriverException e) {
			// A failed cancel is ignored
		}
	}

	@Override
	public ProtocolExchange createFetchHandler() {
		// Passes getVersion, so a subclass's overridden version reaches the fetch handler.
		return new ProtocolExchange(this, getVersion());
	}

	@Override
	public AdminListMessage getCodecAdmin(SspStatementBase statement, ObjectVector binds) {
		return new AdminListMessage(statement, binds);
	}

	@Override
	public NamedFlagMessage getCodecAssociate(String packageName, SspStatementBase statement) {
		return new NamedFlagMessage(packageName, statement);
	}

	@Override
	public Message getCodecClose(SspStatementBase statement) {
		// Close, commit, logoff and rollback go through newMessage with codes 3, 5, 13 and 20.
		return newMessage(3, statement);
	}

	@Override
	public Message getCodecCommit(SspStatementBase statement) {
		return newMessage(5, statement);
	}

	@Override
	public DescribeArrayMessage getCodecDefineDescribeCursor(
		DescribeParam describe[],
		SspStatementBase statement) {
		return new DescribeArrayMessage(6, describe, statement);
	}

	@Override
	public DescribeArrayMessage getCodecDefineDescribeParam(
		DescribeParam describe[],
		SspStatementBase statement) {
		// Revision 7 has no parameter describe. SspVersion8 overrides this method with code 41,
		// and the get variant with code 42.
		throw new InternalError(getClass().getName() + " getCodecDefineDescribeParam");
	}

	@Override
	public QueryResultMessage getCodecExec(
		SspStatementBase statement,
		ObjectVector binds,
		ObjectVector batch) {
		return new QueryResultMessage(
			statement,
			binds,
			batch
		);
	}

	@Override
	public PrepareMessage getCodecExecDirect(
		String sqlText,
		SspStatementBase statement,
		ObjectVector binds,
		ObjectVector batch) {
		return new PrepareMessage(sqlText, statement, binds, batch);
	}

	@Override
	public CloseMessage getCodecExecRsn(
		SspStatementBase statement,
		int operation,
		ObjectVector binds,
		ObjectVector batch
		) {
		return new CloseMessage(statement, operation, binds, batch);
	}

	@Override
	public VariablesMessage getCodecExtendedDefine(ObjectVector types, SspStatementBase statement) {
		return new VariablesMessage(types, statement);
	}

	@Override
	public BindMessage getCodecFetch(
		int fetchDirection,
		StreamProcessor streamFetch,
		ObjectVector rowValues,
		SspStatementBase statement) {
		return new BindMessage(fetchDirection, streamFetch, rowValues, statement);
	}

	@Override
	public SimpleCommandMessage getCodecFreeVariables(int cursor, SspStatementBase statement) {
		return new SimpleCommandMessage(cursor, statement);
	}

	@Override
	public DescribeResultMessage getCodecGetDescribeCursor(
		DescribeParam describe[],
		SspStatementBase statement) {
		return new DescribeResultMessage(10, describe, statement);
	}

	@Override
	public DescribeResultMessage getCodecGetDescribeParam(
		DescribeParam describe[],
		SspStatementBase statement) {
		throw new InternalError(getClass().getName() + " getCodecGetDescribeParam");
	}

	@Override
	public GetSettingsCodec getCodecGetSettings(
		ValueCodec fields[],
		SspStatementBase statement) {
		return new GetSettingsCodec(fields, statement);
	}

	@Override
	public Message getCodecLogoff(SspStatementBase statement) {
		return newMessage(13, statement);
	}

	@Override
	public HandleRequest getCodecLogon(AttributeSet logonData, SspStatementBase statement) {
		return new HandleRequest(logonData, statement);
	}

	@Override
	public FetchRequest getCodecNextResult(SspStatementBase statement, ObjectVector columns) {
		return new FetchRequest(statement, columns);
	}

	@Override
	public ColumnRequest getCodecNImmediate(ObjectVector batch, SspStatementBase statement) {
		return new ColumnRequest(batch, statement);
	}

	@Override
	public CloseRequest getCodecOpen(int option, SspStatementBase statement) {
		return new CloseRequest(option, statement);
	}

	@Override
	public BindVariablesRequest getCodecBindVariables(BlobStream stream, SspStatementBase statement) {
		return new BindVariablesRequest(stream, statement);
	}

	@Override
	public VariableFetchRequest getCodecVariableFetch(BlobStream stream, SspStatementBase statement) {
		return new VariableFetchRequest(stream, statement);
	}

	@Override
	public Message getCodecRollback(SspStatementBase statement) {
		return newMessage(20, statement);
	}

	@Override
	public Message getCodecSetSettings(SizedAttribute settings[], SspStatementBase statement) {
		return new BatchRequest(settings, statement);
	}

	@Override
	public IdRequest getCodecXaOpen(SspStatementBase statement) {
		// The XA requests use codes 21 to 29. Prepare, rollback and forget always send flags 0.
		return new IdRequest(21, statement);
	}

	@Override
	public IdRequest getCodecXaClose(SspStatementBase statement) {
		return new IdRequest(22, statement);
	}

	@Override
	public ParamRequest getCodecXaStart(SspStatementBase statement, OpenAccessXid transactionId, int flags) {
		return new ParamRequest(23, statement, transactionId, flags);
	}

	@Override
	public ParamRequest getCodecXaEnd(SspStatementBase statement, OpenAccessXid transactionId, int flags) {
		return new ParamRequest(27, statement, transactionId, flags);
	}

	@Override
	public ParamRequest getCodecXaPrepare(SspStatementBase statement, OpenAccessXid transactionId) {
		return new ParamRequest(24, statement, transactionId, 0);
	}

	@Override
	public ParamRequest getCodecXaCommit(SspStatementBase statement, OpenAccessXid transactionId, int flags) {
		return new ParamRequest(25, statement, transactionId, flags);
	}

	@Override
	public ParamRequest getCodecXaRollback(SspStatementBase statement, OpenAccessXid transactionId) {
		return new ParamRequest(26, statement, transactionId, 0);
	}

	@Override
	public ParamRequest getCodecXaForget(SspStatementBase statement, OpenAccessXid transactionId) {
		return new ParamRequest(29, statement, transactionId, 0);
	}

	@Override
	public ResultRequest getCodecXaRecover(SspStatementBase statement, int value) {
		return new ResultRequest(28, statement, value);
	}

	@Override
	public TokenAuthMessage getCodecAuthenticate(
			SspStatementBase statement, MGSSHandle hMGSS, MGSSToken token, 
			int code, com.talbemex.jdbc.oabase.ErrorMessages connection) {
		return new TokenAuthMessage(statement, hMGSS, token, code, connection) ;
	}

	@Override
	public UtilTransliterator getCurrentTransliterator() {
		return currentTransliterator;
	}

	@Override
	public UtilTransliterator getAsciiTransliterator() {
		return asciiTransliterator;
	}

	@Override
	public UtilTransliterator getTransliterator(String dbCharset) throws SQLException {
		// On a cache miss, builds a transliterator from the current fromCharset and toCharset and
		// caches it. Later id changes do not touch that entry until resetTransliterators rebuilds
		// the cache.
		UtilTransliterator r = (UtilTransliterator)transliteratorCache.get(dbCharset);
		if (null == r) {
			try {
				r = UtilTransliterator.create(dbCharset, fromCharset, toCharset);
				transliteratorCache.put(dbCharset, r);
			}
			catch (UtilException e) {
				SQLException ee = ErrorMessages.INSTANCE.createException(7452, jdbcConnection);
				ErrorMessages.INSTANCE.chainExceptionFrom(ee, e.getMessage(), jdbcConnection);
				throw ee;
			}
		}
		return r;
	}

	@Override
	public void resetTransliterators() throws SQLException {
		// No conversion when either character set id is unset
		if (0 == fromCharset) {
			// Clearing the other id too keeps the pair either both set or both 0.
			toCharset = 0;
			return;
		}
		if (0 == toCharset) {
			fromCharset = 0;
			return;
		}
		// Identical character sets need no conversion
		if (fromCharset == toCharset) {
			fromCharset = 0;
			toCharset = 0;
			return;
		}
		// Builds a fresh cache. "ASCII" keeps its transliterator, "" is skipped because
		// setTransliterator adds it again, and every other name is rebuilt for the current ids.
		// When an entry was current, its replacement becomes current, which also switches the
		// reader and writer. The ids stay set afterwards; with from 4 and to 4, both are cleared
		// before this point and nothing is rebuilt.
		HashMap oldCache = transliteratorCache;
		transliteratorCache = new HashMap();
		Set keys = oldCache.keySet();
		for (Iterator k = keys.iterator(); k.hasNext(); ) {
			String dbCharset = (String)k.next();
			UtilTransliterator old = (UtilTransliterator)oldCache.get(dbCharset);
			UtilTransliterator replacement = old;
			if (dbCharset.equals("ASCII"))
				;
			else if (dbCharset.equals(""))
				continue;
			else {
				try {
					replacement = UtilTransliterator.create(dbCharset, fromCharset, toCharset);
				}
				catch (UtilException e) {
					SQLException ee = ErrorMessages.INSTANCE.createException(7452, jdbcConnection);
					ErrorMessages.INSTANCE.chainExceptionFrom(ee, e.getMessage(), jdbcConnection);
					throw ee;
				}
			}
			transliteratorCache.put(dbCharset, replacement);
			if (old == currentTransliterator) {
				setTransliterator(replacement);
			}
		}
	}

	@Override
	public byte[] toBytes(String s) throws SQLException {
		try {
			// Encodes with whatever transliterator setTransliterator last made current.
			return currentTransliterator.encode(s);
		}
		catch (UtilException e) {
			SQLException ee = ErrorMessages.INSTANCE.createException(7452, jdbcConnection);
			ErrorMessages.INSTANCE.chainExceptionFrom(ee, e.getMessage(), jdbcConnection);
			throw ee;
		}
		catch (NullPointerException e) {
			// No current transliterator
			throw ErrorMessages.INSTANCE.createException(7398, jdbcConnection);
		}
	}

	@Override
	public void setToCharset(int driver) {
		// Only stored here. The id takes effect on the next getTransliterator miss or on
		// resetTransliterators.
		toCharset = driver;
	}

	@Override
	public void setFromCharset(int database) {
		fromCharset = database;
	}

	/**
	 * Overridable factory for the plain coded requests: close, commit, logoff and rollback.
	 */
	protected Message newMessage(int code, SspStatementBase statement) {
		return new Message(code, statement);
	}

	/**
	 * Called from the constructor and from resetTransliterators. It points the "" cache entry, the
	 * reader and the writer at the new transliterator, so later reads and writes use it.
	 */
	@Override
	final void setTransliterator(UtilTransliterator global) {	// Common initialization
		transliteratorCache.remove("");
		currentTransliterator = global;
		transliteratorCache.put("", currentTransliterator);
		valueReader.setTransliterator(currentTransliterator);
		requestWriter.setTransliterator(currentTransliterator);
	}
}
