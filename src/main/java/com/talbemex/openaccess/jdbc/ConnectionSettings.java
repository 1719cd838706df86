/*
 * Wraps a ConnectionProperties object and maps its values to and from numbered AttributeSet
 * entries. Each builder adds attribute ids to a set, and its partner reads the same ids back:
 * getOwner pairs with setPrimary, replacePrimary with setSecondary, replaceSecondary with
 * setTertiary, and replaceTertiary with setFallback. Most ids are added, and their returned values
 * applied, only while the matching local property is unset; a few are added and applied
 * unconditionally. The getters and setters go through getProperty and setProperty, which take
 * user, password and new password from the properties' char arrays.
 */
package com.talbemex.openaccess.jdbc;

import com.talbemex.jdbc.oabase.ConnectionProperties;
import com.talbemex.openaccess.ctxt.ContextSettings;
import com.talbemex.openaccess.protocol.AttributeSet;

import java.util.StringTokenizer;

public final class ConnectionSettings implements ContextSettings {

    /**
     * Backing store for every property. getSettings returns this same object, so changes made here
     * show through it.
     */
    private ConnectionProperties settings;

    public ConnectionSettings(ConnectionProperties settings) {
        this.settings = settings;
    }

    public ConnectionProperties getSettings() {
        return settings;
    }

    /**
     * Builds a fresh set holding ids 36, 72, 70, 173 and 174, each only when the matching local
     * getter returns null; 176 is always added. setPrimary reads exactly these ids.
     */
    public AttributeSet getOwner() {
        AttributeSet owner = new AttributeSet();
        if (getDriverName() == null) owner.putInteger(1, 36);
        if (getPort() == null) owner.putInteger(1, 72);
        if (getTimeout() == null) owner.putInteger(1, 70);
        if (getRetryCount() == null) owner.putInteger(1, 173);
        if (getMaxRows() == null) owner.putInteger(1, 174);
        owner.putInteger(1, 176);
        return owner;
    }

    /**
     * Unlike getOwner, this adds to and returns the caller's set rather than a new one. Ids 245
     * and 142 go in only when the local value is unset, and 237 always goes in.
     */
    public AttributeSet replacePrimary(AttributeSet primary) {
        if (getFetchSize() == null) primary.putInteger(1, 245);
        if (getBatchSize() == null) primary.putInteger(1, 142);
        primary.putInteger(1, 237);
        return primary;
    }

    public AttributeSet replaceSecondary(AttributeSet secondary) {
        // Requested unconditionally and read back by setTertiary.
        secondary.putInteger(1, 239);
        return secondary;
    }

    /**
     * Both ids are read back by setFallback: 291 as the received custom-property string and 292 as
     * an integer.
     */
    public AttributeSet replaceTertiary(AttributeSet tertiary) {
        tertiary.putInteger(1, 291);
        tertiary.putInteger(1, 292);
        return tertiary;
    }

    /**
     * For the first five ids, a received value is stored only if the matching local getter still
     * returns null, so a locally configured value wins.
     */
    public void setPrimary(AttributeSet owner) {
        String database = owner.getString(36);
        // An empty received string counts as absent, so DATABASE stays unset rather than becoming
        // empty.
        if ((getDriverName() == null) && (database != null) && (database.length() != 0)) {
            setDatabase(database);
        }
        Integer blockFetchForUpdate = owner.getInteger(72);
        if ((getPort() == null) && (blockFetchForUpdate != null)) {
            setBlockFetchForUpdate(blockFetchForUpdate);
        }
        Integer slkStaticCursorLongColBuffLen = owner.getInteger(70);
        if ((getTimeout() == null) && (slkStaticCursorLongColBuffLen != null)) {
            setSlkStaticCursorLongColBuffLen(slkStaticCursorLongColBuffLen);
        }
        Integer oraNumber0IsNumeric = owner.getInteger(173);
        if ((getRetryCount() == null) && (oraNumber0IsNumeric != null)) {
            setOraNumber0IsNumeric(oraNumber0IsNumeric);
        }
        Integer mssMapLongToDecimal = owner.getInteger(174);
        if ((getMaxRows() == null) && (mssMapLongToDecimal != null)) {
            setMssMapLongToDecimal(mssMapLongToDecimal);
        }
        // Always assigned: when attribute 176 is missing the value defaults to 1, overwriting any
        // local value.
        Integer sslDataEncryption = owner.getInteger(176);
        if (sslDataEncryption != null) {
            setSslDataEncryption(sslDataEncryption);
        } else {
            setSslDataEncryption(new Integer(1));
        }
    }

    /**
     * Booleans received for 245 and 142 are stored as 1 or 0. Attribute 237 overwrites any local
     * value whenever it is present.
     */
    public void setSecondary(AttributeSet primary) {
        Boolean allowPrefetch = primary.getBoolean(245);
        if ((getFetchSize() == null) && (allowPrefetch != null)) {
            setAllowPrefetch(new Integer(allowPrefetch.booleanValue() ? 1 : 0));
        }
        Boolean fixCharTrim = primary.getBoolean(142);
        if ((getBatchSize() == null) && (fixCharTrim != null)) {
            setFixCharTrim(new Integer(fixCharTrim.booleanValue() ? 1 : 0));
        }
        Integer transliterationWaServer = primary.getInteger(237);
        if (transliterationWaServer != null) {
            setTransliterationWaServer(transliterationWaServer);
        }
    }

    /**
     * Applied whenever present, regardless of any local value.
     */
    public void setTertiary(AttributeSet secondaryOptions) {
        Integer wabAddDescribeParam54 = secondaryOptions.getInteger(239);
        if (wabAddDescribeParam54 != null) {
            setWabAddDescribeParam54(wabAddDescribeParam54);
        }
    }

    // Keeps the received property names; a name also present in the local custom
    // properties takes the local value, otherwise the received one.
    public void setFallback(AttributeSet tertiary) {
        String customProperties = tertiary.getString(291);
        String customPropertiesFallback = getVersion();
        StringBuffer sb = new StringBuffer();
        // Missing strings become empty, so an absent received list stores an empty
        // CUSTOMPROPERTIES rather than leaving the old value unchanged.
        if (customProperties == null) customProperties = "";
        if (customPropertiesFallback == null) customPropertiesFallback = "";
        boolean firstToken = true;
        StringTokenizer tok1 = new StringTokenizer(customProperties, ";");
        while (tok1.hasMoreTokens()) {
            String prop = tok1.nextToken();
            String name = "";
            String value = "";
            String fallbackValue = "";
            StringTokenizer tok2 = new StringTokenizer(prop, "=");
            // An entry made only of '=' signs yields no token, has no name and is left out of the
            // result.
            if (tok2.hasMoreTokens()) {
                name = tok2.nextToken();
                if (tok2.hasMoreTokens()) {
                    // Switching the delimiter to ';' returns the rest of the entry including its
                    // leading '=', which substring(1) drops, so a value may itself contain '='.
                    // For 'A=x=y' the value is 'x=y'; for 'A=' no token remains and the value
                    // stays empty.
                    value = tok2.nextToken(";").substring(1);
                }
                boolean found = false;
                int length = customPropertiesFallback.length();
                // Strips one pair of enclosing parentheses from the local list, so '(b=9)' becomes
                // 'b=9'. The stripped string is kept for later entries.
                if ((length >= 2) && (customPropertiesFallback.charAt(0) == '(') && (customPropertiesFallback.charAt(length - 1) == ')')) {
                    customPropertiesFallback = customPropertiesFallback.substring(1, length - 1);
                }
                StringTokenizer tok3 = new StringTokenizer(customPropertiesFallback, ";");
                while (tok3.hasMoreTokens()) {
                    String prop2 = tok3.nextToken();
                    String name2 = null;
                    StringTokenizer tok4 = new StringTokenizer(prop2, "=");
                    if (tok4.hasMoreTokens()) {
                        name2 = tok4.nextToken();
                        if (tok4.hasMoreTokens()) {
                            fallbackValue = tok4.nextToken(";").substring(1);
                        } else {
                            fallbackValue = "";
                        }
                        // Names match case-insensitively and the first local match wins. Local
                        // names absent from the received list are dropped.
                        if (name.equalsIgnoreCase(name2)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!firstToken) sb.append(';');
                firstToken = false;
                sb.append(name);
                sb.append('=');
                // Example: received 'A=1;B=2' with local '(b=9)': 'A' finds no match and keeps 1,
                // while 'B' matches 'b' and takes 9, giving 'A=1;B=9'.
                sb.append(found ? fallbackValue : value);
            }
        }
        setCustomProperties(sb.toString());
        // Applied whenever present, overwriting any local DSQUERYTIMEOUT.
        Integer dsQueryTimeout = tertiary.getInteger(292);
        if (dsQueryTimeout != null) {
            setDsQueryTimeout(dsQueryTimeout);
        }
    }

    /**
     * Falls back to DATABASENAME when DATABASE is unset. setDatabase writes only DATABASE, and
     * setPrimary uses this null check for attribute 36.
     */
    public String getDriverName() {
        String driverName = getProperty("DATABASE");
        if (driverName == null) driverName = getProperty("DATABASENAME");
        return driverName;
    }

    public void setDatabase(String database) {
        setProperty("DATABASE", database);
    }

    /**
     * Defaults to 'socket' when unset; the default is returned but not stored.
     */
    public String getNetworkProtocol() {
        String networkProtocol = getProperty("NETWORKPROTOCOL");
        if (networkProtocol == null) networkProtocol = "socket";
        return networkProtocol;
    }

    public void setNetworkProtocol(String networkProtocol) {
        setProperty("NETWORKPROTOCOL", networkProtocol);
    }

    /**
     * Goes through getProperty's PASSWORD branch, so the value comes from the password char array,
     * not a string property.
     */
    public String getServer() {
        return getProperty("PASSWORD");
    }

    public String getPortNumberText() {
        return getProperty("PORTNUMBER");
    }

    /**
     * Returns 0 when PORTNUMBER is unset. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getPortNumber() {
        String portNumber = getProperty("PORTNUMBER");
        if (portNumber == null) return 0;
        return Integer.parseInt(portNumber);
    }

    public String getServerName() {
        return getProperty("SERVERNAME");
    }

    /**
     * Goes through getProperty's USER branch, so the value comes from the user char array.
     */
    public String getDatabase() {
        return getProperty("USER");
    }

    public String getDescription() {
        return getProperty("SERVERDATASOURCE");
    }

    /**
     * Reads the BLOCKFETCHFORUPDATE key. Its null check decides whether getOwner requests
     * attribute 72 and whether setPrimary applies it.
     */
    public Integer getPort() {
        return getIntegerProperty("BLOCKFETCHFORUPDATE");
    }

    public void setBlockFetchForUpdate(Integer blockFetchForUpdate) {
        setIntegerProperty("BLOCKFETCHFORUPDATE", blockFetchForUpdate);
    }

    public Integer getFetchSize() {
        return getIntegerProperty("ALLOWPREFETCH");
    }

    public void setAllowPrefetch(Integer allowPrefetch) {
        setIntegerProperty("ALLOWPREFETCH", allowPrefetch);
    }

    public Integer getBatchSize() {
        return getIntegerProperty("FIXCHARTRIM");
    }

    public void setFixCharTrim(Integer fixCharTrim) {
        setIntegerProperty("FIXCHARTRIM", fixCharTrim);
    }

    public Integer getTimeout() {
        return getIntegerProperty("SLKSTATICCURSORLONGCOLBUFFLEN");
    }

    public void setSlkStaticCursorLongColBuffLen(Integer slkStaticCursorLongColBuffLen) {
        setIntegerProperty("SLKSTATICCURSORLONGCOLBUFFLEN", slkStaticCursorLongColBuffLen);
    }

    public Integer getRetryCount() {
        return getIntegerProperty("ORANUMBER0ISNUMERIC");
    }

    public void setOraNumber0IsNumeric(Integer oraNumber0IsNumeric) {
        setIntegerProperty("ORANUMBER0ISNUMERIC", oraNumber0IsNumeric);
    }

    public Integer getMaxRows() {
        return getIntegerProperty("MSSMAPLONGTODECIMAL");
    }

    public void setMssMapLongToDecimal(Integer mssMapLongToDecimal) {
        setIntegerProperty("MSSMAPLONGTODECIMAL", mssMapLongToDecimal);
    }

    public String getCatalog() {
        return getProperty("APPLICATIONNAME");
    }

    /**
     * Backed by TRANSLITERATIONWASERVER, which setSecondary fills from attribute 237.
     */
    public Integer getLoginTimeout() {
        return getIntegerProperty("TRANSLITERATIONWASERVER");
    }

    public void setTransliterationWaServer(Integer transliterationWaServer) {
        setIntegerProperty("TRANSLITERATIONWASERVER", transliterationWaServer);
    }

    /**
     * Backed by WABADDESCRIBEPARAM54, which setTertiary fills from attribute 239.
     */
    public Integer getPoolSize() {
        return getIntegerProperty("WABADDESCRIBEPARAM54");
    }

    public void setWabAddDescribeParam54(Integer wabAddDescribeParam54) {
        setIntegerProperty("WABADDESCRIBEPARAM54", wabAddDescribeParam54);
    }

    /**
     * Backed by SSLDATAENCRYPTION, which setPrimary always assigns, using 1 as the default.
     */
    public Integer getMinorLevel() {
        return getIntegerProperty("SSLDATAENCRYPTION");
    }

    public void setSslDataEncryption(Integer sslDataEncryption) {
        setIntegerProperty("SSLDATAENCRYPTION", sslDataEncryption);
    }

    // DBUSER and DBPASSWORD are the credentials of the DBMSLogon(DBUID,DBPWD) logon method.
    public String getSchema() {
        return getProperty("DBUSER");
    }

    public String getCharset() {
        return getProperty("DBPASSWORD");
    }

    public String getTimeZone() {
        return getProperty("HUSER");
    }

    public String getLocale() {
        return getProperty("HPASSWORD");
    }

    public String getRole() {
        // Goes through getProperty's NEWPASSWORD branch, so the value comes from the new-password
        // char array.
        return getProperty("NEWPASSWORD");
    }

    public String getCipherSuites() {
        // This getter and those below call settings.getProperty directly, bypassing the char-array
        // branches of getProperty.
        return settings.getProperty("CIPHERSUITES");
    }

    public String getNetworkLogFile() {
        return settings.getProperty("NETWORKLOGFILE");
    }

    public String getIiopObjectKey() {
        return settings.getProperty("IIOPOBJECTKEY");
    }

    public String getIiopOperationTarget() {
        return settings.getProperty("IIOPOPERATIONTARGET");
    }

    public String getUnusedSetting() {
        return null;
    }

    public String getNegotiateSslClose() {
        return settings.getProperty("NEGOTIATESSLCLOSE");
    }

    public String getTrustStore() {
        return settings.getProperty("TRUSTSTORE");
    }

    public String getTrustStorePassword() {
        return settings.getProperty("TRUSTSTOREPASSWORD");
    }

    public String getValidateServerCertificate() {
        return settings.getProperty("VALIDATESERVERCERTIFICATE");
    }

    public String getHostnameInCertificate() {
        return settings.getProperty("HOSTNAMEINCERTIFICATE");
    }

    public String getTcpSocketLinger() {
        return settings.getProperty("TCPSOCKETLINGER");
    }

    // Switches to SSL and fills in defaults for SSL settings that are not set
    public void configureSsl() {
        // Overwrites any configured network protocol, unlike the defaults below.
        setNetworkProtocol("SSL");
        // VALIDATESERVERCERTIFICATE is written straight to settings, and the others go through
        // setProperty. Each default is applied only while its key is unset, so explicit values
        // survive repeated calls.
        if (settings.getProperty("VALIDATESERVERCERTIFICATE") == null) settings.setProperty("VALIDATESERVERCERTIFICATE", "true");
        if (settings.getProperty("CRYPTOPROTOCOLVERSION") == null) setProperty("CRYPTOPROTOCOLVERSION", "TLSv1,TLSv1.1,TLSv1.2");
        // '#SERVERNAME#' is stored as literal text; nothing in this class substitutes it.
        if (settings.getProperty("HOSTNAMEINCERTIFICATE") == null) setProperty("HOSTNAMEINCERTIFICATE", "#SERVERNAME#");
        if (settings.getProperty("TCPSOCKETLINGER") == null) setProperty("TCPSOCKETLINGER", "-1");
        if (settings.getProperty("NEGOTIATESSLCLOSE") == null) setProperty("NEGOTIATESSLCLOSE", "true");
    }

    public String getCryptoProtocolVersion() {
        return settings.getProperty("CRYPTOPROTOCOLVERSION");
    }

    public String getProtocolTraceMaxLine() {
        return settings.getProperty("DDTDBG.PROTOCOLTRACEMAXLINE");
    }

    public String getProtocolTraceShowTime() {
        return settings.getProperty("DDTDBG.PROTOCOLTRACESHOWTIME");
    }

    public String getProtocolTraceEnable() {
        return settings.getProperty("DDTDBG.PROTOCOLTRACEENABLE");
    }

    public String getProtocolTraceLocation() {
        return settings.getProperty("DDTDBG.PROTOCOLTRACELOCATION");
    }

    public String getVersion() {
        // CUSTOMPROPERTIES holds the local list that setFallback merges the received list against,
        // and then replaces with the result.
        return getProperty("CUSTOMPROPERTIES");
    }

    public void setCustomProperties(String customProperties) {
        setProperty("CUSTOMPROPERTIES", customProperties);
    }

    public Integer getMajorLevel() {
        // Backed by DSQUERYTIMEOUT, which setFallback fills from attribute 292.
        return getIntegerProperty("DSQUERYTIMEOUT");
    }

    public void setDsQueryTimeout(Integer dsQueryTimeout) {
        setIntegerProperty("DSQUERYTIMEOUT", dsQueryTimeout);
    }

    public String getProperty(String name) {
        // USER, PASSWORD and NEWPASSWORD come from char arrays copied into new Strings. The match
        // is case-sensitive, so other spellings fall through to settings.getProperty.
        if (name.equals("USER")) {
            char[] ca = settings.getUserChars();
            if (ca == null) return null;
            return new String(ca);
        }
        if (name.equals("PASSWORD")) {
            char[] ca = settings.getPasswordChars();
            if (ca == null) return null;
            return new String(ca);
        }
        if (name.equals("NEWPASSWORD")) {
            char[] ca = settings.getNewPasswordChars();
            if (ca == null) return null;
            return new String(ca);
        }
        return settings.getProperty(name);
    }

    public void setProperty(String name, String value) {
        // A null value is ignored, so a property cannot be cleared here. Names are upper-cased
        // before storing, while getProperty looks names up as given.
        if (value != null) {
            settings.setProperty(name.toUpperCase(), value);
        }
    }

    public Integer getIntegerProperty(String name) {
        // Returns null when unset. A non-numeric string makes the Integer constructor throw
        // NumberFormatException.
        String value = getProperty(name);
        if (value == null) return null;
        return new Integer(value);
    }

    private final void setIntegerProperty(String name, Integer value) {
        // value must be non-null because toString is called on it. The paths through setPrimary,
        // setSecondary, setTertiary and setFallback pass only checked or newly built values.
        setProperty(name, value.toString());
    }

}
