/*
 * Finds a class's public methods by name, ignoring case, and by parameter count. It caches their
 * parameter names, read from bytecode by Axis's ParamReader, and their parameter types.
 */
package coldfusion.xml.rpc;

import coldfusion.util.FastHashtable;

import java.io.IOException;
import java.lang.reflect.Method;

import org.apache.axis.utils.bytecode.ParamReader;

public class MethodParam {
    private Class c;
    private ParamReader preader;

    public MethodParam(Class c) throws IOException {
        this.c = c;
        this.preader = new ParamReader(c);
    }

    private FastHashtable names = new FastHashtable();
    private FastHashtable types = new FastHashtable();

    public String[] getParamNames(String method, int size) {
        // The cache key is name, space and count, for example "echo 2", in the caller's case. When
        // no method matches, null is returned and nothing is cached, so the next call searches
        // again.
        String[] param_names = (String[])((String[])this.names.get(method + " " + size));
        if (param_names == null) {
            Method m = this.findMethod(method, size);
            if (m != null) {
                // A zero-argument method skips the reader and gets an empty array.
                param_names = size == 0 ? new String[0] : this.preader.getParameterNames(m);
                this.names.put(method + " " + size, param_names);
            }
        }

        return param_names;
    }

    public Class[] getParamTypes(String method, int size) {
        Class[] classes = (Class[])((Class[])this.types.get(method + " " + size));
        if (classes == null) {
            Method m = this.findMethod(method, size);
            if (m != null) {
                classes = m.getParameterTypes();
                this.types.put(method + " " + size, classes);
            }
        }

        return classes;
    }

    /**
     * When overloads share a name and a count, the first one in getMethods order wins.
     */
    private Method findMethod(String method, int size) {
        Method[] methods = this.c.getMethods();

        for(int i = 0; methods != null && i < methods.length; ++i) {
            Method m = methods[i];
            String name = m.getName();
            Class[] classes = m.getParameterTypes();
            if (name.equalsIgnoreCase(method) && classes.length == size) {
                return m;
            }
        }

        return null;
    }
}
