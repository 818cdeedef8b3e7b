/*
 * Holds one variable lookup and its outcome. It is built either from a flat canonical key or from
 * a base name plus subkeys, and search looks the name up in a Map and records whether it was found
 * and what value it has. For dotted names it looks up the first subkey inside the value stored
 * under the base name. When that value is not a map and the caller allows it, it falls back to the
 * joined key, such as "user.name". Found is tracked apart from the value, so a key holding null
 * still counts as found, and the result and scope accessors require a successful search.
 */
package coldfusion.runtime;

import coldfusion.util.Key;

import java.util.Map;

final class ScopeSearchResult {
	private boolean found = false;
	private Object result = null;
	private Variable variable = null;
	private String canonicalUnifiedKey = null;
	private final String baseName;
	private final String[] subkeys;
	public Key baseNameAsKeyObject = null;
	public Key canonicalUnifiedKeyAsKeyObject = null;
	public static final int UNDIFFERENTIATED_SCOPE = 0;
	public static final int VARIABLES_SCOPE = 1;
	/**
	 * Defaults to UNDIFFERENTIATED_SCOPE.
	 */
	private int scope = 0;
	/**
	 * Named values for the second argument of search.
	 */
	public static final boolean PROPAGATE_CLASS_CAST_EXCEPTION = true;
	public static final boolean CLASS_CAST_EXCEPTION_MEANS_NOT_FOUND = false;

	public ScopeSearchResult(String canonicalUnifiedKey) {
		this.canonicalUnifiedKey = canonicalUnifiedKey;
		this.subkeys = null;
		this.baseName = null;
	}

	public ScopeSearchResult(String varName, String[] subkeys) {
		this.subkeys = subkeys;
		this.baseName = varName;
	}

	public boolean search(Map m, boolean propagateScopeCastException) {
		if (this.baseName != null) {
			Object stem = m.get(this.baseName);
			// When the base name is absent or holds null, nothing changes, so found keeps whatever
			// value it had before.
			if (stem != null)
				try {
					searchForSubkeys(Cast._Map(m.get(this.baseName)));
				} catch (ScopeCastException notAScope) {
					if (propagateScopeCastException) {
						throw notAScope;
					}
					searchForFlatKey(m);
				}
		} else {
			searchForFlatKey(m);
		}
		return this.found;
	}

	private void searchForFlatKey(Map m) {
		// Argument collections are searched with a Key object built from the canonical key, not
		// with the plain String.
		if (m instanceof ArgumentCollection) {
			Key canonicalUnifiedKeyObject = getCanonicalUnifiedKeyAsKeyObject();
			this.result = m.get(canonicalUnifiedKeyObject);
			this.found = ((this.result != null) || (m.containsKey(canonicalUnifiedKeyObject)));
		} else {
			this.result = m.get(getCanonicalUnifiedKey());
			this.found = ((this.result != null) || (m.containsKey(getCanonicalUnifiedKey())));
		}
	}

	void searchForSubkeys(Map substruct) {
		// Only the first subkey is used; deeper subkeys are not followed here.
		this.result = substruct.get(this.subkeys[0]);
		this.found = ((this.result != null) || (substruct.containsKey(this.subkeys[0])));
	}

	public boolean found() {
		return this.found;
	}

	void setFound(boolean found) {
		this.found = found;
	}

	public Object get() {
		assertFound();
		return this.result;
	}

	void setResult(Object result) {
		this.result = result;
	}

	public int getScope() {
		assertFound();
		return this.scope;
	}

	public void setScope(int scope) {
		assertFound();
		this.scope = scope;
	}

	private void assertFound() {
		// get, getScope and setScope throw IllegalStateException unless found is true.
		if (!(this.found))
			throw new IllegalStateException();
	}

	public boolean hasDottedReferences() {
		return (this.subkeys != null);
	}

	public String getBaseName() {
		return this.baseName;
	}

	/**
	 * Built once from baseName and the first subkey, so "user" and ["name"] give "user.name", and
	 * then cached; the flat constructor supplies the key directly.
	 */
	public String getCanonicalUnifiedKey() {
		if (this.canonicalUnifiedKey == null) {
			StringBuilder sb = new StringBuilder(this.baseName);
			sb.append('.').append(this.subkeys[0]);
			this.canonicalUnifiedKey = sb.toString();
		}
		return this.canonicalUnifiedKey;
	}

	public void setVariable(Variable variable) {
		this.variable = variable;
	}

	public Variable getVariable() {
		return this.variable;
	}

	public Key getBaseNameAsKeyObject() {
		if (this.baseNameAsKeyObject == null) {
			this.baseNameAsKeyObject = Key.getInstance(this.baseName);
		}
		return this.baseNameAsKeyObject;
	}

	public Key getCanonicalUnifiedKeyAsKeyObject() {
		if (this.canonicalUnifiedKeyAsKeyObject == null)
			this.canonicalUnifiedKeyAsKeyObject = Key.getInstance(getCanonicalUnifiedKey());
		return this.canonicalUnifiedKeyAsKeyObject;
	}
}
