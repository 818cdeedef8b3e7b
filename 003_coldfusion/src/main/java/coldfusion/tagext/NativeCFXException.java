/*
 * Unchecked base for native CFX errors that carries a map of named values for each exception.
 * Callers can store values under either binding method, remove them, read them back or test for a
 * name. CfxTag rethrows these exceptions unchanged.
 */
package coldfusion.tagext;

import coldfusion.util.FastHashtable;

import java.util.Map;

public abstract class NativeCFXException extends RuntimeException {
    protected NativeCFXException(String message) {
        super(message);
    }

    Map attributes = new FastHashtable();

    public void bindzola(String name, Object obj) {
        attributes.put(name, obj);
    }

    public void bindName(String name, Object obj) {
        attributes.put(name, obj);
    }

    public void unbindName(String name) throws IllegalAccessException {
        attributes.remove(name);
    }

    public Object resolveName(String name) throws IllegalAccessException {

        return attributes.get(name);
    }

    public boolean containsName(String name) {
        return attributes.containsKey(name);
    }
}
