package coldfusion.tagext;

import coldfusion.runtime.Struct;

import java.util.Map;

/**
 * Tag base class giving access to the session and client scopes of the
 * current request.
 */
public class ScopeAwareTag extends GenericTag {

	/**
	 * <P>Returns the "coldfusion" struct kept in the session scope, creating
	 * it if missing.
	 * @return the "coldfusion" struct, or null if there is no session scope
	 */
    public Map getColdFusionScope()
    {
        // The session scope is looked up in the page context first and then in the request
        // attributes.
        Map sessionScope = getSessionScope();

        if(sessionScope != null)
        {
            Map cfusion = (Map) sessionScope.get("coldfusion");
            if(cfusion == null)
            {
                // Created once and stored, so later calls in the same session return the same
                // struct.
                Struct coldF = new Struct();
                sessionScope.put("coldfusion", coldF);
                cfusion = coldF;
            }
            return cfusion;
        } else
        {
            return null;
        }
    }


	/**
	 * <P>Returns session scope of the current request as map.
	 */
    public Map getSessionScope()
    {
        return getSessionScope("session");
    }

    /**
     * Returns client scope of the current request as map.
     */
    public Map getClientScope()
    {
        return getSessionScope("client");
    }

    /**
     * Returns the named scope, looked up in the page context and then in
     * the request attributes.
     *
     * @return session or client scope of the current request.
     */
    private Map getSessionScope(String scope)
    {
        // Page context attributes take priority; the request attribute is used only when the page
        // context has none.
        Map sessionScope = (Map) pageContext.findAttribute(scope);
        
        if(sessionScope == null)
        {
            sessionScope = (Map) request.getAttribute(scope);
        }
        return sessionScope;
    }


}
