/*
 * A hashtable of configuration values whose allowed keys, formatter classes and value types come
 * from comma-separated resource-bundle entries named after the map. put checks the key, runs the
 * key's Formatter, stores the result and, on a real change, sets the changed flag and tells the
 * single ConfigMapListener. putAll, clear and remove use the same flag and listener, which stays
 * set until setUnchanged or init. Before init, any String key is accepted and values are stored as
 * given.
 */
package coldfusion.server;

import coldfusion.runtime.ObjectDuplicator;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * ConfigMap stores a Hashtable that can be verified against a list of valid keys. If a key is illegal an IllegalArgumentException
 * is thrown.
 *
 */
public class ConfigMap extends FastHashtable {

	private Service service;
	private String valuename;
	private String name;
	private String[] keys;
	private String[] formats;
	private String[] types;
	private boolean changed;
	private ConfigMapListener listener;

	public ConfigMap() {}

	public ConfigMap(Service service, String name) {
		init(service, name);
	}

	/**
	 * Reads name+".value", ".keys", ".formats" and ".types" from the service's bundle; an absent
	 * or empty entry leaves its array null, which the lookups treat as no restriction. The changed
	 * flag is cleared.
	 */
	public synchronized void init(Service service, String name) {
		this.name = name;
		this.service = service;
		Map resourceBundle = service.getResourceBundle();
		
		try{
			valuename = (String)resourceBundle.get(name + ".value");
		} catch ( MissingResourceException ex ){
			valuename = null;
		}
		keys = tokenize((String)resourceBundle.get(name + ".keys"));
		formats = tokenize((String)resourceBundle.get(name + ".formats"));
		types = tokenize((String)resourceBundle.get(name + ".types"));
		changed = false;
	}

	public boolean isChanged() {
		return changed;
	}

	/**
	 * Every setChanged overload sets the flag and calls the listener method of the same shape,
	 * passing this map rather than the map argument.
	 */
	public void setChanged( ConfigMap map, Object key, Object value, Object oldValue ) {
		changed = true;
		if( listener != null ) listener.mapModified( this, key, value, oldValue );
	}
	public void setChanged( ConfigMap map, Object key, Object value, Object oldValue, boolean broadcast ) {
		changed = true;
		if( listener != null ) listener.mapModified( this, key, value, oldValue, broadcast );
	}

	public void setChanged( ConfigMap map, Object key, Object value ) {
		changed = true;
		if( listener != null ) listener.mapModified( this, key, value );
	}

	public void setChanged( ConfigMap map, Object key ) {
		changed = true;
		if( listener != null ) listener.mapModified( this, key );
	}

	public void setChanged() {
		changed = true;
		if( listener != null ) listener.mapModified();
	}

	public void setChanged(boolean broadcast ) {
		changed = true;
		if( listener != null ) listener.mapModified( broadcast );
	}

	public void setUnchanged() {
		changed = false;
	}

	public void setConfigMapListener( ConfigMapListener l ) {
		listener = l;
	}

	public ConfigMapListener getConfigMapListener() { return listener; }

	private boolean isAllowedKey(String k) {
		if( keys == null ) return true;
		for( int i = 0; i < keys.length; i++ ) {
			if( keys[i].equalsIgnoreCase( k ) ) return true;
		}
		return false;
	}

	/**
	 * formats pairs with keys by index, matched ignoring case: with keys "a,b" and formats
	 * "F1,F2", key "B" gets F2. With no key list, a single format applies to every key.
	 */
	private String getFormatter(String k) {
		if(formats == null) return null;
		if( keys != null){
			for( int i = 0; i < keys.length; i++ ) {
				if( keys[i].equalsIgnoreCase( k ) )return formats[i];
			}
		}else if( formats.length == 1 ) return formats[0];
		return null;
	}

	private boolean isAllowedValueType(String k, Object v) {
		if( types == null ) return true;
		{
			Class type = v.getClass();
			if( keys == null ){
				for( int i = 0; i < types.length; i++ ) {
					try {
						if(Class.forName(types[i]).isAssignableFrom( type )) return true;
				} catch (Exception e) {

				}
				}
			}else if( types != null ){
				for( int i = 0; i < types.length && keys.length == types.length; i++ ) {
					try {
						if(keys[i].equalsIgnoreCase( k ) && Class.forName(types[i]).isAssignableFrom( type )) return true;
				} catch (Exception e) {

				}
				}
			}
		}
		return false;
	}

	private String[] tokenize(String str) {
		if(str != null && str.length() != 0) {
			StringTokenizer t = new StringTokenizer(str, ",");
			String[] array = new String[t.countTokens()];
			int i = 0;
			while(t.hasMoreTokens()) { array[i++] = t.nextToken().intern(); }
			return array;
		}
		return null;
	}

	/**
	 * Broadcasts by default; the three-argument form passes the caller's flag to the listener with
	 * the old and new values.
	 */
	public Object put( Object key, Object value ) {
		return put(key,value,true);
	}

	public Object put( Object key, Object value, boolean broadCast ) {
		Object old = null;
		if(key instanceof Key) key = key.toString();
		// Null keys, non-String keys and unlisted keys are rejected before anything is stored; the
		// message reads key=value.
		if(!(key instanceof String) || !isAllowedKey((String)key)) throw new IllegalArgumentException((key!=null?key.toString():"")+"="+(value!=null?value.toString():""));
		try{
			// A formatter is built reflectively on each put. When no formatter name is configured,
			// Class.forName gets null, and that exception reaches the final catch.
			Formatter f = (Formatter)Class.forName((getFormatter((String)key))).getDeclaredConstructor().newInstance();
			try {
				value = f.format(value,service,valuename);
				// Preserve exception....
			} catch (IllegalArgumentException e) {
			    throw e;
				// Unknown Exception wrap it with IllegalArgumentException
			} catch (Throwable e) {
				throw new IllegalArgumentException((key!=null?key.toString():"")+"="+(value!=null?value.toString():""));
			}
		}
		catch (IllegalArgumentException e) {
			// Rethrown so the catch-all below cannot swallow a formatter's rejection and store the
			// value anyway.
			throw e;
		} catch (Exception e) {
      // No usable formatter: store the value unformatted
    }
		
		old = super.put( key, value );
		// The same instance or an equal value leaves the flag and listener untouched; a value
		// replacing null does notify.
		if( old != value && (old == null || !old.equals( value )) ) setChanged(this, key, value, old,broadCast);
		return old;
	}

	public synchronized void clear() {
		super.clear();
		setChanged();
	}

	/**
	 * One bad key throws with earlier entries already stored. After the loop, a no-argument event
	 * fires even when t is empty.
	 */
	public synchronized void putAll( Map t ) {
		Iterator it =  t.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			//Call put here, it does validation too.
			put(entry.getKey(),entry.getValue());
		}

		setChanged();
	}

	public Object remove( Object key ) {
		Object value = super.remove( key );
		// Removing an absent key leaves the changed flag as it was.
		if( value != null ) setChanged( this, key );
		return value;
	}
	
	/**
	 * A plain Map is copied into an uninitialized ConfigMap, so values are stored unformatted. A
	 * key that is neither String nor Key makes putAll throw; null or any other object gives null.
	 */
	public static ConfigMap toConfigMap(Object obj) {
		if(obj instanceof ConfigMap) {
			return (ConfigMap)obj;
		}
		else if (obj instanceof Map) {
			ConfigMap m = new ConfigMap();
			m.putAll((Map)obj);
			return m;
		}
		else {
			return null;
		}
	}


	/**
	 * {@inheritDoc}
	 * @exclude
	 */
	public synchronized Map duplicate(IdentityHashMap refCache) throws IllegalAccessException {
        // The copy is registered in refCache before its values are duplicated, and that same cache
        // is handed to ObjectDuplicator for every value.
        if(refCache == null) refCache = new IdentityHashMap();
	    
	    ConfigMap result = new ConfigMap();
	    refCache.put(this, result);
	    // The copy is initialized only when service and name are both set. Values are re-put, so
	    // they are validated and formatted again. No listener is copied, so those puts notify
	    // nobody.
	    if (service != null) {
	       
	        if (name != null) {
	            result.init(service,name);
	        }
	    }
	    Iterator i = this.entrySet().iterator();
	    while(i.hasNext()){
	        java.util.Map.Entry e = (java.util.Map.Entry)i.next();
	        String key = (String)e.getKey();
	        Object origObject = e.getValue();
	        result.put(key, ObjectDuplicator.duplicate(origObject,refCache));
	    }
	    return result;
	}
}
