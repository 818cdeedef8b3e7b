package coldfusion.tagext.search;

import coldfusion.runtime.NeoException;

/**
 *  SearchEngineException - generic exception returned by search engine
 *  tag wrappers.
 */
public abstract class SearchEngineException extends NeoException
{
	/**
	 * Abstract base for the search tag errors; subclasses carry their details in public fields.
	 */
	public SearchEngineException() { super(); }
	public SearchEngineException(Throwable t) { super(t); }
}
