/*
 * Holds named values for a document in a map that is created on first write. Alongside the map it
 * keeps a list of arguments, exposed under the name params. Lookups of params ignore case and are
 * answered from the arguments list, while every other name goes to the map, which getMap builds as
 * a Struct on first use. The collection views read the map field directly, so until a name is
 * bound they report an empty set or list and leave the map uncreated.
 */
package coldfusion.document;

import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.util.ObjectArrayEnumeration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentScope extends Scope
{

    /**
     * Creates the Struct on the first call, so bind, unbind, resolve and contains all share one
     * map; the views below skip this and leave an unused scope without a map.
     */
    private Map getMap()
    {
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

    /**
     * Any casing of params, such as PARAMS, returns the arguments list, even if a key named params
     * was bound in the map.
     */
    public Object resolveName(String name)
    {
        if(name.equalsIgnoreCase("params"))
            return arguments;
        else
            return getMap().get(name);
    }

    public boolean containsName(String name)
    {
        if(name.equalsIgnoreCase("params"))
            return true;
        else
            return getMap().containsKey(name);
    }

    /**
     * With no map yet, the only name listed is params; once a map exists, only its keys are
     * listed.
     */
    public Iterator getNames()
    {
        if(map != null)
            return map.keySet().iterator();
        else
            return new ObjectArrayEnumeration(new Object[]{"params"});
    }

    /**
     * An unused scope counts params as its one entry.
     */
    public int size()
    {
        if(map != null)
            return map.size();
        else
            return 1;
    }

    public void clear()
    {
        if(map != null)
            map.clear();
    }

    public Set entrySet()
    {
        return map != null ? map.entrySet() : Collections.EMPTY_SET;
    }

    public Set keySet()
    {
        return map != null ? map.keySet() : Collections.EMPTY_SET;
    }

    public Collection values()
    {
        return map != null ? map.values() : Collections.EMPTY_LIST;
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public DocumentScope()
    {
        arguments = new ArrayList();
        map = null;
    }

    /**
     * The given map is used as is; if it is null, getMap creates one on the first write.
     */
    public DocumentScope(List arguments, Map map)
    {
        this.arguments = arguments;
        this.map = map;
    }

    public DocumentScope(List arguments)
    {
        this.arguments = arguments;
        map = null;
    }

    List arguments;
    Map map;

}
