package com.talbemex.openaccess.variables;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.SspStatementBase;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;

public interface BlobStream extends BlobChannel
{
    /**
     * The argument order is offset, length, data, while writeBytes takes data first and position
     * last; swapped int arguments still compile.
     */
    public void writeRange(ValueWriter out, int offset, int length, byte[] data) throws IOException, UtilException;
    /**
     * Unlike writeRange, this cannot throw UtilException.
     */
    public void writeBytes(ValueWriter out, byte[] data, int maxLength, int position) throws IOException;
    public int getLength();
    public void seekTo(ValueWriter out, int length) throws IOException, UtilException;
    public boolean isNull();
    public int readBytes(ValueReader in, byte[] buffer, int offset, int length) throws IOException;
    public SspStatementBase getStatement();
}
