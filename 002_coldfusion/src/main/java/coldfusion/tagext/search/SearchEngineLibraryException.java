/*
 * Carries failure text in the public field exception: the wrapped exception's toString, optionally
 * prefixed by a message and ": ".
 */
package coldfusion.tagext.search;

public class SearchEngineLibraryException extends SearchEngineException { 
	public String exception;

	SearchEngineLibraryException(Exception exception) { 
		this.exception = exception.toString(); 
	} 
	
	SearchEngineLibraryException(String msg, Exception exception) { 
		this.exception = msg + ": " + exception.toString(); 
	} 
}
