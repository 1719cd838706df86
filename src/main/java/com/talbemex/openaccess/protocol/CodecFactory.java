/*
 * Base for protocol implementations that build request messages and convert text for a connection.
 * Subclasses must supply the connection accessors, the value reader and writer, and all
 * transliterator members. Every getCodec builder has a default body that throws InternalError
 * naming the runtime class and the method, so a subclass overrides only the requests its protocol
 * can send. createFetchHandler is the only concrete builder, and it pairs this factory with the
 * version it reports.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.auth.MGSSHandle;
import com.talbemex.openaccess.auth.MGSSToken;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.net.SecureSession;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.BlobStream;
import com.talbemex.openaccess.variables.StreamProcessor;

import java.sql.SQLException;

public abstract class CodecFactory
{
        /**
         * These abstract accessors are implemented by each concrete factory; createFetchHandler
         * relies on getVersion.
         */
        public abstract int getVersion();
        public abstract void close() throws SQLException;
        public abstract int getServerVersion();
        public abstract SecureSession getSession();
        public abstract ValueReader getValueReader();
        public abstract ValueWriter getRequestWriter();
        public abstract boolean isConnected();
        public abstract void flush() throws SQLException;
        /**
         * getVersion is called each time a handler is created, so the handler gets whatever
         * version the concrete factory reports at that moment.
         */
        public ProtocolExchange createFetchHandler() {
                  return new ProtocolExchange(this, getVersion());
        }
        /**
         * Default for a request the subclass does not support. InternalError is an Error, not an
         * SQLException, so callers that catch only SQLException will not intercept it. The message
         * starts with the concrete class name, which shows which factory lacked the override.
         */
        public AdminListMessage getCodecAdmin(SspStatementBase statement, ObjectVector parameters) {
                  throw new InternalError(this.getClass().getName() + " getCodecAdmin");
        }

        public NamedFlagMessage getCodecAssociate(String name, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecAssociate");
        }

        public Message getCodecClose(SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecClose");
        }

        public Message getCodecCommit(SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecCommit");
        }

        public DescribeArrayMessage getCodecDefineDescribeCursor(DescribeParam[] describeParams, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecDefineDescribeCursor");
        }

        public DescribeArrayMessage getCodecDefineDescribeParam(DescribeParam[] describeParams, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecDefineDescribeParam");
        }

        /**
         * Execution builders share the same default: all arguments, including the parameter and
         * result vectors, are ignored before throwing.
         */
        public QueryResultMessage getCodecExec(SspStatementBase statement, ObjectVector parameters, ObjectVector results) {
                  throw new InternalError(this.getClass().getName() + " getCodecExec");
        }

        public PrepareMessage getCodecExecDirect(String sql, SspStatementBase statement, ObjectVector parameters, ObjectVector results) {
                  throw new InternalError(this.getClass().getName() + " getCodecExecDirect");
        }

        public CloseMessage getCodecExecRsn(SspStatementBase statement, int rsn, ObjectVector parameters, ObjectVector results) {
                  throw new InternalError(this.getClass().getName() + " getCodecExecRsn");
        }

        public VariablesMessage getCodecExtendedDefine(ObjectVector columns, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecExtendedDefine");
        }

        /**
         * The fetch count and stream processor are ignored here too; only an overriding subclass
         * gives them meaning.
         */
        public BindMessage getCodecFetch(int count, StreamProcessor processor, ObjectVector columns, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecFetch");
        }

        public SimpleCommandMessage getCodecFreeVariables(int count, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecFreeVariables");
        }

        public DescribeResultMessage getCodecGetDescribeCursor(DescribeParam[] describeParams, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecGetDescribeCursor");
        }

        public DescribeResultMessage getCodecGetDescribeParam(DescribeParam[] describeParams, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecGetDescribeParam");
        }

        /**
         * A GetSettingsCodec requires its reply to carry exactly as many values as its settings
         * array, so the settings passed fix the size of the expected reply.
         */
        public GetSettingsCodec getCodecGetSettings(ValueCodec[] settings, SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecGetSettings");
        }

        public Message getCodecLogoff(SspStatementBase statement) {
                  throw new InternalError(this.getClass().getName() + " getCodecLogoff");
        }

        public HandleRequest getCodecLogon(AttributeSet attributes, SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecLogon");
        }

        public FetchRequest getCodecNextResult(SspStatementBase statement, ObjectVector results) {
                throw new InternalError(this.getClass().getName() + " getCodecNextResult");
        }

        public ColumnRequest getCodecNImmediate(ObjectVector parameters, SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecNImmediate");
        }

        public CloseRequest getCodecOpen(int option, SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecOpen");
        }

        public BindVariablesRequest getCodecBindVariables(BlobStream stream, SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecBindVariables");
        }

        public VariableFetchRequest getCodecVariableFetch(BlobStream stream, SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecVariableFetch");
        }

        public Message getCodecRollback(SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecRollback");
        }

        public Message getCodecSetSettings(SizedAttribute[] settings, SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecSetSettings");
        }

        /**
         * XA transaction builders: each default throws, so a factory without XA overrides fails at
         * the first XA call rather than when the factory is created.
         */
        public IdRequest getCodecXaOpen(SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecXaOpen");
        }

        public IdRequest getCodecXaClose(SspStatementBase statement) {
                throw new InternalError(this.getClass().getName() + " getCodecXaClose");
        }

        public ParamRequest getCodecXaStart(SspStatementBase statement, OpenAccessXid xid, int flags) {
                throw new InternalError(this.getClass().getName() + " getCodecXaStart");
        }

        public ParamRequest getCodecXaEnd(SspStatementBase statement, OpenAccessXid xid, int flags) {
                throw new InternalError(this.getClass().getName() + " getCodecXaEnd");
        }

        public ParamRequest getCodecXaPrepare(SspStatementBase statement, OpenAccessXid xid) {
                throw new InternalError(this.getClass().getName() + " getCodecXaPrepare");
        }

        public ParamRequest getCodecXaCommit(SspStatementBase statement, OpenAccessXid xid, int flags) {
                throw new InternalError(this.getClass().getName() + " getCodecXaCommit");
        }

        public ParamRequest getCodecXaRollback(SspStatementBase statement, OpenAccessXid xid) {
                throw new InternalError(this.getClass().getName() + " getCodecXaRollback");
        }

        public ParamRequest getCodecXaForget(SspStatementBase statement, OpenAccessXid xid) {
                throw new InternalError(this.getClass().getName() + " getCodecXaForget");
        }

        public ResultRequest getCodecXaRecover(SspStatementBase statement, int flags) {
                throw new InternalError(this.getClass().getName() + " getCodecXaRecover");
        }

        /**
         * The authentication builder also throws by default, and its handle, token, flags and
         * ErrorMessages are left untouched.
         */
        public TokenAuthMessage getCodecAuthenticate(SspStatementBase statement, MGSSHandle handle, MGSSToken token, int flags, ErrorMessages messages) {
                throw new InternalError(this.getClass().getName() + " getCodecAuthenticate");
        }

        /**
         * Savepoint builders take only the statement and the savepoint name, and likewise throw
         * unless overridden.
         */
        public NamedRequest getCodecSetSavepoint(SspStatementBase statement, String name) {
                throw new InternalError(this.getClass().getName() + " getCodecSetSavepoint");
        }

        public NamedRequest getCodecRollbackToSavepoint(SspStatementBase statement, String name) {
                throw new InternalError(this.getClass().getName() + " getCodecRollbackToSavepoint");
        }

        public NamedRequest getCodecReleaseSavepoint(SspStatementBase statement, String name) {
                throw new InternalError(this.getClass().getName() + " getCodecReleaseSavepoint");
        }

        /**
         * LOB builders take a 64-bit position with an int length and buffer offset; the defaults
         * never touch the buffer or the lob.
         */
        public LobFlagsMessage getCodecGetLobLength(SspStatementBase statement, ValueSource lob) {
                throw new InternalError(this.getClass().getName() + " getCodecGetLobLength");
        }

        public LobWriteMessage getCodecGetLobData(SspStatementBase statement, ValueSource lob, byte[] buffer, int offset, long position, int length) {
                throw new InternalError(this.getClass().getName() + " getCodecGetLobData");
        }

        public ExecRequest getCodecSetLobData(SspStatementBase statement, ValueSource lob, byte[] buffer, int offset, long position, int length) {
                throw new InternalError(this.getClass().getName() + " getCodecSetLobData");
        }

        public ParamsRequest getCodecLobTruncate(SspStatementBase statement, ValueSource lob, long length) {
                throw new InternalError(this.getClass().getName() + " getCodecLobTruncate");
        }

        public BlobWriter getCodecGetLobPosition(SspStatementBase statement, ValueSource lob, byte[] pattern, long start) {
                throw new InternalError(this.getClass().getName() + " getCodecGetLobPosition");
        }

        /**
         * Array execution takes a count alongside the parameter and result vectors; like the other
         * builders it throws until a subclass overrides it.
         */
        public IntArrayMessage getCodecGetCodecExecArray(SspStatementBase statement, int count, ObjectVector parameters, ObjectVector results) {
              throw new InternalError(this.getClass().getName() + " getCodecGetCodecExecArray");
        }

        public StatementRequest getCodecLogonForXa(AttributeSet attributes, SspStatementBase statement) {
              throw new InternalError(this.getClass().getName() + " getCodecLogonForXa");
        }

        /**
         * Every transliterator member is abstract, so each concrete factory must provide character
         * conversion even if it overrides no builders.
         */
        abstract public UtilTransliterator getCurrentTransliterator();

        abstract public UtilTransliterator getAsciiTransliterator();

        /**
         * Declared to throw SQLException, so a lookup by charset name may fail where the current
         * and ASCII accessors cannot.
         */
        abstract public UtilTransliterator getTransliterator( String charsetName) throws SQLException;

        abstract public byte[] toBytes(String text) throws SQLException;

        /**
         * Package-private, so only classes in this package can replace the active transliterator.
         */
        abstract void setTransliterator(UtilTransliterator transliterator);

        abstract public void setToCharset( int charset);

        abstract public void setFromCharset( int charset);

        /**
         * Declared to throw SQLException, unlike the charset setters, so callers must handle a
         * failed reset.
         */
        abstract public void resetTransliterators() throws SQLException;
}
