package coldfusion.runtime;

import java.util.HashMap;

/**
 * Stores cfc to dependency relationships for implements and extends keywords.
 */
class HashMapBasedDependencyCache extends HashMap implements
		TemplateProxyDependencyType {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * coldfusion.runtime.TemplateProxyDependencyType#getDependency(java.lang
	 * .String)
	 */
	public synchronized HashMap getDependency(String templatePath) {
		// A key stored with a null value also returns null, the same as a missing key.
		if (!super.containsKey(templatePath)) {
			return null;
		}
		return (HashMap) super.get(templatePath);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * coldfusion.runtime.TemplateProxyDependencyType#putDependency(java.lang
	 * .String, java.util.HashMap)
	 */
	public synchronized void putDependency(String templatePath, HashMap info) {
		// Storing under an existing template path replaces the earlier dependency map.
		super.put(templatePath, info);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * coldfusion.runtime.TemplateProxyDependencyType#clearAllDependencies()
	 */
	public synchronized void clearAllDependencies() {
		// Drops every template's dependency map at once; later lookups return null until entries
		// are stored again.
		super.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * coldfusion.runtime.TemplateProxyDependencyType#removeDependency(java.lang
	 * .String)
	 */
	public synchronized void removeDependency(String templatePath) {
		super.remove(templatePath);
	}
}
