/*
 * Backs a scope with a plain Map and passes each bind, unbind, lookup, name listing and size
 * straight to it. The no-argument constructor uses a new Struct, and the other keeps the given map
 * itself, so changes show through both.
 */
package coldfusion.runtime;

import java.util.Iterator;
import java.util.Map;

public class DefaultScope
        extends Scope {
    protected Map map;
 
    public DefaultScope() {
        this.map = new Struct();
    }
    public DefaultScope(Map map) {
        this.map = map;
    }
    public void bindName(String name,
                         Object value) {
        map.put(name, value);
    }
    public void unbindName(String name) {
        map.remove(name);
    }

    public Object resolveName(String name) {
        return map.get(name);
    }

    public boolean containsName(String name) {
        return map.containsKey(name);
    }

    public Iterator getNames() {
        return map.keySet().iterator();
    }
    public int size(){
        return map.size();
    }

    /**
     * Cloning is always refused.
     */
    public Object clone() throws CloneNotSupportedException{
        throw new CloneNotSupportedException();
    }

}
