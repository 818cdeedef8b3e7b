package coldfusion.crystal10;

/**
 * Integer codes for a text's format: standard (0), RTF (1) or HTML (2).
 */
public interface CRTextFormat extends java.io.Serializable
{
public static final int crStandardText = 0;
public static final int crRTFText = 1;
public static final int crHTMLText = 2;
}
