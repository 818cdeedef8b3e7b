/*
 * Name scope whose name "params", in any case, always resolves to the argument list. Other names
 * are bound, looked up and removed in a map that is created lazily as a Struct on first use.
 * Cloning is refused.
 */
package coldfusion.document;

import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.util.IteratorEnumeration;
import coldfusion.util.ObjectArrayEnumeration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class DocumentScope extends Scope {
    List arguments;

    Map map;

    public DocumentScope() {
        this.arguments = new ArrayList();
        this.map = null;
    }

    public DocumentScope(List arguments, Map map) {
        this.arguments = arguments;
        this.map = map;
    }

    public DocumentScope(List arguments) {
        this.arguments = arguments;
        this.map = null;
    }

    private Map getMap() {
        if (map == null) {
            map = new Struct();
        }
        return map;
    }

    public void bindName(String name, Object value) {
        getMap().put(name, value);
    }

    public void unbindName(String name) {
        getMap().remove(name);
    }

    /**
     * "params" is checked first, so it hides any value bound under that name in the map.
     */
    public Object resolveName(String name) {
        if (name.equalsIgnoreCase("params")) {
            return arguments;
        }
        return getMap().get(name);
    }

    public boolean containsName(String name) {
        if (name.equalsIgnoreCase("params")) {
            return true;
        }
        return getMap().containsKey(name);
    }

    /**
     * Lists only "params" while no map exists; once the map exists only its keys are listed, so
     * "params" drops out even though containsName still reports it.
     */
    public Enumeration getNames() {
        if (map != null) {
            return new IteratorEnumeration(map.keySet().iterator());
        } else {
            return new ObjectArrayEnumeration(new Object[] { "params" });
        }
    }

    /**
     * Counts 1 for "params" while there is no map; after that, only the map's entries count.
     */
    public int size() {
        if (map != null) {
            return map.size();
        } else {
            return 1;
        }
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
