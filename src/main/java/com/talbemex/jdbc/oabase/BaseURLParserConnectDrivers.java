/*
 * Parses URLs of the form jdbc:<vendor>:<subprotocol>://server:port;key=value;... for the
 * subprotocol it is given. The url field is consumed from the left: parse strips jdbc:,
 * parseSubprotocol strips the vendor word and the subprotocol, parseServerAndPort takes the host
 * part, and parseURLProperties takes the options. These steps must therefore run in that order on
 * one instance. Results go into the ConnectionProperties passed to parse, as serverName,
 * portNumber and one entry per option; with null properties only the prefixes and the subprotocol
 * are checked.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

public class BaseURLParserConnectDrivers implements UrlParser {
    protected String subprotocol;
    protected String url;
    protected ConnectionProperties properties;

    public boolean parse(String subprot, String url, ConnectionProperties properties) throws SQLException {
        boolean parsed = false;
        this.subprotocol = subprot;
        this.url = url;
        this.properties = properties;
        if ("jdbc:".regionMatches(true, 0, this.url, 0, 5)) {
            this.url = this.url.substring(5);
            if (this.parseSubprotocol()) {
                if (properties != null) {
                    if (this.parseServerAndPort() && this.parseURLProperties()) {
                        parsed = true;
                    }
                } else {
                    parsed = true;
                }
            }
        }

        return parsed;
    }

    protected final boolean parseSubprotocol() {
        boolean parsed = false;
        String neonSub = "merant";
        String ddSub = "datadirect";
        String neon = "neon";
        boolean isNeon = false;
        // Three vendor words are accepted, each without regard to case and each only when followed
        // directly by ':'; only the neon word allows the data-source form below.
        if (this.url.regionMatches(true, 0, ddSub, 0, ddSub.length())) {
            this.url = this.url.substring(ddSub.length());
            if (this.url.charAt(0) == ':') {
                this.url = this.url.substring(1);
                parsed = true;
            }
        } else if (this.url.regionMatches(true, 0, neonSub, 0, neonSub.length())) {
            this.url = this.url.substring(neonSub.length());
            if (this.url.charAt(0) == ':') {
                this.url = this.url.substring(1);
                parsed = true;
            }
        } else if (this.url.regionMatches(true, 0, neon, 0, neon.length())) {
            this.url = this.url.substring(neon.length());
            if (this.url.charAt(0) == ':') {
                this.url = this.url.substring(1);
                parsed = true;
                isNeon = true;
            }
        }

        if (parsed) {
            parsed = false;
            if (this.url.regionMatches(true, 0, this.subprotocol, 0, this.subprotocol.length())) {
                this.url = this.url.substring(this.subprotocol.length());
                if (this.url.length() == 0 || this.url.charAt(0) == ':' || this.url.charAt(0) == ' ') {
                    parsed = true;
                }
            } else if (isNeon) {
                // Neon URLs may leave out the subprotocol: the text up to the first ';' becomes a
                // dataSourceName option, so MyDS;user=x turns into dataSourceName=MyDS;user=x,
                // which parseServerAndPort leaves alone and parseURLProperties stores.
                int ds = this.url.indexOf(59);
                String dataSourceName;
                if (ds == -1) {
                    dataSourceName = this.url;
                    this.url = "dataSourceName" + "=" + dataSourceName;
                } else {
                    dataSourceName = this.url.substring(0, ds);
                    this.url = "dataSourceName" + "=" + dataSourceName + this.url.substring(ds);
                }

                parsed = true;
            }
        }

        return parsed;
    }

    protected final boolean parseServerAndPort() {
        boolean ret = false;
        boolean portpresent = false;
        boolean lastone = false;
        boolean bracketpresent = false;
        boolean backslashpresent = false;
        // Only text starting with "://" reads a server. A leading ':' is just dropped, and
        // anything else is left for the option parser; both of those count as success.
        if (this.url.regionMatches(true, 0, "://", 0, 3)) {
            this.url = this.url.substring(3);
            int semiloc = this.url.indexOf(";");
            int searchend = semiloc == -1 ? this.url.length() : semiloc;
            // This searches only before the first ';'. With no ';', the whole string is
            // searched.
            int colonloc = this.url.lastIndexOf(":", searchend);
            int slashloc = this.url.lastIndexOf('\\', searchend);
            if (slashloc < searchend && slashloc != -1) {
                backslashpresent = true;
            }

            int bracketloc = this.url.lastIndexOf(']', searchend);
            int sloc;
            // A leading '[' marks a bracketed server. The separator is the ':' of "]:", or, when a
            // backslash is present, the last ':' before the first ';' if it comes after that
            // backslash.
            if (this.url.charAt(0) == '[') {
                sloc = this.url.indexOf("]:");
                if (sloc != -1) {
                    ++sloc;
                } else if (backslashpresent && colonloc > slashloc) {
                    sloc = colonloc;
                }

                bracketpresent = true;
            } else {
                sloc = this.url.indexOf(":");
            }

            // With no ':', or with a ';' at or before it, there is no port: the server ends at the
            // first ';' or at the end, so h;a=b gives server h and leaves a=b.
            if (sloc == -1 || semiloc != -1 && semiloc <= sloc) {
                sloc = this.url.indexOf(";");
                if (sloc == -1) {
                    sloc = this.url.length();
                    lastone = true;
                }
            } else {
                portpresent = true;
            }

            // An empty server (sloc 0, as in ://:5000) leaves the result false.
            if (sloc > 0) {
                String val = null;
                if (this.properties != null) {
                    val = this.url.substring(0, sloc);
                    // For [::1]:5000 the value [::1] becomes ::1; for [h]\i:5000 the bracketed h
                    // is joined to the text from the backslash on, giving h\i.
                    if (bracketpresent) {
                        if (backslashpresent) {
                            String nval = val.substring(1, bracketloc);
                            val = nval + val.substring(slashloc);
                        } else {
                            val = val.substring(1, val.length() - 1);
                        }
                    }

                    this.properties.put("serverName", val);
                }

                if (lastone) {
                    this.url = "";
                } else {
                    this.url = this.url.substring(sloc + 1);
                }

                // The port is the text up to the next ';' and must parse as an int: h:5000;a=b
                // gives port 5000 and leaves a=b, while h:abc or h:;a=b leaves the result false.
                if (portpresent) {
                    val = null;
                    semiloc = this.url.indexOf(";");
                    if (semiloc == -1) {
                        val = this.url;
                    } else if (semiloc > 0) {
                        val = this.url.substring(0, semiloc);
                    }

                    if (val != null) {
                        lastone = true;

                        try {
                            Integer.parseInt(val);
                        } catch (NumberFormatException e) {
                            lastone = false;
                        }

                        if (lastone) {
                            ret = true;
                            if (this.properties != null) {
                                this.properties.put("portNumber", val);
                            }

                            if (semiloc != -1) {
                                this.url = this.url.substring(semiloc + 1);
                            } else {
                                this.url = "";
                            }
                        }
                    }
                } else {
                    ret = true;
                }
            }
        } else if (this.url.length() > 0 && this.url.charAt(0) == ':') {
            this.url = this.url.substring(1);
            ret = true;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Reads key=value options separated by ';' until the url is used up; an empty url returns true
     * at once.
     */
    protected boolean parseURLProperties() {
        boolean go = true;

        while (this.url.length() > 0 && go) {
            go = false;
            int i;
            for(i = 0; i < this.url.length() && (this.url.charAt(i) == ';' || Character.isWhitespace(this.url.charAt(i))); ++i) {
                ;
            }

            this.url = this.url.substring(i);
            int eqloc = this.url.indexOf("=");
            // An '=' that is missing or comes first ends the loop with false, which fails the
            // whole parse.
            if (eqloc > 0) {
                int semiloc;
                String key = this.url.substring(0, eqloc);
                this.url = this.url.substring(eqloc + 1).trim();
                // A key with nothing after '=' at the end, as in a=, stores nothing, and the loop
                // ends with true.
                if (this.url.length() <= 0) {
                    go = true;
                } else {
                    String val = null;
                    // A value starting with '(' runs to its balanced ')', so a ';' inside it is
                    // kept: b=(x;y);c=2 stores b as (x;y) and then c as 2.
                    if (this.url.charAt(0) == 40) {
                        int pscnt = 0;
                        int psccnt = 0;
                        int index = 0;

                        // skip to the end of the balanced parenthesised value
                        do {
                            if (index >= this.url.length()) {
                                return false;
                            }
                            char gotValue = this.url.charAt(index);
                            if (gotValue == '(') {
                                ++pscnt;
                            } else if (gotValue == ')') {
                                ++psccnt;
                            }
                            ++index;
                        } while (psccnt < pscnt);

                        // The search starts at the closing ')', so any text after it up to the
                        // next ';' still belongs to the value.
                        semiloc = this.url.indexOf(59, index - 1);
                    } else {
                        semiloc = this.url.indexOf(59);
                    }

                    if (semiloc == -1) {
                        val = this.url;
                        this.url = "";
                        go = true;
                    } else if (semiloc > 0) {
                        val = this.url.substring(0, semiloc);
                        this.url = this.url.substring(semiloc + 1);
                        go = true;
                    } else if (semiloc == 0) {
                        // A value that starts with ';', as in a=;b=1, stores no entry for a, and
                        // parsing goes on with b=1.
                        this.url = this.url.substring(1);
                        go = true;
                    }

                    if (val != null && this.properties != null) {
                        this.properties.put(key, val);
                    }
                }
            }
        }

        return go;
    }
}
