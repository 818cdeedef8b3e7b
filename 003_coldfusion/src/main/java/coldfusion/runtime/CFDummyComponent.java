package coldfusion.runtime;

/** Dummy implementation of CFComponent that wraps an actual page,
 *  if one is given, and delegates metadata and page path to it.
 */
public class CFDummyComponent extends CFComponent
{
	CFPage actualPage;

	public Object getMetadata()
	{
		if(actualPage != null)
			return actualPage.getMetadata();
		else
			return null;
	}


	/**
	 * Runs nothing and returns null.
	 */
	public Object runPage()
	{
		return null;
	}

	/**
	 * Any value that is not a CFPage leaves actualPage null, and then metadata and page path are
	 * null.
	 */
	public CFDummyComponent(Object actual)
	{
		if (actual instanceof CFPage)
			actualPage = (CFPage)actual;
		else
			actualPage = null;
	}

	public String getPagePath()
	{
		if (actualPage != null)
			return actualPage.getPagePath();
		else 
			return null;
	}
	
	/**
	 * Stays false until setIsTopRemoteRequest is called.
	 */
	private boolean isTopRemoteRequest = false;
	
	public boolean isTopRemoteRequest()
	{
		return this.isTopRemoteRequest;
	}
	
	public void setIsTopRemoteRequest(boolean b)
	{
		this.isTopRemoteRequest = b;
	}
}
