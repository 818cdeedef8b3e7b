/*
 * Maps names to named-method invokers, storing every key as a Key built from its string form, and
 * looks keys up the same way unless the key is already a Key.
 */
package coldfusion.runtime;

import coldfusion.util.Key;

import java.util.HashMap;

public class InvokeNamedMethodInvocationMap<T> extends HashMap<Object,NamedMethodInvoker<T>> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public NamedMethodInvoker<T> get(Object key) {
		if(key instanceof Key) {
			return super.get(key);
		} else {
			return super.get(Key.getInstance(key.toString()));
		}
	}
	
	@Override
	public NamedMethodInvoker<T> put(Object key, NamedMethodInvoker<T> value) {
		return super.put(Key.getInstance(key.toString()), value);
	}
}
