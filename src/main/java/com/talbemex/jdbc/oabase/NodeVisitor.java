/*
 * Callback dumpNode hands each node to; its boolean becomes dumpNode's result.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

public interface NodeVisitor {
    public boolean visit(ParseNode pn, int indentDepth) throws SQLException;
}
