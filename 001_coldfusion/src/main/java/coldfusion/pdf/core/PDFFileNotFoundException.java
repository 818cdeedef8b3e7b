/*
 * Reports a missing file for a tag attribute, keeping the attribute name and value; the
 * two-argument form leaves tagName as the empty string.
 */
package coldfusion.pdf.core;

public class PDFFileNotFoundException extends PDFDocException
{

	public String attrName;
	public String attrValue;
	public String tagName;

	public PDFFileNotFoundException(String attr, String value)
	{
		tagName = "";
		attrName = attr;
		attrValue = value;
	}

	public PDFFileNotFoundException(String attr, String value, String tag)
	{
		tagName = "";
		attrName = attr;
		attrValue = value;
		tagName = tag;
	}
}
