/*
 * Collects string constants that name actions, attribute values, permission tokens, encryption
 * methods, image formats and resource paths, together with a few static helpers. Two helpers open
 * a file as a ByteReader: one over a read-only RandomAccessFile, the other over a stream from
 * VFSFileFactory. They fail differently: the first throws an unchecked exception, the second
 * returns null. The remaining two turn a page number into a lowercase Roman numeral or a repeated
 * letter for page labels. The class holds no state.
 */
package coldfusion.pdf;

import coldfusion.vfs.VFSFileFactory;

import com.adobe.internal.io.ByteReader;
import com.adobe.internal.io.InputStreamByteReader;
import com.adobe.internal.io.RandomAccessFileByteReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Utils related to PDF handling
 */
public class PDFDocUtil
{
	public static final String CFPDF = "CFPDF";
	public static final String CFPDFPARAM = "CFPDFPARAM";
	public static final String POPULATE = "POPULATE";
	public static final String ADDWATERMARK = "ADDWATERMARK";
	public static final String ADDHEADER = "ADDHEADER";
	public static final String ADDFOOTER = "ADDFOOTER";
	public static final String ALIGN_LEFT = "LEFT";
	public static final String ALIGN_CENTER = "CENTER";
	public static final String ALIGN_RIGHT = "RIGHT";
	public static final String FORMAT_ROMAN_UCASE = "UPPERCASEROMAN";
	public static final String FORMAT_ROMAN_LCASE = "LOWERCASEROMAN";
	public static final String FORMAT_NUMERIC = "NUMERIC";
	public static final String MERGE = "MERGE";
	public static final String MODIFY = "MODIFY";
	public static final String READ = "READ";
	public static final String WRITE = "WRITE";
	public static final String SIGN = "SIGN";
	public static final String REMOVESIGNATURE = "REMOVESIGNATURE";
	public static final String VERIFYSIGNATURE = "VERIFYSIGNATURE";
	public static final String ENCRYPT = "ENCRYPT";
	public static final String PROTECT = "PROTECT";
	public static final String DECRYPT = "DECRYPT";
	public static final String USAGERIGHTS = "USAGERIGHTS";
	public static final String GETINFO = "GETINFO";
	public static final String SETINFO = "SETINFO";
	public static final String LIST = "LIST";
	public static final String REMOVEWATERMARK = "REMOVEWATERMARK";
	public static final String REMOVEHEADERFOOTER = "REMOVEHEADERFOOTER";
	public static final String DELETEPAGES = "DELETEPAGES";
	public static final String PROCESSDDX = "PROCESSDDX";
	public static final String THUMBNAIL = "THUMBNAIL";
	public static final String OPTIMIZE = "OPTIMIZE";
	public static final String TRANSFORM = "TRANSFORM";
	public static final String EXTRACTTEXT = "EXTRACTTEXT";
	public static final String EXTRACTIMAGE = "EXTRACTIMAGE";
	public static final String PAGELABEL = "_PAGELABEL";
	public static final String LAST_PAGELABEL = "_LASTPAGELABEL";
	public static final String PAGENUMBER = "_PAGENUMBER";
	public static final String LAST_PAGENUMBER = "_LASTPAGENUMBER";
	public static final String IMAGE_DIR = "images";
	public static final String IMAGE_PREFIX = "cf";
	public static final String TYPE_XML = "XML";
	public static final String TYPE_STRING = "STRING";
	public static final String PAGE_HEADER_START = "----- PAGE ";
	public static final String PAGE_HEADER_END = " -----";
	public static final String BILINEAR ="BILINEAR";
	public static final String BICUBIC ="BICUBIC";
	public static final String NEAREST_NEIGHBOUR = "NEAREST_NEIGHBOUR";
	
    public static final String BOOKMARK = "BOOKMARK";
    public static final String ATTACHMENT = "ATTACHMENT";
    public static final String WATERMARK = "WATERMARK";
    public static final String LINK = "LINK";
    public static final String TEXT = "TEXT";
    public static final String IMAGE = "IMAGE";
    public static final String TYPE = "TYPE";
    public static final String NAME = "NAME";
    public static final String TIME = "TIME";
    public static final String SOURCE = "source";
    public static final String DIRECTORY = "directory";
    public static final String DESTINATION = "destination";
    public static final String PAGES = "pages";

    public static final String FULL = "FULL";
    public static final String LINEAR = "LINEAR";
    public static final String INCREMENTAL = "INCREMENTAL";
    /**
     * Permission tokens matched case-insensitively by PDFDocSecurityHandler.setPermissions;
     * AllowPrinting sets the high-quality print flag and AllowScreenReaders sets the extract flag.
     */
    public static final String ALLOW_PRINT_HIGH= "AllowPrinting";
    public static final String ALLOW_PRINT_LOW= "AllowDegradedPrinting";
    public static final String ALLOW_MODIFY = "AllowModifyContents";
    public static final String ALLOW_COPY = "AllowCopy";
    public static final String ALLOW_ADD = "AllowModifyAnnotations";
    public static final String ALLOW_SECURE = "AllowSecure";
    public static final String ALLOW_ASSEMBLE = "AllowAssembly";
    public static final String ALLOW_EXTRACT = "AllowScreenReaders";
    public static final String ALLOW_FILLIN = "AllowFillIn";
    /**
     * ALL and NONE must each appear alone in a permission list.
     */
    public static final String ALL = "ALL";
    public static final String NONE = "NONE";
    /**
     * Method names compared case-insensitively in encrypt. ENCRYPT_NONE has the same value as
     * NONE, so "NONE" means no encryption as a method and an empty set as a permission list.
     */
    public static final String ENCRYPT_RC4_40 = "RC4_40";
    public static final String ENCRYPT_RC4_128 = "RC4_128";
    public static final String ENCRYPT_RC4_128M = "RC4_128M";
    public static final String ENCRYPT_AES_128 = "AES_128";
    public static final String ENCRYPT_NONE = "NONE";

    public static final String restrictedDDX ="coldfusion/pdf/coldfusion_ddx.xsd";

    //XML Schemas
	public static final String xmlSchema ="coldfusion/pdf/xml.xsd";

    //Scripts
    public static final String acroScript_AForm = "coldfusion/pdf/scripts/AForm.js";
    public static final String acroScript_Annots = "coldfusion/pdf/scripts/Annots.js";

    // file formats
	public static final String FORMAT_JPEG = "jpeg";
	public static final String FORMAT_JPG = "jpg";
	public static final String FORMAT_PNG = "png";
	public static final String FORMAT_TIFF = "tiff";
	public static final String FORMAT_TIF = "tif";
	/**
	 * The default image format is the short "jpg" spelling, not "jpeg".
	 */
	public static final String FORMAT_DEFAULT = FORMAT_JPG;

	public static final int SCALE_DEFAULT = 25;
	public static final String RESOLUTION_LOW = "low";
	public static final String RESOLUTION_HIGH = "high";
	/**
	 * High resolution is the default.
	 */
	public static final String RESOLUTION_DEFAULT = RESOLUTION_HIGH;
	public static final String THUMBNAIL_DIR = "thumbnails";
	public static final String THUMBNAIL_IMAGE_PREFIX = "thumbnail";
	public static final String UTF8 = "UTF-8";

	/**
	 * retrieves a ByteReader over a random access file
	 * @return ByteReader reading the given file
	 */
	public static ByteReader getRAFByteReader(String relativeFileName)
	{
		// An open failure arrives as a RuntimeException from getRandomAccessFile, so this never
		// returns null. The file opened here is not closed, which leaves closing it to whoever
		// ends up with the returned reader.
		RandomAccessFile raf = getRandomAccessFile(relativeFileName);
		return new RandomAccessFileByteReader(raf);
	}

	/**
	 * retrieves an inputStream wrapped as ByteReader, or null if it cannot be opened
	 */
	public static ByteReader getInputStreamByteReader(String relativeFileName) {
		InputStreamByteReader reader = null;
		// Any failure while opening or wrapping the stream is swallowed and null is returned, so
		// callers must check for null.
		try {
			InputStream fstream = VFSFileFactory.getInputStream(relativeFileName);
			DataInputStream in = new DataInputStream(fstream);
			reader = new InputStreamByteReader(in);
		} catch (Exception ex) {
		}

		return reader;
	}

	/**
	 * Creates a RandomAccessFile object
	 * @param relativePathname the pathname of the file.
	 * @return corresponding RandomAccessFile
	 */
	public static RandomAccessFile getRandomAccessFile (String relativePathname)
	{
		RandomAccessFile raf;
		try
		{
			// Opened read-only ("r"). A missing file raises FileNotFoundException, which is an
			// IOException, and it is rethrown unchecked so callers need no throws clause.
			raf = new RandomAccessFile (relativePathname,"r");
		}
		catch (IOException e)
		{
			throw new RuntimeException (e);
		}
		return raf;
	}

	// Utility function to convert an integer to its Roman Number counterpart
	    // so 10 will translate to x and 15 to xv, etc.
	public static String romanNumeral(int value) throws PDFDocException{
	    	StringBuffer result = new StringBuffer("");
	    	// Values up to 4999 are accepted, so the thousands digit is at most 4 and is written
	    	// as "mmmm"; 5000 and above are rejected.
	    	if (value > 4999){
	    		throw new PDFDocException(new Exception("value greater than 4999"));
	    	}

	    	// Splits the value into decimal digits and maps each one separately through a switch.
	    	// Example 1994: thousands 1 gives "m", hundreds 9 "cm", tens 9 "xc", units 4 "iv", so
	    	// the result is "mcmxciv".
	    	int valueNumberOfThousands = value / 1000 ;
	    	int valueFragmentOfThousands = value % 1000;

	    	int valueNumberOfHundreds = valueFragmentOfThousands / 100;
	    	int valueFragmentOfHundreds = valueFragmentOfThousands % 100;

	    	int valueNumberOfTens = valueFragmentOfHundreds / 10;
	    	int valueFragmentOfTens = valueFragmentOfHundreds % 10;

	    	// getting the string for Thousands

	    	switch(valueNumberOfThousands){
	    	case 1: result.append("m");break;
	    	case 2: result.append("mm");break;
	    	case 3: result.append("mmm");break;
	    	case 4: result.append("mmmm");break;
	    	}
	    	// getting the string for Hundreds

	    	switch(valueNumberOfHundreds){
	    	case 1: result.append("c");break;
	    	case 2: result.append("cc");break;
	    	case 3: result.append("ccc");break;
	    	case 4: result.append("cd");break;
	    	case 5: result.append("d");break;
	    	case 6: result.append("dc");break;
	    	case 7: result.append("dcc");break;
	    	case 8: result.append("dccc");break;
	    	case 9: result.append("cm");break;
	    	}

	    	// getting the string for Tens
	    	switch(valueNumberOfTens){
	    	case 1: result.append("x");break;
	    	case 2: result.append("xx");break;
	    	case 3: result.append("xxx");break;
	    	case 4: result.append("xl");break;
	    	case 5: result.append("l");break;
	    	case 6: result.append("lx");break;
	    	case 7: result.append("lxx");break;
	    	case 8: result.append("lxxx");break;
	    	case 9: result.append("xc");break;
	    	}

	    	// A zero digit matches no case and adds nothing, so 0 returns an empty string.
	    	// Negative values produce negative digits under Java's truncating division, so they
	    	// also return empty.
	    	switch(valueFragmentOfTens){
	    	case 1: result.append("i");break;
	    	case 2: result.append("ii");break;
	    	case 3: result.append("iii");break;
	    	case 4: result.append("iv");break;
	    	case 5: result.append("v");break;
	    	case 6: result.append("vi");break;
	    	case 7: result.append("vii");break;
	    	case 8: result.append("viii");break;
	    	case 9: result.append("ix");break;
	    	}
	        // The output is always lowercase.
	        return result.toString();
	    }

	    // Utility function to convert an integer to its alphabet counterpart
	    // so 0 will translate to a and 26 to aa, etc.
	public static String generateLCAlphaNumeralPDF(int value)
	{
		StringBuffer buffer = new StringBuffer("");
		// The letter is value mod 26 and its repeat count is value/26 + 1. Example 27: index 1
		// gives 'b' and count 2 gives "bb"; 52 gives "ccc". value must be non-negative, because a
		// negative remainder makes charAt throw StringIndexOutOfBoundsException.
		int charIndex = value% (26);

		String alphabet= "abcdefghijklmnopqrstuvwxyz";

		char insertChar = alphabet.charAt(charIndex);

		// The loop runs at least once, so the result is never empty.
		for(int i=(value/26)+1; i > 0; i--)
			buffer.append(insertChar);

		return buffer.toString();

	}
}
