/*
 * Wraps a COM automation object so page code can call its methods and read and write its
 * properties through a map-like scope. The constructors find the object by CLSID or ProgID,
 * through a mapped Java wrapper class, or from an existing dispatch or wrapper object. They read
 * its type information and register one key per CLSID whose method list feeds two shared soft
 * caches: one for getters and methods, and one for put and putref properties. invoke, resolveName
 * and bindName use those tables to choose a member and its parameter types and convert arguments
 * with the shared type mapper. They then call either the dispatch interface or the Java wrapper,
 * chosen by bKnownComObj. Child proxies created along the way are stacked so release() frees them
 * before this object's own references.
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
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class ComProxy extends Scope implements Invokable, Map {

    /**
     * Host name used when the caller gives none; it is passed to new Dispatch instances and to
     * wrapper init calls.
     */
    private static final String localhost = "localhost";

    private String host = null;
    private String clsId = null;
    private String context = null;
    /**
     * Wrapper class name looked up from the lowercased ID; a non-null value sends the constructor
     * down the known-object path.
     */
    private String knownComObjStr = null;
    private String action = null;
    /**
     * Decides in every call path whether work goes through jp and the wrapper's Java methods
     * (true) or through dispatcher by member name (false).
     */
    private boolean bKnownComObj = false;
    private static final ComObjectTypeMapper mapper = ComObjectTypeMapper.getMapper();
    private static KnownObjectClassMap knownObjMap = new KnownObjectClassMap();
    private Dispatch dispatcher = null;
    private InterfaceInfo info = null;
    /**
     * Set only for known objects; release() calls quit or release on it and then frees its
     * underlying object.
     */
    private JavaProxy jp = null;
    private PageContext mPageContext = null;
    private Object knownObj = null;

    /**
     * Shared by all instances and keyed by TypeInfoKey, so proxies for one CLSID reuse the same
     * name tables; entries may be reclaimed and are rebuilt on demand by the fetch methods below.
     */
    private static ComMethodTypeInfoCache methodTypeInfoCache = new ComMethodTypeInfoCache();
    private static ComMethodPutTypeInfoCache methodPutTypeInfoCache = new ComMethodPutTypeInfoCache();
    /**
     * Maps a CLSID string to its single TypeInfoKey, so later proxies for the same class reuse the
     * key already built.
     */
    private static FastHashtable infoKeytable = new FastHashtable();
    private TypeInfoKey infoKey = null;
    /**
     * Child proxies handed out by invoke, getNames and resolveName; release() pops and releases
     * each one.
     */
    private Stack objlist = new Stack();

    /**
     * Selectors for getObjTypeInfoAsString: plain methods, put properties, get properties.
     */
    private static final int iMethod = 1;
    private static final int iPutProperties = 2;
    private static final int iGetProperties = 3;

    /**
     * ID is either a CLSID in braces or a ProgID; h is an optional host; action "CONNECT" first
     * tries to attach to a running instance. Every failure path calls release() before throwing,
     * so partly acquired dispatch, wrapper and type info are freed.
     */
    public ComProxy(String ID, String c, String h, String a, PageContext pageContext)
            throws ObjectException {
        context = c;
        host = h;
        mPageContext = pageContext;
        action = a;
        // The ID is lowercased before lookup, so the known-object mapping is case-insensitive.
        knownComObjStr = knownObjMap.get(ID.toLowerCase());

        // Strips a leading prefix from the host, e.g. "//server" gives indexOf("//") = 0 and
        // substring(2) = "server"; the backslash branch also skips two characters. A host
        // containing both forms, or neither, is kept unchanged.
        if (host != null) {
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
                // A braced ID is a CLSID; dropping the first and last characters turns "{ABC}"
                // into "ABC" before type info is read.
                if (ID.startsWith("{")) {
                    ID = ID.substring(1, ID.length() - 1);
                    try {
                        info = InterfaceInfoFactory.getInfoGivenCLSID(ID);
                        clsId = ID;
                    } catch (Exception ex) {
                        release();
                        throw new ComObjectInstantiationException(ex);
                    }
                } else {
                    try {
                        // For a ProgID, type info is looked up directly; if that yields nothing,
                        // the CLSID is resolved from the ProgID and type info is read by CLSID.
                        info = InterfaceInfoFactory.getInfoGivenPROGID(ID);
                        if (info != null) {
                            clsId = info.getCLSID();
                        } else {
                            clsId = InterfaceInfoFactory.getClsidAsStringGivenProgId(ID);
                            info = InterfaceInfoFactory.getInfoGivenCLSID(clsId);
                        }
                        // A null or blank CLSID means the ProgID named no class, which is reported
                        // as an invalid object.
                        if (clsId == null || clsId.trim().length() == 0) {
                            throw new ComObjectInstantiationException(new Exception("Invalid COM object"));
                        }
                    } catch (Exception ex) {
                        release();
                        throw new ComObjectInstantiationException(ex);
                    }
                }
            }

            try {
                // With CONNECT, the proxy attaches to an already running instance of the class; a
                // failure raises a connection error that the handlers below release and rethrow.
                if (action.equals("CONNECT")) {
                    if (clsId != null) {
                        try {
                            dispatcher = new Dispatch(Dispatch.getActiveObject(clsId));
                        } catch (Exception e) {
                            throw new ComObjectConnectionException(this, e);
                        }
                    }
                }
                // When no running instance was attached, a new instance is created on the given
                // host or on the local host.
                if (dispatcher == null) {
                    if (clsId != null) {
                        if (host != null) {
                            dispatcher = new Dispatch(clsId, host);
                        } else {
                            dispatcher = new Dispatch(clsId, localhost);
                        }
                    }
                }
                // If no static type info was found, it is read from the live dispatch instead, so
                // later lookups still have a method list.
                if (info == null) {
                    if (dispatcher != null) {
                        info = InterfaceInfoFactory.getInfoGivenIDispatch(dispatcher);
                    }
                }
            } catch (AutomationException e) {
                release();
                throw new ComObjectInstantiationException(e);
            } catch (Exception e) {
                release();
                throw new ComObjectInstantiationException(e);
            }
        } else {
            // Known-object path: the mapped Java wrapper class is loaded by name and its init is
            // called with either a running object or a host name.
            try {
                Object[] paramsObj = new Object[1];
                Class[] params = new Class[1];
                Object activeObj = null;

                // On CONNECT, the running object is found by braced ID or by the CLSID resolved
                // from the ProgID; any failure becomes a connection error, which the handler at
                // the end of this block rethrows unchanged after release().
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
                        throw new ComObjectConnectionException(this, e);
                    }
                    // When a running object was found it becomes the single init argument;
                    // otherwise the host string is passed.
                    if (activeObj != null) {
                        paramsObj[0] = activeObj;
                        params[0] = new Object().getClass();
                    } else {
                        if (host != null) {
                            paramsObj[0] = new String(host);
                        } else {
                            paramsObj[0] = new String(localhost);
                        }
                        params[0] = new String().getClass();
                    }
                } else {
                    if (host != null) {
                        paramsObj[0] = new String(host);
                    } else {
                        paramsObj[0] = new String(localhost);
                    }
                    params[0] = new String().getClass();
                }

                // load the known wrapper class by name
                Class thisClass = Class.forName(knownComObjStr);

                // The JavaProxy drives every later call on the wrapper, including init below and
                // quit or release in release().
                jp = new JavaProxy(thisClass);

                // now call the method named init immediately.
                try {
                    // If init with one argument fails, a no-argument init is tried; a failure
                    // there reaches the Throwable handler, which releases and wraps it.
                    jp.invoke("init", paramsObj, pageContext);
                } catch (Exception e) {
                    Object[] paramsObj_empty = new Object[0];
                    jp.invoke("init", paramsObj_empty, pageContext);
                }
                // The wrapper's underlying object is also wrapped in a Dispatch, so its type info
                // and CLSID can be read the same way as for plain COM objects.
                knownObj = jp.getObject();
                dispatcher = new Dispatch(knownObj);

                if (info == null) {
                    info = InterfaceInfoFactory.getInfoGivenIDispatch(dispatcher);
                    clsId = info.getCLSID();
                }
                // Set only after construction has succeeded; until then the object is treated as a
                // dispatch-based proxy.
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
            // One TypeInfoKey is kept per CLSID; if none exists and type info is available, a key
            // carrying the method list is created and stored for later proxies.
            infoKey = (TypeInfoKey) infoKeytable.get(clsId);
            if (infoKey == null) {
                // the infokey was not found in the infoKeytable, so make it now
                if (info != null) {
                    // The key's method list is what the soft caches' fetch methods build their
                    // name tables from.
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
     * Wraps an existing dispatch, such as a collection element from getNames; calls always go
     * through the dispatch. A key is registered only when type info can be read.
     */
    public ComProxy(Dispatch dispatcher, PageContext pageContext) throws ComObjectInstantiationException {
        this.mPageContext = pageContext;
        bKnownComObj = false;
        try {
            this.dispatcher = dispatcher;
            info = InterfaceInfoFactory.getInfoGivenIDispatch(dispatcher);
            if (info != null) {
                clsId = info.getCLSID();
                infoKey = (TypeInfoKey) infoKeytable.get(clsId);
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
     * Wraps a Java object that represents a COM object; calls go through a JavaProxy on it, while
     * a Dispatch over the same object supplies type info and CLSID.
     */
    public ComProxy(Object obj, PageContext pageContext) throws ComObjectInstantiationException {
        mPageContext = pageContext;
        knownObj = obj;
        bKnownComObj = true;
        try {
            jp = new JavaProxy(obj);
            dispatcher = new Dispatch(obj);
            info =
                    InterfaceInfoFactory
                            .getInfoGivenIDispatch(dispatcher);
            if (info != null) {
                clsId = info.getCLSID();
                infoKey = (TypeInfoKey) infoKeytable.get(clsId);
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
     * Releases COM references when the proxy is collected; release() nulls each field it frees, so
     * running it again after an explicit release does no further work.
     */
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Releases in this order: child proxies first, then the wrapper (quit, or release if quit
     * fails), then its underlying object, the dispatch and the type info. Errors from the wrapper
     * calls are ignored so cleanup continues.
     */
    public void release() {
        try {
            while (!objlist.isEmpty()) {
                ComProxy cp = (ComProxy) objlist.pop();
                cp.release();
            }
            if (jp != null) {
                Object[] ComTypeArgs = new Object[0];
                try {
                    jp.invoke("quit", ComTypeArgs, mPageContext);
                } catch (Throwable e) {
                    try {
                        jp.invoke("release", ComTypeArgs, mPageContext);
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
            // Only failures outside the guarded wrapper calls, such as a child release or
            // dispatcher and info release, are reported, as MethodExcutionException.
            throw new MethodExcutionException(e);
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
     * Calls a method or property by name. The name is looked up in the getter/method table, then
     * in the put table. The argument count is checked against the declared parameters, arguments
     * are mapped to COM or wrapper types, and the call is made. By-reference values are copied
     * back into args, and the result is wrapped. When info is null there is no lookup or count
     * check; arguments are mapped generically and the call goes by name.
     */
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable {
        mPageContext = pageContext;
        Object ret = new Object();
        int[] types = new int[0];
        int[] jparams = new int[0];
        Object[] defaultvalues = new Object[0];
        int flag = 0;
        boolean bFoundMethod = false;
        MethodInfo method = null;
        // The caches are soft references, so their contents can be garbage
        // collected.
        FastHashtable methodCache = (FastHashtable) methodTypeInfoCache.get(infoKey);
        // The put table comes from its own cache with the same key, so getters and setters of one
        // property are kept in separate tables.
        FastHashtable methodCachePut = (FastHashtable) methodPutTypeInfoCache.get(infoKey);
        try {
            // Fallback when the soft cache returns no table: the method list is split so put and
            // putref entries go into the put table and all others into the getter/method table.
            if (methodCache == null) {
                if (info != null) {
                    MethodInfo methInfo[] = info.getMethodInfo();
                    methodCache = new FastHashtable((methInfo.length + 1));
                    for (int i = 0; i < methInfo.length; i++) {
                        int f = methInfo[i].getFlag();
                        if (ComObjectTypeMapper.isPutProperty(f) || ComObjectTypeMapper.isPutRefProperty(f)) {
                            methodCachePut.put(methInfo[i].getName(), methInfo[i]);
                        } else {
                            methodCache.put(methInfo[i].getName(), methInfo[i]);
                        }
                    }
                }
            }

            // first, search in 'GET'.
            if (info != null && (method = (MethodInfo) methodCache.get(methodName)) != null) {
                // Lookups use the exact name, so case must match the name stored in the type info.
                flag = method.getFlag();
                jparams = method.getJParams();
                types = method.getParams();
                defaultvalues = method.getDefaultValues();
                // A getter called with the wrong number of arguments may really be a property
                // write; e.g. Value(x) against a zero-parameter getter switches to a put entry of
                // the same name if one exists.
                if (ComObjectTypeMapper.isGetProperty(flag)) {
                    // A parameter list with optional arguments skips the count check here, so
                    // fewer arguments can still select the getter.
                    if ((types != null && args.length != types.length && !ComObjectTypeMapper.hasOptionalArgs(types))
                            || (types == null && args.length != 0)) {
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
            } else {
                // next, search in 'PUT' and 'PUTREF'
                if (info != null && (method = (MethodInfo) methodCachePut.get(methodName)) != null) {
                    // A name found only among put and putref entries is treated as a property
                    // write.
                    flag = method.getFlag();
                    jparams = method.getJParams();
                    types = method.getParams();
                    defaultvalues = method.getDefaultValues();
                    bFoundMethod = true;
                } else {
                    bFoundMethod = false;
                }
            }

        } catch (Exception e) {
            throw new MethodExcutionException(e);
        }
        // With type info, an unknown name is rejected before any COM call; without type info the
        // name is passed through unchecked.
        if (!bFoundMethod && info != null) {
            throw new MethodSelectionException(methodName);
        }
        // The count check is repeated for the entry finally chosen; e.g. a two-parameter method
        // called with three arguments fails here unless a parameter is optional, and so does a
        // parameterless member called with any argument.
        if (types != null && info != null) {
            if (args.length != types.length && !ComObjectTypeMapper.hasOptionalArgs(types)) {
                throw new MethodSelectionException(methodName);
            }
        } else if (types == null && info != null && args.length != 0) {
            throw new MethodSelectionException(methodName);
        }
        // Dispatch path: arguments become Variants, and the call kind follows the chosen entry's
        // flag.
        if (!bKnownComObj) {
            Variant[] ComTypeArgs = new Variant[0];
            try {
                if (types != null && info != null) {
                    ComTypeArgs = mapper.map(args, types, mPageContext, jparams, defaultvalues);
                } else {
                    ComTypeArgs = mapper.mapUnknownInfoObjDispatch(args, mPageContext);
                }
            } catch (ExpressionException e) {
                // When arguments cannot be mapped for a getter, the same arguments are retried
                // against a put entry of that name; for any other member the mapping error is
                // reported as a field access failure.
                if (!ComObjectTypeMapper.isGetProperty(flag)) {
                    throw new FieldAccessException(e);
                }
                if ((method = (MethodInfo) methodCachePut.get(methodName)) != null) {
                    flag = method.getFlag();
                    jparams = method.getJParams();
                    types = method.getParams();
                    defaultvalues = method.getDefaultValues();
                    bFoundMethod = true;
                    try {
                        if (types != null && info != null) {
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
            }
            try {
                if (ComObjectTypeMapper.isGetProperty(flag)) {
                    ret = dispatcher.invokePropertyGetByName(methodName, ComTypeArgs);
                } else if (ComObjectTypeMapper.isPutRefProperty(flag)) {
                    // Property puts return no value, so ret is cleared before the call.
                    ret = null;
                    dispatcher.invokePropertyPutByRefByName(methodName, ComTypeArgs);
                } else if (ComObjectTypeMapper.isPutProperty(flag)) {
                    ret = null;
                    dispatcher.invokePropertyPutByName(methodName, ComTypeArgs);
                } else {
                    ret = dispatcher.invokeMethodByName(methodName, ComTypeArgs);
                }
            } catch (AutomationException e) {
                throw new MethodExcutionException(e);
            } catch (java.io.IOException e) {
                throw new MethodExcutionException(e);
            } catch (java.lang.NoSuchMethodException e) {
                // A name the dispatch cannot find at call time is reported as a selection error,
                // like an unknown name found during lookup.
                throw new MethodSelectionException(methodName);
            } catch (Throwable e) {
                throw new MethodExcutionException(e);
            }

            try {
                if (types != null && info != null) {
                    // Copies values the COM call wrote into by-reference Variants back into the
                    // caller's args; this needs declared types, so it is skipped without type
                    // info.
                    mapper.unWrap(args, ComTypeArgs, types, mPageContext);
                }
            } catch (ExpressionException e) {
                throw new MethodExcutionException(e);
            }
        } else { // bKnownObj
            Object[] ComTypeArgs = new Object[0];
            String tempMethodName = null;

            if (!ComObjectTypeMapper.isGetProperty(flag)) {
                tempMethodName = methodName;
            } else {
                // Known-object path: getters are called on the wrapper as "get" plus the name,
                // e.g. property "Name" becomes getName; methods keep their own name.
                tempMethodName = new StringBuffer().append("get").append(methodName).toString();
            }

            try {
                if (types != null && info != null) {
                    ComTypeArgs = mapper.mapKnownObj(args, types, mPageContext, defaultvalues);
                } else {
                    ComTypeArgs = mapper.mapUnknownInfoObjJavaProxy(args, jp, tempMethodName);
                }
            } catch (ExpressionException e) {
                if (!ComObjectTypeMapper.isGetProperty(flag)) {
                    throw new FieldAccessException(e);
                }
                // Retrying as a put entry also resets the target to the plain name, so the
                // wrapper's own put-style method is called.
                if ((method = (MethodInfo) methodCachePut.get(methodName)) != null) {
                    flag = method.getFlag();
                    jparams = method.getJParams();
                    types = method.getParams();
                    defaultvalues = method.getDefaultValues();
                    try {
                        if (types != null && info != null) {
                            ComTypeArgs = mapper.mapKnownObj(args, types, mPageContext, defaultvalues);
                        } else {
                            ComTypeArgs = mapper.mapUnknownInfoObjJavaProxy(args, jp, tempMethodName);
                        }
                    } catch (ExpressionException ex) {
                        throw new FieldAccessException(e);
                    }
                    tempMethodName = methodName;
                } else {
                    throw new FieldAccessException(e);
                }
            }
            try {
                // Selection, execution and field access errors from the wrapper pass through
                // unchanged; any other throwable is wrapped as an execution error.
                ret = ClassUtility.Wrap(jp.invoke(tempMethodName, ComTypeArgs, mPageContext));
            } catch (MethodExcutionException e) {
                throw e;
            } catch (MethodSelectionException e) {
                throw e;
            } catch (FieldAccessException e) {
                throw e;
            } catch (Throwable e) {
                throw new MethodExcutionException(e);
            }

            try {
                if (types != null && info != null) {
                    // Out arguments are read back from the JavaProxy after the call and copied
                    // into args using the declared types.
                    mapper.unWrapKnownObj(args, jp.getOutArgs(), types, mPageContext);
                }
            } catch (ExpressionException e) {
                throw new MethodExcutionException(e);
            }
        }
        // The result is converted for page code; when the wrapper turns it into a child ComProxy,
        // it is stacked so release() frees it along with this proxy.
        Object wrapRet = ComObjectTypeMapper.Wrap(ret, mPageContext, bKnownComObj);
        if (wrapRet instanceof ComProxy) {
            // this way, cleanup happens automatically in release()
            objlist.push(wrapRet);
        }
        return wrapRet;
    }

    /**
     * Lists a collection's members. It first uses the _NewEnum enumerator, get_NewEnum on known
     * objects, and wraps each element in a new dispatch-based proxy. If that fails with anything
     * but NoSuchElementException, it falls back to reading Item by index.
     */
    protected Enumeration getNames() {

        Vector v = new Vector();
        try {
            Variant[] ComTypeArgs = new Variant[0];
            Object ret = null;
            Enumeration enumeration;

            if (bKnownComObj) {
                enumeration = (Enumeration) jp.invoke("get_NewEnum", ComTypeArgs, mPageContext);
            } else {
                try {
                    // _NewEnum is tried as a property get first and, if that throws, as a method
                    // call.
                    ret = dispatcher.invokePropertyGetByName("_NewEnum", ComTypeArgs);
                } catch (Exception e) {
                    ret = dispatcher.invokeMethodByName("_NewEnum", ComTypeArgs);
                }
                enumeration = new VariantEnumeration(ret);
            }

            // Each element gets its own proxy, stacked for release; if enumeration stops with
            // NoSuchElementException, the elements gathered so far are returned.
            while (enumeration.hasMoreElements()) {
                ComProxy comProxy = new ComProxy(new Dispatch(enumeration.nextElement()), mPageContext);
                v.add(comProxy);
                objlist.push(comProxy);
            }
        } catch (NoSuchElementException expected) {
        } catch (Throwable e) {
            // Fallback by index; elements already added by a partly completed enumeration stay in
            // v.
            int i = 0;
            Object item = null;
            try {
                // try the 'Item' member
                Object[] args = new Object[1];
                // The loop tries index 0 and, even if that yields nothing, index 1, then continues
                // while items are returned. So a 1-based collection fails at 0 and then succeeds
                // at 1, 2 and 3, stopping at the first miss after that.
                do {
                    args[0] = new Integer(i);
                    try {
                        if (bKnownComObj) {
                            item = (ComObjectTypeMapper.Wrap(ClassUtility.Wrap(jp.invoke("getitem", args, mPageContext)),
                                    mPageContext, bKnownComObj));
                        } else {
                            item = ComObjectTypeMapper.Wrap(dispatcher.invokeMethodByName("Item", args), mPageContext,
                                    bKnownComObj);
                        }
                    } catch (AutomationException ex) {
                        // An automation error at index 0 or 1 is treated as a miss and the loop
                        // goes on; from index 2 on it ends the loop.
                        item = null;
                        if (i > 1) {
                            break;
                        }
                        // otherwise keep going
                    }
                    if (item != null) {
                        v.add(item);
                        if (item instanceof ComProxy) {
                            objlist.push(item);
                        }
                    }
                    i++;
                }
                while ((item == null) && (i == 1) || (item != null));
            } catch (Throwable ex) {
                // Only a non-automation failure on the very first index is reported; a later
                // failure returns whatever items were collected.
                if (i == 0) {
                    throw new MethodExcutionException(ex);
                }
            }
        }
        return v.elements();
    }

    public String getClsIDString() {
        return clsId;
    }

    /**
     * Each entry has the form Name(paramTypes, [out, retval]returnType), built by
     * getObjTypeInfoAsString.
     */
    public String[] getObjMethodInfo() {
        return this.getObjTypeInfoAsString(iMethod);
    }

    public String[] getObjPutPropertyInfo() {
        return this.getObjTypeInfoAsString(iPutProperties);
    }

    public String[] getObjGetPropertyInfo() {
        return this.getObjTypeInfoAsString(iGetProperties);
    }

    /**
     * Builds readable signatures from the cached tables: methods and getters come from the
     * getter/method table and are filtered by flag, while put properties come unfiltered from the
     * put table. E.g. a method with two parameters gives "Name(t1, t2, [out, retval]r)" and one
     * without parameters gives "Name([out, retval]r)".
     */
    private String[] getObjTypeInfoAsString(int iType) {
        FastHashtable methodinfos = null;
        if ((iType == iMethod) || (iType == iGetProperties)) {
            methodinfos = (FastHashtable) methodTypeInfoCache.get(infoKey);
        } else if (iType == iPutProperties) {
            methodinfos = (FastHashtable) methodPutTypeInfoCache.get(infoKey);
        }
        Enumeration e = methodinfos.keys();
        Vector list = new Vector(methodinfos.size());
        for (; e.hasMoreElements();) {
            String methodName = (String) e.nextElement();
            MethodInfo m = (MethodInfo) methodinfos.get(methodName);
            if (iType == iMethod) {
                // exclude property get, put and putref
                if (ComObjectTypeMapper.isGetProperty(m.getFlag())) {
                    // Method listing drops getters; the get-property listing below keeps only
                    // getters, so the two lists split one table.
                    continue;
                }
            } else {
                if (iType == iGetProperties) {
                    // exclude method, put and putref
                    if (!ComObjectTypeMapper.isGetProperty(m.getFlag())) {
                        continue;
                    }
                }
            }
            int retType = m.getReturnType();
            int iParams[] = m.getParams();
            StringBuffer strParams = new StringBuffer(methodName);
            if (iParams == null) {
                strParams.append("(").append(new StringBuffer().append("[out, retval]").append(
                        ComObjectTypeMapper.getParamTypeInString(retType)).toString()).append(")");
            } else {
                strParams.append("(");
                for (int j = 0; j < iParams.length; j++) {
                    strParams.append(ComObjectTypeMapper.getParamTypeInString(iParams[j]));
                    // Each parameter is followed by ", " so the return-type part that follows is
                    // separated from the last parameter.
                    strParams.append(", ");
                }
                strParams.append(new StringBuffer().append("[out, retval]").append(
                        ComObjectTypeMapper.getParamTypeInString(retType)).toString());
                strParams.append(")");
            }
            list.add(strParams.toString());
        }
        // Copies the collected strings into a typed array, in the table's enumeration order.
        String[] s = new String[list.size()];
        Object[] o = list.toArray();
        for (int i = 0; i < list.size(); i++) {
            s[i] = (String) o[i];
        }
        return s;
    }

    /**
     * Reads a property: by name through the dispatch, or through the wrapper's "get" plus name
     * method, e.g. "Visible" gives getVisible. A resulting child proxy is stacked for release.
     */
    protected Object resolveName(String name) {
        Object prop = null;
        Object[] ComTypeArgs = new Object[0];

        try {
            if (!bKnownComObj) {
                prop = dispatcher.getPropertyByName(name);
            } else {
                prop = ClassUtility.Wrap(jp.invoke(new StringBuffer().append("get").append(name).toString(),
                        ComTypeArgs, mPageContext));
            }
        } catch (AutomationException e) {
            throw new FieldAccessException(e);
        } catch (java.io.IOException e) {
            throw new FieldAccessException(e);
        } catch (NoSuchFieldException e) {
            throw new FieldAccessException(e);
        } catch (Throwable e) {
            // Only throwables not caught by the handlers above reach this; for known objects they
            // trigger a second try with "is" plus the name, e.g. isVisible, for boolean-style
            // accessors.
            if (!bKnownComObj) {
                throw new FieldAccessException(e);
            } else {
                try {
                    prop = ClassUtility.Wrap(jp.invoke(new StringBuffer().append("is").append(name).toString(),
                            ComTypeArgs, mPageContext));
                } catch (Throwable ex) {
                    throw new FieldAccessException(ex);
                }
            }
        }

        Object wrapRet = ComObjectTypeMapper.Wrap(prop, mPageContext, bKnownComObj);
        if (wrapRet instanceof ComProxy) {
            // this way, cleanup happens automatically in release()
            objlist.push(wrapRet);
        }
        return wrapRet;
    }

    /**
     * Checks the declared properties case-insensitively; with no type info, no property list, or
     * any error, the answer is false.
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
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Writes a property. The name is looked up among the put entries and the value is mapped with
     * their types. The write goes through a put or putref on the dispatch, or through the
     * wrapper's "set" plus name method. Lookup errors are ignored so the write is still attempted
     * by name.
     */
    protected void bindName(String name, Object obj) {
        Object[] args = { obj };
        int[] types = new int[0];
        int[] jparams = new int[0];
        Object[] defaultvalues = new Object[0];
        boolean bFoundMethod = false;
        int flag = 0;
        MethodInfo method = null;

        try {
            FastHashtable methodCachePut = (FastHashtable) methodPutTypeInfoCache.get(infoKey);
            // Fallback table when the cache returns none: every entry that is not a getter,
            // methods included, counts as a possible write target.
            if (methodCachePut == null) {
                MethodInfo methInfo[] = info.getMethodInfo();
                methodCachePut = new FastHashtable((methInfo.length + 1));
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
            // Declared types are used only when there is at least one; otherwise the single value
            // is mapped generically.
            if (types != null && types.length > 0 && info != null) {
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
                    // Without a matching entry, the write is attempted as a plain property put by
                    // name.
                    dispatcher.invokePropertyPutByName(name, ComTypeArgs);
                }
            } catch (AutomationException e) {
                throw new MethodExcutionException(e);
            } catch (java.io.IOException e) {
                throw new MethodExcutionException(e);
            } catch (java.lang.NoSuchMethodException e) {
                throw new MethodSelectionException(name);
            } catch (Throwable e) {
                throw new MethodExcutionException(e);
            }
        } else {
            Object[] ComTypeArgs = new Object[0];
            if (types != null && types.length > 0 && info != null) {
                ComTypeArgs = mapper.mapKnownObj(args, types, mPageContext, defaultvalues);
            } else {
                // Without declared types, the value is passed to the wrapper as given; the setter
                // name is "set" plus the name, e.g. setVisible.
                ComTypeArgs = args;
            }
            try {
                jp.invoke(new StringBuffer().append("set").append(name).toString(), ComTypeArgs, mPageContext);
            } catch (MethodExcutionException e) {
                throw e;
            } catch (MethodSelectionException e) {
                throw e;
            } catch (FieldAccessException e) {
                throw e;
            } catch (Throwable e) {
                throw new MethodExcutionException(e);
            }
        }
    }

    /**
     * Properties cannot be removed; any attempt throws.
     */
    protected void unbindName(String name) {
        throw new UnsupportedOperationException("cannot remove properties from a com object");
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Returns the previous value when it can be read; read failures are ignored so the write still
     * happens. Keys are cast to String.
     */
    public Object put(Object key, Object value) {
        Object old = null;
        try {
            old = resolveName((String) key);
        } catch (Exception ignore) {
        }
        bindName((String) key, value);
        return old;
    }

    /**
     * Cache key for one COM class: equality and hash use only the lowercased CLSID, so "ABC" and
     * "abc" match whatever method list each key carries. The list travels with the key so the
     * caches' fetch can build tables from it.
     */
    private static class TypeInfoKey {
        private String m_sClsID = null;
        private MethodInfo m_methodInfo[] = null;
        private int m_hashCode;
        private boolean m_hashInited = false;

        public TypeInfoKey(String sClsID, MethodInfo[] methodInfo) {
            m_sClsID = sClsID.toLowerCase();
            m_methodInfo = methodInfo;
        }

        /**
         * A key built this way has no method list, so both caches' fetch return null for it.
         */
        public TypeInfoKey(String sClsID) {
            m_sClsID = sClsID.toLowerCase();
        }

        public MethodInfo[] getMethodInfo() {
            return m_methodInfo;
        }

        public int hashCode() {
            if (!m_hashInited) {
                // Hash is derived from the lowercased CLSID, matching equals.
                m_hashCode = m_sClsID.hashCode();
            }
            return m_hashCode;
        }

        public boolean equals(Object rhs) {
            if (this == rhs) {
                return true;
            }

            if (rhs instanceof TypeInfoKey) {
                TypeInfoKey rhsTypeInfo = (TypeInfoKey) rhs;
                if (rhsTypeInfo.m_sClsID.equals(m_sClsID)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * On a cache miss, builds a name-to-MethodInfo table of every entry that is neither put nor
     * putref, i.e. methods and getters; returns null when the key has no method list.
     */
    static private class ComMethodTypeInfoCache extends SoftCache {

        protected Object fetch(Object key) {
            TypeInfoKey typeInfKey = (TypeInfoKey) key;
            MethodInfo methInfo[] = null;
            try {
                methInfo = typeInfKey.getMethodInfo();
            } catch (Exception ex) {
                return null;
            }

            if (methInfo == null) {
                return null;
            } else {
                FastHashtable methodCache = new FastHashtable((methInfo.length + 1));
                for (int i = 0; i < methInfo.length; i++) {
                    int flag = methInfo[i].getFlag();
                    if (!ComObjectTypeMapper.isPutProperty(flag) && !ComObjectTypeMapper.isPutRefProperty(flag)) {
                        methodCache.put(methInfo[i].getName(), methInfo[i]);
                    }
                }
                return methodCache;
            }
        }

    }

    /**
     * Complement of the table above: on a miss it keeps only put and putref entries, so one
     * property name can appear in both tables with different flags.
     */
    static private class ComMethodPutTypeInfoCache extends SoftCache {

        protected Object fetch(Object key) {
            TypeInfoKey typeInfKey = (TypeInfoKey) key;
            MethodInfo methInfo[] = null;
            try {
                methInfo = typeInfKey.getMethodInfo();
            } catch (Exception ex) {
                return null;
            }

            if (methInfo == null) {
                return null;
            } else {
                FastHashtable methodCachePut = new FastHashtable((methInfo.length + 1));
                for (int i = 0; i < methInfo.length; i++) {
                    int flag = methInfo[i].getFlag();
                    if (ComObjectTypeMapper.isPutProperty(flag) || ComObjectTypeMapper.isPutRefProperty(flag)) {
                        methodCachePut.put(methInfo[i].getName(), methInfo[i]);
                    }
                }
                return methodCachePut;
            }
        }
    }

    /**
     * Thrown when attaching to a running instance fails; it keeps the proxy that was being built.
     */
    public static class ComObjectConnectionException extends ObjectException {

        private final ComProxy owner;

        public ComObjectConnectionException(ComProxy owner, Throwable x) {
            super(x);
            this.owner = owner;
        }
    }
}
