/*
 * Maps template paths to dependency info maps behind methods synchronized on the map itself;
 * getDependency yields null for an unknown path, and putDependency replaces any existing entry.
 */
package coldfusion.runtime;

import java.util.HashMap;

 class HashMapBasedDependencyCache extends HashMap implements TemplateProxyDependencyType
{
    @Override public synchronized HashMap getDependency(String templatePath) 
    {
        if (!super.containsKey(templatePath))
            return null;
        return (HashMap)super.get(templatePath);        
    }

    @Override public synchronized void putDependency(String templatePath, HashMap info) 
    {
        super.put(templatePath, info);
    }
    
    @Override public synchronized void clearAllDependencies() 
    {
        super.clear();
    }
    
    @Override public synchronized void removeDependency(String templatePath) 
    {
        super.remove(templatePath);
    }
}
