package coldfusion.pdf.core;

import coldfusion.runtime.ApplicationException;

/**
 * Adds no state of its own; callers rely on the type alone.
 */
public class PDFMissingParentTagException extends ApplicationException
{
	// extend base coldfusion exception with default constructor.
}
