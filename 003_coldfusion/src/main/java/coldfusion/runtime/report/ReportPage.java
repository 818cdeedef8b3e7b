/*
 * A component page for reports that, on initialize, creates its page context once from the
 * caller's servlet context and variable scope. It then reinitializes that context on each call:
 * multi-thread initialization for subreports, plain initialization otherwise. Either way it takes
 * the caller's implicit CF scopes.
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

    public ReportPage(Object page, boolean isSubReport) {
    	super(page);
    	this.isSubReport = isSubReport;
    }

    public NeoPageContext initialize(PageContext callerPageContext, Tag parent) {
    	VariableScope varScope = null;
    	if(callerPageContext instanceof NeoPageContext) {
    		varScope = ((NeoPageContext)callerPageContext).getVariableScope();
    	}

    	// Created only on the first call; later calls reuse and reinitialize the same context.
    	if(pageContext == null)
    		pageContext = new NeoPageContext(callerPageContext.getServletContext(), this, varScope, FusionContext.getCurrent());

    	if (isSubReport)
    		pageContext.initializeForMultiThread(this, callerPageContext, varScope);
    	else
    		pageContext.initializeWith(this, callerPageContext, varScope);
    	NeoPageContext caller = (NeoPageContext)callerPageContext;
    	pageContext.setImplicitCFScopes(caller.getCFScopes());
        this.parent = parent;
        return pageContext;
    }
}
