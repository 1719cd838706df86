package com.talbemex.openaccess.variables;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.SspStatementBase;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;

public interface BlobStream extends BlobChannel
{
    /**
     * The argument order is total length, chunk size, data, while writeBytes takes data first and
     * then offset and length; swapped int arguments still compile.
     */
    public void writeRange(ValueWriter out, int totalLength, int chunkSize, byte[] data) throws IOException, UtilException;
    /**
     * Writes length bytes of data from offset. Unlike writeRange, this cannot throw UtilException.
     */
    public void writeBytes(ValueWriter out, byte[] data, int offset, int length) throws IOException;
    public int getLength();
    public void seekTo(ValueWriter out, int length) throws IOException, UtilException;
    public boolean isNull();
    public int readBytes(ValueReader in, byte[] buffer, int offset, int length) throws IOException;
    public SspStatementBase getStatement();
}
