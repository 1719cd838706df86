/*
 * Nodes form a tree through three links: parentNode up, childNode to the first child, siblingNode
 * to the next child of the same parent, so children are walked with firstChild and then
 * nextSibling until null. type holds one of the NODE_ constants. SqlEscapeParserBase reads text
 * only from leaves, so text set on an inner node is not part of rebuilt SQL. getChild and
 * firstChild return the same link.
 */
package com.talbemex.jdbc.oabase;

/**
 * A node of a parsed SQL statement. Inner nodes group their children under one of the NODE_
 * types; a leaf holds the token it was read from, and its text.
 */
public class ParseNode {
    public static final int NODE_ROOT = 0;
    public static final int NODE_STATEMENT_ROOT = 1;
    public static final int NODE_SELECT_STATEMENT = 2;
    public static final int NODE_UNKNOWN_STATEMENT = 3;
    public static final int NODE_PAREN_ROOT = 4;
    public static final int NODE_FROM_CLAUSE = 5;
    public static final int NODE_QUERY_EXP = 6;
    public static final int NODE_WHERE_CLAUSE = 7;
    public static final int NODE_GROUPBY_CLAUSE = 8;
    public static final int NODE_HAVING_CLAUSE = 9;
    public static final int NODE_ORDERBY_CLAUSE = 10;
    public static final int NODE_SETOP_ROOT = 11;
    public static final int NODE_TABLE_REFERENCE = 12;
    public static final int NODE_LIST_PART = 13;
    public static final int NODE_LEFT_OUTER_JOIN_OP = 14;
    public static final int NODE_RIGHT_OUTER_JOIN_OP = 15;
    public static final int NODE_FULL_OUTER_JOIN_OP = 16;
    public static final int NODE_SEARCH_CONDITION = 17;
    public static final int NODE_PARAMETER = 18;
    public static final int NODE_ESCAPE_PARAMETER = 19;
    public static final int NODE_STATEMENT_SEPARATOR = 20;
    public static final int NODE_COMMA = 21;
    public static final int NODE_WHITESPACE = 22;
    public static final int NODE_UNKNOWN = 23;
    public static final int NODE_TIME_ESCAPE = 24;
    public static final int NODE_DATE_ESCAPE = 25;
    public static final int NODE_TIMESTAMP_ESCAPE = 26;
    public static final int NODE_FUNCTION_ESCAPE = 27;
    public static final int NODE_OUTER_JOIN_ESCAPE = 28;
    public static final int NODE_CALL_PROCEDURE_ESCAPE = 29;
    public static final int NODE_CALL_FUNCTION_ESCAPE = 30;
    public static final int NODE_ESCAPE_ESCAPE = 31;

    public int type;
    public String text;

    /**
     * The links are package-private, so the tree is built inside this package and read elsewhere
     * only through the accessors.
     */
    ParseNode parentNode;
    ParseNode childNode;
    ParseNode siblingNode;
    SqlToken symbol;

    public ParseNode firstChild() {
        return childNode;
    }

    public ParseNode getChild() {
        return childNode;
    }

    public ParseNode nextSibling() {
        return siblingNode;
    }

    public ParseNode parent() {
        return parentNode;
    }

    /**
     * The leaf that holds the first token of this node: the node itself when it has no children.
     */
    public ParseNode getToken() {
        // Descends through first children only, from this node to its first child, that child's
        // first child, and so on until a node without children; siblings are never visited.
        ParseNode node = this;
        while (node.childNode != null)
            node = node.childNode;
        return node;
    }

    /**
     * The token a leaf was read from.
     */
    public SqlToken getSymbol() {
        return symbol;
    }
}
