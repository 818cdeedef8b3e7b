/*
 * Wraps a COM object so the runtime can treat it as a scope, a map and an invokable target. A
 * constructor resolves the object by CLSID, ProgID or a registered wrapper class name, then
 * creates it, attaches to a running instance or adopts an existing handle, and loads its type
 * info. invoke, resolveName and bindName then route calls and property gets and puts either
 * through a Dispatch or, for known objects, through a JavaProxy by bean-style names. Method tables
 * for each CLSID are shared between instances through static soft caches keyed by TypeInfoKey. Any
 * COM object returned is wrapped as a child ComProxy and kept on objlist until release() runs,
 * either directly or from finalize.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.ObjectException;
import coldfusion.runtime.Scope;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.util.FastHashtable;
import coldfusion.util.SoftCache;

import com.dorrotor.typeInfo.InterfaceInfo;
import com.dorrotor.typeInfo.InterfaceInfoFactory;
import com.dorrotor.typeInfo.MethodInfo;
import com.dorrotor.typeInfo.VARInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;
import com.linar.jintegra.VariantEnumeration;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class ComProxy
        extends Scope
        implements Invokable, Map {

    /**
     * Host used when no host was given, both for remote Dispatch creation and as the init argument
     * of known wrapper classes.
     */
    private static final String localhost = "localhost";
    /**
     * Target machine, reduced by the constructor to a bare name with any "//" or leading "\\"
     * prefix removed.
     */
    private String host = null;
    /**
     * CLSID string; also the key into infoKeytable, so proxies of the same class share one
     * TypeInfoKey.
     */
    private String clsId = null;
    private String context = null;
    /**
     * Name of a Java class registered for this ID in knownObjMap; null means the object is reached
     * only through Dispatch.
     */
    private String knownComObjStr = null;
    /**
     * Creation mode; "CONNECT" attaches to a running instance, and any other value creates a new
     * one.
     */
    private String action = null;
    /**
     * Selects the route for every later call: true goes through jp by Java method names, false
     * goes through dispatcher by COM member names.
     */
    private boolean bKnownComObj = false;
    /**
     * Converts arguments between runtime values and COM or Java values, and wraps results; shared
     * by all instances.
     */
    private static final ComObjectTypeMapper mapper = ComObjectTypeMapper.getMapper();
    private static KnownObjectClassMap knownObjMap = new KnownObjectClassMap();
    /**
     * Live COM handle; set in both modes, because type info for known objects is also read through
     * it.
     */
    private Dispatch dispatcher = null;
    /**
     * Type library description; null when none could be loaded, which turns off argument-count
     * checks and typed mapping.
     */
    private InterfaceInfo info = null;
    /**
     * Proxy over the known wrapper instance; null for objects reached only through Dispatch.
     */
    private JavaProxy jp = null;
    private PageContext mPageContext = null;
    private Object knownObj = null;
    /**
     * Static caches from TypeInfoKey to name-to-MethodInfo tables: this one holds methods and
     * property getters, and the next holds property puts.
     */
    private static ComMethodTypeInfoCache methodTypeInfoCache = new ComMethodTypeInfoCache();
    private static ComMethodPutTypeInfoCache methodPutTypeInfoCache = new ComMethodPutTypeInfoCache();
    /**
     * Maps a CLSID to its TypeInfoKey, so every proxy of one class looks up the same cache
     * entries.
     */
    private static FastHashtable infoKeytable = new FastHashtable();
    private TypeInfoKey infoKey = null;
    /**
     * Child proxies returned by calls; holding them here keeps them reachable for this proxy's
     * lifetime, and release() drops them.
     */
    private Stack objlist = new Stack();
    /**
     * Selectors for getObjTypeInfoAsString: plain methods, put properties, get properties.
     */
    private static final int iMethod = 1;
    private static final int iPutProperties = 2;
    private static final int iGetProperties = 3;

    public ComProxy(String ID, String c, String h, String a,
            PageContext pageContext)
            throws ObjectException {
        context = c;
        host = h;
        mPageContext = pageContext;
        action = a;
        // The lookup is by the lowercased ID, so registered names match in any case.
        knownComObjStr = knownObjMap.get(ID.toLowerCase());
        if (host != null) {
            // Strips a URL-style or UNC-style prefix, e.g. "//srv" becomes "srv" and "\\srv"
            // becomes "srv"; a host containing both forms is left as given.
            int i = host.indexOf("//");
            int j = host.indexOf("\\");
            if ((i >= 0) && (j < 0)) {
                host = host.substring(i + 2, host.length());
            } else if ((j >= 0) && (i < 0)) {
                host = host.substring(j + 2, host.length());
            }
        }
        if (knownComObjStr == null) {
            bKnownComObj = false;
            if (info == null) {
                // A braced ID is a CLSID: "{ABC}" becomes "ABC" before the type info lookup.
                if (ID.startsWith("{")) {
                    ID = ID.substring(1, ID.length() - 1);
                    try {
                        info = InterfaceInfoFactory.getInfoGivenCLSID(ID);
                        clsId = ID;
                    } catch (Exception ex) {
                        // release() runs before each rethrow so that any Dispatch or type info
                        // already obtained is freed when construction fails.
                        release();
                        throw new ComObjectInstantiationException(ex);
                    }
                } else {
                    try {
                        info = InterfaceInfoFactory.getInfoGivenPROGID(ID);
                        if (info != null) {
                            clsId = info.getCLSID();
                        } else {
                            clsId = InterfaceInfoFactory.getClsidAsStringGivenProgId(ID);
                            info = InterfaceInfoFactory.getInfoGivenCLSID(clsId);
                        }
                        // A missing or blank CLSID leaves nothing to create or connect to, so
                        // construction stops here.
                        if ((clsId == null) ||
                                (clsId.trim().length() == 0)) {
                            throw new ComObjectInstantiationException(new Exception("Invalid COM object"));
                        }
                    } catch (Exception ex) {
                        release();
                        throw new ComObjectInstantiationException(ex);
                    }
                }
            }
            try {
                // CONNECT attaches to an already running instance of the class; if none is found,
                // ComObjectConnectionException is thrown.
                if ((action.equals("CONNECT")) && (clsId != null)) {
                    try {
                        dispatcher = new Dispatch(Dispatch.getActiveObject(clsId));
                    } catch (Exception e) {
                        throw new ComObjectConnectionException(e);
                    }
                }
                // Without an attached instance, a new object is created on the given host, or on
                // localhost when none was given.
                if ((dispatcher == null) && (clsId != null)) {
                    if (host != null) {
                        dispatcher = new Dispatch(clsId, host);
                    } else {
                        dispatcher = new Dispatch(clsId, "localhost");
                    }
                }
                // As a last resort, type info is read from the live object itself.
                if ((info == null) && (dispatcher != null)) {
                    info = InterfaceInfoFactory.getInfoGivenIDispatch(dispatcher);
                }
            } catch (AutomationException e) {
                release();
                throw new ComObjectInstantiationException(e);
            } catch (Exception e) {
                release();
                throw new ComObjectInstantiationException(e);
            }
        } else {
            try {
                // A known class receives one init argument: the running instance under CONNECT
                // when one is found, otherwise the host name.
                Object[] paramsObj = new Object[1];
                Class[] params = new Class[1];
                Object activeObj = null;
                if (action.equals("CONNECT")) {
                    try {
                        if (clsId != null) {
                            activeObj = Dispatch.getActiveObject(clsId);
                        } else if (ID.startsWith("{")) {
                            activeObj = Dispatch.getActiveObject(ID);
                        } else {
                            clsId = InterfaceInfoFactory.getClsidAsStringGivenProgId(ID);
                            if (clsId != null) {
                                activeObj = Dispatch.getActiveObject(clsId);
                            }
                        }
                    } catch (Exception e) {
                        throw new ComObjectConnectionException(e);
                    }
                    if (activeObj != null) {
                        paramsObj[0] = activeObj;
                        params[0] = (new Object()).getClass();
                    } else {
                        if (host != null) {
                            paramsObj[0] = new String(host);
                        } else {
                            paramsObj[0] = new String("localhost");
                        }
                        params[0] = (new String()).getClass();
                    }
                } else {
                    if (host != null) {
                        paramsObj[0] = new String(host);
                    } else {
                        paramsObj[0] = new String("localhost");
                    }
                    params[0] = (new String()).getClass();
                }
                Class thisClass = Class.forName(knownComObjStr);
                jp = new JavaProxy(thisClass);
                // If init rejects the single argument, it is retried with no arguments.
                try {
                    jp.invoke("init", paramsObj, pageContext);
                } catch (Exception e) {
                    Object[] paramsObj_empty = new Object[0];
                    jp.invoke("init", paramsObj_empty, pageContext);
                }
                knownObj = jp.getObject();
                // The wrapper instance is also wrapped in a Dispatch so that its type info, and
                // with it the CLSID, can be read.
                dispatcher = new Dispatch(knownObj);
                if (info == null) {
                    info = InterfaceInfoFactory.getInfoGivenIDispatch(dispatcher);
                    clsId = info.getCLSID();
                }
                bKnownComObj = true;
            } catch (AutomationException e) {
                release();
                throw new ComObjectInstantiationException(e);
            } catch (ComObjectConnectionException e) {
                release();
                throw e;
            } catch (Throwable e) {
                release();
                throw new ComObjectInstantiationException(e);
            }
        }
        try {
            // The TypeInfoKey is created once per CLSID and then reused; it carries the MethodInfo
            // array the soft caches rebuild their tables from.
            infoKey = ((TypeInfoKey) infoKeytable.get(clsId));
            if ((infoKey == null) && (info != null)) {
                infoKey = new TypeInfoKey(clsId, info.getMethodInfo());
                infoKeytable.put(clsId, infoKey);
            }
        } catch (Throwable e) {
            release();
            throw new ComObjectInstantiationException(e);
        }
    }

    /**
     * Adopts an existing Dispatch, such as an element of a COM enumeration, and loads its type
     * info and shared TypeInfoKey; a Dispatch without type info leaves clsId and infoKey null.
     */
    public ComProxy(Dispatch dispatcher, PageContext pageContext)
            throws ComObjectInstantiationException {
        mPageContext = pageContext;
        bKnownComObj = false;
        try {
            this.dispatcher = dispatcher;
            info = InterfaceInfoFactory.getInfoGivenIDispatch(dispatcher);
            if (info != null) {
                clsId = info.getCLSID();
                infoKey = ((TypeInfoKey) infoKeytable.get(clsId));
                if (infoKey == null) {
                    infoKey = new TypeInfoKey(clsId, info.getMethodInfo());
                    infoKeytable.put(clsId, infoKey);
                }
            }
        } catch (Exception e) {
            release();
            throw new ComObjectInstantiationException(e);
        }
    }

    /**
     * Adopts an existing Java object as a known object: calls go through a JavaProxy over it, and
     * type info is read through a Dispatch wrapping the same object.
     */
    public ComProxy(Object obj, PageContext pageContext)
            throws ComObjectInstantiationException {
        mPageContext = pageContext;
        knownObj = obj;
        bKnownComObj = true;

        try {
            jp = new JavaProxy(obj);
            dispatcher = new Dispatch(obj);
            info = InterfaceInfoFactory.getInfoGivenIDispatch(dispatcher);
            if (info != null) {
                clsId = info.getCLSID();
                infoKey = ((TypeInfoKey) infoKeytable.get(clsId));
                if (infoKey == null) {
                    infoKey = new TypeInfoKey(clsId, info.getMethodInfo());
                    infoKeytable.put(clsId, infoKey);
                }
            }
        } catch (Throwable e) {
            release();
            throw new ComObjectInstantiationException(e);
        }
    }

    /**
     * Releases the COM resources when the proxy is garbage collected, in case release() was never
     * called.
     */
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Frees this proxy's resources; each field is nulled after release, so a second call does
     * nothing. For known objects, "quit" is tried first and "release" only if quit throws, then
     * the wrapper object is released. Failures while releasing the Dispatch or the type info
     * become MethodExecutionException.
     */
    public void release() {
        try {
            if (objlist != null) {
                objlist.removeAllElements();
            }
            if (jp != null) {
                Object[] ComTypeArgs = new Object[0];
                try {
                    jp.invoke("quit", ComTypeArgs, this.mPageContext);
                } catch (Throwable e) {
                    try {
                        jp.invoke("release", ComTypeArgs, this.mPageContext);
                    } catch (Throwable ex) {
                    }
                }
                try {
                    Cleaner.release(jp.getObject());
                } catch (Throwable ex) {
                }
                jp = null;
            }
            if (dispatcher != null) {
                Cleaner.release(dispatcher);
                dispatcher = null;
            }
            if (info != null) {
                info.release();
                info = null;
            }
        } catch (Exception e) {
            throw new MethodExecutionException(e);
        }
    }

    protected Dispatch getDispatch() {
        return dispatcher;
    }

    protected InterfaceInfo getInfo() {
        return info;
    }

    protected Object getClassObj() {
        return knownObj;
    }

    /**
     * Calls a COM method or property named methodName with the caller's arguments. Entries from
     * the method/getter table win, but a getter whose parameter count does not fit args gives way
     * to the put entry of the same name. For example, Value(x) on a getter with no parameters
     * selects the Value put. Without type info no checks run and the call is dispatched by name
     * with untyped mapping.
     */
    public Object invoke(String methodName, Object[] args,
            PageContext pageContext)
            throws Throwable {
        mPageContext = pageContext;

        Object ret = new Object();
        int[] types = new int[0];
        int[] jparams = new int[0];
        Object[] defaultvalues = new Object[0];
        int flag = 0;
        boolean bFoundMethod = false;
        MethodInfo method = null;

        // Both shared tables come from the soft caches; the method table is rebuilt locally here
        // if its cache entry is gone.
        FastHashtable methodCache = (FastHashtable) methodTypeInfoCache.get(infoKey);
        FastHashtable methodCachePut = (FastHashtable) methodPutTypeInfoCache.get(infoKey);

        try {
            if ((methodCache == null) && (info != null)) {
                MethodInfo[] methInfo = info.getMethodInfo();
                methodCache = new FastHashtable(methInfo.length + 1);
                for (int i = 0; i < methInfo.length; i++) {
                    int f = methInfo[i].getFlag();
                    if (!ComObjectTypeMapper.isPutProperty(f) && !ComObjectTypeMapper.isPutRefProperty(f)) {
                        methodCache.put(methInfo[i].getName(), methInfo[i]);
                    } else {
                        methodCachePut.put(methInfo[i].getName(), methInfo[i]);
                    }
                }
            }
            // The method/getter table is searched first; the put table is tried only when the name
            // is not found there.
            if ((info != null) && ((method = (MethodInfo) methodCache.get(methodName)) != null)) {
                flag = method.getFlag();
                jparams = method.getJParams();
                types = method.getParams();
                defaultvalues = method.getDefaultValues();

                // A getter whose argument count does not match, and which has no optional
                // parameters, is redirected to the put entry; if there is none the name counts as
                // not found.
                if (ComObjectTypeMapper.isGetProperty(flag)) {
                    if (((types != null) && (args.length != types.length) && (!ComObjectTypeMapper.hasOptionalArgs(types))) ||
                            ((types == null) && (args.length != 0))) {
                        if ((method = (MethodInfo) methodCachePut.get(methodName)) != null) {
                            flag = method.getFlag();
                            jparams = method.getJParams();
                            types = method.getParams();
                            defaultvalues = method.getDefaultValues();
                            bFoundMethod = true;
                        } else {
                            bFoundMethod = false;
                        }
                    } else {
                        bFoundMethod = true;
                    }
                } else {
                    bFoundMethod = true;
                }
            } else if ((info != null) && ((method = (MethodInfo) methodCachePut.get(methodName)) != null)) {
                flag = method.getFlag();
                jparams = method.getJParams();
                types = method.getParams();
                defaultvalues = method.getDefaultValues();
                bFoundMethod = true;
            } else {
                bFoundMethod = false;
            }
        } catch (Exception e) {
            throw new MethodExecutionException(e);
        }

        // Checks the final selection again: without optional parameters the argument count must
        // equal the parameter count, and a method without parameters takes none.
        if ((!bFoundMethod) && (info != null)) {
            throw new MethodSelectionException(methodName);
        }
        if ((types != null) && (info != null)) {
            if ((args.length != types.length) &&
                    (!ComObjectTypeMapper.hasOptionalArgs(types))) {
                throw new MethodSelectionException(methodName);
            }
        } else if ((types == null) && (info != null) &&
                (args.length != 0)) {
            throw new MethodSelectionException(methodName);
        }
        if (!bKnownComObj) {
            Variant[] ComTypeArgs = new Variant[0];
            try {
                if ((types != null) && (info != null)) {
                    // With type info, arguments are converted according to the declared parameter
                    // types, their Java-side types and any default values.
                    ComTypeArgs = mapper.map(args, types, mPageContext, jparams, defaultvalues);

                } else {
                    ComTypeArgs = mapper.mapUnknownInfoObjDispatch(args, mPageContext);
                }

            } catch (ExpressionException e) {
                // If conversion fails for a getter, the call is retried as the put of the same
                // name, e.g. obj.Color(value) where only the put accepts a value; otherwise the
                // conversion error becomes a FieldAccessException.
                if (ComObjectTypeMapper.isGetProperty(flag)) {
                    if ((method = (MethodInfo) methodCachePut.get(methodName)) != null) {
                        flag = method.getFlag();
                        jparams = method.getJParams();
                        types = method.getParams();
                        defaultvalues = method.getDefaultValues();
                        bFoundMethod = true;
                        try {
                            if ((types != null) && (info != null)) {
                                ComTypeArgs = mapper.map(args, types, mPageContext, jparams, defaultvalues);

                            } else {
                                ComTypeArgs = mapper.mapUnknownInfoObjDispatch(args, mPageContext);
                            }

                        } catch (ExpressionException ex) {
                            throw new FieldAccessException(e);
                        }
                    } else {
                        throw new FieldAccessException(e);
                    }
                } else {
                    throw new FieldAccessException(e);
                }
            }
            try {
                // The COM invocation kind follows the selected entry's flag: property get, put by
                // reference, put, or method. Puts return null to the caller.
                if (ComObjectTypeMapper.isGetProperty(flag)) {
                    ret = dispatcher.invokePropertyGetByName(methodName, ComTypeArgs);
                } else if (ComObjectTypeMapper.isPutRefProperty(flag)) {
                    ret = null;
                    dispatcher.invokePropertyPutByRefByName(methodName, ComTypeArgs);
                } else if (ComObjectTypeMapper.isPutProperty(flag)) {
                    ret = null;
                    dispatcher.invokePropertyPutByName(methodName, ComTypeArgs);
                } else {
                    ret = dispatcher.invokeMethodByName(methodName, ComTypeArgs);
                }
            } catch (AutomationException e) {
                throw new MethodExecutionException(e);
            } catch (IOException e) {
                throw new MethodExecutionException(e);
            } catch (NoSuchMethodException e) {
                throw new MethodSelectionException(methodName);
            } catch (Throwable e) {
                throw new MethodExecutionException(e);
            }
            try {
                if ((types != null) && (info != null)) {
                    // The Variants as they are after the call go back to the mapper together with
                    // the original arguments and types; this runs only when type info exists.
                    mapper.unWrap(args, ComTypeArgs, types, mPageContext);
                }
            } catch (ExpressionException e) {
                throw new MethodExecutionException(e);
            }
        } else {
            Object[] ComTypeArgs = new Object[0];
            String tempMethodName = null;

            // Known objects are called through Java names: a getter named Visible becomes
            // getVisible, while methods keep their name.
            if (!ComObjectTypeMapper.isGetProperty(flag)) {
                tempMethodName = methodName;
            } else {
                tempMethodName = "get" + methodName;
            }
            try {
                if ((types != null) && (info != null)) {
                    ComTypeArgs = mapper.mapKnownObj(args, types, mPageContext, defaultvalues);
                } else {
                    ComTypeArgs = mapper.mapUnknownInfoObjJavaProxy(args, jp, tempMethodName);
                }
            } catch (ExpressionException e) {
                if (ComObjectTypeMapper.isGetProperty(flag)) {
                    if ((method = (MethodInfo) methodCachePut.get(methodName)) != null) {
                        flag = method.getFlag();
                        jparams = method.getJParams();
                        types = method.getParams();
                        defaultvalues = method.getDefaultValues();
                        try {
                            if ((types != null) && (info != null)) {
                                ComTypeArgs = mapper.mapKnownObj(args, types, mPageContext, defaultvalues);
                            } else {
                                ComTypeArgs = mapper.mapUnknownInfoObjJavaProxy(args, jp, tempMethodName);
                            }
                        } catch (ExpressionException ex) {
                            throw new FieldAccessException(e);
                        }
                        // After switching to the put entry, the call goes to the member name
                        // itself, not to the "get" form.
                        tempMethodName = methodName;
                    } else {
                        throw new FieldAccessException(e);
                    }
                } else {
                    throw new FieldAccessException(e);
                }
            }
            try {
                // The runtime's own method and field exceptions pass through unchanged; any other
                // failure becomes a MethodExecutionException.
                ret = ClassUtility.Wrap(jp.invoke(tempMethodName, ComTypeArgs, mPageContext));
            } catch (MethodExecutionException e) {
                throw e;
            } catch (MethodSelectionException e) {
                throw e;
            } catch (FieldAccessException e) {
                throw e;
            } catch (Throwable e) {
                throw new MethodExecutionException(e);
            }
            try {
                if ((types != null) && (info != null)) {
                    mapper.unWrapKnownObj(args, jp.getOutArgs(), types, mPageContext);
                }
            } catch (ExpressionException e) {
                throw new MethodExecutionException(e);
            }
        }
        // Returned COM objects come back as ComProxy children and are pushed on objlist so their
        // lifetime follows this proxy.
        Object wrapRet = ComObjectTypeMapper.Wrap(ret, mPageContext, bKnownComObj);
        if ((wrapRet instanceof ComProxy)) {
            objlist.push(wrapRet);
        }
        return wrapRet;
    }

    /**
     * Lists the elements of a collection object. _NewEnum is tried first, as a property get and
     * then as a method call for Dispatch objects, and each element is wrapped as a new child
     * ComProxy. NoSuchElementException ends the listing with what has been collected so far. Any
     * other failure switches to indexed Item access.
     */
    protected Iterator getNames() {
        Vector v = new Vector();
        try {
            Variant[] ComTypeArgs = new Variant[0];
            Object ret = null;
            Enumeration returnEnum;
            if (bKnownComObj) {
                returnEnum = (Enumeration) jp.invoke("get_NewEnum", ComTypeArgs, mPageContext);
            } else {
                try {
                    ret = dispatcher.invokePropertyGetByName("_NewEnum", ComTypeArgs);
                } catch (Exception e) {
                    ret = dispatcher.invokeMethodByName("_NewEnum", ComTypeArgs);
                }
                returnEnum = new VariantEnumeration(ret);
            }
            while (returnEnum.hasMoreElements()) {
                ComProxy comProxy = new ComProxy(new Dispatch(returnEnum.nextElement()),
                        mPageContext);
                v.add(comProxy);
                objlist.push(comProxy);
            }
        } catch (NoSuchElementException e) {
        } catch (Throwable e) {
            // No enumerator available: fall back to indexed Item access
            int i = 0;
            Object item = null;
            try {
                Object[] args = new Object[1];
                do {
                    args[0] = new Integer(i);
                    try {
                        if (bKnownComObj) {
                            item = ComObjectTypeMapper.Wrap(
                                    ClassUtility.Wrap(jp.invoke("getitem", args, mPageContext)),
                                    mPageContext,
                                    bKnownComObj);
                        } else {
                            item = ComObjectTypeMapper.Wrap(dispatcher.invokeMethodByName("Item", args),
                                    mPageContext,
                                    bKnownComObj);
                        }
                    } catch (AutomationException ex) {
                        item = null;
                        if (i > 1) {
                            break;
                        }
                    }
                    if (item != null) {
                        v.add(item);
                        if ((item instanceof ComProxy)) {
                            objlist.push(item);
                        }
                    }
                    i++;
                } while (((item == null) && (i == 1)) || (item != null));
            } catch (Throwable ex) {
                if (i == 0) {
                    throw new MethodExecutionException(ex);
                }
            }
        }
        return v.iterator();
    }

    /**
     * Returns the CLSID, which stays null for an adopted object that has no type info.
     */
    public String getClsIDString() {
        return clsId;
    }

    public String[] getObjMethodInfo() {
        return getObjTypeInfoAsString(iMethod);
    }

    public String[] getObjPutPropertyInfo() {
        return getObjTypeInfoAsString(iPutProperties);
    }

    public String[] getObjGetPropertyInfo() {
        return getObjTypeInfoAsString(iGetProperties);
    }

    /**
     * Builds signature strings such as "Add(<p1>, <p2>, [out, retval]<ret>)" from the shared
     * tables. Methods and get properties both read the method/getter table and are then split by
     * the getter flag, while put properties read the put table. The element order follows the
     * table's key enumeration.
     */
    private String[] getObjTypeInfoAsString(int iType) {
        FastHashtable methodinfos = null;
        if (iType == iMethod || iType == iGetProperties) {
            methodinfos = (FastHashtable) methodTypeInfoCache.get(infoKey);
        } else if (iType == iPutProperties) {
            methodinfos = (FastHashtable) methodPutTypeInfoCache.get(infoKey);
        }
        Enumeration e = methodinfos.keys();
        Vector list = new Vector(methodinfos.size());
        while (e.hasMoreElements()) {
            String methodName = (String) e.nextElement();
            MethodInfo m = (MethodInfo) methodinfos.get(methodName);
            // The method listing skips getters and the get-property listing skips everything else;
            // put entries are all kept.
            if (((iType == iMethod) && (ComObjectTypeMapper.isGetProperty(m.getFlag())))
                    || (iType == iGetProperties) && (ComObjectTypeMapper.isGetProperty(m.getFlag()) == false)) {
                continue;
            }
            int retType = m.getReturnType();
            int[] iParams = m.getParams();
            StringBuffer strParams = new StringBuffer(methodName);
            if (iParams != null) {
                strParams.append("(");
                for (int j = 0; j < iParams.length; j++) {
                    strParams.append(ComObjectTypeMapper.getParamTypeInString(iParams[j]));
                    strParams.append(", ");
                }
                strParams.append("[out, retval]" + ComObjectTypeMapper.getParamTypeInString(retType));
                strParams.append(")");
            } else {
                strParams.append("(").append("[out, retval]" + ComObjectTypeMapper.getParamTypeInString(retType)).append(")");
            }
            list.add(strParams.toString());
        }
        String[] s = new String[list.size()];
        Object[] o = list.toArray();
        for (int i = 0; i < list.size(); i++) {
            s[i] = ((String) o[i]);
        }

        return s;
    }

    /**
     * Reads a property by name. For known objects the getter for name Visible is getVisible, and
     * isVisible is tried when that call throws anything other than the COM, IO or missing-field
     * errors caught above. Every failure ends as a FieldAccessException, and COM results are
     * wrapped and kept as children.
     */
    protected Object resolveName(String name) {
        Object prop = null;
        Object[] ComTypeArgs = new Object[0];
        try {
            if (!bKnownComObj) {
                prop = dispatcher.getPropertyByName(name);
            } else {
                prop = ClassUtility.Wrap(jp.invoke("get" + name, ComTypeArgs, mPageContext));
            }
        } catch (AutomationException e) {
            throw new FieldAccessException(e);
        } catch (IOException e) {
            throw new FieldAccessException(e);
        } catch (NoSuchFieldException e) {
            throw new FieldAccessException(e);
        } catch (Throwable e) {
            if (!bKnownComObj) {
                throw new FieldAccessException(e);
            }
            try {
                prop = ClassUtility.Wrap(jp.invoke("is" + name, ComTypeArgs,
                        mPageContext));
            } catch (Throwable ex) {
                throw new FieldAccessException(ex);
            }
        }
        Object wrapRet = ComObjectTypeMapper.Wrap(prop, mPageContext,
                bKnownComObj);
        if ((wrapRet instanceof ComProxy)) {
            objlist.push(wrapRet);
        }
        return wrapRet;
    }

    /**
     * Matches the name case-insensitively against the properties declared in the type info;
     * missing property info and any Exception during the lookup give false.
     */
    protected boolean containsName(String name) {
        try {
            VARInfo[] props = info.getProperties();
            if (props != null) {
                for (int i = 0; i < props.length; i++) {
                    if (props[i].getName().equalsIgnoreCase(name)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writes a property. The put entry found by name picks between a put and a put by reference,
     * and a name without an entry is sent as a plain put. For known objects the call becomes a
     * setter, e.g. Visible becomes setVisible. Errors while looking up the table are swallowed and
     * leave the name treated as not found.
     */
    protected void bindName(String name, Object obj) {
        Object[] args = new Object[]{obj};
        int[] types = new int[0];
        int[] jparams = new int[0];
        Object[] defaultvalues = new Object[0];
        boolean bFoundMethod = false;
        int flag = 0;
        MethodInfo method = null;
        try {
            FastHashtable methodCachePut = (FastHashtable) methodPutTypeInfoCache.get(infoKey);
            // When the cached put table is gone, a local table is built from every entry that is
            // not a getter, so method entries are included here too.
            if (methodCachePut == null) {
                MethodInfo[] methInfo = info.getMethodInfo();
                methodCachePut = new FastHashtable(methInfo.length + 1);
                for (int i = 0; i < methInfo.length; i++) {
                    int f = methInfo[i].getFlag();
                    if (!ComObjectTypeMapper.isGetProperty(f)) {
                        methodCachePut.put(methInfo[i].getName(), methInfo[i]);
                    }
                }
            }
            if ((method = (MethodInfo) methodCachePut.get(name)) != null) {
                flag = method.getFlag();
                jparams = method.getJParams();
                types = method.getParams();
                defaultvalues = method.getDefaultValues();
                bFoundMethod = true;
            } else {
                bFoundMethod = false;
            }
        } catch (Exception e) {
        }
        if (!bKnownComObj) {
            Variant[] ComTypeArgs = new Variant[0];
            // Typed mapping is used only for a signature with at least one parameter; otherwise
            // the value is mapped without type info.
            if ((types != null) && (types.length > 0) && (info != null)) {
                ComTypeArgs = mapper.map(args, types, mPageContext, jparams, defaultvalues);
            } else {
                ComTypeArgs = mapper.mapUnknownInfoObjDispatch(args, mPageContext);
            }
            try {
                if (bFoundMethod) {
                    if (ComObjectTypeMapper.isPutProperty(flag)) {
                        dispatcher.invokePropertyPutByName(name, ComTypeArgs);
                    } else if (ComObjectTypeMapper.isPutRefProperty(flag)) {
                        dispatcher.invokePropertyPutByRefByName(name, ComTypeArgs);
                    }
                } else {
                    dispatcher.invokePropertyPutByName(name, ComTypeArgs);
                }
            } catch (AutomationException e) {
                throw new MethodExecutionException(e);
            } catch (IOException e) {
                throw new MethodExecutionException(e);
            } catch (NoSuchMethodException e) {
                throw new MethodSelectionException(name);
            } catch (Throwable e) {
                throw new MethodExecutionException(e);
            }
        } else {
            Object[] ComTypeArgs = new Object[0];
            if ((types != null) && (types.length > 0) && (info != null)) {
                ComTypeArgs = mapper.mapKnownObj(args, types, mPageContext, defaultvalues);
            } else {
                // Without a typed signature the raw argument array goes to the setter unchanged.
                ComTypeArgs = args;
            }
            try {
                jp.invoke("set" + name, ComTypeArgs, this.mPageContext);
            } catch (MethodExecutionException e) {
                throw e;
            } catch (MethodSelectionException e) {
                throw e;
            } catch (FieldAccessException e) {
                throw e;
            } catch (Throwable e) {
                throw new MethodExecutionException(e);
            }
        }
    }

    /**
     * Final bindings take the same path as ordinary ones.
     */
    protected void bindName_Final(String name, Object obj) {
        bindName(name, obj);
    }

    /**
     * Properties of a COM object can be set but never removed, so removal always fails.
     */
    protected void unbindName(String name) {
        throw new UnsupportedOperationException("cannot remove properties from a com object");
    }

    /**
     * Cloning is refused, since a copy would share and later release the same COM handles.
     */
    public Object clone()
            throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Implements Map.put as a property write. The previous value is read first and returned, and a
     * failed read returns null instead of blocking the write.
     */
    public Object put(Object key, Object value) {
        Object old = null;

        try {
            old = resolveName((String) key);
        } catch (Exception e) {
        }
        bindName((String) key, value);
        return old;
    }

    /**
     * Cache key for one COM class. Equality and hash use only the lowercased CLSID, so keys built
     * with different case or without method info still find the same cache entries. The MethodInfo
     * array travels with the key so the soft caches can rebuild their tables from it.
     */
    private static class TypeInfoKey {

        private String m_sClsID = null;
        private MethodInfo[] m_methodInfo = null;
        private int m_hashCode;
        private boolean m_hashInited = false;

        public TypeInfoKey(String sClsID, MethodInfo[] methodInfo) {
            m_sClsID = sClsID.toLowerCase();
            m_methodInfo = methodInfo;
        }

        /**
         * Key without method info, usable only for lookups; the caches build nothing for it.
         */
        public TypeInfoKey(String sClsID) {
            m_sClsID = sClsID.toLowerCase();
        }

        public MethodInfo[] getMethodInfo() {
            return m_methodInfo;
        }

        /**
         * Derived from the lowercased CLSID alone, which keeps it consistent with equals.
         */
        public int hashCode() {
            if (!m_hashInited) {
                m_hashCode = m_sClsID.hashCode();
            }
            return m_hashCode;
        }

        public boolean equals(Object rhs) {
            if (this == rhs) {
                return true;
            }
            if ((rhs instanceof TypeInfoKey)) {
                TypeInfoKey rhsTypeInfo = (TypeInfoKey) rhs;
                if (rhsTypeInfo.m_sClsID.equals(m_sClsID)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Soft cache of the table from name to MethodInfo for methods and property getters, built from
     * the key's MethodInfo array; it yields null when the key carries none.
     */
    private static class ComMethodTypeInfoCache extends SoftCache {

        protected Object fetch(Object key) {
            TypeInfoKey typeInfKey = (TypeInfoKey) key;
            MethodInfo[] methInfo = null;
            try {
                methInfo = typeInfKey.getMethodInfo();
            } catch (Exception ex) {
                return null;
            }
            if (methInfo == null) {
                return null;
            }
            FastHashtable methodCache = new FastHashtable(methInfo.length + 1);
            for (int i = 0; i < methInfo.length; i++) {
                int flag = methInfo[i].getFlag();
                // Put and put-by-reference entries are excluded here; the companion cache below
                // holds exactly those entries.
                if (!ComObjectTypeMapper.isPutProperty(flag) && !ComObjectTypeMapper.isPutRefProperty(flag)) {
                    methodCache.put(methInfo[i].getName(), methInfo[i]);
                }
            }
            return methodCache;
        }
    }

    /**
     * Returns null instead of an iterator over property values.
     */
    public Iterator valuesIterator() {
        return null;
    }

    /**
     * Soft cache of the table from name to MethodInfo for property puts and puts by reference,
     * built the same way as the method cache.
     */
    private static class ComMethodPutTypeInfoCache extends SoftCache {

        protected Object fetch(Object key) {
            TypeInfoKey typeInfKey = (TypeInfoKey) key;
            MethodInfo[] methInfo = null;
            try {
                methInfo = typeInfKey.getMethodInfo();
            } catch (Exception ex) {
                return null;
            }
            if (methInfo == null) {
                return null;
            }
            FastHashtable methodCachePut = new FastHashtable(methInfo.length + 1);
            for (int i = 0; i < methInfo.length; i++) {
                int flag = methInfo[i].getFlag();
                if (ComObjectTypeMapper.isPutProperty(flag) || ComObjectTypeMapper.isPutRefProperty(flag)) {
                    methodCachePut.put(methInfo[i].getName(), methInfo[i]);
                }
            }
            return methodCachePut;
        }
    }

    /**
     * Signals that CONNECT found no running instance, or that looking one up failed; its cause is
     * the underlying error.
     */
    public class ComObjectConnectionException extends ObjectException {

        public ComObjectConnectionException(Throwable x) {
            super(x);
        }
    }
}
