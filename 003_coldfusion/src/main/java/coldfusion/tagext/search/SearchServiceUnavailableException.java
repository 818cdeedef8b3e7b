/*
 * Search-engine error holding a message, taken from a string or from an exception's getMessage.
 */
package coldfusion.tagext.search;

public class SearchServiceUnavailableException extends SearchEngineException
{
    public String   errormsg;

    public SearchServiceUnavailableException(Exception e) { errormsg = e.getMessage(); }
    public SearchServiceUnavailableException(String msg) { errormsg = msg; }
}
