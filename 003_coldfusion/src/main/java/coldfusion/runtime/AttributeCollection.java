/*
 * Builds an attribute table keyed by upper-cased names. args holds alternating name and value
 * entries, and the map's entries are added only where their upper-cased key is absent, so a value
 * from args wins over one from the map.
 */
package coldfusion.runtime;

import coldfusion.util.FastHashtable;

import java.util.Iterator;
import java.util.Map;

public class AttributeCollection extends FastHashtable {
    public AttributeCollection() {
		super(1);
    }
	
	public AttributeCollection(Object[] args) {
		super(args.length);
		for(int i = 0; i < args.length; i++) {
				// The name and value of a pair are consumed per pass, so args must have even
				// length.
				String name = (String) args[i++];
				Object value = args[i];
				put(name.toUpperCase(), value);
		}
	}
	
	public AttributeCollection(Object[] args, Map coll) {
		this(args);
		Iterator i = coll.keySet().iterator();
		while(i.hasNext()) {
			Object rawKey = i.next();
			String key = ((String) rawKey).toUpperCase();
			Object value = coll.get(rawKey);
			if (!containsKey(key)) {
				put(key, value);
			}
		}
	}
}
