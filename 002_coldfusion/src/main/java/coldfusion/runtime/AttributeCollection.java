/*
 * Builds a case-insensitive map of attribute values keyed by upper-cased Key instances, from
 * name/value pairs and optionally a second map, and carries a flag recording when metadata has
 * been initialized.
 */
package coldfusion.runtime;

import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Key;
import coldfusion.util.Utils;

import java.util.Iterator;
import java.util.Map;

public class AttributeCollection extends CaseInsensitiveMap {

	public AttributeCollection() 
	{
		super(4);
	}
	
	public AttributeCollection(Object args[])
	{
		super(args.length);
		// args alternates names and values, so the loop advances two slots per pair: ["a", 1]
		// stores A → 1.
		for(int i=0; i<args.length; i++)
		{
			String name = (String)args[i++];
			Object value = args[i];
			put(Key.getInstance(Utils.toUpperCase(name, true)), value);
		}
	}
	
	public AttributeCollection(Object args[], Map coll)
	{
		this(args);
		Iterator i = coll.keySet().iterator();
		while(i.hasNext())
		{
			String key = (String)i.next();
			key = Utils.toUpperCase(key, true);
			Object value = coll.get(key);	
			
			// entries already taken from args are not overwritten
			Key keyObj = Key.getInstance(key);
			if(!containsKey(keyObj))
				put(keyObj, value);
		}
	}
	
	public void metadataInitialized() {
		initialized = true;
	}
	
	public boolean isMetaDataInitialized() {
		return initialized;
	}
	
	// set once the metadata has been initialized
	private boolean initialized;
}
