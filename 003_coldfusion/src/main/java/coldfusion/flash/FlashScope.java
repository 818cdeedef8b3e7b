/*
 * Scope for Flash remoting calls. The name "params" always resolves to the argument list. Every
 * other name is kept in a Struct that is created the first time it is needed, so a scope that
 * never binds a name carries no map.
 */
package coldfusion.flash;

import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.util.IteratorEnumeration;
import coldfusion.util.ObjectArrayEnumeration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class FlashScope extends Scope
{
    List arguments;
    Map map ;
    
    public FlashScope() {
        arguments = new ArrayList();
        // Stays null until getMap runs. getNames and size use this null to report only the
        // built-in "params" entry.
        this.map = null;
    }

    public FlashScope(List arguments, Map map) {
        this.arguments = arguments;
        this.map = map;
    }
    
    public FlashScope(List arguments) {
        this.arguments = arguments;
        this.map = null;
    }

    /**
     * Creates the Struct on first use, so binding, unbinding or looking up any name other than
     * "params" makes the map exist.
     */
    private Map getMap(){
        if(map == null)
            map = new Struct();
        return map;
    }
    
    public void bindName(String name, Object value)
    {
        getMap().put(name, value);
    }

    public void unbindName(String name)
    {
        getMap().remove(name);
    }

    public Object resolveName(String name)
    {
        // The match ignores case, so "PARAMS" also returns the list, and any value bound under
        // that name is hidden from lookups.
        if(name.equalsIgnoreCase("params")){
            return arguments;
        }
        return getMap().get(name);
    }

    public boolean containsName(String name)
    {
        if(name.equalsIgnoreCase("params")){
            return true ;
        }
        return getMap().containsKey(name);
    }

    /**
     * Once the map exists, only its keys are listed and "params" is not included. Before that,
     * "params" is the only name.
     */
    public Enumeration getNames()
    {
        if(map != null)
            return new IteratorEnumeration(map.keySet().iterator());
        else
            return new ObjectArrayEnumeration(new Object[]{"params"});
    }

    /**
     * Gives 1 for the lone "params" entry until the map exists, and the map's size after that,
     * even when the map is empty.
     */
    public int size()
    {
        if(map != null)
            return map.size();
        else
            return 1;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Copying is always refused.
        throw new CloneNotSupportedException();
    }
    
}
