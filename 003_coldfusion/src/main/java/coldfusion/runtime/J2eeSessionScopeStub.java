/*
 * Exposes a wrapped session map through the AbstractMap API: get, put and entrySet forward to the
 * wrapped map, so inherited operations built on entrySet, such as size or containsKey, also read
 * through to it. During serialization the thread's context class loader is switched to the
 * bootstrap loader around the default field handling, and the caller's loader is put back
 * afterwards.
 */
package coldfusion.runtime;

import coldfusion.bootstrap.BootstrapClassLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * Map view that delegates to the wrapped J2EE session scope.
 */
public class J2eeSessionScopeStub extends AbstractMap implements Serializable {

	private Map j2eeScope;
	
	public J2eeSessionScopeStub(Map j2eeSessionScope) {
		j2eeScope = j2eeSessionScope;
	}

	public Object getJ2eeSessionScope() {
		return(j2eeScope);
	}

	public Object get(Object key) {
		return(j2eeScope.get(key));
	}
	
	public Object put(Object key, Object obj) {
		return(j2eeScope.put(key, obj));
	}

	
	private void writeObject(ObjectOutputStream out) throws IOException {
		ClassLoader cur = Thread.currentThread().getContextClassLoader();
		try {
			ClassLoader bcl = BootstrapClassLoader.instance();
			Thread.currentThread().setContextClassLoader(bcl);
			out.defaultWriteObject();
		} finally {
			// Restoring in finally means a failed write still leaves the thread on its original
			// loader rather than the bootstrap one.
			Thread.currentThread().setContextClassLoader(cur);
		}
	}
	
		
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		ClassLoader cur = Thread.currentThread().getContextClassLoader();	
		try {
			ClassLoader bcl = BootstrapClassLoader.instance();
			Thread.currentThread().setContextClassLoader(bcl);
			in.defaultReadObject();
		} finally {
			// Same swap and restore as writeObject, so reading and writing run under the same
			// context loader.
			Thread.currentThread().setContextClassLoader(cur);
		}
	}

	public Set entrySet() {
		return(j2eeScope.entrySet());
	}
}
