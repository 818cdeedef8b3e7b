/*
 * Declares the storage contract for cached interface info maps, which are keyed by path.
 */
package coldfusion.runtime;

import java.util.HashMap;

interface InterfaceTemplateProxyCacheType
{
	public void put(String key, HashMap val);
	public HashMap get(String key);
	public TemplateProxy getProxyFromInfoMap(HashMap info);	
}
