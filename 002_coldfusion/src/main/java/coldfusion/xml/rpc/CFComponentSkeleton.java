/*
 * Connects web-service calls to a ColdFusion component. __invoke runs the named method on the
 * TemplateProxy with the params map and the page context. __convertIn and __convertOut map values
 * recursively in each direction: skeletons, QueryBean, Date/Calendar, Map and Object[] on the Java
 * side become TemplateProxy, QueryTable, OleDateTime, Struct and Array on the CF side. __cast
 * coerces a value to a declared type name, including multi-dimensional arrays and arrays of beans
 * built from query rows. Failures in these methods surface as a CFCInvocationException whose text
 * flattens the chain of nested throwables, and __release resets the instance and returns it to its
 * pool.
 */
package coldfusion.xml.rpc;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.Array;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;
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
     * The component that __invoke calls; __release needs it to be set.
     */
    protected TemplateProxy proxy;
    protected NeoPageContext pc;
    /**
     * Arguments that __invoke passes to the component method; __release clears them.
     */
    protected FastHashtable params = new FastHashtable();
    /**
     * Property values of this skeleton when the skeleton is itself a data value; __convertIn
     * copies them onto a TemplateProxy and __convertOut fills them from one.
     */
    protected FastHashtable props = new FastHashtable();
    /**
     * When null, __release only resets state and checks nothing in.
     */
    private SoftPool pool = null;

    protected void __setTemplateProxy(TemplateProxy proxy) {
        this.proxy = proxy;
    }

    protected void __setPageContext(NeoPageContext pc) {
        this.pc = pc;
    }

    protected void __setPool(SoftPool pool) {
        this.pool = pool;
    }

    /**
     * Types are tested in order and the first match wins; null and unmatched objects come back
     * unchanged, and nested values are converted by recursion.
     */
    protected Object __convertIn(Object obj) throws CFCInvocationException {
        try {
            if (obj instanceof CFComponentSkeleton) {
                CFComponentSkeleton skel = (CFComponentSkeleton)obj;
                String className = skel.getClass().getName();
                // The skeleton's Java class name is used as the component name to resolve a proxy
                // through the page context; each property is then converted and stored on that
                // proxy.
                TemplateProxy tp = TemplateProxyFactory.resolveName(className, this.pc);
                Iterator i = skel.props.keySet().iterator();

                while(i.hasNext()) {
                    Object key = i.next();
                    Object val = skel.props.get(key);
                    tp.put(key, this.__convertIn(val));
                }

                return tp;
            }

            QueryTable query;
            if (obj instanceof QueryBean) {
                QueryBean qbean = (QueryBean)obj;
                String[] collist = qbean.getColumnList();
                Object[][] data = qbean.getData();
                // QueryTable rows and columns are 1-based, so data[0][0] goes to row 1, column 1;
                // the row count comes from data.length and each row's own length bounds its
                // columns.
                query = new QueryTable(data.length, collist);

                for(int i = 0; i < data.length; ++i) {
                    for(int j = 0; j < data[i].length; ++j) {
                        query.setField(i + 1, j + 1, this.__convertIn(data[i][j]));
                    }
                }

                return query;
            }

            if (obj instanceof DocumentQueryBean) {
                DocumentQueryBean qbean = (DocumentQueryBean)obj;
                String[] collist = qbean.getColumnList();
                Object[][] data = qbean.getData();
                query = new QueryTable(data.length, collist);

                for(int i = 0; i < data.length; ++i) {
                    for(int j = 0; j < data[i].length; ++j) {
                        query.setField(i + 1, j + 1, this.__convertIn(data[i][j]));
                    }
                }

                return query;
            }

            // Date and Calendar both become OleDateTime; a Calendar passes on only the instant
            // returned by getTime.
            if (obj instanceof Date) {
                return new OleDateTime((Date)obj);
            }

            if (obj instanceof Calendar) {
                return new OleDateTime(((Calendar)obj).getTime());
            }

            if (obj instanceof Map) {
                Struct s = new Struct();
                Map map = (Map)obj;
                Iterator i = map.keySet().iterator();

                while(i.hasNext()) {
                    Object key = i.next();
                    Object val = map.get(key);
                    s.put(key, this.__convertIn(val));
                }

                return s;
            }

            // Only reference arrays match here; a primitive array such as int[] falls through and
            // is returned as is.
            if (obj instanceof Object[]) {
                Object[] array = (Object[])((Object[])obj);
                Array cfarray = new Array();

                for(int i = 0; i < array.length; ++i) {
                    cfarray.add(this.__convertIn(array[i]));
                }

                return cfarray;
            }

            // An XmlNodeList is reduced to its first node, the same way in both directions.
            if (obj instanceof XmlNodeList) {
                XmlNodeList nl = (XmlNodeList)obj;
                return nl.getFirstNode();
            }

            return obj;
        }
        catch (Throwable t) {
            throw __createCFCInvocationException(t);
        }
    }

    /**
     * Reverses __convertIn, testing types in order with the first match winning; null and
     * unmatched values pass through unchanged.
     */
    protected Object __convertOut(Object obj) throws CFCInvocationException {
        try {
            if (obj instanceof TemplateProxy) {
                TemplateProxy tp = (TemplateProxy)obj;
                AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
                // The metadata "name" is loaded as a skeleton class through this class's loader
                // and needs a public no-arg constructor; the first skeleton made is stored in the
                // proxy's metadata under "skeleton", and later ones leave that entry alone.
                Class clazz = this.getClass().getClassLoader().loadClass((String)metadata.get("name"));
                CFComponentSkeleton skel = (CFComponentSkeleton)clazz.newInstance();
                if (metadata.get("skeleton") == null) {
                    metadata.put("skeleton", skel);
                }

                skel.__setTemplateProxy(tp);
                skel.__setPageContext(this.pc);
                Iterator i = tp.keySet().iterator();

                while(i.hasNext()) {
                    Object key = i.next();
                    Object val = tp.get(key);
                    skel.props.put(key, this.__convertOut(val));
                }

                return skel;
            }

            QueryTable query;
            if (obj instanceof QueryTable) {
                // The style comes from this skeleton's own component, not from the query; if proxy
                // is unset, or the style is missing or not "document" in any case, the QueryBean
                // form is built.
                String document = "";
                if (this.proxy != null) {
                    AttributeCollection metadata = (AttributeCollection)this.proxy.getMetadata();
                    document = (String)metadata.get("style");
                }

                query = (QueryTable)obj;
                String[] collist = query.getColumnList();
                int count = query.getRecordCount();
                Object[][] data = new Object[count][collist.length];

                for(int i = 0; i < count; ++i) {
                    for(int j = 0; j < collist.length; ++j) {
                        data[i][j] = query.getField(i + 1, j + 1);
                        // Null fields stay null and are not converted.
                        if (data[i][j] != null) {
                            data[i][j] = this.__convertOut(data[i][j]);
                        }
                    }
                }

                if (document != null && document.equalsIgnoreCase("document")) {
                    DocumentQueryBean qbean = new DocumentQueryBean();
                    qbean.setColumnList(collist);
                    qbean.setData(data);
                    return qbean;
                }

                QueryBean qbean = new QueryBean();
                qbean.setColumnList(collist);
                qbean.setData(data);
                return qbean;
            }

            // Only FastHashtable maps become HashMap here; other Map types reach the end and are
            // returned unchanged.
            if (obj instanceof FastHashtable) {
                Map s = new HashMap();
                Map map = (Map)obj;
                Iterator i = map.keySet().iterator();

                while(i.hasNext()) {
                    Object key = i.next();
                    Object val = map.get(key);
                    s.put(key, this.__convertOut(val));
                }

                return s;
            }

            if (obj instanceof Array) {
                Array array = (Array)obj;
                Object[] newarray = new Object[array.size()];
                int i = 0;

                for(Enumeration e = array.elements(); e.hasMoreElements(); ++i) {
                    newarray[i] = this.__convertOut(e.nextElement());
                }

                return newarray;
            }

            // Calendar.getInstance gives a calendar in the default time zone and locale, set to
            // the same instant as the date.
            if (obj instanceof Date) {
                Calendar cal = Calendar.getInstance();
                cal.setTime((Date)obj);
                return cal;
            }

            if (obj instanceof XmlNodeList) {
                XmlNodeList nl = (XmlNodeList)obj;
                return nl.getFirstNode();
            }

            return obj;
        }
        catch (Throwable t) {
            throw __createCFCInvocationException(t);
        }
    }

    /**
     * Type names carry one "[]" per dimension. Array results are rebuilt with the named element
     * type, and query beans become arrays of beans; anything else goes to Cast._cast against the
     * loaded class. For example, an Object[] result with type "java.lang.String[]" yields a
     * String[] holding the same elements.
     */
    protected final Object __cast(Object result, String type) throws CFCInvocationException {
        if (result == null) {
            return null;
        } else if (result.getClass().isArray() && type.indexOf("[]") != -1) {
            try {
                return this.strongTypeArray(result, this.getArrayClass(type).getComponentType());
            } catch (Throwable t) {
                throw __createCFCInvocationException(t);
            }
        } else if (result instanceof QueryBean && type.indexOf("[]") != -1) {
            try {
                return this.queryArray((QueryBean)result, this.getArrayClass(type).getComponentType());
            } catch (Throwable t) {
                throw __createCFCInvocationException(t);
            }
        } else if (result instanceof DocumentQueryBean && type.indexOf("[]") != -1) {
            try {
                return this.queryArray((DocumentQueryBean)result, this.getArrayClass(type).getComponentType());
            } catch (Throwable t) {
                throw __createCFCInvocationException(t);
            }
        } else {
            try {
                // This branch also catches a "[]" type paired with a non-array, non-query result,
                // which is then cast to the array class itself.
                return Cast._cast(result, this.getArrayClass(type));
            } catch (Throwable t) {
                throw __createCFCInvocationException(t);
            }
        }
    }

    /**
     * Default hooks report that no query is needed and there are no extra classes; subclasses can
     * override both.
     */
    protected boolean __needQuery() {
        return false;
    }

    protected Class[] __extraClasses() {
        return null;
    }

    /**
     * Builds one bean per row through the element class's public no-arg constructor and sets each
     * column through a public set<Name>(Object) method. For example, column "FIRSTNAME" calls
     * setFirstname. A missing setter or a failing call skips that column, and a row whose bean
     * cannot be created is stored as null.
     */
    private Object queryArray(QueryBean bean, Class type) {
        String[] col_list = bean.getColumnList();
        Object[][] data = bean.getData();
        int row_length = java.lang.reflect.Array.getLength(data);
        Object array = java.lang.reflect.Array.newInstance(type, row_length);

        for(int i = 0; i < row_length; ++i) {
            Object row = java.lang.reflect.Array.get(data, i);
            Object record = null;

            try {
                record = type.newInstance();
                int col_length = java.lang.reflect.Array.getLength(row);

                for(int j = 0; j < col_length; ++j) {
                    // The normalized name is written back into col_list, so later rows see a name
                    // that is already normalized and stays the same; a one-character name such as
                    // "x" becomes "X".
                    if (col_list[j].length() == 1) {
                        col_list[j] = col_list[j].toUpperCase();
                    } else {
                        String first = col_list[j].substring(0, 1).toUpperCase();
                        col_list[j] = first + col_list[j].substring(1).toLowerCase();
                    }

                    try {
                        Method m = type.getMethod("set" + col_list[j], Object.class);
                        Object f = java.lang.reflect.Array.get(row, j);
                        m.invoke(record, f);
                    } catch (Throwable t) {
                    }
                }
            } catch (Throwable t) {
            }

            java.lang.reflect.Array.set(array, i, record);
        }

        return array;
    }

    /**
     * Same row-to-bean mapping as the QueryBean overload, applied to the document-style bean.
     */
    private Object queryArray(DocumentQueryBean bean, Class type) {
        String[] col_list = bean.getColumnList();
        Object[][] data = bean.getData();
        int row_length = java.lang.reflect.Array.getLength(data);
        Object array = java.lang.reflect.Array.newInstance(type, row_length);

        for(int i = 0; i < row_length; ++i) {
            Object row = java.lang.reflect.Array.get(data, i);
            Object record = null;

            try {
                record = type.newInstance();
                int col_length = java.lang.reflect.Array.getLength(row);

                for(int j = 0; j < col_length; ++j) {
                    if (col_list[j].length() == 1) {
                        col_list[j] = col_list[j].toUpperCase();
                    } else {
                        String first = col_list[j].substring(0, 1).toUpperCase();
                        col_list[j] = first + col_list[j].substring(1).toLowerCase();
                    }

                    try {
                        Method m = type.getMethod("set" + col_list[j], Object.class);
                        Object f = java.lang.reflect.Array.get(row, j);
                        m.invoke(record, f);
                    } catch (Throwable t) {
                    }
                }
            } catch (Throwable t) {
            }

            java.lang.reflect.Array.set(array, i, record);
        }

        return array;
    }

    /**
     * Copies into a new array of the given element type, recursing into nested arrays with its
     * component type when it is an array type, else the same type; null elements stay null.
     */
    private Object strongTypeArray(Object source, Class type) {
        int length = java.lang.reflect.Array.getLength(source);
        Object target = java.lang.reflect.Array.newInstance(type, length);

        for(int i = 0; i < length; ++i) {
            Object obj = java.lang.reflect.Array.get(source, i);
            if (obj != null) {
                if (obj.getClass().isArray()) {
                    // For type "int[][]", __cast starts this with int[] and gets an int[][]; each
                    // nested Object[] row recurses with int, and Array.set unboxes its Integer
                    // elements into an int[].
                    java.lang.reflect.Array.set(target, i, this.strongTypeArray(obj, type.isArray() ? type.getComponentType() : type));
                } else {
                    java.lang.reflect.Array.set(target, i, obj);
                }
            }
        }

        return target;
    }

    /**
     * For "int[][]" the name is "int" and the loop finds a second "[]" starting two characters
     * past the first, so count is 2; a zero-size int[0][0] is created only to take its class,
     * int[][].
     */
    private Class getArrayClass(String type) throws Throwable {
        int index = type.indexOf("[]");
        if (index == -1) {
            return this.getClass().getClassLoader().loadClass(type);
        } else {
            String typename = type.substring(0, index);
            int count = 1;

            while((index = type.indexOf("[]", index + 2)) != -1) {
                ++count;
            }

            int[] int_array = new int[count];
            return java.lang.reflect.Array.newInstance(this.loadClass(typename, this.getClass().getClassLoader()), int_array).getClass();
        }
    }

    /**
     * The eight primitive names map to their TYPE classes; any other name goes to the loader.
     */
    private Class loadClass(String typename, ClassLoader cl) throws ClassNotFoundException {
        if ("boolean".equals(typename)) {
            return Boolean.TYPE;
        } else if ("char".equals(typename)) {
            return Character.TYPE;
        } else if ("int".equals(typename)) {
            return Integer.TYPE;
        } else if ("long".equals(typename)) {
            return Long.TYPE;
        } else if ("short".equals(typename)) {
            return Short.TYPE;
        } else if ("float".equals(typename)) {
            return Float.TYPE;
        } else if ("double".equals(typename)) {
            return Double.TYPE;
        } else {
            return "byte".equals(typename) ? Byte.TYPE : cl.loadClass(typename);
        }
    }

    protected final Object __invoke(String method) throws CFCInvocationException {
        // The name is recorded for request monitoring before the call, so it is set even when the
        // invoke fails.
        RequestMonitorEventProcessor.setRequestFunctionName(method);
        try {
            return this.proxy.invoke(method, this.params, this.pc);
        } catch (Throwable t) {
            throw __createCFCInvocationException(t);
        }
    }

    /**
     * The text starts with "[class : message]" for t, for example
     * "[java.lang.IllegalStateException : closed]". When robust debugging is on and t is a
     * NeoException, its detail is appended inside the brackets, after a ". " unless the message
     * already ends with a period.
     */
    public static CFCInvocationException __createCFCInvocationException(Throwable t) {
        StringBuffer buffer = new StringBuffer();

        try {
            buffer.append("[");
            buffer.append(t.getClass().getName());
            buffer.append(" : ");
            buffer.append(t.getLocalizedMessage());
            if (ServiceFactory.getDebuggingService().isRobustEnabled() && t instanceof NeoException) {
                if (buffer.charAt(buffer.length() - 1) != '.') {
                    buffer.append(". ");
                }

                buffer.append(((NeoException)t).getDetail());
            }

            buffer.append("]");
            // Follows nested throwables by invoking, with no arguments, each public method that
            // returns a Throwable, except fillInStackTrace. A non-null result other than the
            // current one becomes current, is appended in its own brackets, and the method scan
            // restarts on its class.
            Method[] methods = t.getClass().getMethods();

            for(int i = 0; i < methods.length; ++i) {
                Method m = methods[i];
                Class type = m.getReturnType();
                if (type != null && !"fillInStackTrace".equalsIgnoreCase(m.getName()) && Throwable.class.isAssignableFrom(type)) {
                    Throwable temp = (Throwable)m.invoke(t, Constants.EMPTY_OBJECT_ARRAY);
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

            // With robust debugging on, the stack trace of the last throwable reached is added;
            // any error while building stops there and keeps the text gathered so far.
            DebuggingService ds = ServiceFactory.getDebuggingService();
            if (ds.isRobustEnabled()) {
                buffer.append(ExceptionUtils.getStackTraceAsString(t));
            }
        } catch (Throwable ex) {
        }

        return new CFCInvocationException(buffer.toString());
    }

    /**
     * Clears state and releases the proxy before returning this skeleton to its pool; proxy must
     * be set when this is called.
     */
    public void __release() {
        // Check-in comes last, so an instance taken from the pool starts with empty maps and with
        // no page context or proxy.
        this.params.clear();
        this.props.clear();
        this.pc = null;
        this.proxy.release();
        this.proxy = null;
        if (this.pool != null) {
            this.pool.checkIn(this);
        }
    }
}
