/*
 * Carries the statement that changed and which of the two kinds of change happened. Listeners
 * compare kind with the two constants.
 */
package com.talbemex.jdbc.oabase;

/**
 * Tells an ImplStatement that its bound query (QUERY_CHANGED) or the types of its parameters
 * (PARAMETERS_CHANGED) changed, so bindings made for the old ones are stale.
 */
public class StatementEvent {
    public static final int QUERY_CHANGED = 1;
    public static final int PARAMETERS_CHANGED = 2;

    public final ImplStatement source;
    /**
     * QUERY_CHANGED or PARAMETERS_CHANGED.
     */
    public final int kind;

    public StatementEvent(ImplStatement source, int kind) {
        this.source = source;
        this.kind = kind;
    }
}
