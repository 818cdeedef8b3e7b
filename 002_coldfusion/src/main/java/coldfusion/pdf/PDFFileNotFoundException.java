package coldfusion.pdf;

/**
 * This exception is thrown when the file given by a tag attribute is not found.
 * 
 */
public class PDFFileNotFoundException extends PDFDocException 
{
	public String attrName;
	public String attrValue;
	/**
	 * Stays "CFPDF" unless the three-argument constructor supplies another tag name.
	 */
	public String tagName = "CFPDF";
	
	public PDFFileNotFoundException( String attr, String value )
	{
		attrName = attr;
		attrValue = value;
	}
	
	public PDFFileNotFoundException( String attr, String value, String tagname ) {
		attrName = attr;
		attrValue = value;
		tagName = tagname;
	}
	
}
