/*
 * Revision 9 of the codec factory. It keeps the revision-8 requests but swaps logon and XA logon
 * for string variants and the three LOB read requests for transliterating variants. It also adds
 * LOB write and truncate requests. Each replacement is returned under its revision-8 type, so
 * callers need no change. getVersion reports 9.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.net.SecureSession;

import java.sql.SQLException;

public class SspVersion9 extends SspVersion8 {

	SspVersion9(SecureSession netSession, String dbCharset, int clientId, UtilTransliterator ascii, com.talbemex.jdbc.oabase.ErrorMessages jdbcConnection) throws SQLException {
		super(netSession, dbCharset, clientId, ascii, jdbcConnection);
	}

	@Override
	public int getVersion() {
		return 9;
	}

	@Override
	public HandleRequest getCodecLogon(AttributeSet logonData, SspStatementBase statement) {
		return new HandleStringRequest(logonData, statement);
	}
	@Override
	public StatementRequest getCodecLogonForXa(AttributeSet jdbcData, SspStatementBase statement) {
		return new StatementStringRequest(jdbcData, statement);
	}
	@Override
	public LobFlagsMessage getCodecGetLobLength(SspStatementBase statement, ValueSource source) {
		return new TransliteratedLobFlagsMessage(statement, source);
	}
	@Override
	public LobWriteMessage getCodecGetLobData(SspStatementBase statement, ValueSource source, byte[] buffer, int size, long offset, int locatorFlags) {
		return new TransliteratedLobWriteMessage(statement, source, buffer, size, offset, locatorFlags);
	}
	@Override
	public BlobWriter getCodecGetLobPosition(SspStatementBase statement, ValueSource patternSource, byte[] bytes, long offset) {
		return new TransliteratingBlobWriter(statement, patternSource, bytes, offset);
	}
	@Override
	public ExecRequest getCodecSetLobData(SspStatementBase statement, ValueSource source, byte[] buffer, int size, long offset, int locatorFlags) {
		// Neither SspVersion7 nor SspVersion8 defines this request or the truncate request below.
		// The buffer, size, offset and locator flags pass straight into the message.
		return new ExecRequest(statement, source, buffer, size, offset, locatorFlags);
	}
	@Override
	public ParamsRequest getCodecLobTruncate(SspStatementBase statement, ValueSource source, long truncateLength) {
		return new ParamsRequest(statement, source, truncateLength);
	}

}
