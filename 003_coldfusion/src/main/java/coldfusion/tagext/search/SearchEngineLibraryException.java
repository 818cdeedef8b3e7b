/*
 * Search-engine error that keeps only a string form of a wrapped exception, optionally prefixed as
 * "msg: exception".
 */
package coldfusion.tagext.search;

public
class SearchEngineLibraryException extends SearchEngineException
{
	public	String	exception;

	SearchEngineLibraryException(Exception exception) {
		super();
		this.exception = exception.toString();
	}

	SearchEngineLibraryException(String msg, Exception exception) {
		super();
		this.exception = new StringBuffer().append(msg).append(": ").append(exception.toString()).toString();
	}
}
