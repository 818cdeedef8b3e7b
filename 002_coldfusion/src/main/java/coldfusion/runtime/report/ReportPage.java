/*
 * Acts as the component that runs a report's code and gives it a page context tied to the calling
 * page. initialize creates that context once, then on every call links it to the caller's variable
 * scope and implicit scopes, using a multi-thread setup for sub-reports.
 */
package coldfusion.runtime.report;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFDummyComponent;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.VariableScope;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class ReportPage extends CFDummyComponent
{

	private boolean isSubReport;

	public ReportPage(Object page, boolean isSubReport)
	{
		super(page);
		this.isSubReport = isSubReport;
	}

	/**
	 * Initializes the page context of this report page.
	 * @return NeoPageContext
	 * 
	 * callerPageContext is expected to be of type NeoPageContext.
	 */
	public NeoPageContext initialize(PageContext callerPageContext, Tag parent)
	{
		VariableScope varScope = null;
		// A caller of any other type leaves varScope null, but the cast further down still
		// requires a NeoPageContext.
		if (callerPageContext instanceof NeoPageContext)
			varScope = ((NeoPageContext) callerPageContext).getVariableScope();

		// Created on the first call only and reused afterwards.
		if(pageContext == null) 
			pageContext = new NeoPageContext(callerPageContext.getServletContext(), this, varScope, FusionContext.getCurrent());

		// Sub-reports use the multi-thread setup and all other reports use the plain one.
		if (isSubReport)
			pageContext.initializeForMultiThread(this, callerPageContext, varScope);
		else
			pageContext.initializeWith(this, callerPageContext, varScope);

		NeoPageContext caller = (NeoPageContext) callerPageContext;
		pageContext.setImplicitCFScopes(caller.getCFScopes());
		this.parent = parent;
		return pageContext;
	}
	
}
