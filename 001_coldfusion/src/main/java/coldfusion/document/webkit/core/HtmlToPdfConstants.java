/*
 * Shared constants for HTML-to-PDF settings: tag names, local host forms, permission and
 * encryption option names, default page size and unit suffixes.
 */
package coldfusion.document.webkit.core;

/**
 * Constants for htmltopdf tags
 *
 */
public class HtmlToPdfConstants {
	public static final long serialVersionUID = 1L;
	
	/**
	 * Names of the header, footer and page-break elements.
	 */
	public static final String HEADER_STR="header";
	public static final String FOOTER_STR="footer";
	public static final String PAGEBREAK_STR="pagebreak";
	/**
	 * Two spellings of the local host, as an address and as a name.
	 */
	public static final String LOCALHOST_IP = "127.0.0.1";
	public static final String LOCALHOST = "localhost";
	
	public static final String ALLOW_SECURE="AllowSecure";
	
	/*permissions*/
	public static final String NONE="None";
	/**
	 * Permission option names; the numeric bits for these live in PdfPermissions.
	 */
	public static final String ALL="All";
	public static final String ALLOW_DEGRADED_PRINTING="AllowDegradedPrinting";
	public static final String ALLOW_SCREEN_READERS="AllowScreenReaders";
	public static final String ALLOW_ASSEMBLY="AllowAssembly";
	public static final String ALLOW_FILL_IN="AllowFillIn";
	public static final String ALLOW_MODIFY_ANNOTATIONS="AllowModifyAnnotations";
	public static final String ALLOW_COPY="AllowCopy";
	public static final String ALLOW_MODIFY_CONTENTS="AllowModifyContents";
	public static final String ALLOW_PRINTING="AllowPrinting";
	
	/*encryption*/
	public static final String AES_128="AES_128";
	/**
	 * Encryption algorithm option names.
	 */
	public static final String RC4_128M="RC4_128M";
	public static final String RC4_40="RC4_40";
	public static final String RC4_128="RC4_128";
	
	/*
	* Pixel conversion
	*/
	public static final double DEFAULT_PAGE_HEIGHT = 11; //inches
	public static final int PIXEL_CONVERT_VALUE=72; //Pixel to inch
	/**
	 * Together with DEFAULT_PAGE_HEIGHT this gives the Letter size, which HtmlToPdfPageLayout uses
	 * as its default and in clean().
	 */
	public static final double DEFAULT_PAGE_WIDTH = 8.5; //inches
	/**
	 * Unit suffixes for inches and centimetres.
	 */
	public static final String INCH_STR="in";
	public static final String CM_STR="cm";
	
	/*
	  Default character encoding
	 */
	public static String DEFAULT_CHARSET="UTF-8";
	
}
