/*
 * Holds a message in errormsg, given directly or taken from a cause's getMessage, which may be
 * null.
 */
package coldfusion.tagext.search;

public class SolrSearchServiceUnavailableException extends SearchEngineException
{
    public String errormsg;
    
    public SolrSearchServiceUnavailableException(Exception e)
    {
        errormsg = e.getMessage ();
    }
    
    public SolrSearchServiceUnavailableException(String msg)
    {
        errormsg = msg;
    }
}
