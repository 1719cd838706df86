/*
 * Holds what the clause cursors share: the error factory and one SqlEscapeParserBase built over
 * the clause node, whose buildText turns the nodes a cursor reaches back into SQL text.
 */
package com.talbemex.jdbc.oabase;

/**
 * Base of the cursors over a parsed clause: the error factory and a text builder for the nodes
 * the cursor reaches.
 */
public class NodeCursorBase {
    protected ErrorMessages exceptionFactory;
    protected SqlEscapeParserBase textBuilder;

    public NodeCursorBase(ParseNode clauseNode, ErrorMessages exceptionFactory) {
        this.exceptionFactory = exceptionFactory;
        this.textBuilder = new SqlEscapeParserBase(clauseNode, exceptionFactory);
    }
}
