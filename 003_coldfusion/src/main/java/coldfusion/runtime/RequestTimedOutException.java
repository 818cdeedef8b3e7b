package coldfusion.runtime;

/**
* RequestTimedOutException is thrown when a tag has timed out.
* */
public class RequestTimedOutException extends ApplicationException 
{
	/** 
	Name of the tag that timed out
	*/	
		public String tname;

	/**
	 * tname holds the name of the tag that timed out, for the caller to report.
	 */
	public RequestTimedOutException(String tagname)
	{
		super();
		tname = tagname;
	}

	public RequestTimedOutException(String tagname, Throwable t)
	{
		super(t);
		tname = tagname;
	}
}
