package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.CoderResult;
import java.util.Properties;

/**
 *
 * Abstract class for a transliterator. This converts between a byte
 * encoding and "Java unicode".
 */

public abstract class     UtilTransliterator
{
    public boolean  initialized = false;
    
    protected static String EMPTY = "";

    /**
     * Chunk size, in bytes or chars, for the transcode methods.
     */
    protected  int  bufferSize = 256;
    /**
     * reserveDefault() sizes the buffers for this many chars.
     */
    private static int  defaultBufferSize = 256;

    protected byte[]  byteBuffer;
    protected char[]  charBuffer;

    private Reader reader;
    /**
     * Shared by all instances; loaded once, on the first create() call.
     */
    private static Properties properties;

    // Is this transliterator stateless?
    public abstract boolean isStateless();

    // Returns the maximum number of UNICODE characters per byte.
    public abstract int maxCharsPerByte();

    // Returns the maximum number of bytes per UNICODE character.
    public abstract int maxBytesPerChar();

    // Encodes characters as bytes and returns the byte[] array.
    public abstract byte[] encode(String chars) throws UtilException;

    /**
    * Encodes characters as bytes and returns the byte[] array.  Also
    * returns the number of bytes that were written to byteBuffer inside
    * nBytes[0]. NOTE: nBytes.length must be >= 1.
    */
    public abstract byte[] encodeWithLength
    ( String chars, int[] nBytes ) throws UtilException;

    /**
    * Does a raw transcode between the encoding of this
    * transliterator and the byte encoding of the output stream. Converts
    * nBytes bytes or characters from is to os.
    */
    public abstract void transcode( InputStream is, int nBytes, OutputStream os )
    throws UtilException;

    /**
     * Transcodes nBytes characters read from r to os.
     */
    public abstract void transcodeFromReader( Reader r, int nBytes, OutputStream os ) throws UtilException;

    /**
    * Decodes a portion of a byte array into a string. This
    * simultaneously converts from the encoding represented by this
    * transliterator and from "Java unicode".
    */
    public abstract String decode
    ( byte[] buffer, int offset, int nBytes ) throws UtilException;

    /**
    * Decodes a portion of a byte array into a string of at least
    * minimumLength characters. If fewer characters are converted,
    * the rest is padded.
    */
    public abstract String decodePadded
    ( byte[] buffer, int offset, int nBytes, int minimumLength )
    throws UtilException;

    /**
     * Returns the input stream that wraps an input stream with
     * character streams.
     */
    public synchronized InputStream wrapInputStream(final InputStream is) throws UtilException {
        // The new stream captures this reader when it is built, so a later wrapInputStream call
        // does not redirect earlier streams.
        reader = openReader(is);

        return new InputStream() {
            private char[] buffer;
            
            private Reader inStream = reader;
            
            public
            int read()
                    throws IOException
                    {
                        // A Reader returns a char from 0 to 65535. Masking keeps the result within
                        // 0-255, so -1 still means end of input only.
                        int b = inStream.read();
                        if (b == -1)
                            return -1;
                        else
                            return (b & 0xFF);      // proof against sign-extension
                    }
            
            public
            int read(byte data[], int offset, int nBytes)
                    throws IOException
                    {
                        // The char scratch grows to the largest nBytes asked for and never
                        // shrinks.
                        if ((buffer == null) || (buffer.length < nBytes))
                            buffer = new char[ nBytes ];

                        int     nRead = inStream.read( buffer, 0, nBytes );

                        // -1 and 0 are passed through unchanged.
                        if ( (nRead == -1) || (nRead == 0) )    { return nRead; }

                        // Each char keeps only its low 8 bits and is written from data[offset] on.
                        for ( int i = 0; i < nRead; i++ )
                            data[i + offset] = (byte) buffer[ i ];

                        return nRead;
                    }
            
            public
            void close()
                    throws IOException
                    {
                        inStream.close();
                    }
            
        };

        // NB: skip() inherits a useless implementation from InputStream whose efficiency
        // can be improved if someone implements a skip(long) method in
        // Reader and overrides it here.
    }

    /**
     * Opens a reader that decodes the given stream.
     */
    public abstract Reader openReader(InputStream is) throws UtilException;

    public void reserveDefault() {
    	ensureCapacity(defaultBufferSize);
    }

    /**
     *
     * Ensure that this transliterator allocates space needed to
     * decode or encode a string of the given length with one pass.
     */

    public void ensureCapacity(int nChars)
    {
        // Reallocates only when growing, and the old contents are not kept. A zero ratio counts as
        // 1. Example: nChars 100 with 2 bytes and 1 char per unit gives a 200-byte and a 100-char
        // buffer.
        if ( (charBuffer == null) || (nChars > charBuffer.length) ) {
            int maxBPC = maxBytesPerChar();
            if(maxBPC == 0)
            	maxBPC = 1;

            byteBuffer = new byte[ maxBPC  * nChars ];

            int maxCPB = maxCharsPerByte();
            if(maxCPB == 0)
            	maxCPB = 1;

            charBuffer = new char[ maxCPB * nChars ];
        }
    }

    /**
     * Returns the internal buffer itself, which the next encode overwrites.
     */
    public byte[] getByteBuffer() {
        return byteBuffer;
    }

    /**
     * For the charset converters: overflow (the output bound was too small), malformed and
     * unmappable input are errors.
     */
    protected static void check(CoderResult result)
        throws UtilException
    {
        if (result.isOverflow() || result.isError())
            throw UtilException.invalidArgument(result.toString());
    }
    
    /**
     *
     * Get rid of end-of-line comments at the end of a line of text.
     */

    private static  String  stripComment( String line )
    {
        // space starts comment
        int idx = line.indexOf( ' ' );
        // The first space, tab or '#' ends the value: "Cp930 # note" becomes "Cp930".
        if ( idx != -1 ) { line = line.substring( 0, idx ); }

        // tab starts comment
        idx = line.indexOf( '\t' );
        if ( idx != -1 ) { line = line.substring( 0, idx ); }

        // pound sign starts comment
        idx = line.indexOf( '#' );
        if ( idx != -1 ) { line = line.substring( 0, idx ); }

        return line;
    }

    /**
     * Accepts only the ASCII digits 0-9.
     */
    private static  boolean isDigits( String name )
    {
        int count = name.length();

        for ( int i = 0; i < count; i++ )
        {
            char c = name.charAt( i );

            if ( c < '0' ) { return false; }
            if ( '9' < c ) { return false; }
        }

        return true;
    }

    /**
     * <P>This method creates a default transliterator that converts from the
     * given encoding to Unicode.
     *
     * @param encoding The byte encoding to be transcoded.
     */
    public static UtilTransliterator createDefault(String encoding) throws UtilException {
    	return create(encoding, 0, 0);
    }
    
    /**
     * <P>This method creates a transliterator that converts from the given
     * encoding to Unicode.
     *
     * @param encoding   The byte encoding to be transcoded.
     * @param properties Currently ignored.
     */
    public static UtilTransliterator createWithProperties
    ( String encoding, Properties properties )
    throws UtilException {
    	// The properties argument is not used.
    	return create(encoding, 0, 0);
    }
    
    /**
     * <P>This method creates a transliterator that converts from the given
     * encoding to Unicode. Names of the form CP<number> or <digits> are
     * aliases to Cp<digits>, e.g. CP930 or just "930" is an alias to "Cp930".
     *
     * @param encoding           The character encoding to be transcoded.
     * @param fullwidthToStandard Fixup option; if either option is non-zero, a fixup transliterator is created.
     * @param standardToFullwidth Fixup option; if either option is non-zero, a fixup transliterator is created.
     */
    public static UtilTransliterator create( String encoding,
                                            int fullwidthToStandard, int standardToFullwidth )
    throws UtilException
    {
        // The first call loads transliteration.properties relative to UtilResourceLocator's class.
        if ( properties == null )
        {
            UtilResourceLocator locator = new UtilResourceLocator();
            UtilResource res = new UtilResource( locator.getClass(), "transliteration.properties" );
            properties = res.loadProperties();
        }

        // Prefer the VM's MS932 converter; fall back to code page 932 if it is unavailable.
        if(encoding.equalsIgnoreCase("VMMS932")){
        	// If the VM converter for MS932 cannot be made, resolution continues with "932", which
        	// maps to "Cp932" below.
        	try {
        		return new UtilTransliteratorUsingVM("MS932");
        	} catch (UtilException e){
        		encoding = "932";
        	}
        }
        
        // The lookup key is upper-cased: "utf-8" looks up "translit.alias.UTF-8". A property alias
        // wins over the "CP" and digits rules. The "CP" test is case-sensitive, so "CP930" and
        // "930" become "Cp930" but "cp930" is used as given.
        String alias = properties.getProperty("translit.alias." + encoding.toUpperCase());

        // Strip any end-of-line comment from the name (if any).
        if ( alias != null )
        { alias = stripComment( alias ); }
        else if (  encoding.startsWith( "CP" ) )
        { alias = "Cp" + encoding.substring( 2 ); }
        else if ( isDigits( encoding ) )
        { alias = "Cp" + encoding; }
        else
            alias = encoding;

        // This is checked after alias resolution but before any translit.type lookup, so the fixup
        // ignores the configured type.
        if ( fullwidthToStandard != 0 || standardToFullwidth != 0 )
        { return new UtilTransliteratorWithFixup( alias, fullwidthToStandard, standardToFullwidth ); }

        // These defaults apply only when no translit.type is configured: VM in general, built-in
        // classes for the five names below. UTF-16LE is the only little-endian case.
        String defaultTransliterator = "VM";
        boolean defaultIsBigEndian = true;
        
        if (alias.equals("ASCII")){
        	defaultTransliterator = "ASCII";
        } else if (alias.equals("UTF-8")){
        	defaultTransliterator = "UTF8";
        } else if (alias.equals("UTF-16BE")){
        	defaultTransliterator = "UCS2";
        } else if (alias.equals("UTF-16LE")){
        	defaultTransliterator = "UCS2";
        	defaultIsBigEndian = false;
        } else if (alias.equals("UCS2")){
        	defaultTransliterator = "UCS2";
        }
        
        String clazz = properties.getProperty("translit.name." + alias);
        String type = properties.getProperty("translit.type." + alias);

        // Without a translit.name entry, the alias itself is the class or table name.
        if ( clazz == null ) { clazz = alias; }
        if (type == null) {type = defaultTransliterator;}
        
        if ( "TABLE".equals( type ) )
        {
            // TABLE and ICU_TABLE load a resource named after the class plus ".t".
            clazz += ".t";
            return new UtilTransliteratorUsingTable( clazz );
        }
        else if ( "ICU_TABLE".equals( type ) )
        {
            clazz += ".t";
            return new UtilTransliteratorUsingICUTable( clazz );
        }
        else if ( "CLASS".equals( type ) )
        {
            try
            {
                // Needs a public no-arg constructor. A missing class gives error 1006; any other
                // failure, including a wrong type, gives 1010.
                return (UtilTransliterator) Class.forName( clazz ).newInstance();
            }
            catch (ClassNotFoundException e)
            { throw new UtilException( 1006, clazz ); }
            catch (Exception e)
            { throw new UtilException( 1010, clazz ); }
        }
        else if ( "FORCEVM".equalsIgnoreCase( type ) )
        {
            // Only FORCEVM is matched case-insensitively.
            return new UtilTransliteratorUsingVM( clazz );
        }
        else if ( "VM".equals( type ) )
        {
        	// When AllowVMasSUNIO is absent or TRUE, a table or SunIO converter is tried first,
        	// and the VM converter is used only if that throws.
        	String allowVM = properties.getProperty("AllowVMasSUNIO");
        	if ( allowVM==null || "TRUE".equalsIgnoreCase(allowVM) )
				return createWithFallback(clazz, properties);
        	else
        		return new UtilTransliteratorUsingVM( clazz );
        }
        else if ( "SUNIO".equals( type ) )
        {
        	// When AllowSUNIOasTABLE is absent or TRUE, a table cached or built from SunIO is
        	// preferred.
        	String allowSUNIO = properties.getProperty("AllowSUNIOasTABLE");
        	if ( allowSUNIO==null || "TRUE".equalsIgnoreCase(allowSUNIO) )
	    	    return createTableOrSunIO(clazz, properties);
	    	else
	    	    return new UtilTransliteratorUsingSunIO( clazz );
        }
        else if ( "ASCII".equals( type ) )
        {
            return new UtilTransliteratorForASCII();
        }
        else if ( "UCS2".equals( type ) )
        {
            UtilTransliteratorForUCS2  result = new UtilTransliteratorForUCS2();
            if(!defaultIsBigEndian) result.useLittleEndian();
            return result;
        }
        else if ( "UTF8".equals( type ) )
        {
            return new UtilTransliteratorForUTF8();
        }
        else
            { throw new UtilException( 1004, "com.talbemex.oautil.transliteration.properties" ); }
    }

    private static UtilTransliterator createWithFallback(String clazz, Properties properties) throws UtilException {
    	// Any Exception, runtime ones included, falls back to the VM converter.
    	try {
			return createTableOrSunIO(clazz, properties);
		} catch (Exception e) {
			return new UtilTransliteratorUsingVM( clazz );
		}
    }

    private static UtilTransliterator createTableOrSunIO(String clazz, Properties properties) throws UtilException {
        // A cached table for this name is reused before any converter is built.
        UtilTransliteratorUsingTable tt = UtilTransliteratorUsingTable.fromCache(clazz);
        if ( tt != null ) 
        	{ return tt; }
        else {
        	UtilTransliterator tr = new UtilTransliteratorUsingSunIO( clazz );
        	// Create a cached table if possible.
        	String allowSUNIO = properties.getProperty("AllowSUNIOasTABLE");
        	// For a single-byte encoding, bytes 0-255 are decoded in order, so charTable[b] is the
        	// char for byte b. This relies on decode returning one char per byte. The byte that
        	// "?" encodes to is passed along too.
        	if ( (allowSUNIO==null || "TRUE".equalsIgnoreCase(allowSUNIO)) && tr.maxBytesPerChar()==1 ){
        		byte[] bb = new byte[256];
        		for(int i=0;i<256;i++) bb[i] = (byte) i;
        		String table = tr.decode(bb,0,bb.length);
        		char[] charTable = table.toCharArray();
        		byte question = tr.encode("?")[0];
                return new UtilTransliteratorUsingTable( clazz, charTable, question );
        	}
        	return tr;
        }
    }
}
