/*
 * Disabled client scope that reads as empty: resolveName returns null and containsName returns
 * false, while bindName and unbindName still throw ScopeDisabledException with the scope name.
 */
package coldfusion.runtime;

public class NoOperClientScope extends NoOperScope
{
	public NoOperClientScope(String scopeName)
	{
		super(scopeName);
	}
	
    protected void unbindName(String name)
    {
        throw new ScopeDisabledException(ScopeName);
    }    
    
    protected Object resolveName(String name)
    {
        return null;
    }

    protected boolean containsName(String name)
    {
       return false;
    }    
    
    protected void bindName(String name, Object obj)
    {
        throw new ScopeDisabledException(ScopeName);
    }  
    
}
