/*
 * Base for generated web-service skeleton classes that sit between SOAP-side Java values and a
 * ColdFusion component. Callers give it a proxy, a page context and optionally a pool through the
 * __set methods. __invoke then runs a named component method through that proxy, using the
 * arguments held in params. __convertIn and __convertOut translate values recursively between Java
 * bean forms (skeletons, QueryBean, Map, Object[], Calendar) and runtime forms (TemplateProxy,
 * QueryTable, Struct, Array, OleDateTime), and __cast coerces a result to a declared type name.
 * Failures in conversion, casting and invocation are all wrapped by
 * __createCFCInvocationException, and __release clears the shared state before pooling.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.Array;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.util.ExceptionUtils;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.util.SoftPool;
import coldfusion.xml.XmlNodeList;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class CFComponentSkeleton {

    /**
     * Component that calls are made on; __release releases and nulls it, so it must be set again
     * before the skeleton is reused.
     */
    protected TemplateProxy proxy;

    /**
     * Page context passed to every invocation and to TemplateProxyFactory when components are
     * resolved; nulled on release.
     */
    protected NeoPageContext pc;

    /**
     * Arguments handed to proxy.invoke by __invoke; cleared on release so a pooled skeleton starts
     * with none.
     */
    protected FastHashtable params = new FastHashtable();

    /**
     * Property values of the component this skeleton stands for: __convertOut fills them from a
     * proxy's keys and __convertIn copies them back onto a resolved proxy.
     */
    protected FastHashtable props = new FastHashtable();

    /**
     * Pool this instance goes back to in __release; null means it is not pooled.
     */
    private SoftPool pool = null;

    // With a trusted cache, dependent types are not checked for changes.
    private boolean useCache = ServiceFactory.getRuntimeService().isTrustedCache();

    // Cached class lookups
    static Class objectClass;

    /**
     * Set on first use in __createCFCInvocationException to test the return types of a throwable's
     * methods.
     */
    static Class throwableClass;

    protected void __setTemplateProxy(TemplateProxy templateProxy) {
        proxy = templateProxy;
    }

    protected void __setPageContext(NeoPageContext context) {
        pc = context;
    }

    protected void __setPool(SoftPool softPool) {
        pool = softPool;
    }

    /**
     * Converts an incoming Java value into its runtime form, recursing into properties, query
     * cells, map values and array elements. Any throwable, including the
     * IncompatibleClassChangeError raised below, is caught at the end and wrapped in a
     * CFCInvocationException.
     */
    protected Object __convertIn(Object obj) throws CFCInvocationException {
        try {

            if (obj instanceof CFComponentSkeleton) {

                CFComponentSkeleton skel = (CFComponentSkeleton) obj;

                String className = skel.getClass().getName();

                // The component is resolved by the skeleton's Java class name, the same name
                // __convertOut uses to load a skeleton class from the component's metadata.
                TemplateProxy tp = TemplateProxyFactory.resolveName(className, pc);
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();

                if (!useCache) {

                	// A missing "skeleton" entry in the dependent component's metadata marks a
                	// changed type; the entry is then dropped from this skeleton's own component
                	// metadata before the error is thrown.
                	Class clazz = (Class) metadata.get("skeleton");

	                if (clazz == null) {
	                	// get component metadata
	                	AttributeCollection meta = (AttributeCollection) proxy.getMetadata();
	                	// remove stale dependent type
                        meta.remove("skeleton");
	                    throw new IncompatibleClassChangeError(RB.getString(this, "DependentTypeModified.1"));
	                }

                }

                // Each stored property is converted recursively and written onto the resolved
                // proxy, so nested skeletons become nested proxies.
                Iterator i = skel.props.keySet().iterator();

                while (i.hasNext()) {
                    Object key = i.next();
                    Object val = skel.props.get(key);

                    if (useCache)
                    	tp.put(key, __convertIn(val));
                    else {
		                try {
		                    tp.put(key, __convertIn(val));
		                } catch (IncompatibleClassChangeError t) {
		                   // remove dependent metadata
		                   metadata.remove("skeleton");

		                   throw t;
		                }
                    }
                }
                return tp;
            }
            else if (obj instanceof QueryBean) {

                QueryBean qbean = (QueryBean) obj;

                String[] collist = qbean.getColumnList();
                Object[][] data = qbean.getData();

                // QueryTable rows and columns are 1-based, hence i + 1 and j + 1; for example,
                // data[0][2] goes to row 1, column 3.
                QueryTable query = new QueryTable(data.length, collist);

                for (int i = 0; i < data.length; i++) {
                    for (int j = 0; j < data[i].length; j++) {
                        query.setField(i + 1, j + 1, __convertIn(data[i][j]));
                    }
                }

                return query;
            }
            else if (obj instanceof Date) {
                // Date and Calendar both become OleDateTime, the Calendar through the instant
                // returned by getTime.
                return new OleDateTime((Date) obj);
            }
            else if (obj instanceof Calendar) {
                return new OleDateTime(((Calendar) obj).getTime());
            }
            else if (obj instanceof Map) {

                // Keys are kept as they are; only the values are converted.
                Struct s = new Struct();

                Map map = (Map) obj;
                Iterator i = map.keySet().iterator();

                while (i.hasNext()) {
                    Object key = i.next();
                    Object val = map.get(key);
                    s.put(key, __convertIn(val));
                }

                return s;
            }
            else if (obj instanceof Object[]) {
                // Any object array, including typed ones such as String[], becomes an Array with
                // each element converted; primitive arrays fail this test and are returned
                // unchanged.
                Object[] array = (Object[]) obj;
                Array cfarray = new Array();
                for (int i = 0; i < array.length; i++) {
                    cfarray.add(__convertIn(array[i]));
                }

                return cfarray;
            }
            else if (obj instanceof XmlNodeList) {
            	XmlNodeList nl = (XmlNodeList)obj;
            	// Only the first node of the list is passed on.
            	return nl.getFirstNode();
            }

            // Anything else, including null, is returned unchanged.
            return obj;
        } catch (Throwable t) {
            throw __createCFCInvocationException(t);
        }
    }

    /**
     * Inverse of __convertIn for values going back to the Java side. The branches are tested in
     * order and the first match wins, so the TemplateProxy test takes precedence over the later
     * FastHashtable test.
     */
    protected Object __convertOut(Object obj) throws CFCInvocationException {

        try {

            if (obj instanceof TemplateProxy) {
                TemplateProxy tp = (TemplateProxy) obj;

                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                Class clazz;
                if (!useCache) {
                	clazz = (Class) metadata.get("skeleton");
                    if (clazz == null) {
                    	AttributeCollection meta = (AttributeCollection) proxy.getMetadata();
                    	meta.remove("skeleton");
                        throw new IncompatibleClassChangeError(RB.getString(this, "DependentTypeModified.1"));
                    }
                }

                // The skeleton class named by the component's metadata "name" is loaded through
                // this class's loader; newInstance needs a public no-argument constructor.
                clazz = getClass().getClassLoader().loadClass((String) metadata.get("name"));

                CFComponentSkeleton skel = (CFComponentSkeleton) clazz.newInstance();
                skel.__setTemplateProxy(tp);
                skel.__setPageContext(pc);

                // Every key of the proxy becomes a property of the new skeleton, with its value
                // converted recursively.
                Iterator i = tp.keySet().iterator();
                while (i.hasNext()) {
                    Object key = i.next();
                    Object val = tp.get(key);

                    if (useCache)
                    	skel.props.put(key, __convertOut(val));
                    else {
                        try {
                            skel.props.put(key, __convertOut(val));
                        } catch (IncompatibleClassChangeError t) {
                            // remove dependent metadata
                            metadata.remove("skeleton");

                            throw t;
                        }
                    }
                }

                return skel;
            } else if (obj instanceof QueryTable) {
                // Queries are converted to a JavaBean version.

                QueryTable table = (QueryTable) obj;
                QueryBean qbean = new QueryBean();

                String[] collist = table.getColumnList();
                int count = table.getRecordCount();

                qbean.setColumnList(collist);

                // Sized from the record count and the column list; null cells stay null and are
                // not converted.
                Object[][] data = new Object[count][collist.length];
                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < collist.length; j++) {
                        data[i][j] = table.getField(i + 1, j + 1);
                        if (data[i][j] != null) {
                            data[i][j] = __convertOut(data[i][j]);
                        }
                    }
                }

                qbean.setData(data);
                return qbean;
            } else if (obj instanceof FastHashtable) {

                // Keys are kept and values converted into a plain HashMap.
                HashMap s = new HashMap();

                Map map = (Map) obj;
                Iterator i = map.keySet().iterator();

                while (i.hasNext()) {
                    Object key = i.next();
                    Object val = map.get(key);
                    s.put(key, __convertOut(val));
                }

                return s;
            }
            else if (obj instanceof Array) {
                Array array = (Array) obj;
                // The target array is sized from the Array, and i tracks the next slot while the
                // enumeration is walked.
                Object newarray[] = new Object[array.size()];
                Enumeration e = array.elements();
                int i = 0;
                while (e.hasMoreElements()) {
                    newarray[i] = __convertOut(e.nextElement());
                    i++;
                }
                return newarray;
            }
            else if (obj instanceof Date) {
                // Calendar.getInstance uses the default time zone and locale, so dates go out in
                // those.
                Calendar cal = Calendar.getInstance();
                cal.setTime((Date) obj);
                return cal;
            } else if (obj instanceof XmlNodeList) {
            	XmlNodeList nl = (XmlNodeList)obj;
            	return nl.getFirstNode();
            }

            return obj;
        } catch (Throwable t) {
            throw __createCFCInvocationException(t);
        }

    }

    /**
     * Coerces a result to a declared type name. An array result with an array type is copied into
     * a typed array, a QueryBean with an array type becomes one bean per row, and anything else
     * goes through Cast._cast against the loaded class; for example, type "Foo[]" with a 3-row
     * QueryBean yields a Foo[3].
     */
    protected final Object __cast(Object result, String type) throws CFCInvocationException {

        if (result.getClass().isArray() && type.indexOf("[]") != -1) {
            try {
                // Copy the array one element at a time
                return strongTypeArray(result, getArrayClass(type).getComponentType());
            } catch (Throwable t) {
                throw __createCFCInvocationException(t);
            }
        } else if (result instanceof QueryBean && type.indexOf("[]") != -1) {
            try {

                // Build one bean per query row
                return queryArray((QueryBean) result, getArrayClass(type).getComponentType());
            } catch (Throwable t) {
                throw __createCFCInvocationException(t);
            }
        } else {
            try {
                return Cast._cast(result, getArrayClass(type));
            } catch (Throwable t) {
                throw __createCFCInvocationException(t);
            }
        }
    }

    protected boolean __needQuery() {
        return false;
    }

    protected Class[] __extraClasses() {
        return null;
    }

    /**
     * Builds an array of type with one new instance per data row, passing each cell to a public
     * setter that takes an Object and is named "set" plus the capitalized column name. A missing
     * setter or a failed call skips that column, and if type cannot be instantiated, the row's
     * element stays null.
     */
    private Object queryArray(QueryBean bean, Class type) {
        String[] col_list = bean.getColumnList();
        Object[][] data = bean.getData();

        int row_length = java.lang.reflect.Array.getLength(data);
        Object result = java.lang.reflect.Array.newInstance(type, row_length);

        for (int i = 0; i < row_length; i++) {
            Object row = java.lang.reflect.Array.get(data, i);

            Object record = null;
            try {
                record = type.newInstance();

                int col_length = java.lang.reflect.Array.getLength(row);
                for (int j = 0; j < col_length; j++) {
                    // "x" becomes "X", and "FIRSTNAME" becomes "Firstname", giving setFirstname.
                    // The names are rewritten in the bean's own array, but normalizing twice gives
                    // the same result, so later rows are unaffected.
                    if (col_list[j].length() == 1) {
                        col_list[j] = col_list[j].toUpperCase();
                    } else {
                        col_list[j] = col_list[j].substring(0, 1).toUpperCase()
                                + col_list[j].substring(1).toLowerCase();
                    }

                    try {
                        // Object.class is looked up once and cached in objectClass.
                        Method m = type.getMethod("set" + col_list[j], new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object"))
                                : objectClass });
                        Object f = java.lang.reflect.Array.get(row, j);
                        m.invoke(record, new Object[] { f });
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            } catch (Throwable t) {
                // ignore - can't instantiate the class.
            }

            java.lang.reflect.Array.set(result, i, record);
        }

        return result;
    }

    /**
     * Copies source into a new array of type. Nested arrays are copied recursively with type's
     * component type when it is an array type, and null elements stay null.
     */
    private Object strongTypeArray(Object source, Class type) {
        // Copy the array one element at a time

        int length = java.lang.reflect.Array.getLength(source);
        // b has the requested component type, so Array.set rejects an element that does not fit
        // it; for a primitive type, wrapped values are unwrapped.
        Object b = java.lang.reflect.Array.newInstance(type, length);

        for (int i = 0; i < length; i++) {
            // check to see if it's an array
            Object obj = java.lang.reflect.Array.get(source, i);
            if (obj != null) {
                if (obj.getClass().isArray()) {
                    // A nested array is copied with one array level removed from type; with type
                    // String[], b is a String[][] and each inner array is copied into a new
                    // String[].
                    java.lang.reflect.Array.set(b, i, strongTypeArray(obj, type.isArray() ? type.getComponentType() : type));
                } else {
                    java.lang.reflect.Array.set(b, i, obj);
                }
            }
        }

        return b;
    }

    /**
     * Turns a type name into a Class. A name without "[]" is loaded directly by this class's
     * loader. Otherwise the "[]" pairs after the base name are counted, and a zero-length array of
     * that many dimensions is created only to get its class; for example, "int[][]" gives base
     * "int", count 2 and int[][].class.
     */
    private Class getArrayClass(String type) throws Throwable {
        int index = type.indexOf("[]");

        if (index == -1) {
            return getClass().getClassLoader().loadClass(type);
        }

        String typename = type.substring(0, index);
        int count = 1;

        // Each search resumes two characters past the previous match, so every "[]" is counted
        // once.
        while ((index = type.indexOf("[]", index + 2)) != -1) {
            count++;
        }

        int[] int_array = new int[count];

        return java.lang.reflect.Array.newInstance(loadClass(typename, getClass().getClassLoader()), int_array)
                .getClass();
    }

    /**
     * The eight primitive names map to their TYPE classes, which a class loader cannot load; any
     * other name goes to cl.
     */
    private Class loadClass(String typename, ClassLoader cl) throws java.lang.ClassNotFoundException {
        if ("boolean".equals(typename))
            return Boolean.TYPE;
        else if ("char".equals(typename))
            return Character.TYPE;
        else if ("int".equals(typename))
            return Integer.TYPE;
        else if ("long".equals(typename))
            return Long.TYPE;
        else if ("short".equals(typename))
            return Short.TYPE;
        else if ("float".equals(typename))
            return Float.TYPE;
        else if ("double".equals(typename))
            return Double.TYPE;
        else if ("byte".equals(typename))
            return Byte.TYPE;
        else
            return cl.loadClass(typename);
    }

    /**
     * Runs method on the component with the current params and page context, so params must be
     * filled first; any throwable is wrapped.
     */
    protected final Object __invoke(String method) throws CFCInvocationException {
        try {
            return proxy.invoke(method, params, pc);
        } catch (Throwable t) {
            throw __createCFCInvocationException(t);
        }
    }

    /**
     * Builds a message of "[class : message]" entries for the throwable and each one reached from
     * it. Reflection calls the public methods of the current throwable that return a Throwable,
     * except fillInStackTrace; a non-null result other than the current one becomes current, and
     * its methods are rescanned. If any step fails, the message built so far is returned.
     */
    public static final CFCInvocationException __createCFCInvocationException(Throwable t) {

        StringBuffer buffer = new StringBuffer();

        try {

            buffer.append("[");
            buffer.append(t.getClass().getName());
            buffer.append(" : ");
            buffer.append(t.getLocalizedMessage());
            buffer.append("]");

            Method[] methods = t.getClass().getMethods();

            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                Class type = m.getReturnType();
                if (type != null && !"fillInStackTrace".equalsIgnoreCase(m.getName()) && (throwableClass == null ? (throwableClass = classForName("java.lang.Throwable"))
                        : throwableClass).isAssignableFrom(type)) {
                    Throwable temp = (Throwable) m.invoke(t, Constants.EMPTY_OBJECT_ARRAY);
                    if (temp != null && temp != t) {
                        t = temp;
                        buffer.append("[");
                        buffer.append(t.getClass().getName());
                        buffer.append(" : ");
                        buffer.append(t.getLocalizedMessage());
                        buffer.append("]");
                        i = 0;
                        methods = t.getClass().getMethods();
                    }
                }
            }

            DebuggingService ds = ServiceFactory.getDebuggingService();

            // When robust exception information is enabled, the stack trace of the last throwable
            // reached is appended.
            if (ds.isRobustEnabled()) {
                buffer.append(ExceptionUtils.getStackTraceAsString(t));
            }

        } catch (Throwable ex) {
            return new CFCInvocationException(buffer.toString());

        }
        return new CFCInvocationException(buffer.toString());

    }

    /**
     * Clears state and releases the proxy before returning this skeleton to its pool, if any. The
     * proxy must be set, or this throws before the check-in.
     */
    public void __release() {

        // Cleared so that a skeleton checked out of the pool again carries no arguments or
        // properties from its last use.
        params.clear();
        props.clear();

        pc = null;

        proxy.release();
        proxy = null;

        if (pool != null) {
            pool.checkIn(this);
        }
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError, so the lazy lookups inside
     * expressions need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
