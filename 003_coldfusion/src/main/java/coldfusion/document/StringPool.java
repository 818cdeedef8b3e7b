package coldfusion.document;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps strings to their index in an ActionScript constant pool, keeping insertion order.
 */
class StringPool {
	private ArrayList StringList = null;
	private HashMap  LookupMap   = null;
	
	// Create the StringPool/constant pool
	private void init() {
		StringList = new ArrayList();
		LookupMap  = new HashMap();
	}
	
	public StringPool() {
		init();
	}
	
	public StringPool(String[] constants) {
		init();
		for(int i=0; i < constants.length; i++) {
			StringList.add(constants[i]);
			// Duplicate constants keep the last index in the map while the list holds both.
			LookupMap.put(constants[i], new Short((short)i));
		}
	}
	
	// Add a new item to the constant pool OR return the position in the pool
	public Short AddString(String str) {
		Short retval = (Short)LookupMap.get(str);
		if (retval == null) {
			StringList.add(str);
			// Indexes are cast to short, so more than 32767 strings would wrap to negative values.
			short index = (short)(StringList.size() - 1);
			retval = new Short(index);
			LookupMap.put(str,retval);
		}
		return retval;
	}
	
	// Get the position of an already loaded string, or null if that string is not in the pool
	public Short Lookup(String str) {
		// Returns null for strings never added.
		return (Short)LookupMap.get(str);
	}
	
	public String[] getLiterals() {
		String[] retval = new String[StringList.size()];
		for(int i=0; i < StringList.size(); i++)
			retval[i] = (String)StringList.get(i);
		return retval;
	}

} // end class StringPool
