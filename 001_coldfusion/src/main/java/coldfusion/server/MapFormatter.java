/*
 * Normalizes config values so that any Map becomes a ConfigMap.
 */
package coldfusion.server;

import java.util.Map;

public class MapFormatter implements Formatter {

	/**
	 * @see coldfusion.server.Formatter#format(java.lang.Object, coldfusion.server.Service, java.lang.String)
	 */
	public Object format(Object o, Service service, String name) {
		// An existing ConfigMap is returned as the same instance, not copied or re-initialized.
		if (o instanceof ConfigMap) {
			return o;
		} else if (o instanceof Map) {
			ConfigMap configMap = new ConfigMap();
			// With a null service the copy still receives every entry but is never initialized.
			if(service != null) configMap.init(service, name);
			configMap.putAll((Map) o);
			return configMap;
		}
		return o;
	}

}
