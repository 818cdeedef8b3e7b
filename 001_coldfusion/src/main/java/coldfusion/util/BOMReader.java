/*
 * Wraps a buffered byte stream in a character reader whose encoding comes from a leading byte
 * order mark when one is found, otherwise from the caller's encoding, otherwise the platform
 * default. The constructor peeks at the stream with mark and reset, consumes the mark bytes only
 * when they match, then builds the InputStreamReader that every read method delegates to. With
 * bomOverride false, a BOM and a caller encoding must agree or construction throws.
 */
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
* BOMReader provides an InputStreamReader implementation which is aware
*  of Byte Order Marks
*/
public class BOMReader extends Reader {
	
	// Public constants
	
	public static final byte[] UTF8_BOM = {(byte)0xef,(byte)0xbb,(byte)0xbf};
	public static final byte[] UTF16LE_BOM = {(byte)0xff,(byte)0xfe}; 
	public static final byte[] UTF16BE_BOM = {(byte)0xfe,(byte)0xff}; 
	
	public static final String UTF8_CANONICAL_ENCODING = "UTF8";
	public static final String UTF16LE_CANONICAL_ENCODING = 
											"UnicodeLittleUnmarked";
	public static final String UTF16BE_CANONICAL_ENCODING =  
											"UnicodeBigUnmarked";
	
	// Protected data members
	protected BufferedInputStream in;
	protected InputStreamReader reader;
	
	/**
	 * Becomes true only when a byte order mark was found, not when the caller merely passed an
	 * encoding.
	 */
	protected boolean explicitEncodingSet=false;

    // Protected Constructors	
	protected BOMReader() { }
	
	//Constructors (and data members to initialize them)
	public BOMReader(BufferedInputStream in) throws IOException {
		// A null encoding with override on means any BOM decides and the platform default is the
		// fallback.
		this(in,null,true);
	}
	public BOMReader(BufferedInputStream in, String encoding) 
														throws IOException {
		this(in,encoding,true);
	}
	public BOMReader(BufferedInputStream in, String encoding, 
							   boolean bomOverride) 
										throws  
										ConflictingEncodingSpecificationException,
												IOException {
		
		// A match leaves the BOM bytes consumed, so the reader starts at the first real character.
		String bomEncoding = getBOMEncoding(in);
		if(bomEncoding != null) {
			// Conflicts are checked only when the caller turned override off; with override on,
			// the BOM silently replaces the given encoding.
			if(!bomOverride && encoding != null) {
				if(!isEncodingMatch(encoding,bomEncoding))
					throw new ConflictingEncodingSpecificationException(encoding,bomEncoding);
			}
			encoding = bomEncoding;	
			explicitEncodingSet = true;
		}
		if(encoding != null)
			reader = new InputStreamReader(in, encoding);
		else
			reader = new InputStreamReader(in);
		this.in = in;
	}
	
	public static boolean isEncodingMatch(String enc1, String enc2) 
												throws 
												UnsupportedEncodingException {
		// enc1 is canonicalised and compared exactly with enc2, which is expected to be a
		// canonical name from getBOMEncoding; e.g. "utf-8" becomes "UTF-8", whose canonical name
		// "UTF8" matches. A generic UTF-16 name is accepted for either unmarked variant.
		if(getCanonicalEncoding(enc1).equals(enc2))
			return true;
		else if((enc1.equalsIgnoreCase("utf16") || enc1.equalsIgnoreCase("utf-16"))
				&& (enc2.equalsIgnoreCase("UnicodeLittleUnmarked") || 
						enc2.equalsIgnoreCase("UnicodeBigUnmarked")))
			return true;
		return false;
	}
	protected boolean startsWith(InputStream in, byte[] b) throws IOException {
		int i;
		int count = b.length;
		// Needs all bytes already available; fewer means no match, even if they would arrive
		// later. mark(count) keeps reset valid after up to count reads.
		if(in.available() >= count) {
			in.mark(count);
			for(i=0;i<count;i++) {
				if(in.read() != (b[i]&0xff)){
					in.reset();
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public boolean explicitEncodingSet() {
		return explicitEncodingSet;
	}
	
	protected String getBOMEncoding(InputStream in) throws IOException {
		// Each failed check resets the stream, so the next pattern is tested from the same start.
		if(startsWith(in,UTF8_BOM))
			return UTF8_CANONICAL_ENCODING;
		if(startsWith(in,UTF16LE_BOM))
			return UTF16LE_CANONICAL_ENCODING;
		if(startsWith(in,UTF16BE_BOM))
			return UTF16BE_CANONICAL_ENCODING;
		return null;
	}
	
	public static String getCanonicalEncoding(String encoding) 
												throws 
												UnsupportedEncodingException {
		String fixedEncoding;
                // Names starting with UTF are uppercased, others passed as given; an unknown name
                // makes the throwaway reader throw UnsupportedEncodingException.
                if(encoding.toUpperCase().startsWith("UTF")) {
                    fixedEncoding = encoding.toUpperCase();
                } else {
                    fixedEncoding = encoding.toString();
                }
		return new InputStreamReader(
					new StringBufferInputStream(""),
                                        fixedEncoding).getEncoding();
	}
		
	// Common InputStreamReader methods 
	public void close() throws IOException {
		// The protected no-argument constructor leaves reader null, hence the guard.
		if(reader != null) 
			reader.close();
	}
	public int read() throws IOException {
		return reader.read();
	}	
	public int read (char[] cbuf, int off, int len) throws IOException {
		return reader.read(cbuf,off,len);
	}
	public boolean ready() throws IOException {
		return reader.ready();
	}
	public String getEncoding() {
		return reader.getEncoding();
	}
	

}
