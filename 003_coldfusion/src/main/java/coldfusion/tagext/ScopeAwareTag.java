package coldfusion.tagext;

import coldfusion.runtime.Struct;

import java.util.Map;

public class ScopeAwareTag extends GenericTag
{
	/**
	 * Returns the <code>coldfusion</code> struct kept in the session scope,
	 * creating it when missing, or null when there is no session scope.
	 */
    public Map getColdFusionScope()
	{
        // Returns null rather than failing when neither the page context nor the request holds a
        // session map.
        Map session = getSessionScope();
        if (session != null) {
            Map coldfusion = (Map) session.get("coldfusion");

            // Created at most once per session; later calls return the same stored struct.
            if (coldfusion == null){
                coldfusion = new Struct();
                session.put("coldfusion", coldfusion);
            }

            return coldfusion;
        }

        return null;
    }

	public Map getSessionScope(){ return getSessionScope("session"); }
 	public Map getClientScope(){ return getSessionScope("client"); }

	private Map getSessionScope(String scope)
	{
		// search all page context scopes for the attribute
		Map m = (Map)this.pageContext.findAttribute(scope);
		// Page context attributes take precedence; the request attribute is read only when no page
		// context scope holds the name.
		if (m == null)
			// fall back to the request attribute
			m = (Map)super.request.getAttribute(scope);

		return m;
	}
}
