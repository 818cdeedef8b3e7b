/*
 * Represents a disabled scope: every read or write of a variable throws ScopeDisabledException
 * carrying the scope name, while iterating its names yields nothing. Memory tracking is switched
 * off and cloning is refused, so no tracker or copy is created for it. Subclasses can override
 * single operations to return empty results instead of throwing, as the client variant does for
 * reads.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackerProxy;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NoOperScope extends Scope {
    
    /**
     * Thrown when an operation is performed on a disabled scope.
     */
    public static class ScopeDisabledException extends ExpressionException {
                
        /**
         * Name of the disabled scope, as passed by the throwing method.
         */
        public String ScopeName = null;
        
        public ScopeDisabledException(String scopeName) {
            this.ScopeName = scopeName;
        }
    }
    
	protected String ScopeName = null; 
	
    public NoOperScope(String scopeName)    {
        ScopeName = scopeName;
    }
    
    protected void unbindName(String name)
    {
        throw new ScopeDisabledException(ScopeName);
    }
    
    protected Iterator getNames()
    {
        return new NoOperIterator();
    }
    
    protected Object resolveName(String name)
    {
        throw new ScopeDisabledException(ScopeName);
    }
    
    protected boolean containsName(String name)
    {
        throw new ScopeDisabledException(ScopeName);
    }

    protected void bindName(String name, Object obj)
    {
        throw new ScopeDisabledException(ScopeName);
    }
 
    protected void bindName_Final( String name, Object obj ) {
        throw new ScopeDisabledException(ScopeName);
    }
    
    @Override
    public void setupMemoryTracking(){
       //do nothing; 
    }
    
    @Override
    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp)
    {
        // Always passes null and ignores the given proxy, so no tracker is attached.
        super.setMemoryTrackerProxy(null);
    }

    // a disabled scope cannot be cloned
    @Override
	public Object clone()throws CloneNotSupportedException  {
    throw new CloneNotSupportedException();
	}

    /**
     * Empty iterator returned by getNames, so callers can loop over names without first checking
     * for a disabled scope.
     */
    public static class NoOperIterator implements Iterator{
        public boolean hasNext()
        {
            return false;
        }
        public Object next() throws NoSuchElementException
        {
            throw new NoSuchElementException();
        }
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
