/*
 * Carries the given orientation string and exposes the two names, landscape and portrait, as final
 * public fields.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidOrientationException extends ApplicationException
{
	public String orientation = "";
	public final String landscapeorientation = "landscape";
	public final String portraitorientation = "portrait";
	
	public DocumentInvalidOrientationException(String orientation)
	{
		this.orientation = orientation;
	}
}
