/*
 * Handles one parse node at a time for a tree dump. With a visitor set, the node and its depth go
 * to NodeVisitor.visit and its answer is returned; with none, the node is printed to standard
 * output as an indented line of its type name and text. dumpNode does no traversal itself: the
 * caller walks the tree, passes each node's depth and uses the result to decide whether to go on,
 * which is always true when printing. setVisitor must be called before dumping for the visitor to
 * take effect.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

public class NodeDumper {
    int nodeIndex = -1;

    private NodeVisitor visitor;

    ErrorMessages exceptionFactory;

    public void setVisitor(NodeVisitor visitVisitor) {
        visitor = visitVisitor;
    }

    public void setExceptionFactory(ErrorMessages exceptFactory) {
        exceptionFactory = exceptFactory;
    }

    public boolean dumpNode(ParseNode pNode, int indentDepth) throws SQLException {

        // Defaults to true so the printing branch never asks the caller to stop.
        boolean continueStack = true;
        if (visitor != null) {
            continueStack = visitor.visit(pNode, indentDepth);
        } else { // no visitor: print the node
            // Five spaces per level, so depth 2 indents ten spaces.
            for (int i = 0; i < indentDepth; i++)
                System.out.print("     ");

            // Prints the name of the matching ParseNode constant followed by " - "; a type with no
            // case here prints the unknown-node marker instead.
            switch (pNode.type) {
            case ParseNode.NODE_ROOT:
                System.out.print("NODE_ROOT - ");
                break;
            case ParseNode.NODE_STATEMENT_ROOT:
                System.out.print("NODE_STATEMENT_ROOT - ");
                break;
            case ParseNode.NODE_SELECT_STATEMENT:
                System.out.print("NODE_SELECT_STATEMENT - ");
                break;
            case ParseNode.NODE_UNKNOWN_STATEMENT:
                System.out.print("NODE_UNKNOWN_STATEMENT - ");
                break;
            case ParseNode.NODE_PAREN_ROOT:
                System.out.print("NODE_PAREN_ROOT - ");
                break;
            case ParseNode.NODE_FROM_CLAUSE:
                System.out.print("NODE_FROM_CLAUSE - ");
                break;
            case ParseNode.NODE_QUERY_EXP:
                System.out.print("NODE_QUERY_EXP - ");
                break;
            case ParseNode.NODE_WHERE_CLAUSE:
                System.out.print("NODE_WHERE_CLAUSE - ");
                break;
            case ParseNode.NODE_GROUPBY_CLAUSE:
                System.out.print("NODE_GROUPBY_CLAUSE - ");
                break;
            case ParseNode.NODE_HAVING_CLAUSE:
                System.out.print("NODE_HAVING_CLAUSE - ");
                break;
            case ParseNode.NODE_ORDERBY_CLAUSE:
                System.out.print("NODE_ORDERBY_CLAUSE - ");
                break;
            case ParseNode.NODE_SETOP_ROOT:
                System.out.print("NODE_SETOP_ROOT - ");
                break;
            case ParseNode.NODE_TABLE_REFERENCE:
                System.out.print("NODE_TABLE_REFERENCE - ");
                break;
            case ParseNode.NODE_LIST_PART:
                System.out.print("NODE_LIST_PART - ");
                break;
            case ParseNode.NODE_LEFT_OUTER_JOIN_OP:
                System.out.print("NODE_LEFT_OUTER_JOIN_OP - ");
                break;
            case ParseNode.NODE_RIGHT_OUTER_JOIN_OP:
                System.out.print("NODE_RIGHT_OUTER_JOIN_OP - ");
                break;
            case ParseNode.NODE_FULL_OUTER_JOIN_OP:
                System.out.print("NODE_FULL_OUTER_JOIN_OP - ");
                break;
            case ParseNode.NODE_SEARCH_CONDITION:
                System.out.print("NODE_SEARCH_CONDITION - ");
                break;
            case ParseNode.NODE_PARAMETER:
                System.out.print("NODE_PARAMETER - ");
                break;
            case ParseNode.NODE_ESCAPE_PARAMETER:
                System.out.print("NODE_ESCAPE_PARAMETER - ");
                break;
            case ParseNode.NODE_STATEMENT_SEPARATOR:
                System.out.print("NODE_STATEMENT_SEPARATOR - ");
                break;
            case ParseNode.NODE_COMMA:
                System.out.print("NODE_COMMA - ");
                break;
            case ParseNode.NODE_WHITESPACE:
                System.out.print("NODE_WHITESPACE - ");
                break;
            case ParseNode.NODE_UNKNOWN:
                System.out.print("NODE_UNKNOWN - ");
                break;

            // Escape node types are printed the same way as the statement and clause types above.
            case ParseNode.NODE_TIME_ESCAPE:
                System.out.print("NODE_TIME_ESCAPE - ");
                break;
            case ParseNode.NODE_DATE_ESCAPE:
                System.out.print("NODE_DATE_ESCAPE - ");
                break;
            case ParseNode.NODE_TIMESTAMP_ESCAPE:
                System.out.print("NODE_TIMESTAMP_ESCAPE - ");
                break;
            case ParseNode.NODE_FUNCTION_ESCAPE:
                System.out.print("NODE_FUNCTION_ESCAPE - ");
                break;
            case ParseNode.NODE_OUTER_JOIN_ESCAPE:
                System.out.print("NODE_OUTER_JOIN_ESCAPE - ");
                break;
            case ParseNode.NODE_CALL_PROCEDURE_ESCAPE:
                System.out.print("NODE_CALL_PROCEDURE_ESCAPE - ");
                break;
            case ParseNode.NODE_CALL_FUNCTION_ESCAPE:
                System.out.print("NODE_CALL_FUNCTION_ESCAPE - ");
                break;
            case ParseNode.NODE_ESCAPE_ESCAPE:
                System.out.print("NODE_ESCAPE_ESCAPE - ");
                break;
            default:
                System.out.print("*** Uknown Node *** - ");
                break;
            }

            // A node without text prints NULL, so every node still ends its line.
            if (pNode.text != null) {
                System.out.println(pNode.text);
            } else {
                System.out.println("NULL");
            }
        }
        return continueStack;
    }
}
