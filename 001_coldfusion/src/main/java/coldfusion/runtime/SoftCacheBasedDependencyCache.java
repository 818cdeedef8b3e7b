/*
 * Stores dependency info maps by template path in a SoftCache, passing get, put, remove and clear
 * straight through and casting results to HashMap.
 */
package coldfusion.runtime;

import coldfusion.util.SoftCache;

import java.util.HashMap;

class SoftCacheBasedDependencyCache extends SoftCache implements TemplateProxyDependencyType {

	/**
	 * Supplies no value for any key.
	 */
	protected Object fetch(Object key) {
		return null;
	}

	@Override
	public HashMap getDependency(String templatePath) {
		Object obj = super.get(templatePath);
		if(obj==null)
			return null;
		return (HashMap)obj;
	}

	@Override
	public void putDependency(String templatePath, HashMap info) {
		super.put(templatePath, info);
	}

	@Override
	public void clearAllDependencies() {
		super.clear();
	}

	@Override
	public void removeDependency(String templatePath) {
		super.remove(templatePath);
	}

}
