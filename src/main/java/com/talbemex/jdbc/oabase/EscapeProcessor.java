/*
 * Maps one escape at a time to SQL text: the caller supplies the keyword and the body, and rewrite
 * returns either the replacement or null to keep the escape as written. The setters store context
 * that a subclass may need. The base rewrite reads none of it, and reset does nothing here.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * Rewrites the JDBC escapes of a statement ({d ...}, {t ...}, {ts ...}, {fn ...}, {oj ...},
 * {escape ...}) into SQL. SqlQuery hands it each escape, innermost first, with the escapes in its
 * body already rewritten. A connection that needs client-side rewriting returns one from
 * BaseConnection.createExtension; without one, escapes reach the server as written.
 */
public class EscapeProcessor {
    protected WarningCollector warnings;
    protected ErrorMessages errors;
    protected ImplStatement statement;

    public void setWarnings(WarningCollector warnings) {
        this.warnings = warnings;
    }

    public void setErrors(ErrorMessages errors) {
        this.errors = errors;
    }

    public void setStatement(ImplStatement statement) {
        this.statement = statement;
    }

    /**
     * Called before each statement is parsed.
     */
    public void reset() {
    }

    /**
     * The SQL for one escape. keyword is the escape's first word in lower case and body the text
     * after it, trimmed. Call escapes, and keywords this processor does not know, are returned
     * as written (null), so the server reads them.
     */
    public String rewrite(String keyword, String body) throws SQLException {
        // keyword must not be null, because equals is called on it. Matching is exact, so it
        // relies on the caller having lower-cased the keyword.
        if (keyword.equals("d")) {
            // The body keeps its quotes, so {d 'x'} becomes DATE 'x'; t and ts work the same way.
            return "DATE " + body;
        } else if (keyword.equals("t")) {
            return "TIME " + body;
        } else if (keyword.equals("ts")) {
            return "TIMESTAMP " + body;
        } else if (keyword.equals("fn") || keyword.equals("oj")) {
            // Only the keyword is dropped: {fn UCASE(name)} becomes UCASE(name), and the server
            // interprets the function name.
            return body;
        } else if (keyword.equals("escape")) {
            return "ESCAPE " + body;
        }
        return null;
    }
}
