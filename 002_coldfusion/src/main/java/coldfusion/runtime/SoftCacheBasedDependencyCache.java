/*
 * Keeps per-template dependency maps in a SoftCache keyed by template path, casting stored entries
 * back to HashMap on read.
 */
package coldfusion.runtime;

import java.util.HashMap;

class SoftCacheBasedDependencyCache 
	extends coldfusion.util.SoftCache 
	implements coldfusion.runtime.TemplateProxyDependencyType
{
	/**
	 * Supplies no value for any key; only putDependency fills the cache.
	 */
	protected Object fetch (Object key) {
		return null;
	}

	public HashMap getDependency(String templatePath) {
		
		Object obj = super.get(templatePath);
		if(obj == null)
            return null;
		
		return (HashMap)obj;
	}

	public void putDependency(String templatePath, HashMap info) {
		super.put(templatePath,info);
	}

	public void clearAllDependencies() {
		super.clear();
	}

    public void removeDependency(String templatePath) {
        super.remove(templatePath);
    }

}
