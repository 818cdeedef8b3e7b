/*
 * Base class for expression tree nodes that carry a static Java type assigned during translation,
 * plus a shared per-class table of public methods used to resolve calls by name.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFComponent;
import coldfusion.runtime.CFPage;
import coldfusion.tagext.html.form.TreeItemTag;
import coldfusion.util.FastHashtable;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

/*
 * All exprs use an extended Node.
 */
public abstract class ExprNode extends Node {

    private Class type;

    public Class getType() {
        return type;
    }

    /**
     * Rejects null so that an assigned type is a real class; getType still returns null until the
     * first call.
     */
    final void setType(Class type) {
        if (null == type) {
            throw new NullPointerException();
        }
        this.type = type;
    }

    ExprNode(int id) {
        super(id);
    }

    final ExprNode subexpr(int i) {
        return (ExprNode) children[i];
    }

    /*
     * Method lookups are memoized per class.
     */
    static Map methodMap = Collections.synchronizedMap(new HashMap());

    static {
	// CFComponent shares CFPage's method map instead of building its own.
	methodMap.put(CFComponent.class, getMethodMap(CFPage.class));
    }

    /**
     * Builds the map once per class and memoizes it. Each public method is stored under its name
     * and under arity plus name, e.g. "2Foo". With overloads, the last method from getMethods wins
     * each shared key. Classes that CFPage can be assigned to also get empty-string entries for a
     * few script builtins.
     */
    static Map getMethodMap(Class c) {
	Map m = (Map) methodMap.get(c);
	if (m == null) {
	    boolean needsTreeItemHack = TreeItemTag.class.isAssignableFrom(c);

	    Method[] methods = c.getMethods();
	    m = new FastHashtable(methods.length*4+1);
	    for (int i = 0; i < methods.length; ++i) {
		Method method = methods[i];
                String name = method.getName();
		Class[] params = method.getParameterTypes();
                final int count = params.length;
                // For TreeItemTag types, the one-argument setParent(Tag) overload is left out of
                // the map.
                if (needsTreeItemHack && count == 1 && name.equals("setParent") && params[0].equals(Tag.class)) {
                    continue;
                }
		m.put(count+name, method);
		m.put(name, method);
	    }

            if (c.isAssignableFrom(CFPage.class)) {
                m.put("WriteDump", "");
                m.put("WriteLog", "");
                m.put("Trace", "");
                m.put("Location", "");
                m.put("Throw", "");
                m.put("isNull", "");
            }	

            methodMap.put(c, m);
        }
        return m;
    }
}
