/*
 * Builds header or footer labels for an application exception from a numeric kind and a size.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidHeaderFooterSizeException extends ApplicationException
{
	public String type = "";
	public String marginType = "";
	public String marginsize = "";

	public DocumentInvalidHeaderFooterSizeException(int iType, double size)
	{
		// Kind 3 gives Footer with marginbottom and kind 1 gives Header with margintop; any other
		// kind leaves both empty, and marginsize always holds the size as text.
		if (iType == 3)
		{
			type = "Footer";
			marginType = "marginbottom";
		}
		else if (iType == 1)
		{
			type = "Header";
			marginType = "margintop";
		}

		marginsize = Double.toString(size);
	}
}
