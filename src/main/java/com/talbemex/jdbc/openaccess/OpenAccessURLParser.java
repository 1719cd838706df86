/*
 * Parses OpenAccess connection URLs before and after the shared base parser. A jdbc:ns: URL is
 * rewritten to the jdbc:datadirect:openaccess: form, and any text between that prefix and ://
 * becomes the NETWORKPROTOCOL property. The host:port part is cut out and replaced by a fixed
 * placeholder address before the base parser runs. After the base parse succeeds, the saved part
 * is split at its last colon into serverName and portNumber. parseURLProperties reads the
 * key=value pairs, and a value in balanced parentheses may contain semicolons.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.BaseURLParserConnectDrivers;
import com.talbemex.jdbc.oabase.ConnectionProperties;

import java.sql.SQLException;
import java.util.Properties;

public class OpenAccessURLParser extends BaseURLParserConnectDrivers {
    @Override
    public boolean parse(String originalURL, String url, ConnectionProperties properties) throws SQLException {
        final String NS_PREFIX = "jdbc:ns:";
        final int NS_PREFIX_LEN = NS_PREFIX.length();

        final String PREFIX = "jdbc:datadirect:openaccess:";
        final int PREFIX_LEN = PREFIX.length();

        String connectionURLPart = null;
        String serverName = null;
        String portNumber = null;

        // Map the jdbc:ns: prefix onto the OpenAccess prefix
        int urlStart = url.indexOf("://");
        if (url.startsWith(NS_PREFIX) && urlStart != -1) {
            if (NS_PREFIX_LEN < urlStart) {
                connectionURLPart = url.substring(NS_PREFIX_LEN, urlStart);
            } else {
                connectionURLPart = "";
            }

            String urlRest = url.substring(urlStart);
            url = PREFIX + connectionURLPart + urlRest;
        }

        urlStart = url.indexOf("://");
        if (url.startsWith(PREFIX) && urlStart != -1) {
            if (PREFIX_LEN < urlStart)
                connectionURLPart = url.substring(PREFIX_LEN, urlStart);
            else
                connectionURLPart = "";

            String addNetworkProtocol = url.substring(urlStart);
            if (properties != null && connectionURLPart.length() > 0) {
                Properties p = new Properties();
                p.put("NETWORKPROTOCOL", connectionURLPart);
                properties.addProperties(p);
            }

            // The host:port part is parsed here; the base parser sees a placeholder address
            int semiPos = url.indexOf(';');
            if (semiPos == -1) {
                serverName = url.substring(urlStart + 3);
                url = PREFIX + "//dummy:0";
            } else {
                serverName = url.substring(urlStart + 3, semiPos);
                url = PREFIX + "//dummy:0" + url.substring(semiPos);
            }

        }

        if (!super.parse(originalURL, url, properties))
            return false;

        if (serverName != null) {
            // The port follows the last colon
            urlStart = -1;
            // Splitting at the last colon lets the host contain colons: [::1]:5000 gives host
            // [::1] and port 5000.
            for (int tmp = serverName.indexOf(':'); tmp != -1; tmp = serverName.indexOf(':', tmp + 1))
                urlStart = tmp;

            // A host part with no colon fails the parse.
            if (urlStart == -1)
                return false;

            portNumber = serverName.substring(urlStart + 1);
            serverName = serverName.substring(0, urlStart);

            if (properties != null) {
                properties.setProperty("serverName", serverName);
                properties.setProperty("portNumber", portNumber);
            }
        }

        return true;
    }

    @Override
    protected boolean parseURLProperties() {
        boolean bRet = true;

        // Each pass consumes one key=value pair from url after skipping leading semicolons and
        // whitespace.
        while ((url.length() > 0) && (bRet == true)) {
            bRet = false;
            int offset;
            for (offset = 0; offset < url.length(); offset++) {
                char c = url.charAt(offset);
                if (!((c == ';') || (Character.isWhitespace(c))))
                    break;
            }
            url = url.substring(offset);
            int equalPos = url.indexOf("=");
            // With bRet false the loop ends here, so leftover text with no key before '=', such as
            // ;; or abc, makes the method return false.
            if (equalPos <= 0)
                continue;

            int endPos = 0;
            String key = null;
            String value = "";

            // The key is not trimmed, so a =b stores the key "a " with its space, while the text
            // after '=' is trimmed at both ends.
            key = url.substring(0, equalPos);
            url = url.substring(equalPos + 1).trim();
            // When nothing follows '=', no property is set and the loop goes on.
            if (url.length() > 0) {
                // Example: (x;y);c=d scans 5 chars until the one ')' matches the one '(', then
                // finds the semicolon at index 5, so the value is (x;y) with its parentheses and
                // c=d is left.
                if (url.charAt(0) == '(') {
                    // Parenthesized value: scan until the parentheses balance
                    int open = 0;
                    int close = 0;

                    int len = 0;
                    do {
                        // Running out of text before the parentheses balance fails the whole
                        // parse.
                        if (len >= url.length())
                            return false;
                        char c = url.charAt(len);
                        if (c == '(')
                            open++;
                        else if (c == ')')
                            close++;

                        len++;
                    } while (close < open);
                    endPos = url.indexOf(';', len - 1);
                } else {
                    endPos = url.indexOf(';');
                }

                // With no further semicolon, the rest of the text is the last value.
                if (endPos == -1) {
                    value = url;
                    url = "";
                    bRet = true;
                } else if (endPos > 0) {
                    value = url.substring(0, endPos);
                    url = url.substring(endPos + 1);
                    bRet = true;
                } else if (endPos == 0) {
                    url = url.substring(1);
                    bRet = true;
                }

                if ((value != null) && (properties != null)) {
                    properties.setProperty(key, value);
                }
            } else
                bRet = true;
        }

        return bRet;
    }
}
