/*
 * Implements the JTA Xid interface as a plain value holder. The getters hand back the very arrays
 * given to the constructor, so a caller that changes them changes this Xid. No equals or hashCode
 * is defined, so two instances compare by identity.
 */
package com.talbemex.openaccess.protocol;

import javax.transaction.xa.Xid;

/**
 * The XA transaction id as the protocol carries it: the format id, the global transaction id and
 * the branch qualifier. ValueWriter.writeLocator and ValueReader.readLocator encode it.
 */
public class OpenAccessXid implements Xid {
	private int formatId;
	private byte[] globalTransactionId;
	private byte[] branchQualifier;

	public OpenAccessXid(int formatId, byte[] globalTransactionId, byte[] branchQualifier) {
		this.formatId = formatId;
		this.globalTransactionId = globalTransactionId;
		this.branchQualifier = branchQualifier;
	}

	public int getFormatId() {
		return this.formatId;
	}

	public byte[] getGlobalTransactionId() {
		return this.globalTransactionId;
	}

	public byte[] getBranchQualifier() {
		return this.branchQualifier;
	}
}
