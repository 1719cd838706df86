/*
 * Holds one token as a type code, taken from the constants below, and its exact source text.
 * SqlTokenizer creates these tokens, and joining their texts rebuilds the input, so statements can
 * be split or rewritten from them.
 */
package com.talbemex.jdbc.oabase;

/**
 * One token of SQL text as SqlTokenizer reads it. The texts of all tokens, in order, give back the
 * whole input.
 */
public class SqlToken {
    /** a run of letters, digits, '_', '$', '#' and '@' */
    public static final int IDENTIFIER = 1;
    /** text in the string quote, quotes included; a doubled quote stays inside */
    public static final int QUOTED_STRING = 2;
    /** text in the identifier quote, quotes included */
    public static final int QUOTED_IDENTIFIER = 3;
    /** a run of white space */
    public static final int WHITESPACE = 4;
    /** any other single character */
    public static final int OTHER = 5;
    /** the end of the input; its text is empty */
    public static final int END = 6;
    /** the statement separator ';' */
    public static final int SEPARATOR = 15;

    /**
     * One of the constants above; SEPARATOR is 15 and does not follow 1 to 6, so the codes do not
     * form a contiguous range.
     */
    public int type;
    public String text;

    SqlToken(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
