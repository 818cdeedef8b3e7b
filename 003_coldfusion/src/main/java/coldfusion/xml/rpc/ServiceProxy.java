package coldfusion.xml.rpc;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.sql.QueryTable;
import coldfusion.util.FastHashtable;
import coldfusion.util.SoftPool;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.w3c.dom.Document;

/**
 * Proxy for web services. This class wraps an identified web service method
 * on a remote service.  CFML code accesses this class.
 */
public class ServiceProxy implements Invokable, NamedInvokable
{
    private SoftPool pool;
    private String username;
    private String password;
    private String proxyServer;
    private String proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private int timeout = 0;
    private Stub service;
    private Class clazz;
    private Method[] methods;
    private MethodParam method_param;
    
    /**
    Create a new service proxy.
    @param obj  The stub used to proxy the service.
    @param mp  The MethodParam associated with the service
    @param p  The SoftPool being used to contain service references.
    */
    protected ServiceProxy(Stub obj, MethodParam mp, SoftPool p)
    {
        service = obj;
        clazz = obj.getClass();
        method_param = mp;
        pool = p;
    }
    
    /**
    Close this proxy, returning the reference to the pool.
    */
    public void close()
    {
        Stub temp = service;
        service = null;
        pool.checkIn(temp);
    }
    
    /** 
    Set credentials for logging in to web services.
    @param u  Username.
    */
    public void setUsername(String u)
    {
        username = u;
    }
    
    /** 
    Set credentials for logging in to web services.
    @param p  Password.
    */
    public void setPassword(String p)
    {
        password = p;
    }
    
    /** 
    Set server proxying string.
    @param s  String with proxy information.
    */
    public void setProxyServer(String s)
    {
        proxyServer = s;
    }
    
    /** 
    Set port proxying string.
    @param p  String with proxy port information.
    */
    public void setProxyPort(String p)
    {
        proxyPort = p;
    }
    
    /** 
    Set username for proxying.
    @param u  Username.
    */
    public void setProxyUser(String u)
    {
        proxyUser = u;
    }
    
    /** 
    Set password for proxying.
    @param p  Password.
    */
    public void setProxyPassword(String p)
    {
        proxyPassword = p;
    }
    
    /** 
    Set timeout for web service calls.
    @param timeout  Timeout in seconds.
    */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }
    
    /**
    Get the stub used to proxy the service.
    @return  The Axis stub.
    */
    public Stub getService()
    {
        return service;
    }
    
    /**
    Invokes a service method with named arguments, ordering them by the
    operation's parameter names where these are known.
    @return The result of the method call.
    */
    public Object invoke(String method, Map attributes, PageContext pc)
    {
        // handle the argumentCollection case: an argumentCollection map
        // passed as the only argument supplies the actual arguments.
        if (attributes.size() == 1 && attributes.containsKey("argumentCollection"))
            attributes = (Map)attributes.get("argumentCollection");
        // get parameter names, and the set of attributes that were passed in
        String[] names = getOperationParamNames(method, attributes.size());
        Class[] classes = getOperationParamClasses(method, attributes.size());
        ArrayList pnames = new ArrayList(), pvalues = new ArrayList();
        // retrieve keys and values from the input map
        Iterator it = attributes.keySet().iterator();
        while (it.hasNext()) {
            String n = (String)it.next();
            Object val = attributes.get(n);
            pnames.add(n);
            pvalues.add(val);
        }
        // rearrange stuff
        Object[] values = rearrangeParams(names, classes, pnames, pvalues);
        // pass the request off to the real invoker
	    try {
            return invokeImpl(method, values, pc);
        } catch (ServiceMethodNotFoundException ex) {
            throw new ServiceMethodNotFoundException(this, method, attributes);
        }
        
    }
    
    /**
    Invokes a service method with positional arguments.
    @param name  Name of method/attribute/property/field to execute.
    @param args  Parameters.  Result of folding argument collection.
    @return The result of the method call.
    */
    public Object invoke(String name, Object[] args, PageContext pageContext)
    {
        return invokeImpl(name, args, pageContext);
    }
    
    /**
     * Shared by both invoke forms: resolves the stub method by name and arguments, converts each
     * argument, applies the stored credentials, proxy and timeout settings, calls the stub,
     * converts the result and writes holder results back to the page. Throws
     * ServiceMethodNotFoundException when no method matches and ServiceInvocationException when
     * the call fails.
     */
    private Object invokeImpl(String name, Object[] args, PageContext pageContext)
    {
        Method method;
        Object retval;
        Class[] classes;
        
        // 1) Clone the array of args.  Necessary because findMethod is
        //    capable of modifying the values in the array if out parameters
        //    are detected.  We deal with this in postProcessParam().
        Object[] cast_args = new Object[args.length];
        // findMethod rewrites elements of the array it gets, for example replacing a holder's
        // attribute-name string with the attribute value. Working on a copy keeps the caller's
        // original values in args for postProcessParam.
        System.arraycopy(args, 0, cast_args, 0, args.length);
        // 2) Search
        method = findMethod(name, cast_args, pageContext);
        if (method != null) {
            // 3) do method cleanup.
            //    wrap out parameters into holders and unwrap JavaProxy objects.
            Object[] newargs = new Object[args.length];
            // classes comes from the method itself, not from findMethod's rewritten types, so
            // holder parameters still show up as Holder classes in preProcessParam and
            // postProcessParam.
            classes = method.getParameterTypes();
            for (int i = 0; i < newargs.length; i++) {
                // use 'cast_args' here instead of 'args' because
                // findMethod() may have changed some values.
                newargs[i] = preProcessParam(cast_args[i], classes[i]);
            }
            // 4) call the method and return appropriate values.
            Object retval2 = null;
            // Credentials are only pushed when a username is set; an empty or null username leaves
            // whatever the stub already carries.
            if (username != null && username.length() > 0) {
                service.setUsername(username);
                service.setPassword(password);
            }
            Thread th = Thread.currentThread();
            ClassLoader old = th.getContextClassLoader();
            // The stub's own class loader is made the context loader for the call so that code
            // running during the call can resolve the generated service classes. It is restored in
            // the finally block whether the call succeeds or throws.
            th.setContextClassLoader(service.getClass().getClassLoader());
            // The stub goes back to the pool on close and may be reused by another proxy. Clearing
            // the proxy properties when no proxy server is set keeps settings from an earlier use
            // from carrying into this call.
            if (proxyServer != null) {
                service._setProperty("coldfusion.proxyHost", proxyServer);
                service._setProperty("coldfusion.proxyPort", proxyPort);
                // The proxy user and password are only set together, and only when a proxy user is
                // given.
                if (proxyUser != null) {
                    service._setProperty("coldfusion.proxyUser", proxyUser);
                    service._setProperty("coldfusion.proxyPassword", proxyPassword);
                }
            } else {
                service.removeProperty("coldfusion.proxyHost");
                service.removeProperty("coldfusion.proxyPort");
                service.removeProperty("coldfusion.proxyUser");
                service.removeProperty("coldfusion.proxyPassword");
            }
            // The timeout is kept in seconds and the stub takes milliseconds, so 30 becomes 30000.
            // The default of 0 passes 0 unchanged.
            service.setTimeout(timeout * 1000);
            try {
                retval2 = method.invoke(service, newargs);
                retval = convertResult(retval2, method.getReturnType());
            } catch (InvocationTargetException ex) {
                // Reflection wraps whatever the stub throws. Unwrapping it lets an AxisFault be
                // reported through its full dump text instead of the wrapper.
                Throwable t = ex.getTargetException();
                if (t instanceof AxisFault)
                    throw new ServiceInvocationException(this, name, ((AxisFault)t).dumpToString());
                else
                    throw new ServiceInvocationException(this, name, t);
            } catch (Throwable ex) {
                throw new ServiceInvocationException(this, name, ex);
            } finally {
                th.setContextClassLoader(old);
            }
            // 5) handle outparams.
            for (int i = 0; i < newargs.length; i++)
                postProcessParam(args[i], classes[i], newargs[i], pageContext);
            return retval;
        } else {
            throw new ServiceMethodNotFoundException(this, name, args);
        }
    }

    /*
        For WS methods which take Holder object parameters,
        we need to fake/trick the runtime engine so that the incoming
        javaproxy objects which are not holders will be
        coerced into a holder type before the invoke command gets called.
        
        Look up the class and see if it extends "javax.xml.rpc.holders.Holder".
    */
    static Class holderClass, byteClass, mapClass, objectClass, fastHashtableClass, calendarClass, stringClass;
    /**
     * True when the parameter type is a JAX-RPC Holder, which marks it as an out parameter. The
     * Holder class is looked up on first use and then cached in a static field.
     */
    private boolean isOutParam(Class wstype)
    {
        if (holderClass == null)
            holderClass = classForName("javax.xml.rpc.holders.Holder");
        return (holderClass.isAssignableFrom(wstype));
    }

    /*
        preprocess parameters so that offending javaproxy objects can be coerced
        into holders.  should be called after method is found.
    */
    private Object preProcessParam(Object obj, Class wstype)
    {
        // For an out parameter, a new holder is created and the argument stored in its public
        // value field. A null argument leaves the holder with its default value. If anything
        // fails, the stack trace is printed and the holder, or null, is still returned.
        if (isOutParam(wstype)) {
            Object holder = null;
            try {
                holder = wstype.newInstance();
                // holders expose their content through a public value field
                if (obj != null) {
                    Field field = wstype.getField("value");
                    field.set(holder, obj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return holder;
        } else {
            // Ordinary parameters are passed as the wrapped Java object, not as the JavaProxy
            // around it.
            if (obj instanceof JavaProxy) {
                JavaProxy jp = (JavaProxy)obj;
                return jp.getObject();
            } 
        }
        return obj;
    }

    /**
     * Convert objects returned from web services into canonical form.  Queries
     * are transformed from beans into QueryTables.  Calendars and Dates are
     * transformed into OleDateTimes.  Maps are transformed into Structs with
     * their values converted.  Documents are wrapped into XmlNodeLists.
     * Byte object arrays become byte arrays; other arrays have their contents
     * iterated and transformed to the component type of the return type.
     */
    private Object convertResult(Object retval, Class rettype)
    {
        // 0) handle null and void
        if (rettype == null) return "";
        if (retval == null) return retval;
        // 1) handle QueryBean to QueryTable conversion.
        if (retval instanceof coldfusion.xml.rpc.QueryBean) {
            coldfusion.xml.rpc.QueryBean query;
            query = (coldfusion.xml.rpc.QueryBean)retval;
            String[] collist = query.getColumnList();
            Object[][] data = query.getData();
            // QueryTable rows and columns are numbered from 1, so cell [0][0] of the bean goes to
            // row 1, column 1. Null cells are left unset. Each non-null cell is converted by its
            // own runtime class.
            QueryTable table = new QueryTable(data.length, collist);
            for (int i = 0; i < data.length; i++)
                for (int j = 0; j < data[i].length; j++) {
                    if (data[i][j] != null) {
                        table.setField(i + 1, j + 1, convertResult(data[i][j], data[i][j].getClass()));
                    }
                }
            return table;
        }
        // 2) handle Calendar to OleDateTime conversion
        if (retval instanceof Calendar) {
            return new coldfusion.runtime.OleDateTime(((Calendar)retval).getTime());
        }
        // 2a) handle Date to OleDateTime conversion
        if (retval instanceof Date) {
            return new coldfusion.runtime.OleDateTime((Date)retval);
        }
        // 3) all others, check type for arrays.  if the return type is an
        //    array, then insure that it is the correct type for the retval
        //    array.
        if ((rettype.isArray() || retval.getClass().isArray())) 
        {
            // byte arrays - we need to have a byte array with 0-filled null
            // values.
            byte[] copy;
            if (retval.getClass().isArray() && byteClass == null)
                byteClass = classForName("java.lang.Byte");
            // A Byte[] result becomes a byte[] of the same length, with null elements left at 0.
            // For example, {1, null, 3} becomes {1, 0, 3}.
            if (retval.getClass().isArray() && byteClass.getName().equals(retval.getClass().getComponentType().getName()))
            {
                Byte[] orig = (Byte[])retval;
                copy = new byte[orig.length];
                for (int i = 0; i < orig.length; i++)
                    if (orig[i] != null)
                        copy[i] = orig[i];
                return copy;
            }
            int length;
            Object val, newval;
            Class type;
            // get the length of the array
            length = Array.getLength(retval);
            // get the type of the array
 			type = rettype.isArray() ? rettype.getComponentType() : retval.getClass().getComponentType();
            // 3a) iterate the values in the array.  Modify them if necessary.
            for (int i = 0; i < length; i++) {
                val = Array.get(retval, i);
                if (val == null) continue;
                // convert the object and replace into the array.
                newval = convertResult(val, type);
                // Elements are converted in place in the original array. An element that cannot be
                // assigned to the component type goes through convertParam, which may store null
                // in that slot.
                if (newval == null) continue;
                if (type.isAssignableFrom(newval.getClass())) {
                    Array.set(retval, i, newval);
                } else {
                    Object cast = convertParam(newval, type);
                    Array.set(retval, i, cast);
                }
            }
            return retval;
        }
        // 3) all others, if map, then convert to Struct object, which
        //    is necessary for accessing keys/elements sorted in proper order
        //    (queries!)
        if (retval instanceof Map) {
            coldfusion.runtime.Struct s = new coldfusion.runtime.Struct();
            Object key, val;
            Map map = (Map)retval;
            Iterator i = map.keySet().iterator();
            while (i.hasNext()) {
                key = i.next();
                val = map.get(key);
                // Null map values are kept as null keys where the Struct accepts them. If the
                // Struct rejects a null, that key is silently dropped.
                if (val != null)
                    s.put(key, convertResult(val, val.getClass()));
                else
                    try {
                        s.put(key, null);
                    } catch (Exception ex) {}
            }
            return s;
        }
        // 4) all others, if document, then convert to XmlNodeList object
        if (retval instanceof Document) {
            return new coldfusion.xml.XmlNodeList((Document)retval, true);
        }
        return retval;
    }
    
    /**
        convert cfdata objects into java object parameters using the
        Cast class from coldfusion.runtime.  then switch array types
        around depending on the function signature at the serverside.
        
        we don't want to allow conversion of type String unless
        there is a static fromString method in the type.
    */
    private Object convertParam(Object obj, Class target_type)
    {
        // A Struct, which is a FastHashtable, going to a non-Map type is treated as a bean. The
        // type needs a public no-argument constructor, and every key needs a matching set<key>
        // method, matched case-insensitively. One unmatched key or any exception makes the whole
        // conversion return null.
        if (obj instanceof FastHashtable && !(mapClass == null? (mapClass = classForName("java.util.Map")) : mapClass).isAssignableFrom(target_type)) {
            Object target;
            try {
                // construct the target object using reflection.
                // search for methods using reflection.  construct bean and return.
                target = target_type.newInstance();
                Object key;
                Object[] args;
                Map map = (Map)obj;
                // attempt to find setter methods corresponding to the keys in the struct.
                Iterator i = map.keySet().iterator();
                while (i.hasNext()) {
                    key = i.next();
                    args = new Object[] { map.get(key) };
                    Method m = findSetMethod(target_type, "set" + key, args);
                    if (m == null) {
                        return null;
                    } else {
                        m.invoke(target, args);
                    }
                }
                return target;
            } catch (Exception ex) { 
                return null;
            }
        } else if (obj instanceof coldfusion.runtime.Array && target_type.isArray()) {
            Class type, newtype;
            int index;
            Enumeration e;
            Object val, newval, target_array;
            try {
                // construct target array with the array component type
                // get the array component type.  If the component type is
                // java.lang.Object, then just use whatever object is in there.
                type = target_type.getComponentType();
                coldfusion.runtime.Array array = (coldfusion.runtime.Array)obj;
                // The target array has the same size as the source array. Nested Structs and
                // queries fall back to the original value when convertParam cannot convert them.
                target_array = Array.newInstance(type, array.size());
                // iterate through array.
                index = 0;
                e = array.elements();
                while (e.hasMoreElements()) {
                    val = e.nextElement();
                    newval = null;
                    // use type of val if the component type is Object.
                    newtype = type;
                    // An Object component type carries no target type information, so each element
                    // is converted to its own runtime class instead.
                    if (type == (objectClass == null? (objectClass = classForName("java.lang.Object")) : objectClass) && val != null)
                        newtype = val.getClass();
                    // now do normal conversion.
                    // Structs and QueryTables are converted without Cast.
                    if (val instanceof coldfusion.util.FastHashtable ||
                        val instanceof coldfusion.sql.QueryTable)
                    {
                        if ((newval = convertParam(val, newtype)) == null)
                            newval = val;
                    } else {
                        try {
                            newval = Cast._cast(val, newtype);
                        } catch (Exception ex) {
                            if ((newval = convertParam(val, newtype)) == null)
                                newval = val;
                        }
                    }
                    Array.set(target_array, index, newval);
                    index++;
                }
                return target_array;
            } catch (Exception ex) {
                return null;
            }
        } else if (obj instanceof coldfusion.sql.QueryTable) {
            coldfusion.xml.rpc.QueryBean target = new coldfusion.xml.rpc.QueryBean();
            coldfusion.sql.QueryTable query = (coldfusion.sql.QueryTable)obj;
            String[] collist = query.getColumnList();
            int count = query.getRecordCount();
            target.setColumnList(collist);
            Object[][] data = new Object[count][collist.length];
            for (int i = 0; i < count; i++)
                for (int j = 0; j < collist.length; j++)
                    data[i][j] = query.getField(i + 1, j + 1);
            target.setData(data);
            return target;
        } else if (obj instanceof FastHashtable && (mapClass == null? (mapClass = classForName("java.util.Map")) : mapClass).isAssignableFrom(target_type)) {
            Map s;
            Object key, val;
            Map map;
            try {
                // Requests for Map itself or any FastHashtable type get a plain HashMap. Any other
                // Map type must have a public no-argument constructor.
                if (target_type == (mapClass == null? (mapClass = classForName("java.util.Map")) : mapClass) || (fastHashtableClass == null? (fastHashtableClass = classForName("coldfusion.util.FastHashtable")) : fastHashtableClass).isAssignableFrom(target_type))
                    s = new java.util.HashMap();
                else
                    s = (Map)target_type.newInstance();
                map = (Map)obj;
                // XXX how do we insure that keys are ordered
                // and that they have a collection object that
                // will be modifiable by client code?
                Iterator i = map.keySet().iterator();
                while (i.hasNext()) {
                    key = i.next();
                    val = map.get(key);
                    if (val != null) {
                        // make sure that Map entries are properly cast.
                        Object newval = convertParam(val, val.getClass());
                        if (newval != null) {
                            s.put(key, newval);
                        } else {
                            s.put(key, val);
                        }
                    } else
                        try {
                            s.put(key, null);
                        } catch (Exception ex) {}
                }
                return s;
            } catch (Exception ex) {
                return null;
            }
        } else if (obj instanceof coldfusion.runtime.OleDateTime && target_type.isAssignableFrom(calendarClass == null? (calendarClass = classForName("java.util.Calendar")) : calendarClass)) {
            coldfusion.runtime.OleDateTime odt = (coldfusion.runtime.OleDateTime)obj;
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(new java.util.Date(odt.getTime()));
            return cal;
        } else if (obj instanceof String) {
            // decode a string into a type using some fromstring method.
            try { 
                Object[] args = { obj };
                Object o = null;
                // A string converts only through a one-argument method named fromString, matched
                // case-insensitively. It is invoked with a null target, so it must be static. If
                // there is no such method or it fails, null is returned.
                Method m = findSetMethod(target_type, "fromString", args);
                if (m != null)
                    o = m.invoke(null, args);
                return o;
            } catch (Exception ex) {
                return null;
            }
        } else if (obj instanceof coldfusion.xml.XmlNodeList) {
            coldfusion.xml.XmlNodeList nl = (coldfusion.xml.XmlNodeList)obj;
            // An XML node list is passed as its first node only.
            return nl.getFirstNode();
        }
        return obj;
    }

    /**
     * Copies a holder's value into the page attribute whose name is the original argument string.
     * An existing JavaProxy attribute is replaced by a new JavaProxy around the value, so it keeps
     * the same kind of wrapper. Failures are only printed.
     */
    private void postProcessParam(Object a, Class wstype, Object retval, PageContext pageContext)
    {
        if (isOutParam(wstype)) {
           try {

                // all holder objects have a value field, so get the value.
                Field field = retval.getClass().getField("value");
                
                // try to get object in that scope from page context attribute.
                // if this attribute is a proxy, then wrap this into a proxy and
                // then stuff this into the page context.  Else, just stuff
                // the object into the page context.
                Object original = pageContext.findAttribute(a.toString());
                if (original != null && original instanceof JavaProxy) {
                    JavaProxy proxy = new JavaProxy(field.get(retval));
                    pageContext.setAttribute(a.toString(), proxy);
                } else {
                    pageContext.setAttribute(a.toString(), field.get(retval));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /*
    *java.lang.Integer.fromString - find methods
    *t.o.test(struct)              - find methods
    *
    *search for methods which 1) have the same name, 2) exactly one parameter,
    *   3) type of parameter can be cast into from the argsclasses in entirety.
    */
    private Method findSetMethod(Class c, String name, Object[] args)
    {
        Method method, m; String m_name; Class[] classes; Object arg; Class cls; Object cast;
        // Returns the first public method of c, matched by case-insensitive name, whose single
        // parameter accepts args[0] directly, through Cast or through convertParam. When it
        // returns a method, args[0] may have been replaced by the converted value. A null argument
        // matches the first one-parameter method with that name. Returns null when nothing fits.
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            m = method = methods[i];
            m_name = m.getName();
            if (m_name.equalsIgnoreCase(name)) {
                classes = method.getParameterTypes();
                // only consider methods with 1 argument for now
                if (classes.length == 1) {
                    cls = classes[0];
                    arg = args[0];
                    if (arg == null)
                        return method;
                    if (arg instanceof FastHashtable && (mapClass == null? (mapClass = classForName("java.util.Map")) : mapClass).isAssignableFrom(cls)) {
                        args[0] = convertParam(arg, cls);
                        return method;
                    } else if (cls.isAssignableFrom(arg.getClass())) {
                        // just in case
                        return method;
                    } else {
                        try {
                            args[0] = Cast._cast(arg, cls);
                            return method;
                        } catch (Exception ex) {
                            if ((cast = convertParam(arg, cls)) != null) {
                                args[0] = cast;
                                return method;
                            }
                        }
                    }
                }                               
            }
        }
        return null;
    }

    private Method findMethod(String name, Object[] args, PageContext pageContext)
    {
        Method method, m;
        String m_name;
        Class[] classes;

        // The stub's public methods are read once and cached per proxy.
        if (methods == null)
            methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
            m = method = methods[i];
            m_name = m.getName();
            if (m_name.equalsIgnoreCase(name)) {
                classes = method.getParameterTypes();
                if (args.length == 0 && classes.length == 0)
                    return method;
                if (args.length == classes.length) {
                    for (int j = 0; j < classes.length; j++) {
					    // step 1: if a parameter is a holder, then
						//         we have not yet done pre-processing and
						//         we will need to translate the argument into
						//         an object which corresponds to what the
						//         internal type of the holder is.
						// XXX  if a method fails, then the args array may
						//      already have been modified.
						if (isOutParam(classes[j]) && args[j].getClass() == (stringClass == null? (stringClass = classForName("java.lang.String")) : stringClass)) {
   						    args[j] = pageContext.findAttribute(args[j].toString());
							if (args[j] instanceof JavaProxy) {
							    JavaProxy proxy = (JavaProxy)args[j];
								args[j] = proxy.getObject();
							}
							try {
                                java.lang.reflect.Field field = classes[j].getField("value");
								classes[j] = field.getType();
                            } catch (NoSuchFieldException ex) {
							    return null;
                            }
						}
                        // A null argument skips conversion. When it is the last argument, the
                        // method still matches.
                        if (args[j] == null) {
                            // null arguments match any parameter type
                        } else if (args[j] instanceof FastHashtable && (mapClass == null? (mapClass = classForName("java.util.Map")) : mapClass).isAssignableFrom(classes[j])) {
                            args[j] = convertParam(args[j], classes[j]);
                        } else if (args[j] instanceof Date && (calendarClass == null? (calendarClass = classForName("java.util.Calendar")) : calendarClass).isAssignableFrom(classes[j])) {
                            try {
                                java.util.Calendar cal = java.util.Calendar.getInstance();
                                cal.setTime((Date)args[j]);
                                args[j] = cal;
                            } catch (Throwable t) {}
                        } else if (classes[j].isAssignableFrom(args[j].getClass())) {
                            // already of a matching type
                        } else {
                                try {
                                        args[j] = Cast._cast(args[j], classes[j]);
                                        // if successful, continue
                                } catch (Exception ex) {
                                    Object cast;
                                    if ((cast = convertParam(args[j], classes[j])) != null)
                                        args[j] = cast;
                                    else
                                        break;
                                }
                        }
                        // Reaching the last parameter without a break means every argument
                        // converted, so this method is the match.
                        if (j == classes.length - 1)
                            return method;
                    }
                }
            }
        }
        return null;
    }
    
    private String[] getOperationParamNames(String method, int size)
    {
        // Without MethodParam information, both lookups return null and arguments keep the order
        // of the input map.
        if (method_param != null)
            return method_param.getParamNames(method, size);
        else
            return null;
    }
    
    private Class[] getOperationParamClasses(String method, int size)
    {
        if (method_param != null)
            return method_param.getParamTypes(method, size);
        else
            return null;
    }
    
    private Object[] rearrangeParams(String[] names, Class[] classes, ArrayList pnames, ArrayList pvalues)
    {
        /*
            1) there are names[] and classes[].
                a) use name order to add parameters in correct order.
                   error if a name does not match pnames.
            2) otherwise just use argnames order.
        */
        if (names != null && classes != null) {
            int index;
            // Arguments are placed in the order of the operation's declared names, matched
            // case-insensitively. Passed names that the operation does not declare are ignored. A
            // declared name with no passed value throws ParameterNameNotFoundException.
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                index = indexOf(pnames, names[i]);
                if (index == -1) {
                    throw new ParameterNameNotFoundException(this, names[i], pnames);
                } else {
                    values[i] = pvalues.get(index);
                }
            }
            return values;
        } else {
            return pvalues.toArray();
        }
    }
    
    private int indexOf(ArrayList pnames, String name)
    {
        // Returns -1 for a null name or a null list, and the first match otherwise.
        for (int i = 0; name != null && pnames != null && i < pnames.size(); i++)
            if (name.equalsIgnoreCase((String)pnames.get(i)))
                return i;
        return -1;
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is fatal here: it is rethrown as an Error, not as a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    public static class ParameterNameNotFoundException extends coldfusion.runtime.ApplicationException
    {
        public String name;
        public String args;
        ParameterNameNotFoundException(ServiceProxy outer, String name, ArrayList args)
        {
            this.name = name;
            // Lists the passed parameter names as {a,b,c}, or {} for none.
            StringBuffer b = new StringBuffer();
            b.append('{');
            for (int i = 0; i < args.size(); i++) {
                b.append(args.get(i));
                if (i < args.size() - 1)
                    b.append(',');
            }
            b.append('}');
            this.args = b.toString();
        }
    }
    
    public static class ServiceMethodNotFoundException extends coldfusion.runtime.ApplicationException
    {
        public String name;
        public String args;
        ServiceMethodNotFoundException(ServiceProxy outer, String name, Object[] args)
        {
            this.name = name;
            StringBuffer b = new StringBuffer();
            b.append('{');
            for (int i = 0; i < args.length; i++) {
                b.append(args[i]);
                if (i < args.length - 1)
                    b.append(',');
            }
            b.append('}');
            this.args = b.toString();
        }
        /**
         * Used by the named-argument invoke so that the message shows the map of names and values
         * instead of the rearranged positional values.
         */
        ServiceMethodNotFoundException(ServiceProxy outer, String name, Map args)
        {
            this.name = name;
            this.args = args.toString();
        }
    }
    
    public static class ServiceInvocationException extends coldfusion.runtime.ApplicationException
    {
        public String faultString;
        public String name;
        ServiceInvocationException(ServiceProxy outer, String name, Throwable ex)
        {
            super(ex);
            faultString = "";
            this.name = name;
        }
        ServiceInvocationException(ServiceProxy outer, String name, String fs)
        {
            faultString = "";
            // put each bracketed part of the fault on its own line
            faultString = CFPage.Replace(fs, "[", "\n\t[");
            this.name = name;
        }
    }
}
