/*
 * Holds the connection settings of an XA-capable data source and writes them out in two forms.
 * Each field is set through its getter/setter pair. implAddProperties writes the fields as JNDI
 * reference addresses, and implGetPropertyNameValuePairs writes them as a semicolon-separated
 * name=value string. Both writers skip null fields, so an unset property is left out rather than
 * written as empty. OpenAccessDataSourceFactory reads the same address names back into these
 * package-private fields, so a property name changed here must also change there. XA resources for
 * connections from this source come from createImplXAResource.
 */
package com.talbemex.jdbcx.openaccess;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbcx.oabase.BaseXAResource;
import com.talbemex.jdbcx.oabase.XADataSourceImpl;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * Adds text and integer settings to the base XA data source and passes them on as given. No setter
 * here checks or changes a value, and null means "not set" for every field.
 */
public class OpenAccessDataSource extends XADataSourceImpl {
	/**
	 * The fields are package-private so that OpenAccessDataSourceFactory can assign them directly
	 * while it rebuilds an instance from a JNDI reference.
	 */
	String dbUser;
	String dbPassword;
	String hUser;
	String hPassword;
	String newPassword;
	String serverDataSource;
	String networkProtocol;
	/**
	 * The numeric settings use the boxed Integer type so that null can mark an unset value, which
	 * both writers then skip.
	 */
	Integer blockFetchForUpdate;
	Integer allowPrefetch;
	Integer fixCharTrim;
	Integer transliterationWorkaroundServer;
	Integer slkStaticCursorLongColBuffLen;
	String cipherSuites;
	String iiopObjectKey;
	String iiopOperationTarget;
	Integer oraNumber0IsNumeric;
	Integer mssMapLongToDecimal;
	String applicationName;
	Integer encrypted;
	String customProperties;
	String negotiateSslClose;
	String trustStore;
	String trustStorePassword;
	String validateServerCertificate;
	String hostNameInCertificate;
	Integer tcpSocketLinger;
	
	@Override
	protected BaseXAResource createImplXAResource(BaseConnection sqlCon)
	{
		// The resource later casts the connection to OpenAccessConnection on every XA call, so the
		// connection passed here must be of that type.
		return new OpenAccessImplXAResource(sqlCon);
	}
	
	public String getDBUser(){ return dbUser; }
	/**
	 * The setters store the value as given, null included. Setting null clears the property, so
	 * both writers below leave it out.
	 */
	public void setDBUser(String v){ dbUser = v; }
	
	public String getDBPassword(){ return dbPassword; }
	public void setDBPassword(String v){ dbPassword = v; }
	
	public String getHUser(){ return hUser; }
	public void setHUser(String v){ hUser = v; }
	
	public String getHPassword(){ return hPassword; }
	public void setHPassword(String v){ hPassword = v; }
	
	public String getNewPassword() { return newPassword; }
	public void setNewPassword(String v) { newPassword = v; }
	
	public String getServerDataSource() { return serverDataSource; }
	public void setServerDataSource(String v) { serverDataSource = v; }

	public String getNetworkProtocol() { return networkProtocol; }
	public void setNetworkProtocol(String v) { networkProtocol = v; }
	
	/**
	 * These Integer settings are written with toString() in both forms, so a value of 3 becomes
	 * the text "3". The factory parses that text back with new Integer.
	 */
	public Integer getBlockFetchForUpdate() { return blockFetchForUpdate; }
	public void setBlockFetchForUpdate(Integer v) { blockFetchForUpdate = v; }

	public Integer getAllowPrefetch() { return allowPrefetch; }
	public void setAllowPrefetch(Integer v) { allowPrefetch = v; }

	public Integer getFixCharTrim() { return fixCharTrim; }
	public void setFixCharTrim(Integer v) { fixCharTrim = v; }

	public Integer getTransliterationWorkaroundServer() { return transliterationWorkaroundServer; }
	public void setTransliterationWorkaroundServer(Integer v) { transliterationWorkaroundServer = v; }

	public Integer getSLKStaticCursorLongColBuffLen() { return slkStaticCursorLongColBuffLen; }
	public void setSLKStaticCursorLongColBuffLen(Integer v) { slkStaticCursorLongColBuffLen = v; }

	public String getCipherSuites() { return cipherSuites; }
	public void setCipherSuites(String v) { cipherSuites = v; }

	public String getIIOPObjectKey() { return iiopObjectKey; }
	public void setIIOPObjectKey(String v) { iiopObjectKey = v; }

	public String getIIOPOperationTarget() { return iiopOperationTarget; }
	public void setIIOPOperationTarget(String v) { iiopOperationTarget = v; }

	public Integer getORANumber0IsNumeric() { return oraNumber0IsNumeric; }
	public void setORANumber0IsNumeric(Integer v) { oraNumber0IsNumeric = v; }

	public Integer getMSSMapLongToDecimal() { return mssMapLongToDecimal; }
	public void setMSSMapLongToDecimal(Integer v) { mssMapLongToDecimal = v; }

	public String getApplicationName() { return applicationName; }
	public void setApplicationName(String v) { applicationName = v; }

	public Integer getEncrypted() { return encrypted; }
	public void setEncrypted(Integer v) { encrypted = v; }

	public String getCustomProperties() { return customProperties; }
	public void setCustomProperties(String v) { customProperties = v; }

	public String getNegotiateSSLClose() { return negotiateSslClose; }
	public void setNegotiateSSLClose(String v) { negotiateSslClose = v; }

	public String getTrustStore() { return trustStore; }
	public void setTrustStore(String v) { trustStore = v; }

	public String getTrustStorePassword() { return trustStorePassword; }
	public void setTrustStorePassword(String v) { trustStorePassword = v; }

	public String getHostNameInCertificate() { return hostNameInCertificate; }
	public void setHostNameInCertificate(String v) { hostNameInCertificate = v; }

	public Integer getTCPSocketLinger() { return tcpSocketLinger; }
	public void setTCPSocketLinger(Integer v) { tcpSocketLinger = v; }

	public String getValidateServerCertificate() { return validateServerCertificate; }
	public void setValidateServerCertificate(String v) { validateServerCertificate = v; }

    /**
     * Adds one StringRefAddr for each non-null field, in a fixed order. Each address type is the
     * exact name that OpenAccessDataSourceFactory looks up, including mixed capitals such as
     * "DBUser", "SLKStaticCursorLongColBuffLen" and "negotiateSSLClose". Renaming one on only one
     * side makes that property stop surviving the round trip.
     */
    @Override
    protected void implAddProperties(Reference  ref)
    {
	    if (dbUser != null)
	        ref.add(new StringRefAddr("DBUser", dbUser));
	    if (dbPassword != null)
	        ref.add(new StringRefAddr("DBPassword", dbPassword));
	    if (hUser != null)
	        ref.add(new StringRefAddr("HUser", hUser));
	    if (hPassword != null)
	        ref.add(new StringRefAddr("HPassword", hPassword));
	    if (newPassword != null)
	        ref.add(new StringRefAddr("newPassword", newPassword));
	    if (serverDataSource != null)
	        ref.add(new StringRefAddr("serverDataSource", serverDataSource));
	    if (networkProtocol != null)
	        ref.add(new StringRefAddr("networkProtocol", networkProtocol));
	    // Only null is skipped: a value of 0 is still written, as "0".
	    if (blockFetchForUpdate != null)
	        ref.add(new StringRefAddr("blockFetchForUpdate", blockFetchForUpdate.toString()));
	    if (allowPrefetch != null)
	        ref.add(new StringRefAddr("allowPrefetch", allowPrefetch.toString()));
	    if (fixCharTrim != null)
	        ref.add(new StringRefAddr("fixCharTrim", fixCharTrim.toString()));
	    if (transliterationWorkaroundServer != null)
	        ref.add(new StringRefAddr("transliterationWorkaroundServer", transliterationWorkaroundServer.toString()));
	    if (slkStaticCursorLongColBuffLen != null)
        	ref.add(new StringRefAddr("SLKStaticCursorLongColBuffLen", slkStaticCursorLongColBuffLen.toString()));
	    if (cipherSuites != null)
	        ref.add(new StringRefAddr("cipherSuites", cipherSuites));
	    if (iiopObjectKey != null)
	        ref.add(new StringRefAddr("IIOPObjectKey", iiopObjectKey));
	    if (iiopOperationTarget != null)
	        ref.add(new StringRefAddr("IIOPOperationTarget", iiopOperationTarget));
	    if (oraNumber0IsNumeric!= null)
	        ref.add(new StringRefAddr("ORANumber0IsNumeric", oraNumber0IsNumeric.toString()));
	    if (mssMapLongToDecimal != null)
	        ref.add(new StringRefAddr("MSSMapLongToDecimal", mssMapLongToDecimal.toString()));
	    // From here on, toString() is also called on String fields; it returns the same string, so
	    // these addresses hold the same text as the ones above.
	    if (applicationName != null)
	        ref.add(new StringRefAddr("applicationName", applicationName.toString()));
	    if (encrypted != null)
	        ref.add(new StringRefAddr("encrypted", encrypted.toString()));
	    if (customProperties != null)
	        ref.add(new StringRefAddr("customProperties", customProperties.toString()));
	    if (negotiateSslClose != null)
	        ref.add(new StringRefAddr("negotiateSSLClose", negotiateSslClose.toString()));
	    if (trustStore != null)
	        ref.add(new StringRefAddr("trustStore", trustStore.toString()));
	    if (trustStorePassword != null)
	        ref.add(new StringRefAddr("trustStorePassword", trustStorePassword.toString()));
	    if (hostNameInCertificate != null)
	        ref.add(new StringRefAddr("hostNameInCertificate", hostNameInCertificate.toString()));
	    if (tcpSocketLinger != null)
	        ref.add(new StringRefAddr("tcpSocketLinger", tcpSocketLinger.toString()));
	    if (validateServerCertificate != null)
	        ref.add(new StringRefAddr("validateServerCertificate", validateServerCertificate.toString()));
    }


    /**
     * Joins the non-null fields into one string of name=value pairs separated by ";", using the
     * same names and order as implAddProperties. For example, if only dbUser is "u1" and
     * allowPrefetch is 1, the result is "DBUser=u1;allowPrefetch=1".
     */
    @Override
    protected String implGetPropertyNameValuePairs() throws SQLException
    {
        // Whether a separator is needed depends on the length of props. Each block adds ";" only
        // after something has already been appended, so the string never starts with ";".
        String props = "";
        
        if (dbUser != null) {
            // For the first non-null field props is still "", so no ";" is added. Every later
            // field sees a non-zero length and gets one.
            props += props.length() == 0 ? "" : ";";
            props += "DBUser=";
            props += dbUser;
        }
        
        // Every block repeats the same three steps: separator, name followed by "=", then value.
        // The name text matches the address name used in implAddProperties.
        if (dbPassword != null) {
            props += props.length() == 0 ? "" : ";";
            props += "DBPassword=";
            props += dbPassword;
        }
        
        if (hUser != null) {
            props += props.length() == 0 ? "" : ";";
            props += "HUser=";
            props += hUser;
        }
        
        if (hPassword != null) {
            props += props.length() == 0 ? "" : ";";
            props += "HPassword=";
            props += hPassword;
        }
        
        if (newPassword != null) {
            props += props.length() == 0 ? "" : ";";
            props += "newPassword=";
            props += newPassword;
        }
        
        if (serverDataSource != null) {
            props += props.length() == 0 ? "" : ";";
            props += "serverDataSource=";
            props += serverDataSource;
        }
        
        if (networkProtocol != null) {
            props += props.length() == 0 ? "" : ";";
            props += "networkProtocol=";
            props += networkProtocol;
        }
        
        if (blockFetchForUpdate != null) {
            props += props.length() == 0 ? "" : ";";
            props += "blockFetchForUpdate=";
            // Concatenating an Integer appends its decimal text, the same form that
            // implAddProperties stores.
            props += blockFetchForUpdate;
        }
        
        if (allowPrefetch != null) {
            props += props.length() == 0 ? "" : ";";
            props += "allowPrefetch=";
            props += allowPrefetch;
        }
        
        if (fixCharTrim != null) {
            props += props.length() == 0 ? "" : ";";
            props += "fixCharTrim=";
            props += fixCharTrim;
        }
        
        if (transliterationWorkaroundServer != null) {
            props += props.length() == 0 ? "" : ";";
            props += "transliterationWorkaroundServer=";
            props += transliterationWorkaroundServer;
        }
        
        if (slkStaticCursorLongColBuffLen != null) {
            props += props.length() == 0 ? "" : ";";
            props += "SLKStaticCursorLongColBuffLen=";
            props += slkStaticCursorLongColBuffLen;
        }
        
        if (cipherSuites != null) {
            props += props.length() == 0 ? "" : ";";
            props += "cipherSuites=";
            props += cipherSuites;
        }
        
        if (iiopObjectKey != null) {
            props += props.length() == 0 ? "" : ";";
            props += "IIOPObjectKey=";
            props += iiopObjectKey;
        }
        
        if (iiopOperationTarget != null) {
            props += props.length() == 0 ? "" : ";";
            props += "IIOPOperationTarget=";
            props += iiopOperationTarget;
        }
        
        if (oraNumber0IsNumeric != null) {
            props += props.length() == 0 ? "" : ";";
            props += "ORANumber0IsNumeric=";
            props += oraNumber0IsNumeric;
        }
        
        if (mssMapLongToDecimal != null) {
            props += props.length() == 0 ? "" : ";";
            props += "MSSMapLongToDecimal=";
            props += mssMapLongToDecimal;
        }
        
        if (applicationName != null) {
            props += props.length() == 0 ? "" : ";";
            props += "applicationName=";
            props += applicationName;
        }
        
        if (encrypted != null) {
            props += props.length() == 0 ? "" : ";";
            props += "encrypted=";
            props += encrypted;
        }
        
        if (customProperties != null) {
            props += props.length() == 0 ? "" : ";";
            props += "customProperties=";
            props += customProperties;
        }
        
        if (negotiateSslClose != null) {
            props += props.length() == 0 ? "" : ";";
            props += "negotiateSSLClose=";
            props += negotiateSslClose;
        }
        
        if (trustStore != null) {
            props += props.length() == 0 ? "" : ";";
            props += "trustStore=";
            props += trustStore;
        }
        
        if (trustStorePassword != null) {
            props += props.length() == 0 ? "" : ";";
            props += "trustStorePassword=";
            props += trustStorePassword;
        }
        
        if (hostNameInCertificate != null) {
            props += props.length() == 0 ? "" : ";";
            props += "hostNameInCertificate=";
            props += hostNameInCertificate;
        }
        
        if (tcpSocketLinger != null) {
            props += props.length() == 0 ? "" : ";";
            props += "tcpSocketLinger=";
            props += tcpSocketLinger;
        }
        
        if (validateServerCertificate != null) {
            props += props.length() == 0 ? "" : ";";
            props += "validateServerCertificate=";
            props += validateServerCertificate;
        }
        
        // A length of zero means every field was null, and null is returned instead of "".
        return props.length() == 0 ? null : props;
    }			
}
