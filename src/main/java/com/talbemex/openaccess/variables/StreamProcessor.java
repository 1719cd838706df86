/*
 * Declares one operation, process, which takes a ValueReader and may throw IOException,
 * SQLException or UtilException.
 */
package com.talbemex.openaccess.variables;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;

import java.io.IOException;
import java.sql.SQLException;

public interface StreamProcessor
{
    public void process(ValueReader in) throws IOException, SQLException, UtilException;
}
