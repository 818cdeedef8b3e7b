package coldfusion.pdf;

import coldfusion.runtime.ApplicationException;

/**
 * 
 * Exception for a tag that is encountered without its required parent tag.
 * 
 */
public class PDFMissingParentTagException extends ApplicationException {

}
