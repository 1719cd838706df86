package com.talbemex.oautil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 *
 * This class creates and deletes temporary files.  It stands as a
 * wrapper around RandomAccessFile.
 */

public final class UtilTempFile {

    /**
     * Package-visible so UtilTempFileOpener can open this file.
     */
    File file;
    private RandomAccessFile randomAccessFile;


    /**
     *
     * Create a file object with the given name.
     *
     * @exception IOException thrown if the file cannot be created.
     */

    public static File create( String name ) throws IOException {
        File  file;
    	
    	// On Java 12 or later the file is created in java.io.tmpdir. Otherwise only a path that
    	// does not exist yet is chosen, and no file is created. A NullPointerException becomes an
    	// IOException with no message.
    	try {
    		if ( UtilJDKVersionChecker.isAtLeastJava12() ) {
    			file = createInTmpDir( name );
    		} else {
    			file = createNumbered( name );
    		}
    	} catch ( NullPointerException e ) {
    		throw new IOException();
    	}

    	return file;
    }

    private static File  createInTmpDir( final String name ) throws IOException {
    	final String prefix = name;
    	
    	try {
    		// Runs with this class's own permissions rather than the callers', for reading
    		// java.io.tmpdir and creating the file.
    		return (File) AccessController.doPrivileged
    			(
    			 	new PrivilegedExceptionAction()
                    {
                        @Override
                        public Object run() throws IOException {
                            File tmpDir = new File( System.getProperty( "java.io.tmpdir" ) );
                            
                            // createTempFile below is given a null directory, so it uses the
                            // default temp directory. That directory is made here first if absent,
                            // and a mkdirs failure is error 1047.
                            if (!tmpDir.exists())
                    		{
                                boolean createdDirsSuccessfully = tmpDir.mkdirs();
                    			if ( !createdDirsSuccessfully )
                            	{throw new UtilException( 1047 ).toIOException();}
                    		}
                            
                            // createTempFile rejects a prefix shorter than three characters with
                            // IllegalArgumentException. A null suffix gives ".tmp".
                            File tmpFile = File.createTempFile( prefix, null, null );
                            // Backup deletion at VM exit in case closeAndDelete never runs.
                            tmpFile.deleteOnExit();
                            return tmpFile;
                        }
                    }
    			 );
    	} catch ( PrivilegedActionException pae ) {
    		// run() can throw only IOException, so this cast holds.
    		throw (IOException) pae.getException();
    	}
    }

    private static File  createNumbered( String name ) throws IOException {
        File  file = null;
    	
        // Tries name0, name1, ... and returns the first path that does not exist, without creating
        // it.
        for ( int i = 0; ; i++ ) {
        	file = new File( name + Integer.toString( i ) );
        	if ( !file.exists() ) { return file; }
        }
    }

    /**
     *
     * Close a temporary file and delete it.
     */

    public void closeAndDelete() throws IOException {
    	// Closes randomAccessFile if it is open. It is set to null here, so this runs once per
    	// opening. An IOException from close skips the delete and is ignored.
    	try {
    		if ( randomAccessFile != null ) {
    			randomAccessFile.close();
    			randomAccessFile = null;
    		}

    		AccessController.doPrivileged
    			(
    		 		new PrivilegedAction()
    		        {
    		            @Override
                        public Object run() {
    		            	// The result of delete() is not checked.
    		            	if ( file != null ) { file.delete(); }
                            return null;
                        }
    		        }
    			);

    		file = null;
    	} catch (IOException ioe) {}
    }

    @Override
    protected void finalize() throws Throwable {
    	// Removes the file if the owner never called closeAndDelete.
    	closeAndDelete();
    }
    
}
