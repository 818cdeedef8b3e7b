package coldfusion.pdf.core;

/**
 * Constant Class for PDFDoc
 * Contains constants used in PDFDocUtil classes
 */
public class PDFDocUtilConstants {

    /**
     * Charset name kept as a string, for APIs that take an encoding name.
     */
    public static final String UTF8 = "UTF-8";
    public static final String TYPE_STRING = "STRING";
}
