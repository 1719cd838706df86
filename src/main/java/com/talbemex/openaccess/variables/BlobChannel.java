/*
 * Declares open, close and release, inherited by BlobStream; each may throw IOException or
 * UtilException.
 */
package com.talbemex.openaccess.variables;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;

public interface BlobChannel
{
    public void open(ValueWriter out) throws IOException, UtilException;
    public void close(ValueWriter out) throws IOException, UtilException;
    /**
     * Only release takes a ValueReader; open and close take a ValueWriter.
     */
    public void release(ValueReader in) throws IOException, UtilException;
}
