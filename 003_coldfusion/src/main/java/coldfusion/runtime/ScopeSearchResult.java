package coldfusion.runtime;

import java.util.Map;

/**
	ScopeSearchResult holds the state and the result of looking a variable up in one
	or more scopes, either by a flat canonical key or as a base name with subkeys.

	Call search() on each scope until it returns true; then get() returns the value
	and getScope() the scope kind set through setScope().
*/
final class ScopeSearchResult
{
	private boolean found = false;
	private Object result = null;
	private String canonicalUnifiedKey = null;
	/* For a flat lookup baseName and subkeys are null. For a dotted lookup baseName is
	the highest level object name and subkeys are the names below it; only the first
	subkey is searched. */
	private final String baseName;
	private final String[] subkeys;

	public static final int UNDIFFERENTIATED_SCOPE = 0;
	public static final int VARIABLES_SCOPE = 1;
	private int scope = UNDIFFERENTIATED_SCOPE;
	
	/**
	 * true means a non-Map base value throws ScopeCastException; false means the search falls back
	 * to the flat dotted key.
	 */
	public static final boolean PROPAGATE_CLASS_CAST_EXCEPTION = true,
		CLASS_CAST_EXCEPTION_MEANS_NOT_FOUND = false;

	/* Constructs an object which you can continuously call search() on to find a simple (non-dotted)
	variable over several nested scopes.
	@param canonicalUnifiedKey	The name of the variable you wish to find */
	public ScopeSearchResult(String canonicalUnifiedKey)
	{
		this.canonicalUnifiedKey = canonicalUnifiedKey;
		subkeys = null;
		baseName = null;
	}

	/* Constructs an object which you can continuously call search() on to find a dotted variable
	over several nested scopes.
	@param baseName	The highest level object name in the dotted reference
	@param subkeys	The other object names starting from the second level of the dotted reference */
	public ScopeSearchResult(String baseName, String[] subkeys)
	{
		// canonicalUnifiedKey stays null here and is built on demand by getCanonicalUnifiedKey().
		this.subkeys = subkeys;
		this.baseName = baseName;
	}
	
	/*	Searches a Map for the variable.
	@param m	The scope to search
	@param propagateScopeCastException	If this parameter is true, a ScopeCastException will be thrown if
		the value bound to baseName can't be converted to a Map.
		If it is false, the search will instead fall back on looking for the canonical key of the
		variable (see ScopeSearchResult.getCanonicalUnifiedKey())
	@return Whether the key was found */
	public boolean search(Map m, boolean propagateScopeCastException)
	{
		if( this.baseName != null ) // dotted variable reference lookup
		{
			Object stem = m.get(baseName);
			// When baseName is absent or bound to null, found is left unchanged and no flat-key
			// lookup is made.
			if( stem != null )
			{
				try
				{
					this.searchForSubkeys(Cast._Map(m.get(baseName)));
				}
				catch( ScopeCastException notAScope )
				{
					if( propagateScopeCastException )
					{
						throw notAScope;
					}
					this.searchForFlatKey(m); // the key may itself contain a dot (e.g. my.simple.key)
				}				
			}			
		}
		else // searching for a single non-dotted canonical key
		{
			this.searchForFlatKey(m);
		}
		return this.found;
	}
	
	private void searchForFlatKey(Map m)
	{
		this.result = m.get(this.getCanonicalUnifiedKey());
		// containsKey tells a name bound to null apart from an absent one.
		this.found = this.result != null || m.containsKey(this.getCanonicalUnifiedKey());
	}
	
	void searchForSubkeys(Map substruct)
	{
		// Only the first subkey is resolved here. Deeper levels are left to the caller.
		this.result = substruct.get(subkeys[0]);
		this.found = this.result != null || substruct.containsKey(subkeys[0]);
	}

	public boolean found()
	{
		return this.found;
	}
	
	void setFound(boolean found) {
		this.found = found;
	}
	
	public Object get()
	{
		// get, getScope and setScope throw IllegalStateException until a search has succeeded.
		assertFound();

		return this.result;
	}
	
	void setResult(Object result) {
		this.result = result;
	}
	
	public int getScope()
	{
		assertFound();

		return this.scope;
	}
	
	public void setScope(int scope)
	{
		assertFound();

		this.scope = scope;
	}
	
	private void assertFound()
	{
		if( !this.found )
			throw new IllegalStateException();
	}

	public boolean hasDottedReferences() {
		return subkeys != null;
	}
	
	public String getBaseName() {
		return baseName;
	}

	public String getCanonicalUnifiedKey() {
		if( this.canonicalUnifiedKey == null )
		{
			// Example: baseName "a" with subkeys {"b","c"} gives "a.b". Only valid for dotted
			// lookups.
			this.canonicalUnifiedKey = new StringBuffer().append(this.baseName).append('.').append(this.subkeys[0]).toString();
		}
		return this.canonicalUnifiedKey;
	}
}
