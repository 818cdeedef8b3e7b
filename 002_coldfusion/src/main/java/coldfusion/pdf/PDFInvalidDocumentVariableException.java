/*
 * Exception type with no fields; its package-private constructor keeps creation inside this
 * package.
 */
package coldfusion.pdf;

public class PDFInvalidDocumentVariableException extends PDFDocException 
{
	PDFInvalidDocumentVariableException() {};	
	
}
