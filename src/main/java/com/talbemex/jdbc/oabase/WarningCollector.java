/*
 * Records warnings, in the order the add methods are called, as a singly linked list of nodes held
 * by head and tail. Each node keeps a message code, message arguments, an optional SQLState and an
 * optional error code. Nothing becomes an SQLWarning until getWarnings or getLastWarnings passes a
 * starting node to buildChain, which asks BaseMessages for the text and links new SQLWarning
 * objects. The nodes stay until clear, so repeated calls build fresh warnings from the same
 * records.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Collects warnings and builds SQLWarning chains from them on demand.
 */
public final class WarningCollector {
    private BaseMessages messages;
    private WarningNode head;
    private WarningNode tail;

    /**
     * Basic constructor.
     */ 
    public WarningCollector(BaseMessages errorMessages) 
    throws SQLException 
 {
      messages = errorMessages;
      head = null;
      tail = null;
    }

    public void addCodedWarning(int sev, String[] messageArgs, String sqlState, int errorCode) {
      append(new WarningNode(sev, messageArgs, sqlState, new Integer(errorCode)));
    }

    public void addSqlException(SQLException se) {
        // An SQLException is recorded as code 6001 with its message as the only argument, keeping
        // its SQLState and error code.
        append(new WarningNode(6001, new String[] { se.getMessage() }, se.getSQLState(), new Integer(se.getErrorCode())));
    }

    public void addWarningCode(int sev) {
			append(new WarningNode(sev, null, null, null));
    }

    public void addWarningArgs(int sev, String[] parms) {
			append(new WarningNode(sev, parms, null, null));
    }

    public void addWarningMessage(int sev, String[] parms, String message) {
			append(new WarningNode(sev, parms, message, null));
    }

    public void addWarningState(int sev, String sqlstate) {
			append(new WarningNode(sev, null, sqlstate, null));
    }
	
    private final void append(WarningNode wn) {
        // head and tail are either both null or both set: the first node becomes both ends, and
        // each later node is linked after tail.
        if (null == head) 
            head = wn;

        if (null != tail)
            tail.setNext(wn);

        tail = wn;
    }

    private class WarningNode {
		
        int code;
        String[] args;
        String sqlState;
        Integer errorCode;
		
        WarningNode next = null;

        public WarningNode(int c, String[] a, String s, Integer i) {
            code = c;
            args = a;
            sqlState = s;
            errorCode = i;
        }

        public void setNext(WarningNode nextNode) {
            next = nextNode;
        }
    }

    /**
     * Walks from the given node to the end of the list, turning a null SQLState into an empty
     * string. getMessage gets true as its third argument only when the node has an error code.
     * With no nodes, the result is null.
     */
    public SQLWarning buildChain(WarningNode head) {
        SQLWarning chain = null;
        SQLWarning outNode = null;
        boolean first = true;
		
        while (head != null) {
                
						
            SQLWarning swn = null;
            String sqlState = "";
            if (head.sqlState != null)
                sqlState = head.sqlState;

            if (head.errorCode != null)
                swn =  new SQLWarning(messages.getMessage(head.code, head.args, true), sqlState, head.errorCode.intValue());
            else
                swn = new SQLWarning(messages.getMessage(head.code, head.args, false), sqlState);

            // put the node into the warning
            if (first) {
                outNode = swn;
                chain = swn;
                first = false;
            } 
            else {
                outNode.setNextWarning(swn);
                outNode = swn;
            }

            head = head.next;
        }

        return chain;
    }

    /**
     * Returns the warnings in arrival order.
     */ 
    public SQLWarning getWarnings() {
        return buildChain(head);
    }
	
    // Builds a chain from the last recorded warning only.
    public SQLWarning getLastWarnings() {
        // Walks to the tail and builds the chain from there, so the result holds at most one
        // warning; with nothing recorded, it returns null.
        WarningNode result = head;
        if (result == null)
            return null;
        while (result.next != null)
            result = result.next;
        return buildChain(result);
    }

    public void clear() {
        head = null;
        tail = null;
    }
}
