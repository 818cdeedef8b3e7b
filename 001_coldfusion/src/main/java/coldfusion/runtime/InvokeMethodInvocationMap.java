/*
 * Maps method names to invokers, storing every key as a Key built from its string form. Lookups
 * normalise keys the same way. The constructor preloads handlers for getClass and toString.
 */
package coldfusion.runtime;

import coldfusion.util.Key;

import java.util.HashMap;

public class InvokeMethodInvocationMap<T> extends HashMap<Object,MethodInvoker<T>> {
	private static final long serialVersionUID = 1L;
	
	public static final String GET_CLASS = "getClass";
	public static final String TO_STRING = "toString";
	
	public  InvokeMethodInvocationMap() {
		put(GET_CLASS, (obj,args)->{
			// Only an explicit empty argument array is accepted; a null array or any argument
			// raises UnsupportedBaseTypeException.
			if(args!=null && args.length==0) {
				return obj.getClass();
			} else {
				throw new CfJspPage.UnsupportedBaseTypeException(GET_CLASS,obj);
			}
		  });
		put(TO_STRING, (obj,args)->{
			if(args!=null && args.length==0) {
				return obj.toString();
			} else {
				throw new CfJspPage.UnsupportedBaseTypeException(TO_STRING,obj);
			}
		  });
	}

	@Override
	public MethodInvoker<T> get(Object key) {
		// A Key is used as it is; any other key becomes a Key through toString, so a null key
		// throws NullPointerException.
		if(key instanceof Key) {
			return super.get(key);
		} else {
			return super.get(Key.getInstance(key.toString()));
		}
	}
	
	@Override
	public MethodInvoker<T> put(Object key, MethodInvoker<T> value) {
		return super.put(Key.getInstance(key.toString()), value);
	}
}
