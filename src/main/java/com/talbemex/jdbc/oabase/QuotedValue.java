package com.talbemex.jdbc.oabase;

/**
 * Holds a quoted string literal with its quotation marks removed.
 */
public class QuotedValue extends NodeCursorBase
{
    private String quotedValue = "";

    public QuotedValue(ParseNode sn, ErrorMessages context)
    {
        super(sn, context);
        quotedValue = sn.getChild().getToken().getSymbol().text;
        stripQuotes();
    }

    public final void stripQuotes()
    {
        // Drops the first and last characters whatever they are. Text shorter than two characters
        // throws.
        quotedValue = quotedValue.substring(1, quotedValue.length() - 1);
    }

}
