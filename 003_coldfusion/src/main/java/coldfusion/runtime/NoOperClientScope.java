/*
 * Acts as a disabled client scope: lookups return null and membership checks false, while binding
 * or removing any name throws ScopeDisabledException.
 */
package coldfusion.runtime;

import java.util.Enumeration;

/**
 * Client scope used when client variables are disabled
 */
public class NoOperClientScope extends NoOperScope 
{
	public NoOperClientScope(String scopeName)
	{
		super(scopeName);
	}
	
	protected void unbindName(String name)
	{
		throw new ScopeDisabledException(this, ScopeName);        
	}

	protected Enumeration getNames() {
		return new NoOperEnumeration();
	}
	
	protected Object resolveName(String name)
	{
		// Reads return null instead of throwing, so only writes and removals fail.
		return null;
	}

	protected boolean containsName(String name)
	{
		return false;
	}

	protected void bindName(String name, Object obj)
	{
		throw new ScopeDisabledException(this, ScopeName);
	}
}
