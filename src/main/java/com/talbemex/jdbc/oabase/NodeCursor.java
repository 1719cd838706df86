/*
 * Walks a parse subtree in two independent ways, each starting from the third child of the node
 * given to the constructor. advanceNode steps through a list of entries, setting nameNode to each
 * table reference or outer-join operand until a search condition ends it; hasNextItem steps
 * through siblings until a } token, recording the node after each as the value. Each keeps its own
 * position field (cursorNode, currentNode) between calls and returns false when done. The getters
 * then build text for the current name, alias or value through the inherited textBuilder.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

public class NodeCursor extends NodeCursorBase {
    private ParseNode startNode;
    private ParseNode currentNode;
    private ParseNode cursorNode;
    private int nodeType;
    private ParseNode valueNode = null;
    private ParseNode nameNode = null;
    private boolean started = true;
    private boolean startedRoot = true;

    /**
     * Skips the first two children, so fromNode needs at least three.
     */
    public NodeCursor(ParseNode fromNode, ErrorMessages exceptionFactory) {
        super(fromNode, exceptionFactory);       
        // Create a starting point for our iterators
        startNode = fromNode.firstChild();
        startNode = startNode.nextSibling();
        startNode = startNode.nextSibling();
    }
    
    public boolean hasNextItem() {
    	boolean isFinished = true;
    	
    	if (started) {
    	    currentNode = startNode;
    	    // skip past the outer join operators
    	    while (isOuterJoinOp(currentNode.type)) {
    			currentNode = currentNode.firstChild();
    			currentNode = currentNode.nextSibling();
    			currentNode = currentNode.nextSibling();
    	    }
    	    started = false;
    	}
    	currentNode = currentNode.nextSibling();
    	// A } sibling ends the sequence: nodeType becomes NODE_UNKNOWN and valueNode null.
    	if (currentNode.text.equals("}"))
    	{
    		isFinished = false;
    	}
    	if (isFinished)
    	{
    		// value is next
    		valueNode = currentNode.nextSibling();
    		// Moves up so that nodeType is the parent's type; the next call continues from the
    		// parent's next sibling.
    		currentNode = currentNode.parent();
    		nodeType = currentNode.type;
    	}
    	else
    	{
    		nodeType = ParseNode.NODE_UNKNOWN;
    		valueNode = null;
    		isFinished = false;
    	}
    	return isFinished;
    }

    public boolean advanceNode() {
    	boolean isFinished = true;
    	
    	// First call: the start node's type becomes nodeType and its first child is the first
    	// name.
    	if (startedRoot) {
    	    cursorNode = startNode;
    	    nodeType = cursorNode.type;
    	    cursorNode = cursorNode.firstChild();   
    	    nameNode = cursorNode;
    	    startedRoot = false;
    	}
    	else
    	{
    		// Later calls step two siblings, skipping the node between entries; a table reference
    		// is itself the name, an outer-join operator's first child is, and a search condition
    		// ends the walk. Any other type keeps the previous name.
    		cursorNode = cursorNode.nextSibling();
    		cursorNode = cursorNode.nextSibling();
    		if (cursorNode.type == ParseNode.NODE_TABLE_REFERENCE) {
    			nameNode = cursorNode;
    		}
    		else if (isOuterJoinOp(cursorNode.type)) {
    			cursorNode = cursorNode.firstChild();
    			nameNode = cursorNode;
    		}
    		else if (cursorNode.type == ParseNode.NODE_SEARCH_CONDITION) {
    			isFinished = false;
    			nameNode = null;
    		}
    	}
    	return isFinished;
    }
    
    private final boolean isOuterJoinOp(int n)
    {
    	return ((ParseNode.NODE_LEFT_OUTER_JOIN_OP == n) || (ParseNode.NODE_RIGHT_OUTER_JOIN_OP == n) || (ParseNode.NODE_FULL_OUTER_JOIN_OP == n));
    }

    public String getValueText() {
    if (valueNode == null)
            return null;
        
        try {
            return super.textBuilder.buildText(valueNode, false, super.exceptionFactory);
        } catch (SQLException e) {
            // callers get null instead of an exception
            return null;
        }
    }

    public int getNodeType() {
        return nodeType;
    }

    /**
     * After advanceNode returns false nameNode is null, so this must not be called then.
     */
    public String getNameText() {
        ParseNode node = nameNode.firstChild();
        try {
            return super.textBuilder.buildText(node, false, super.exceptionFactory);
        } catch (SQLException e) {
            return null;
        }
    }

    // returns null if there is no node after the name
    public String getAliasText() {
        ParseNode node = nameNode.firstChild();
        node = node.nextSibling();
        if (node == null)
            return null;
        try {
            return super.textBuilder.buildText(node, false, super.exceptionFactory);
        } catch (SQLException e) {
            return null;
        }
    }
}
