/*
 * Adds write protection to a local scope. Names registered through AddProtectedVariables or
 * putReadOnly are stored upper-cased in a set, and put and remove then refuse them
 * case-insensitively, while clear skips them. Protected values are stored through the parent put,
 * which bypasses the check. Keys are cast to String, so a non-String key fails with
 * ClassCastException.
 */
package coldfusion.runtime;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ProtectedScope extends LocalScope{

	private HashSet ReservedVarNameSet = null;

	public ProtectedScope(){
		super();
		ReservedVarNameSet = new HashSet();
	}

	public void AddProtectedVariables(Map vals){
		Iterator it = vals.entrySet().iterator();
		while (it.hasNext()){
			Map.Entry o = (Map.Entry)it.next();
			String key = (String)o.getKey();
			ReservedVarNameSet.add(key.toUpperCase());
			// call the lower level put to set it into underlying map.
			super.put(key,o.getValue());
		}
	}

	public synchronized Object remove(Object key) {
		if(ReservedVarNameSet.contains(((String)key).toUpperCase()))
			throw new ProtectedScopeException((String) key);
		return super.remove(key);
	}

	/**
	 * The check is case-insensitive: after putReadOnly("Total", v), put("TOTAL", w) throws
	 * ProtectedScopeException.
	 */
	public Object put(Object name, Object value){
		if(ReservedVarNameSet.contains(((String)name).toUpperCase()))
			throw new ProtectedScopeException((String) name);
		return super.put(name,value);
	}

	protected void putReadOnly(Object name, Object value){
		super.put(name,value);
		ReservedVarNameSet.add(((String)name).toUpperCase());
	}

	/**
	 * Reserved names survive clear. Only entries whose upper-cased name is absent from the set are
	 * removed through the names iterator.
	 */
	public synchronized void clear(){
		Iterator i = getNames();
        while (i.hasNext()) {
            String key = ((String) i.next());
            if(!ReservedVarNameSet.contains(key.toUpperCase()))
            	i.remove();
        }
	}

	/**
	 * This is an inner class rather than a static one because its message lists the enclosing
	 * scope's reserved names. With reserved A and B, ReservedVariableNames becomes "A","B", in the
	 * set's iteration order.
	 */
	public class ProtectedScopeException extends ExpressionException{
		public String VariableName;
		public String ReservedVariableNames;
		public ProtectedScopeException(String varName){
			boolean firstTime = true;
			VariableName = varName;
			Iterator it = ReservedVarNameSet.iterator();
			StringBuffer VarNamesBuffer = new StringBuffer();
			while (it.hasNext()){
				String varname = (String)it.next();
				if (false == firstTime) {
					VarNamesBuffer.append(",");
				}else{
					firstTime = false;
				}
				VarNamesBuffer.append("\"");
				VarNamesBuffer.append(varname);
				VarNamesBuffer.append("\"");
			}
			ReservedVariableNames = VarNamesBuffer.toString();
		}
	}
}
