/*
 * Revision 8 of the codec factory. It inherits every revision-7 request and adds parameter
 * describe with codes 41 and 42, which revision 7 rejects with InternalError. It also adds
 * savepoint requests, LOB length, data and position requests, array execution and XA logon.
 * getVersion reports 8, and createFetchHandler passes that value on. The constructor only forwards
 * to SspVersion7, so transliterator setup and session registration are unchanged.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.net.SecureSession;
import com.talbemex.openaccess.util.ObjectVector;

import java.sql.SQLException;

public class SspVersion8 extends SspVersion7 {

	SspVersion8(SecureSession netSession, String dbCharset, int clientId, UtilTransliterator ascii, com.talbemex.jdbc.oabase.ErrorMessages jdbcConnection) throws SQLException {
		super(netSession, dbCharset, clientId, ascii, jdbcConnection);
	}

	@Override
	public int getVersion() {
		return 8;
	}

	@Override
	public DescribeArrayMessage getCodecDefineDescribeParam(
		DescribeParam describe[],
		SspStatementBase statement) {
		return new DescribeArrayMessage(41, describe, statement);
	}

	@Override
	public DescribeResultMessage getCodecGetDescribeParam(
		DescribeParam describe[],
		SspStatementBase statement) {
		return new DescribeResultMessage(42, describe, statement);
	}

	@Override
	public NamedRequest getCodecSetSavepoint(SspStatementBase statement, String label) {
		// The three savepoint requests all use NamedRequest and differ only in code: 38 sets, 39
		// rolls back to and 40 releases. The label is passed through as given.
		return new NamedRequest(38, label, statement);
	}
	@Override
	public NamedRequest getCodecRollbackToSavepoint(SspStatementBase statement, String label) {
		return new NamedRequest(39, label, statement);
	}
	@Override
	public NamedRequest getCodecReleaseSavepoint(SspStatementBase statement, String label) {
		return new NamedRequest(40, label, statement);
	}
	@Override
	public LobFlagsMessage getCodecGetLobLength(SspStatementBase statement, ValueSource source) {
		return new LobFlagsMessage(statement, source);
	}
	@Override
	public LobWriteMessage getCodecGetLobData(SspStatementBase statement, ValueSource source, byte[] buffer, int size, long offset, int locatorFlags) {
		return new LobWriteMessage(statement, source, buffer, size, offset, locatorFlags);
	}
	@Override
	public BlobWriter getCodecGetLobPosition(SspStatementBase statement, ValueSource patternSource, byte[] bytes, long offset) {
		return new BlobWriter(statement, patternSource, bytes, offset);
	}
	@Override
	public IntArrayMessage getCodecGetCodecExecArray(SspStatementBase statement, int size, ObjectVector binds, ObjectVector batch) {
		// The size argument travels with the binds and batch into one IntArrayMessage.
		return new IntArrayMessage(statement, size, binds, batch);
	}
	@Override
	public StatementRequest getCodecLogonForXa(AttributeSet jdbcData, SspStatementBase statement) {
		return new StatementRequest(jdbcData, statement);
	}

}
