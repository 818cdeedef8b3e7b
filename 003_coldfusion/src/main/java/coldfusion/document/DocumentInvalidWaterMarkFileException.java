/*
 * DocumentExporter throws this when no watermark image is available for developer edition.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidWaterMarkFileException extends ApplicationException
{
	public DocumentInvalidWaterMarkFileException()
	{
	}
}
