package com.talbemex.oautil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.PrivilegedExceptionAction;

/**
 *
 * This class opens a temporary file for read/write.
 */

class UtilTempFileOpener implements PrivilegedExceptionAction
{
    /**
     * Must be set before run(). Mode "rw" creates the file if it is absent.
     */
    UtilTempFile    tempFile;

    public  Object  run() throws IOException
    { return new RandomAccessFile( tempFile.file, "rw" ); }
    
}
