package coldfusion.runtime;

import java.util.Iterator;
import java.util.Map;

/** A named value map container. A scope in ColdFusion is a {@link java.util.Map}.
 */
public class DefaultScope extends Scope {
    /**
     * Backing storage for all names in this scope; lookups use the map's own key semantics.
     */
    protected Map map;

    /** Create a new, empty {@link DefaultScope}.
     *
     */
    public DefaultScope() {
        // A Struct is used by default so the scope has the runtime's usual struct behaviour.
        this.map = new Struct();
    }

    /** Create a new {@link DefaultScope} using the specified map.
     * @param map The map to use.
     */
    public DefaultScope(Map map) {
        // The given map is used directly, so changes through the scope and through the map are
        // visible to both.
        this.map = map;
    }

    /** Bind a value to a name.
     *
     * @param name The name to bind.
     * @param value The value to bind to the name.
     */
    public void bindName(String name, Object value) {
        this.map.put(name,value);
    }

    /** Bind a value to a name.
     *
     * @param name The name to bind.
     * @param value The value to bind to the name.
     */
    public void bindName_Final(String name, Object value) {
        // Same as bindName here; no separate final-binding behaviour.
        bindName(name,value);
    }

    /** Unbind a name from this scope.
     *
     * @param name the name to unbind.
     */
    public void unbindName(String name) {
        this.map.remove(name);
    }

    /** Resolve the specified name into a value.
     *
     * @param name the name to resolve.
     * @return The value to which the name is bound.
     */
    public Object resolveName(String name) {
        return this.map.get(name);
    }

    /** Determine if a name is defined in the current scope.
     *
     * @param name the name to check.
     * @return true if the name is bound in this scope.
     */
    public boolean containsName(String name) {
        return this.map.containsKey(name);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator getNames() {
        return this.map.keySet().iterator();
    }

    /** Get the size of this scope instance.
     *
     * @return the number of entries in the associated {@link java.util.Map}.
     */
    public int size() {
        return this.map.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
		// Scopes of this type cannot be cloned.
		throw new CloneNotSupportedException();
	}
}
