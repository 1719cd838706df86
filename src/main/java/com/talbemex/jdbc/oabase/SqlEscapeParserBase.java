/*
 * Rebuilds SQL by a depth-first walk that appends the text of leaf nodes in tree order, skipping
 * leaves whose text is null; text on inner nodes is ignored. The constructor calls
 * initBuilderChain, so a subclass override runs before that subclass's own field initializers and
 * constructor body.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * Builds SQL text back from the nodes of a parsed escape. root is the escape's node; node is where
 * the builder chain starts, the root itself unless a subclass moves it in initBuilderChain.
 */
public class SqlEscapeParserBase {
    protected ParseNode root;
    protected ParseNode node;

    public SqlEscapeParserBase(ParseNode root, ErrorMessages exceptionFactory) {
        this.root = root;
        initBuilderChain();
    }

    void initBuilderChain() {
        node = root;
    }

    /**
     * The text of the leaves under start, in order. With withSiblings, the siblings that follow
     * start are added the same way.
     */
    public String buildText(ParseNode start, boolean withSiblings, ErrorMessages errors) throws SQLException {
        StringBuilder sb = new StringBuilder();
        // Without withSiblings the loop runs once; a null start gives the empty string.
        for (ParseNode n = start; n != null; n = withSiblings ? n.nextSibling() : null)
            appendText(sb, n);
        return sb.toString();
    }

    private static void appendText(StringBuilder sb, ParseNode n) {
        // Recursion goes as deep as the tree below n.
        if (n.firstChild() == null) {
            if (n.text != null)
                sb.append(n.text);
        } else {
            for (ParseNode c = n.firstChild(); c != null; c = c.nextSibling())
                appendText(sb, c);
        }
    }
}
