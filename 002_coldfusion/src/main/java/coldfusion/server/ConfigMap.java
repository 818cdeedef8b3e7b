package coldfusion.server;

import coldfusion.runtime.ObjectDuplicator;
import coldfusion.util.FastHashtable;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * An implementation of the <code>Map</code> interface that supports statically
 * configured keys and values that allow only matching value types to be added. 
 * Values can have formatting applied to them when they are added to the map.
 * <br/>
 * <br/>Changes to the map can be listened for in the form of setChanged() being called.
 */
public class ConfigMap extends FastHashtable
{
	private Service service;
	
	private String valuename;
	
	/**
	 * The config name used to set up the map.
	 */
	private String name;

	/**
	 * A list of the allowed keys.
	 */
	private String[] keys;

	/**
	 * A list of the formatters to use on allowed values.
	 */
	private String[] formats;

	/**
	 * A list of the allowed value types.
	 */
	private String[] types;

	/**
	 * Tracks to see if this map has changed (since setUnchanged was last
	 * called).
	 */
	private boolean changed;

	/**
	 * The current listener for changes to this map.
	 */
	private ConfigMapListener listener;

	/**
	 * No-arg constructor.
	 */
	public ConfigMap()
	{
	}

	/**
	 * Constructs the map with the values from the <code>Service</code> with
	 * name <code>name</code>. This constructor is provided for convenience but
	 * may not be used by all Service implementations.
	 * 
	 * @param service
	 *        The <code>Service</code> make the map for.
	 * @param name
	 *        The config name of the <code>Map</code>.
	 */
	public ConfigMap(Service service, String name)
	{
		init(service, name);
	}
	
	/**
	 * Loads the static config data for this <code>Map</code>. This can be used
	 * to create a <code>Map</code> outside the context of a <code>Service</code>
	 * if no <code>Formatter</code>s or value type restrictions are to be
	 * encountered in creation/population/use of the map. All settings of the map are
	 * configured under <code>name</code> in the resource bundle.
	 * 
	 * @param service
	 *        The <code>Service</code> to load config data from.
	 * @param name
	 *        The config name of the <code>Map</code>.
	 */
	public synchronized void init(Service service, String name)
	{
		this.name = name;
		this.service = service;
		Map resourceBundle = service.getResourceBundle();
		try{
			// A missing value name leaves valuename null, and it is passed to the formatter as
			// such.
			valuename = (String) resourceBundle.get(name + ".value");
		} catch (MissingResourceException ex) {
			valuename = null;
		}
		keys = tokenize((String) resourceBundle.get(name + ".keys"));
		formats = tokenize((String) resourceBundle.get(name + ".formats"));
		types = tokenize((String) resourceBundle.get(name + ".types"));
		// Loading config resets the changed flag, so init counts as a fresh, unchanged state.
		changed = false;
	}

	/**
	 * Returns true if the map has changed since
	 * <code>setUnchanged()</code> was last called.
	 */
	public boolean isChanged()
	{
		return changed;
	}

	/**
	 * Sets this map as changed and notifies the listener of the changed
	 * value. Only this <code>Map</code> instance can set itself as unchanged
	 * by calling <code>setUnchanged()</code>.
	 * 
	 * @param original
	 *        The <code>ConfigMap</code> that has been changed. This
	 *        <code>Map</code> is ignored.
	 * @param key
	 *        The key of the value that has changed.
	 * @param value
	 *        The value of the key that has changed.
	 */
	public void setChanged(ConfigMap original, Object key, Object value)
	{
		changed = true;
		if(listener != null)
			listener.mapModified(this, key, value);
	}

	/**
	 * Sets this map as changed and notifies the listener of the removed
	 * key. Only this <code>Map</code> instance can set itself as unchanged
	 * by calling <code>setUnchanged()</code>.
	 * 
	 * @param original
	 *        The <code>ConfigMap</code> that has been changed. This
	 *        <code>Map</code> is ignored.
	 * @param key
	 *        The key of the value that has changed.
	 */
	public void setChanged(ConfigMap original, Object key)
	{
		changed = true;
		if(listener != null)
			listener.mapModified(this, key);
	}
	
	/**
	 * Set the ConfigMap as changed and invoke the listener's mapModified method.
	 */
	public void setChanged()
	{
		changed = true;
		if(listener != null)
			listener.mapModified();
	}
	
	/**
	 * Set the ConfigMap as unchanged.
	 */
	public void setUnchanged()
	{
		changed = false;
	}
	
	/**
	 * Set a listener for this ConfigMap.
	 * 
	 * @param listener The listener for this map, null terminates listening.
	 */
	public void setConfigMapListener(ConfigMapListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Gets the current listener for this ConfigMap.
	 * 
	 * @return The listener for this map, null if not set.
	 */
	public ConfigMapListener getConfigMapListener()
	{
		return listener;
	}

	/**
	 * Returns true if the key <code>key</code> is allowed (is contained in
	 * the array of keys allowed in the map), false otherwise.
	 * 
	 * @param key
	 *        The key to check for.
	 * 
	 * @return True if <code>key</code> is allowed (is contained in the array
	 *         of allowed keys), false otherwise.
	 */
	private boolean isAllowedKey(String key)
	{
		if (keys == null)
			return true;

		for (int i = 0; i < keys.length; i++)
			if (keys[i].equalsIgnoreCase(key))
				return true;

		return false;
	}

	/**
	 * Gets the formatter class name associated with <code>key</code>.
	 * 
	 * @param key
	 *        The key to retrieve the formatter for.
	 */
	private String getFormatter(String key)
	{
		if (formats != null)
		{
			if (keys != null)
			{
				// Try to find one to match.
				for (int i = 0; i < keys.length; i++)
					if (keys[i].equalsIgnoreCase(key))
						return formats[i];
			}

			// If keys is null and only one formatter is listed, use it for
			// every key.
			else if (formats.length == 1)
				return formats[0];
		}

		// Was no match, return null.
		return null;
	}

	/**
	 * Checks to see if a value of the specified key is allowed to be added
	 * based on it type.
	 * 
	 * @return True if the value being added is an allowed type, false
	 *         otherwise.
	 */
	private boolean isAllowedValueType(String key, Object value)
	{
		if (types == null)
			return true;

		// Throws NullPointerException on a null value once types are configured.
		Class type = value.getClass();

		if (keys == null)
		{
			// Iterate over all the allowed types to see if there is a match.
			// If so, return true.
			for (int i = 0; i < types.length; i++)
				try
				{
					// Unloadable class names are skipped; a value matches if it is assignable to
					// any listed type.
					if (Class.forName(types[i]).isAssignableFrom(type))
						return true;
				}
				catch (Exception e)
				{
					// Bad type, just ignore. It won't match anyway.
				}
		}
		else
		{
			// When keys and types differ in length the loop body never runs, so every value is
			// rejected.
			if (types != null)
				for (int i = 0; i < types.length && keys.length == types.length; i++)
					// Iterate over all the allowed types to see if there is a
					// match. If so, return true.
					try
					{
						if (keys[i].equalsIgnoreCase(key)
								&& Class.forName(types[i]).isAssignableFrom(type))
							return true;
					}
					catch (Exception e)
					{
						// Bad type, just ignore. It won't match anyway.
					}
		}

		return false;
	}

	/**
	 * Splits up the string on "," and returns an array filled with the pieces.
	 * Empty elements in the list are dropped.
	 */
	private String[] tokenize(String str)
	{
		// Null or empty config yields null, which the callers treat as "no restriction".
		if(str == null || str.length() == 0)
			return null;

		// StringTokenizer skips empty pieces, so "a,,b" gives two elements; whitespace around
		// names is kept.
		StringTokenizer t = new StringTokenizer(str, ",");
        String[] array = new String[t.countTokens()];
        for (int i = 0; t.hasMoreTokens(); ++i)
            array[i] = t.nextToken().intern();

        return array;
	}

	/**
	 * Adds the value to the map. Values will be formatted using the associated
	 * <code>Formatter</code>, specified by the config.
	 */
	public Object put(Object key, Object value)
	{
		// Non-String keys and keys outside the configured list are always rejected; key matching
		// is case-insensitive but the key is stored with its given case.
		if(key instanceof String && isAllowedKey((String)key))
		{
			Formatter f = null;
			Object old = null;

			try
			{
				// getFormatter returns null when no formatter applies, so Class.forName throws and
				// the generic catch below stores the value unformatted; only
				// IllegalArgumentException from formatting escapes.
				f = (Formatter) Class.forName(getFormatter((String)key)).newInstance();
				try
				{
					// Any Throwable from the formatter other than IllegalArgumentException is
					// rethrown as IllegalArgumentException with "key=value" as the message.
					value = f.format(value, service, valuename);
				}
				catch (IllegalArgumentException ex)
				{
					throw ex;
				}
				catch (Throwable t)
				{
					// Do not ignore format exceptions
					throw new IllegalArgumentException((key != null ? key.toString() : "") + "=" + (value != null ? value.toString() : ""));
				}
			}
			catch (IllegalArgumentException ex)
			{
				throw ex;
			}
			// No formatter configured or it could not be loaded; store the value as is
			catch (Exception ex)
			{
			}

			old = super.put(key, value);
			// Fires the change listener only when the stored value differs by identity and by
			// equals, so re-putting an equal value leaves the map unchanged.
			if(old != value && (old == null || !old.equals(value)))
				setChanged(this, key, value);

			return old;
		}

		// The key is not allowed, throw an exception.
		throw new IllegalArgumentException((key != null ? key.toString() : "") + "=" + (value != null ? value.toString() : ""));
	}

	public synchronized void clear()
	{
		super.clear();
		// Always marks the map changed, even if it was already empty.
		setChanged();
	}

	public synchronized void putAll(Map t)
	{
		Iterator it = t.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			put(entry.getKey(), entry.getValue());
		}
		// Fires the no-argument notice after all entries, on top of the per-key notices put
		// already sent, even when the source map is empty.
		setChanged();
	}

	/**
	 * Removes <code>key</code> from the map and sets this map as changed if
	 * a value was removed, otherwise leaves its changed state as it was.
	 * 
	 * @param key
	 *        The key to remove from the map.
	 * 
	 * @return The value that <code>key</code> mapped to in the map.
	 */
	public Object remove(Object key)
	{
		Object value = super.remove(key);

		// Make sure we're not removing something that wasn't there.
		if(value != null) 
			setChanged(this, key);

		return value;
	}

	/**
	 * Returns <code>obj</code> cast to a <code>ConfigMap</code>. If
	 * <code>obj</code> is a non-<code>ConfigMap</code> <code>Map</code> the
	 * map will be copied into a new <code>ConfigMap</code>. If
	 * <code>obj</code> is null, or not an instance of <code>Map</code>, null
	 * is returned.
	 * 
	 * @param obj
	 *        The <code>Object</code> to cast.
	 * 
	 * @return <code>obj</code> as a <code>ConfigMap</code>.
	 */
	public static ConfigMap toConfigMap(Object obj)
	{
		if(obj instanceof ConfigMap) 
			return (ConfigMap) obj;
		else if(obj instanceof Map) {
			// The new map has no service or config, so every key is allowed and no formatting
			// runs.
			ConfigMap m = new ConfigMap();
			m.putAll((Map)obj);
			return m;
		}
		
		//since we don't know how to convert it, return null
		return null;
	}
	
	/**
	 * Override the default FastHashtable duplicate() method to perform
	 * a deep copy of 'this' object
	 */
	public synchronized Map duplicate(IdentityHashMap refCache) throws IllegalAccessException
	{
		if (refCache == null)
		{
			refCache = new IdentityHashMap();
		}
		
		ConfigMap result = new ConfigMap();
		// Registered before copying entries so cycles back to this map resolve to the copy instead
		// of recursing.
		refCache.put(this, result);
		
		// Re-running init gives the copy the same key, type and formatter rules, so puts below
		// pass through the same formatters again.
		if (service != null && this.name != null) {
			result.init(service, this.name);
		}
		
		Iterator i = this.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry e = (Map.Entry)i.next();
			// Assumes every key is a String, which put enforces.
			String key = (String)e.getKey();
			Object origObject = e.getValue();
			
			result.put(key, ObjectDuplicator.duplicate(origObject, refCache));
		}
		return result;
	}
}
