/*
 * Looks up the parameter names and types of a class's public methods by name and argument count,
 * caching each answer under a key such as "echo 2". Names come from Axis's ParamReader, which
 * reads the class bytecode, and types come from reflection. Both lookups use findMethod, and
 * misses are not cached, so a missing method is searched for again on every call.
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

        preader = new ParamReader(c);
    }

    private FastHashtable names = new FastHashtable();

    private FastHashtable types = new FastHashtable();

    public String[] getParamNames(String method, int size) {
        String[] param_names = (String[]) names.get(method + " " + size);

        if (param_names == null) {
            Method m = findMethod(method, size);

            if (m != null) {
                // A method with no parameters gets an empty array without consulting the reader.
                param_names = size == 0 ? new String[] {} : preader.getParameterNames(m);
                names.put(method + " " + size, param_names);
            }
        }

        return param_names;
    }

    public Class[] getParamTypes(String method, int size) {
        Class classes[] = (Class[]) types.get(method + " " + size);

        if (classes == null) {
            Method m = findMethod(method, size);

            if (m != null) {
                classes = m.getParameterTypes();
                types.put(method + " " + size, classes);
            }
        }

        return classes;
    }

    /**
     * Names are matched case-insensitively, and the first match in getMethods order wins; the JDK
     * does not fix that order, so the choice among same-arity overloads is not fixed either.
     */
    private Method findMethod(String method, int size) {
        Method[] methods = c.getMethods();

        for (int i = 0; methods != null && i < methods.length; i++) {
            Method m = methods[i];

            String name = m.getName();
            Class classes[] = m.getParameterTypes();

            if (name.equalsIgnoreCase(method) && classes.length == size) {
                return m;
            }
        }

        return null;
    }

}
