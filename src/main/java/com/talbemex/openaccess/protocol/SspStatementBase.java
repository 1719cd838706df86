package com.talbemex.openaccess.protocol;

import java.sql.SQLException;

/** 
 * Base class of the statements that protocol codecs are created for.
 */
public abstract class SspStatementBase {
	/**
	 * Nothing in this class assigns these fields, so both stay 0 until a subclass sets them.
	 */
	protected int statementId;
	protected int statementType;

	/** 
	 * Return the operative <code>CodecFactory</code>.
	 * @return the <code>CodecFactory</code> instance associated with
	 * this <code>SspStatementBase</code>.
	 */
	public abstract CodecFactory getSsp();

	/** 
	 * Hook for subclasses; does nothing here.
	 * @throws SQLException if a subclass fails
	 */
	public void afterExecute() throws SQLException {
	}

}
