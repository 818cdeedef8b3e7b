/*
 * Receives ConfigMap change events. Each overload matches one ConfigMap.setChanged form, from
 * general events with no key to per-key events carrying new and old values and a broadcast flag.
 */
package coldfusion.server;

public interface ConfigMapListener {
	public void mapModified( ConfigMap map, Object key, Object value );
	public void mapModified( ConfigMap map, Object key );
	public void mapModified();
	public void mapModified( boolean broadcast );
	public void mapModified( ConfigMap map, Object key, Object value, Object oldValue );
	public void mapModified( ConfigMap map, Object key, Object value, Object oldValue, boolean broadcast );
}
