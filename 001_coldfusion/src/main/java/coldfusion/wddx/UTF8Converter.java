package coldfusion.wddx;

/**
 * Tables of how each character below 256 is written into WDDX (and other XML) output. Characters
 * from 256 up are written as hex character references by the writers themselves.
 * <p>
 * In element text a control character becomes a <code>char</code> element; in an attribute value
 * it becomes a character reference. &lt;, &gt; and &amp; are escaped in both; the apostrophe and
 * the quote only in attribute values; the characters from 128 to 255 become character
 * references in both, so the output stays ASCII.
 */
public class UTF8Converter
{
	private static final SpecialCharInfo[] charInfo = new SpecialCharInfo[256];
	private static final SpecialCharInfo[] attrCharInfo = new SpecialCharInfo[256];

	static
	{
		// One shared entry for every printable ASCII character that needs no escape.
		SpecialCharInfo plain = new SpecialCharInfo();
		for (int i = 0; i < 256; i++)
		{
			if (i < 32)
			{
				// Tab, line feed and carriage return are included: 10 becomes "<char code='0a'/>".
				charInfo[i] = new SpecialCharInfo(true,
						("<char code='" + hex(i) + "'/>").toCharArray());
				attrCharInfo[i] = new SpecialCharInfo(true, ("&#x" + hex(i) + ";").toCharArray());
			}
			else if (i >= 128)
			{
				// Shared by both tables, e.g. 233 becomes "&#xe9;".
				SpecialCharInfo info = new SpecialCharInfo(true, ("&#x" + hex(i) + ";").toCharArray());
				charInfo[i] = info;
				attrCharInfo[i] = info;
			}
			else
			{
				charInfo[i] = plain;
				attrCharInfo[i] = plain;
			}
		}
		// Set after the loop, which would otherwise leave these characters plain.
		charInfo['<'] = attrCharInfo['<'] = new SpecialCharInfo(true, "&lt;".toCharArray());
		charInfo['>'] = attrCharInfo['>'] = new SpecialCharInfo(true, "&gt;".toCharArray());
		charInfo['&'] = attrCharInfo['&'] = new SpecialCharInfo(true, "&amp;".toCharArray());
		// Only in the attribute table; in element text quotes and apostrophes stay plain.
		attrCharInfo['\''] = new SpecialCharInfo(true, "&apos;".toCharArray());
		attrCharInfo['"'] = new SpecialCharInfo(true, "&quot;".toCharArray());
	}

	private UTF8Converter()
	{
	}

	private static String hex(int i)
	{
		// Pads to two digits: 9 gives "09", 233 gives "e9".
		return (i < 16 ? "0" : "") + Integer.toHexString(i);
	}

	/**
	 * The table for element text, indexed by character code 0-255.
	 */
	public static SpecialCharInfo[] getCharInfo()
	{
		// The array itself is returned, so a change by a caller affects every writer.
		return charInfo;
	}

	/**
	 * The table for attribute values, indexed by character code 0-255.
	 */
	public static SpecialCharInfo[] getAttrCharInfo()
	{
		return attrCharInfo;
	}
}
