package coldfusion.util;

import coldfusion.compiler.ConflictingEncodingSpecificationException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;

/**
 * BOM (byte order mark) reader.  Allows consuming applications to have
 * the BOM set the encoding, rather than just being ignored.
 *
 */
public class BOMReader extends Reader
{
    protected static final byte[] UTF8_BOM = { (byte) 0xEF, (byte) 0xBB,
                                               (byte) 0xBF };
    protected static final byte[] UTF16LE_BOM = { (byte) 0xFF, (byte) 0xFE };
    protected static final byte[] UTF16BE_BOM = { (byte) 0xFE, (byte) 0xFF };

    // Unmarked means that the decoder does not expect a BOM at the start;
    // the BOM has already been consumed when these encodings are used.
    protected static final String UTF8_CANONICAL_ENCODING = "UTF8";
    protected static final String UTF16LE_CANONICAL_ENCODING = "UnicodeLittleUnmarked";
    protected static final String UTF16BE_CANONICAL_ENCODING = "UnicodeBigUnmarked";

    protected BufferedInputStream in;
    protected InputStreamReader reader;
    protected boolean explicitEncodingSet = false;

    protected BOMReader()
    {
    }

    /**
     * Creates a BOMReader on the given stream.
     *
     * @param in the stream to read.
     * @exception IOException on read error
     */
    public BOMReader(BufferedInputStream in)
        throws IOException
    {
        this(in, null, true);
    }

    /**
     * Create a BOMReader on the given stream with the given encoding name.
     * 
     * @param in the stream to read
     * @param encoding the name of the encoding. If this is not a canonical
     * name it will be remapped using the JDK's char<->byte stream readers.
     * @exception IOException on read error
     */
    public BOMReader(BufferedInputStream in, String encoding)
        throws IOException
    {
        this(in, encoding, true);
    }

    /**
     * Create a BOMReader on the given stream with the given encoding name.
     * 
     * @param in the stream to read
     * @param encoding the name of the encoding. If this is not a canonical
     * name it will be remapped using the JDK's char<->byte stream readers.
     * @param bomOverride flag that says if the BOM encoding, if present,
     * should override the given encoding, or throw an exception if they do
     * not match.
     * @exception IOException on read error
     * @exception ConflictingEncodingSpecificationException when the BOM and
     * explicit encoding do not match and bomOverride is false
     */
    public BOMReader(BufferedInputStream in, String encoding,
                     boolean bomOverride)
        throws ConflictingEncodingSpecificationException, IOException
    {
        // Detecting the BOM consumes its bytes from the stream, so the reader built below starts
        // at the first character and must use the unmarked encodings.
        String bomEncoding = getBOMEncoding(in);

        if ( bomEncoding != null ) {
            // A conflict is raised only when the override is off and a caller encoding was given;
            // with no caller encoding the BOM always wins.
            if ( !bomOverride && encoding != null &&
                 !isEncodingMatch(encoding, bomEncoding) ) {
                throw
                    new ConflictingEncodingSpecificationException(encoding,
                                                                 bomEncoding);
            }
            else {
                encoding = bomEncoding;
                explicitEncodingSet = true;
            }
        }

        // Without a BOM or caller encoding the platform default charset is used, and
        // explicitEncodingSet stays false.
        if ( encoding != null )
            reader = new InputStreamReader(in, encoding);
        else
            reader = new InputStreamReader(in);

        this.in = in;
    }

    /**
     * Return <code>true</code> if two encoding names reference
     * the same character mapping. One or both of the encodings can
     * be non-canonical, although if this routine returns true then
     * the canonical names may not be equal.
     */
    public static boolean isEncodingMatch(String enc1, String enc2)
        throws UnsupportedEncodingException
    {
        // enc1 is canonicalised but enc2 is compared as given, so enc2 should already be a
        // canonical name such as one returned by getBOMEncoding.
        if ( getCanonicalEncoding(enc1).equals(enc2) )
            return true;

        // A generic UTF-16 name matches either of the unmarked UTF-16
        // encodings detected from a BOM.
        if (!((enc1.equalsIgnoreCase("utf16") || enc1.equalsIgnoreCase("utf-16")) &&  (enc2.equalsIgnoreCase(UTF16LE_CANONICAL_ENCODING) || enc2.equalsIgnoreCase(UTF16BE_CANONICAL_ENCODING))))  {
        	return false;        	
        }
	  	return true;
    }

    /**
     * Return <code>true</code> if the given stream starts with the given bytes.
     */
    protected boolean startsWith(InputStream in, byte[] b)
        throws IOException
    {
        // Requires a stream that supports mark/reset. A stream reporting fewer available bytes
        // than the BOM length is treated as having no BOM, even if more bytes would arrive later.
        int count = b.length;
        if ( in.available() < count )
            return false;

        in.mark(count);
        for ( int i = 0; i < count; i++ )
        {
            if ( in.read() != (((int) b[i]) & 0xFF) )
            {
                // Only a mismatch rewinds; on a full match the BOM bytes stay consumed.
                in.reset();
                return false;
            }
        }
        return true;
    }

    /**
     * Return <code>true</code> if the an explicit encoding was set
     * by virtue of the Byte Order Marks at the beginning of the InputStream.
     */
    public boolean explicitEncodingSet() {
    	return explicitEncodingSet;
    }

    /**
     * Get the encoding that the BOM indicates.
     */
    protected String getBOMEncoding(InputStream in)
        throws IOException
    {
        // UTF-8 is tested first; each failed test rewinds, so the next test sees the same leading
        // bytes.
        if ( startsWith(in, UTF8_BOM) )
            return UTF8_CANONICAL_ENCODING;
        if ( startsWith(in, UTF16LE_BOM) )
            return UTF16LE_CANONICAL_ENCODING;
        if ( startsWith(in, UTF16BE_BOM) )
            return UTF16BE_CANONICAL_ENCODING;
        
        return null;
    }

    /**
     * Get the canonical encoding name for one derived from the specified
     * encoding. The specified encoding must be a supported encoding
     * name
     */
    public static String getCanonicalEncoding(String encoding)
        throws UnsupportedEncodingException
    {
        String fixedEncoding = null;

        // Names starting with UTF are upper-cased so lower-case spellings resolve too; other names
        // are passed through unchanged.
        if ( encoding.toUpperCase().startsWith("UTF") )
            fixedEncoding = encoding.toUpperCase();
        else
            fixedEncoding = encoding.toString();
        // The reader is built only to ask the JDK for its canonical name for the encoding; an
        // unknown name throws UnsupportedEncodingException here.
        InputStreamReader dummyReader =
            new InputStreamReader(new StringBufferInputStream(""),
                                  fixedEncoding);
        return dummyReader.getEncoding();
    }

    /**
     * See {@link java.io.InputStreamReader#close()}.
     */
    public void close()
        throws IOException
    {
        if ( reader != null )
            reader.close();
    }

    /**
     * See {@link java.io.InputStreamReader#read()}.
     */
    public int read()
        throws IOException
    {
        return reader.read();
    }

    /**
     * See {@link java.io.InputStreamReader#read(char[],int,int)}.
     */
    public int read(char[] cbuf, int off, int len)
        throws IOException
    {
        return reader.read(cbuf, off, len);
    }

    /**
     * See {@link java.io.InputStreamReader#ready()}.
     */
    public boolean ready()
        throws IOException
    {
        return reader.ready();
    }

    /**
     * See {@link java.io.InputStreamReader#getEncoding()}.
     */
    public String getEncoding()
    {
        return reader.getEncoding();
    }
}
