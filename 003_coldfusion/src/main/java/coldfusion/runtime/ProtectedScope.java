package coldfusion.runtime;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ProtectedScope  extends LocalScope
{
    /**
     * Protected names are kept upper-cased, so protection ignores case: protecting "Foo" also
     * blocks "FOO".
     */
    private HashSet   ReservedVarNameSet = null;

    
    public ProtectedScope() 
    {
        super();
        ReservedVarNameSet = new HashSet();
    }

    /**
     * Each key is marked protected before storing. Because super.put skips the check, an already
     * protected key is overwritten here without error.
     */
    public void AddProtectedVariables(Map vals)
    {
    	Iterator it = vals.entrySet().iterator();
    	while (it.hasNext())
    	{
    		Map.Entry o = (Map.Entry) it.next();
    		String key = (String) o.getKey();
    		ReservedVarNameSet.add(key.toUpperCase());
    		
    		//
    		 //  super.put() is called because a ProtectedScopeException is thrown
    		 // if you just call put().   The only route to add read-only
    		 // variables is through this AddProtectedVariables() method.
    		 //
    		super.put(key,o.getValue());
    	}
    }
    
    // Overrides remove() so that protected var names are not removed.
    // We check to make sure that the variable name is not in the ReservedVarNameSet before
    // attempting to call super.remove().
 
    public synchronized Object remove(Object key) 
    {
       if (ReservedVarNameSet.contains (((String)key).toUpperCase()))
    	        throw new ProtectedScopeException(this,(String) key);
       return super.remove(key);
    }

    // Overrides put() so that protected var names are not over-written.
     
	public Object put(Object name, Object value) 
	{
		if (ReservedVarNameSet.contains(((String)name).toUpperCase()))
	        throw new ProtectedScopeException(this,(String) name);
	    return super.put(name, value);
	}
	
	/**
	 * Protects and stores a single value, with the same effect as AddProtectedVariables for one
	 * entry.
	 */
	protected void putReadOnly(Object name, Object value) {
		super.put(name,value);
		ReservedVarNameSet.add(((String)name).toUpperCase());
	}
    

	/**
	 * 
	 * Overridden clear() method since we don't want to remove
	 * protected variable names.
	 *
	 */

	public synchronized void clear()
    {
    	String key;
    	// Protected names are skipped, so they survive clear.
    	Enumeration e = getNames();
    	while(e.hasMoreElements())
    	{
			key = (String) e.nextElement();
			if (!(ReservedVarNameSet.contains(key.toUpperCase())))
			super.remove(key);
    	}        
    }

    /**
     * 
     *
     * <p> Exception class used to indicate an attempt to change
     * or remove a protected variable
     * 
     */
    
    public static class ProtectedScopeException extends ExpressionException {
		
     	public String VariableName;
 		public String  ReservedVariableNames;
 		private final ProtectedScope scope;
 		
     	/**
     	 * Records a quoted, comma-separated list of all protected names, for example "A","B".
     	 * Names appear upper-cased and in HashSet iteration order.
     	 */
     	public ProtectedScopeException(ProtectedScope scope, String varName) {
     		this.scope=scope;
 	        boolean firstTime = true;
 	    	
 	    	VariableName = varName;
 	    	Iterator it = scope.ReservedVarNameSet.iterator();
 	    	StringBuffer VarNamesBuffer = new StringBuffer();
 	    	while (it.hasNext())
 	    	{
 	    		String varname = (String) it.next();
 	    		if (!firstTime)
 	    			VarNamesBuffer.append(",");
 	    		else
 	    			firstTime=false;
 	    		VarNamesBuffer.append("\"");
 	    		VarNamesBuffer.append(varname);
 	    		VarNamesBuffer.append("\"");
 	    	}
 	        ReservedVariableNames = VarNamesBuffer.toString();
    	}
    	
    } // class ProtectedScopeException
        
}
