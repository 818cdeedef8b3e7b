/*
 * Wraps a page object as a component. When the constructor gets a CFPage, it keeps that page and
 * copies its parentPage. Metadata, page path and implicit methods are forwarded to the page, with
 * null when nothing was wrapped, and runPage returns null.
 */
package coldfusion.runtime;

import java.util.Map;

/**
 * Dummy CFC which is a wrapper of a cfm page.
 */
public class CFDummyComponent extends CFComponent 
{	
	public Object getMetadata()
	{		
		if(actualPage!=null)
		{
			return actualPage.getMetadata();
		}
		return null;
	}
	
	public Object runPage()
	{
		return null;
	}
	
	CFPage actualPage=null;
	public CFDummyComponent(Object actual)
	{
		if(actual instanceof CFPage)
		{
			actualPage = (CFPage) actual;
			this.parentPage=actualPage.parentPage;
		}else
		{
			actualPage = null;
		}
	}
	
	public String getPagePath()
	{
		if(actualPage!=null)
		{
			return actualPage.getPagePath();
		}
		return null;
	}
	
	/**
	 * Flag held only on the wrapper; it is set through the setter and never read from the wrapped
	 * page.
	 */
	private boolean isTopRemoteRequest = false;
	public boolean isTopRemoteRequest()
	{
		return isTopRemoteRequest;
	}
	
	public void setIsTopRemoteRequest(boolean b) {
		isTopRemoteRequest = b; 
	}
	
	public Map _getImplicitMethods() 
	{
		if(actualPage!=null)
		{
			return actualPage._getImplicitMethods();
		}
		return null;
	}

	public StaticScope getStaticScope()
	{
		// A static scope exists only when the wrapped page is itself a CFComponent.
		if(actualPage instanceof CFComponent)
		{
			return ((CFComponent) actualPage).getStaticScope();
		}
		return null;
	}

	public CfJspPage getActualpage() {
		return actualPage;
	}
}
