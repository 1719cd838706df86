/*
 * Walks SQL text one token at a time with a position kept in the tokenizer. setInput must come
 * first for each new text, and then repeated nextToken calls return consecutive tokens until END.
 * Quoted runs are taken as a whole, so a ';' or white space inside quotes never forms a token of
 * its own.
 */
package com.talbemex.jdbc.oabase;

/**
 * Splits SQL text into SqlTokens, so that a ';' inside quotes does not end a statement.
 */
public class SqlTokenizer {
    /**
     * Starting empty makes nextToken return END instead of failing when setInput was never called.
     */
    private String sql = "";
    private int pos;
    private char stringQuote;
    private char identifierQuote;

    /**
     * Starts over on sql. stringQuote encloses literals and identifierQuote quoted names.
     */
    public void setInput(String sql, char stringQuote, char identifierQuote) {
        this.sql = sql;
        this.pos = 0;
        this.stringQuote = stringQuote;
        this.identifierQuote = identifierQuote;
    }

    /**
     * Once the input is used up, every call returns an END token. A quote that is not closed runs
     * to the end of the input.
     */
    public SqlToken nextToken() {
        // The start is recorded before pos moves, so the substring at the end covers the whole
        // token.
        int start = pos;
        if (pos >= sql.length())
            return new SqlToken(SqlToken.END, "");
        char c = sql.charAt(pos++);
        int type;
        if (c == ';') {
            type = SqlToken.SEPARATOR;
        } else if (c == stringQuote || c == identifierQuote) {
            // If both quote characters are the same, the string quote wins and the token is a
            // QUOTED_STRING.
            type = (c == stringQuote) ? SqlToken.QUOTED_STRING : SqlToken.QUOTED_IDENTIFIER;
            while (pos < sql.length()) {
                // For 'it''s' the second quote is followed by another one, so both are skipped,
                // and the token is the whole 'it''s'.
                if (sql.charAt(pos++) == c) {
                    // a doubled quote stands for one quote inside the text
                    if (pos < sql.length() && sql.charAt(pos) == c)
                        pos++;
                    else
                        break;
                }
            }
        } else if (Character.isWhitespace(c)) {
            type = SqlToken.WHITESPACE;
            while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos)))
                pos++;
        } else if (isWordChar(c)) {
            type = SqlToken.IDENTIFIER;
            while (pos < sql.length() && isWordChar(sql.charAt(pos)))
                pos++;
        } else {
            // Any other character, such as ',' or '(', is a token of one character; pos has
            // already moved past it.
            type = SqlToken.OTHER;
        }
        return new SqlToken(type, sql.substring(start, pos));
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }
}
