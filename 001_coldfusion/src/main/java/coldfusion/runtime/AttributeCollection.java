/*
 * Case-insensitive attribute map whose keys are upper-cased names. One constructor reads
 * alternating name and value pairs from an array. Another also adds entries from a map, but only
 * for names not already set, so the explicit pairs take precedence. A flag records whether
 * metadata initialization has been done.
 */
package coldfusion.runtime;

import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Key;
import coldfusion.util.Utils;

import java.util.Iterator;
import java.util.Map;

public class AttributeCollection extends CaseInsensitiveMap
{
	private boolean initialized;
	
	public AttributeCollection()
	{
		super(4);
	}
	
	public AttributeCollection(Object[] args)
	{
		super(args.length);
		// Each pass consumes two elements, a name and then its value.
		for (int i=0; i<args.length; i++)
		{
			String name = (String)args[i++];
			Object value = args[i];
			this.put(Key.getInstance(Utils.toUpperCase(name, true)), value);
		}
	}
	
	public AttributeCollection(Object[] args, Map coll)
	{
		this(args);

		for(Iterator i = coll.keySet().iterator(); i.hasNext();)
		{
			String key = (String)i.next();
			key = Utils.toUpperCase(key, true);
			Object value = coll.get(key);
			Key keyObj = Key.getInstance(key);
			if(!_containsKey(keyObj))
				put(keyObj, value);
		}
	}

	public void metadataInitialized() {
		initialized = true;
	}
	public boolean isMetaDataInitialized() {
		return initialized;
	}
}
