/*
 * Per-context cache of server values keyed by integer code. A lookup returns the stored value, or
 * on a miss sends a one-element request through the context, stores the answer and returns it.
 * Integer and string values share one table keyed by Integer.
 */
package com.talbemex.openaccess.ctxt;

import com.talbemex.openaccess.protocol.IntegerValue;
import com.talbemex.openaccess.protocol.StringValue;
import com.talbemex.openaccess.protocol.ValueCodec;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.sql.SQLException;
import java.util.Hashtable;

public class ResultCache extends Hashtable {
    ContextBase context;

    public ResultCache(int size, ContextBase context) {
        super(size);
        this.context = context;
    }

    public Integer getInteger(int key, WarningHolder wHolder) throws SQLException {
        Integer ikey = new Integer(key);
        // Since both getters share the table, a code must always be read through the same getter,
        // or this cast fails on a value stored by the other.
        Integer ival = (Integer)get(ikey);

        if (ival != null) {
            return ival;
        } else {
            IntegerValue intr = new IntegerValue(key);
            ValueCodec vc01[] = new ValueCodec[1];
            vc01[0] = intr;
            context.executeRequests(vc01, wHolder);
            // The exchange run by executeRequests has filled this codec, so its value is the
            // server's answer.
            ival = (Integer)intr.getValue();
            put(ikey, ival);
            return ival;
        }
    }

    /**
     * Unboxes the cached or fetched Integer, so it carries the same server round trip on a miss.
     */
    public int getInt(int key, WarningHolder wHolder) throws SQLException {
        return getInteger(key, wHolder).intValue();
    }

    public String getString(int key, WarningHolder wHolder) throws SQLException {
        Integer ikey = new Integer(key);
        String sval = (String)get(ikey);

        if (sval != null) {
            return sval;
        } else {
            StringValue strv = new StringValue(key);
            ValueCodec vc01[] = new ValueCodec[1];
            vc01[0] = strv;
            context.executeRequests(vc01, wHolder);
            sval = (String)strv.getValue();
            put(ikey, sval);
            return sval;
        }
    }

    /**
     * After removal, the next read of this key goes back to the server.
     */
    public void evict(Integer ikey) {
        remove(ikey);
    }
}
