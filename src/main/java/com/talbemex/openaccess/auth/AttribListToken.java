package com.talbemex.openaccess.auth;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.AttributeSet;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.util.Properties;

/**
 * A class representing an attribute list token used in the security
 * context establishment process.
 */
public class AttribListToken extends MGSSToken {
	private Properties properties;
	private Integer version;
	private Integer minVersion;
	private Integer maxVersion;
	private Integer acceptorState;
    /**
     * Starts as false, and streamToken then always sends attribute 11. After unstreamToken it
     * holds whatever was read for attribute 11.
     */
    private Boolean promptEnabled = Boolean.valueOf(false);

	/**
	 * Sets the security context attributes from the list of properties.
	 * @param properties the list of properties.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Sets the minimum version number allowed by the token creator.
	 * @param minVersion the minimum version number.
	 */
	public void setMinVersion(int minVersion) {
		this.minVersion =
			new Integer(minVersion);
	}

	/**
	 * Sets the maximum version number allowed by the token creator.
	 * @param maxVersion the maximum version number.
	 */
	public void setMaxVersion(int maxVersion) {
		this.maxVersion = 
			new Integer(maxVersion);
	}

	/**
	 * Returns the version number used by the token creator.
	 * @return the version number used by the token creator.
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * Returns the acceptor state returned by the token creator.
	 * @return the acceptor state returned by the token creator.
	 */
	public Integer getAcceptorState() {
		return acceptorState;
	}

	/**
	 * Writes the data contained in this security token to the specified
	 * ValueWriter.
	 * @param vw the ValueWriter.
	 * @throws IOException thrown if the data cannot be written.
	 */
	@Override
	public void streamToken(ValueWriter vw) throws IOException, UtilException {
        // Attribute ids: 1 version, 2 min, 3 max, 4 UID, 5 PWD, 6 HUID, 7 HPWD, 9 acceptor state,
        // 10 NEWPWD, 11 prompt. unstreamToken reads the same ids, so both methods must change
        // together. Null fields and absent properties are left out, not written empty.
        AttributeSet attrs = new AttributeSet();
        AttributeSet attrs2 = new AttributeSet();
        if (version != null) {
            attrs.putInteger(1,
                version.intValue());
        }
        if (minVersion != null) {
            attrs.putInteger(2,
                minVersion.intValue());
        }
        if (maxVersion != null) {
            attrs.putInteger(3,
                maxVersion.intValue());
        }
        // setProperties must be called before streaming. A null properties object throws
        // NullPointerException here.
        String userName = properties.getProperty("UID");
        if (userName != null) {
            attrs.putEncryptedString(4,
                userName);
        }
        String password = properties.getProperty("PWD");
        if (password != null) {
            attrs.putEncryptedString(5,
                password);
        }
        String altUserName = properties.getProperty("HUID");
        if (altUserName != null) {
            attrs.putEncryptedString(6,
                altUserName);
        }
        String altPassword = properties.getProperty("HPWD");
        if (altPassword != null) {
            attrs.putEncryptedString(7,
                altPassword);
        }
        if (acceptorState != null) {
            attrs.putInteger(9,
                acceptorState.intValue());
        }
        String newPwd = properties.getProperty("NEWPWD");
        if (newPwd != null) {
            attrs.putEncryptedString(10,
                newPwd);
        }
        if (promptEnabled != null) {
            attrs.putBoolean(11,
                promptEnabled.booleanValue());
        }
		// Two sets are always written, and the second is always empty. unstreamToken reads two
		// sets, so both must be present.
		attrs.write(vw);
		attrs2.write(vw);
	}
	
	/**
	 * Initializes the data in this security token with the data from
	 * the specified ValueReader.
	 * @param vr the ValueReader.
	 * @throws IOException thrown if the data cannot be read.
	 */
	@Override
	public void unstreamToken(ValueReader vr)
			throws IOException, UtilException {
		// Replaces any earlier properties. A key is put only when its attribute is present,
		// because Properties rejects null values.
		this.properties = new Properties();
		
		AttributeSet attrs=new AttributeSet();
		AttributeSet attrs2 =new AttributeSet();
		attrs.read(vr);
		// The second set is read only to consume it; its contents are ignored.
		attrs2.read(vr);	
		version = attrs.getInteger(
				1);
		minVersion=attrs.getInteger(
				2);
		maxVersion=attrs.getInteger(
				3);
		String userName = attrs.getString(
				4);
		if (userName != null) {
          properties.put("UID", userName);
		}
		String password = attrs.getString(
				5);
		if (password != null) {
          properties.put("PWD", password);
		}
		String altUserName = attrs.getString(
				6);
		if (altUserName != null) {
          properties.put("HUID", altUserName);
		}
		String altPassword = attrs.getString(
				7);
		if (altPassword!=null) {
          properties.put("HPWD", altPassword);
		}
        acceptorState = attrs.getInteger(
                9);
        String newPwd = attrs.getString(
                10);
        if (newPwd != null) {
            properties.put("NEWPWD", newPwd);
        }
        promptEnabled = attrs.getBoolean(
                11);
    }
}
