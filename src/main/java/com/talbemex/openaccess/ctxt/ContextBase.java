/*
 * Base for contexts that push settings to the server or pull values from it. Each call asks the
 * codec factory for one message, queues it on the protocol exchange and runs the exchange with the
 * warning holder. Subclasses must set planner and executor before either execute method is called.
 */
package com.talbemex.openaccess.ctxt;

import com.talbemex.openaccess.protocol.CodecFactory;
import com.talbemex.openaccess.protocol.GetSettingsCodec;
import com.talbemex.openaccess.protocol.Message;
import com.talbemex.openaccess.protocol.ProtocolExchange;
import com.talbemex.openaccess.protocol.SizedAttribute;
import com.talbemex.openaccess.protocol.SspStatementBase;
import com.talbemex.openaccess.protocol.ValueCodec;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.sql.SQLException;

public abstract class ContextBase extends SspStatementBase {
    protected CodecFactory planner;
    protected ProtocolExchange executor;
    protected boolean closed;

    @Override
    public final CodecFactory getSsp() {
        return planner;
    }

    /**
     * Reports the inherited statement id as this context's type.
     */
    public int getType() {
        return super.statementId;
    }

    public final void executeParams(SizedAttribute[] params, WarningHolder wHolder)
            throws SQLException {
        Message requestMsg = planner.getCodecSetSettings(params,this);
        executor.addMessage(requestMsg);
        executor.run(wHolder);
    }


    /**
     * The request codecs are wrapped in the message, and callers such as ResultCache read results
     * from those same codec objects after run returns.
     */
    public final void executeRequests(ValueCodec[] requests, WarningHolder wHolder)
            throws SQLException {
        GetSettingsCodec requestMsg = planner.getCodecGetSettings(requests,this);
        executor.addMessage(requestMsg);
        executor.run(wHolder);
    }


}
