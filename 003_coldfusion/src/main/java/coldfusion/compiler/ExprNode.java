/*
 * Base class for CFML expression tree nodes. It carries the node's result type and typed access to
 * its children. It also keeps a shared, per-class cache of public methods indexed by name for
 * method lookup. The static initializer makes CFComponent share the method map built for CFPage.
 */
package coldfusion.compiler;

import coldfusion.util.FastHashtable;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ExprNode extends Node
{
	private Class type;

	/**
	 * Wrapped for synchronized access from several threads; each entry maps a class to its own
	 * method index.
	 */
	static Map methodMap = Collections.synchronizedMap(new HashMap());
	public Class getType() { return type; }
	/**
	 * The type must be non-null; null raises NullPointerException before any change.
	 */
	final void setType(Class type)
	{
		if (type == null) {
			throw new NullPointerException();
		}
		this.type = type;
	}



	ExprNode(int id) { super(id); }


	/**
	 * Assumes child i exists and is an ExprNode; otherwise the cast or the array access fails.
	 */
	final ExprNode subexpr(int i) { return (ExprNode)children[i]; }



	static Map getMethodMap(Class c)
	{
		Map m = (Map) methodMap.get(c);

		if (m == null) {
			// Each method is stored under its name alone and under its parameter count followed by
			// its name, so setX(String) is stored as both "1setX" and "setX". A later overload
			// replaces an earlier one under the plain name.
			boolean needsTreeItemHack = (treeItemTagClass == null ? (treeItemTagClass = classForName("coldfusion.tagext.html.form.TreeItemTag")) : treeItemTagClass).isAssignableFrom(c);
			Method[] methods = c.getMethods();
			m = new FastHashtable(methods.length * 4 + 1);
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				String name = method.getName();
				Class[] params = method.getParameterTypes();
				int count = params.length;
				// TreeItemTag subclasses skip setParent(Tag)
				if (needsTreeItemHack && count == 1 && name.equals("setParent") &&
						params[0].equals(servletTagClass == null ? (servletTagClass = classForName("javax.servlet.jsp.tagext.Tag")) : servletTagClass)) {
					continue;
				}
				// Keyed by parameter count and name
				m.put(count + name, method);
				// Default: last-in, best-dressed
				m.put(name, method);
			}
			// The map is built at most once per class while its entry stays in methodMap, although
			// two threads missing at the same time may each build one.
			methodMap.put(c, m);
		}


		return m;
	}


static Class cfComponentClass;
static Class cfPageClass;
static Class treeItemTagClass;
static Class servletTagClass;


static
{
	Class c =
		cfComponentClass == null ? (cfComponentClass = classForName("coldfusion.runtime.CFComponent")) : cfComponentClass;

	// CFComponent lookups reuse the map built from CFPage's public methods instead of getting
	// their own.
	methodMap.put(c, getMethodMap(cfPageClass== null ? (cfPageClass = classForName ("coldfusion.runtime.CFPage")) : cfPageClass));
}


    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
