/*
 * Holds one variable lookup and its outcome: either a flat key, or a base name plus dotted subkeys
 * of which only the first is used. search tries the base name first and then the first subkey
 * inside its value; if that value is not a map, it either rethrows or falls back to the joined
 * flat key. The found flag gates get, getScope and setScope.
 */
package coldfusion.runtime;

import java.util.Map;

final class ScopeSearchResult {
	
	public ScopeSearchResult(String canonicalUnifiedKey) {
		super();
		this.canonicalUnifiedKey = canonicalUnifiedKey;
		this.subkeys = null;
		this.baseName = null;
	}
	
	public ScopeSearchResult(String varName, String[] subkeys) {
		super();
		this.subkeys = subkeys;
		this.baseName = varName;
	}
	
	/**
	 * @return true if the result was found, false otherwise
	 */
	public boolean search(Map map, boolean propagateScopeCastException) {
		// If the base name maps to null, nothing else is tried and found keeps its previous value,
		// false on a fresh object.
		if (baseName != null) {
			Object stem = map.get(baseName);
			if (stem != null)
				try {
					searchForSubkeys(Cast._Map(map.get(baseName)));
				} catch (ScopeCastException notAScope) {
					// With fallback, a non-map stem means the joined key such as "a.b" is looked
					// up in the outer map instead.
					if (propagateScopeCastException) throw notAScope;
					searchForFlatKey(map);
				}
		}
		else {
			searchForFlatKey(map);
		}
		
		return found;
	}
	
	private void searchForFlatKey(Map map) {
		result = map.get(getCanonicalUnifiedKey());
		
		// containsKey is checked so that a key bound to null still counts as found.
		found = ( result != null || map.containsKey(getCanonicalUnifiedKey()) );
	}
	
	/* package */
	void searchForSubkeys(Map substruct) {
		result = substruct.get(subkeys[0]);
		
		found = ( result != null || substruct.containsKey(subkeys[0]) );
	}
	
	public boolean found() {
		return found;
	}

	/* package */ 
	void setFound(boolean found) {
		this.found = found;
	}

	public Object get() {
		assertFound();
		return result;
	}
	
	/* package */
	void setResult(Object result) {
		this.result = result;
	}

	public int getScope() {
		assertFound();
		return scope;
	}

	public void setScope(int scope) {
		assertFound();
		this.scope = scope;
	}

	private void assertFound() {
		// Reading the result or scope before a successful search throws IllegalStateException.
		if (!found) throw new IllegalStateException();
	}

	public boolean hasDottedReferences() {
		return subkeys != null;
	}

	public String getBaseName() {
		return baseName;
	}

	public String getCanonicalUnifiedKey() {
		// Built lazily from the base name and the first subkey only: baseName "a" with subkeys
		// {"b","c"} gives "a.b".
		if (canonicalUnifiedKey == null)
			canonicalUnifiedKey = baseName + '.' + subkeys[0];
		return canonicalUnifiedKey;
	}

	private boolean found = false;
	private Object result = null;
	private String canonicalUnifiedKey = null; /* this is only used for variable references */
	private final String baseName;
	private final String[] subkeys;
	public static final int UNDIFFERENTIATED_SCOPE = 0;
	public static final int VARIABLES_SCOPE = 1;
	private int scope = UNDIFFERENTIATED_SCOPE;
	public static final boolean PROPAGATE_CLASS_CAST_EXCEPTION = true;
	public static final boolean CLASS_CAST_EXCEPTION_MEANS_NOT_FOUND = false;

}
