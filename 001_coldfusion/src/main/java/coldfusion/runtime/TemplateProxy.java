/*
 * Runtime object behind one component instance: it is itself the component's this-scope and keeps
 * a separate variables scope, binds a compiled page to both, and dispatches method calls by name.
 * A call resolves a UDFMethod from this scope and, when none is found, falls back to Java or CF
 * interface default methods, implicit methods or onMissingMethod. Normal calls run on a
 * per-request dummy page after access checks, and results are cast to the declared type for
 * top-level remote calls. A second group of methods walks extends and implements metadata
 * recursively to enforce abstract, final and interface default-method rules, and to decide from
 * dependency times whether parents changed and revalidation is due. Serialization swaps the
 * instance for a TemplateProxyWrapper holding filtered scope snapshots; a deserialized instance
 * stays unbound until initIfDeserialized rebuilds its page and copies the saved values back.
 * Equality, hashing and duplication compare or copy both scopes entry by entry.
 */
package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.compiler.RecursiveDefinitionException;
import coldfusion.debug.core.Debugger;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.SilentFilter;
import coldfusion.log.CFLogs;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.java.CFCDynamicProxy;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.util.TemplateProxyUtil;
import coldfusion.server.DebuggingService;
import coldfusion.server.ORMService;
import coldfusion.server.ReportService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.StringFormatter;
import coldfusion.tagext.validation.CFCTypeValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.util.CaseInsensitiveHashtable;
import coldfusion.util.Key;
import coldfusion.util.RB;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.google.common.collect.MapMaker;

import java.io.File;
import java.io.NotSerializableException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

/**
 * A collection of functions that inherits LocalScope so that local variables
 * are also available in the context of functions. There is one of these per
 * instance of a component.
 */
public class TemplateProxy extends LocalScope implements Invokable, NamedInvokable, Metadata, Serializable, CFComparable
{
    /**
     * Fallback method that the private invoke runs when the requested name does not resolve; the
     * requested name and its arguments are handed to it under the two argument names below.
     */
    public static final String DEFAULT_METHOD_NAME = "onMissingMethod";
    /**
     * Named arguments passed to the fallback method: the name that was called, and an
     * ArgumentCollection holding the original positional or named arguments.
     */
    public static final String MISSING_METHOD_NAME = "missingMethodName";
    public static final String MISSING_METHOD_ARGUMENTS = "missingMethodArguments";
    /**
     * Metadata key read by isAccessorInvocationRequired; a component-level value takes precedence
     * over the application-wide setting.
     */
    public static final String INVOKE_ACCESSOR = "invokeimplicitaccessor";
    /**
     * Stamped from outside through setProxyCreationTime; 0 means never stamped, and
     * implementedInterfacesChanged treats an interface proxy with 0 here as changed.
     */
    private long timeProxyCreated = 0;
    /**
     * Dotted component name; used to rebuild the page after deserialization, to duplicate the
     * component, and as the first test in equals. setCfcFullyQualifiedName also recomputes
     * nonApplicationCFC from it.
     */
    protected String cfcFullyQualifiedName = null;
    /**
     * False only for instances built by the three-argument constructor from saved scope maps;
     * together with a null page it marks an instance whose page initIfDeserialized still has to
     * rebuild. Nothing here sets it back to true, so the null page test is what stops a second
     * rebuild.
     */
    private boolean initialized = true;
    private String importList;
    /**
     * Shared by all instances and keyed by page path: whether the component's interfaces
     * contribute any default methods. A missing key means resolution has not run yet, and
     * needDefaultMethodResolution then answers true.
     */
    private static Map<String, Boolean> defaultMethodPresenceMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
    /**
     * Filled lazily by initProxy; looked up by Java interface binary name in getDynamicProxy and
     * under the key "java" when invoke falls back to a Java default method.
     */
    private Map<String, Object> dynamicProxies = null;
    /**
     * Keyed by page path, then by kind of implementation (for example "java") to a set of
     * interface names; filled on first access by extractOtherImpls.
     */
    private Map<String, Map<String, Set<String>>> otherImplementations = null;
    /**
     * Variables-scope and this-scope snapshots taken from a serialized wrapper; initIfDeserialized
     * copies them into the live scopes, and writeReplace emits them unchanged while the instance
     * has not been rebuilt.
     */
    private HashMap tempVariableScopeTable = null;
    private HashMap tempThisScopeTable = null;
    /**
     * Weak-keyed map from a TemplateProxyWrapper to the live TemplateProxy it stands for;
     * updateVariableValues reads it to turn nested wrappers back into instances. Guava weak keys
     * compare by identity and let an entry go once its wrapper is unreachable.
     */
    private static Map cfcWrapperMap = new MapMaker().weakKeys().makeMap();
    /**
     * True unless the fully qualified name equals "application" ignoring case; a null name also
     * gives true. Accessor routing in get and put is considered only when this is true.
     */
    private boolean nonApplicationCFC = false;
    /**
     * While false, get and _get fall back to the page's implicit methods for keys missing from
     * this scope; once set true that fallback is skipped.
     */
    private boolean implicitUDFRegistered = false;

    public void setProxyCreationTime(long creationTime) {
        timeProxyCreated = creationTime;
    }

    public long getProxyCreationTime() {
        return timeProxyCreated;
    }

    /**
     * Loads metadata for a component by dotted name without creating an instance. The name is
     * turned into a template path first, and if that path does not resolve, a name-based lookup
     * with the .cfc extension is tried; null comes back when neither finds a file.
     */
    public static Object getMetaData(String fullName, NeoPageContext pageContext) throws Throwable {
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        ServletContext servletContext = pageContext.getServletContext();
        // Dots become slashes with a leading slash and the extension appended, e.g.
        // "shop.model.Cart" becomes "/shop/model/Cart.cfc".
        File resolvedFile = runtime.resolveTemplatePath('/' + fullName.replace('.', '/') + ".cfc");
        if (resolvedFile == null) {
            resolvedFile = runtime.resolveTemplateName(fullName, ".cfc");
        }
        if (resolvedFile == null) {
            return null;
        }
        return TemplateClassLoader.newInstance(servletContext, resolvedFile.getPath(), null).getMetadata();
    }

    /**
     * Hook run after deserialization; any failure is swallowed, leaving the instance unbound so
     * that a later get, invoke or getName in a request can rebuild it.
     */
    public static void initTemlpateProxyPostDeserialization(TemplateProxy proxy) {
        try {
            proxy.initTemplateProxy();
        } catch (Throwable th) {
        }
    }

    /**
     * Rebuilds only when a current FusionContext with a page context exists; outside a request the
     * instance stays unbound. Throwables are wrapped in RuntimeException because callers such as
     * get and put cannot declare checked exceptions.
     */
    public void initTemplateProxy() {
        if (!initialized) {
            FusionContext fusionContext = FusionContext.getCurrent();
            if (fusionContext != null) {
                PageContext pageContext = fusionContext.pageContext;
                if (pageContext != null) {
                    try {
                        initIfDeserialized(pageContext);
                    } catch (Throwable th) {
                        throw new RuntimeException(th);
                    }
                }
            }
        }
    }

    /**
     * Computes the proxy map on first use and reuses it while it is non-null; a null result is
     * fetched again on the next call.
     */
    private void initProxy() {
        if (dynamicProxies == null) {
            dynamicProxies = ImplementationUtil.getDynamicProxies(this);
        }
    }

    /**
     * Returns the object this component exposes for a Java interface, or null. The class must be
     * an interface, must appear in the "java" set of extracted implementations, and the proxy is
     * then looked up by the interface's binary name, e.g. "java.lang.Runnable".
     */
    public <T>  T getDynamicProxy(Class<T> cls) {
        if(cls.isInterface()) {
            Map<String, Set<String>> otherImplementingInterfaces = getOtherImplementingInterfaces();
            if(otherImplementingInterfaces != null && otherImplementingInterfaces.size() > 0) {
                Set<String> javaInterfaces = otherImplementingInterfaces.get("java");
                if(javaInterfaces != null && javaInterfaces.contains(cls.getName())) {
                    Map<String, Object> dynamicProxies = getDynamicProxies();
                    if (dynamicProxies != null) {
                        return (T)dynamicProxies.get(cls.getName());
                    }
                }
            }
        }
        return null;
    }



    public Map<String, Object> getDynamicProxies() {
        initProxy();
        return dynamicProxies;
    }

    /**
     * Extraction without validation; any Throwable is wrapped in RuntimeException so this can be
     * called from code that cannot throw checked exceptions.
     */
    public Map<String, Set<String>> getOtherImplementingInterfaces() {
        try {
            return extractOtherImpls(false);
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }


    /**
     * Results are cached per page path and a null result is not stored, so extraction is retried
     * on the next call. The withValidation flag only takes effect on the first extraction for a
     * path, because later calls return the cached map without calling ImplementationUtil.
     */
    private Map<String, Set<String>> extractOtherImpls(boolean withValidation) throws Throwable {
        if(otherImplementations == null) {
            otherImplementations = new HashMap<>();
        }
        if (otherImplementations.get(page.getPagePath()) == null) {
            otherImplementations.put(page.getPagePath(), ImplementationUtil.extractImplementingInterface(this, withValidation));
        }
        return otherImplementations.get(page.getPagePath());
    }


    /**
     * Routes the assignment through the implicit setter when accessor invocation is enabled.
     */
    public Object put(Object key, Object value) {
        // Rebuild a deserialized instance first, so page and metadata exist before the accessor
        // check reads them.
        initTemplateProxy();
        if (isAccessorInvocationRequired()) {
            // Setter name is "SET" plus the upper-cased key, e.g. key "total" gives "SETTOTAL";
            // the lookup goes through _get and so never triggers a getter.
            String methodName = "SET" + key.toString().toUpperCase();
            // throwOnError false: with no such setter the code falls through to a plain write into
            // this scope.
            UDFMethod method = resolveMethod(methodName, false);

            if (method != null) {
                try {
                    Object[] valueArray = {value};
                    return method.invoke(this, methodName, page, valueArray);
                } catch (CFTypeValidationException validateEx) {
                    throw validateEx;
                } catch (NeoException neoEx) {
                    throw neoEx;
                } catch (Throwable throwable) {
                    throw new RuntimeWrapper(throwable);
                }
            }
        }
        // Reached when accessors are off or no setter exists; the value is stored directly in this
        // scope.
        return super.put(key, value);
    }

    public Object get(Object key) {
        initTemplateProxy();
        // Same routing as put: with accessors enabled a GET<KEY> method is called with no
        // arguments and its result returned.
        if (isAccessorInvocationRequired()) {
            String methodName = "GET" + key.toString().toUpperCase();
            UDFMethod method = resolveMethod(methodName, false);
            if (method != null) {
                try {
                    return method.invoke(this, methodName, page, new Object[]{});
                } catch (Throwable throwable) {
                    //noop
                }
            }
        }
        Object result = super.get(key);
        // A key missing from this scope may name an implicit method on the page or an ancestor
        // page; that lookup only runs while implicit UDFs are not registered in the scope.
        if (result == null && !implicitUDFRegistered) {
            result = (Object) getImplicitMethod(key.toString(), page);
        }
        return result;
    }

    /**
     * Routing applies only to non-application components that have a page. A component-level
     * invokeimplicitaccessor value wins; otherwise the current application's setting is used, and
     * false comes back when no application scope is found.
     */
    private boolean isAccessorInvocationRequired() {
        if (nonApplicationCFC && page != null) {
            String cfcLevelInvokeAccessor = (String) ((Map) getMetadata()).get(INVOKE_ACCESSOR);
            if (cfcLevelInvokeAccessor != null) {
                // Boolean.valueOf accepts only "true" in any case, so a metadata value of "yes"
                // disables routing.
                return Boolean.valueOf(cfcLevelInvokeAccessor);
            }
            String appName = FusionContext.getCurrent().getApplicationName();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            if (appScope != null) {
                return appScope.getApplicationSettings().isInvokeAccessorEnabled();
            }
        }
        return false;
    }

    /**
     * Releases the page and drops the variables scope.
     */
    public void release() {
        // Releasing the page also drops the filter chain built from it in setPage; varScope is
        // cleared even when no page was bound, so later calls that use the variables scope find it
        // null.
        if (page != null) {
            page.release();
            page = null;
            filterChain = null;
        }
        varScope = null;
    }

    /**
     * With dummy true no variables scope is created and parseCFCType is skipped, so
     * nonApplicationCFC keeps its default false and accessor routing stays off.
     */
    protected TemplateProxy(boolean dummy) {
        if (!dummy) {
            varScope = new VariableScope();
            // THIS in the variables scope points back at this proxy, which is why filterScope,
            // equality and hashing skip or ignore that entry.
            varScope.bindInternal(Key.THIS, this);
            parseCFCType();
        }
    }

    public TemplateProxy() {
        varScope = new VariableScope();
        varScope.bindInternal(Key.THIS, this);
        // The name is still null here, so nonApplicationCFC becomes true until
        // setCfcFullyQualifiedName recomputes it.
        parseCFCType();
    }

    /**
     * Builds an instance from snapshots saved by writeReplace. It has no page yet; initialized is
     * set false so that initIfDeserialized, reached through invoke, get, getName or duplicate,
     * loads the page and copies the snapshots in. parseCFCType runs before the name is assigned,
     * so nonApplicationCFC is computed from a null name and is true.
     */
    public TemplateProxy(HashMap tempThisScopeMap, HashMap tempVarScopeMap, String cfcFullyQualifiedName) {
        varScope = new VariableScope();
        varScope.bindInternal(Key.THIS, this);
        parseCFCType();
        initialized = false;
        this.cfcFullyQualifiedName = cfcFullyQualifiedName;
        this.tempThisScopeTable = tempThisScopeMap;
        this.tempVariableScopeTable = tempVarScopeMap;
    }

    private void parseCFCType() {
        nonApplicationCFC = !"application".equalsIgnoreCase(cfcFullyQualifiedName);
    }

    public int getScopeType() {
        return 4;
    }

    /**
     * The superclass tracks this scope; the variables scope is added separately so memory
     * accounting covers both.
     */
    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        super.setMemoryTrackerProxy(mtp);
        if (mtp != null) {
            mtp.onAddObject(varScope);
        }
    }

    /**
     * Uses the throwing lookup, so an unknown name raises InvalidMethodNameException instead of
     * returning null.
     */
    public Object getMethodMetaData(String methodName) {
        UDFMethod method = resolveMethod(methodName);
        return method.getMetadata();
    }
    /**
     * Compiled page bound by setPage; null before binding, after release, and for a deserialized
     * instance until initIfDeserialized runs. Many methods dereference it without a null check.
     */
    public CfJspPage page;
    protected VariableScope varScope;

    /**
     * Binds the page's variables to varScope so code in the page reads and writes this proxy's
     * variables scope, then wraps the page and its output in a silent filter chain.
     */
    void setPage(CfJspPage page) {
        page.allowOverrides = true;
        page.bindPageVariables(varScope, null);
        this.page = page;
        filterChain = SilentFilter.add(page, page.getOutput());
    }
    FusionFilter filterChain;

    /**
     * Enforces method access before a call. Methods with REST metadata (a rest path, produces or
     * an HTTP method) skip every check, and access value 3 also returns at once. Otherwise a
     * remoting call whose current page is not a CFPage is rejected, and access value 2
     * additionally requires caller and component pages to share a directory.
     */
    private void checkAccess(UDFMethod method, FusionContext fContext) {
        Map methodmeta = (Map) method.getMetadata();

        if (methodmeta.containsKey(Key.REST_PATH) || methodmeta.containsKey(Key.PRODUCES) || methodmeta.containsKey(Key.HTTP_METHOD)) {
            return;
        }

        int access = method.getAccess();
        if (access == 3) {
            return;
        }

        PageContext pageContext = fContext.pageContext;
        Object pageObj = pageContext.getPage();

        if (!(pageObj instanceof CFPage) && fContext.isRemoting()) {
            DebuggingService ds = ServiceFactory.getDebuggingService();
            boolean robust = ds != null && ds.isRobustEnabled();
            // The message names the component's page path when robust exception information is
            // enabled, otherwise the component name.
            throw new InvalidRemoteAccessException(method.getName(), robust ? page.getPagePath() : this.getName());
        }

        if (access == 2) {
            String callerPagePath = ((CFPage) pageContext.getPage()).getPagePath();
            String pagePath = page.getPagePath();
            // Directories are compared as strings, e.g. /app/model/Cart.cfc called from
            // /app/model/run.cfm passes while a caller in /app/ fails.
            if (!Utils.getDirectoryFromPath(callerPagePath).equals(Utils.getDirectoryFromPath(pagePath))) {
                throw new InvalidPackageAccessException(method.getName(), pagePath, callerPagePath);
            }
        }
    }

    /**
     * Positional call outside an auto-constructor; see the four-argument overload for the
     * resolution order.
     */
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable {
        return invoke(methodName, args, pageContext, false);
    }

    /**
     * Loads an interface by the path cached in this page's implements metadata when
     * getResolvedInterface has an entry, otherwise resolves the name through the component proxy
     * factory.
     */
    private TemplateProxy resolveInterface(String interfaceName) throws Throwable {
        TemplateProxy theInterface = null;
        AttributeCollection resolvedInterface = getResolvedInterface(interfaceName);
        if (resolvedInterface != null) {
            File resolvedFile = VFSFileFactory.getFileObject((String) resolvedInterface.get(Key.PATH));
            theInterface = InterfaceTemplateProxyCache.getInstance().getTemplateProxyFromPath(
                    Utils.getCanonicalPath(resolvedFile), FusionContext.getCurrent().pageContext, null);
        }
        else {
            theInterface = (TemplateProxy) ComponentProxyFactory.getProxy(interfaceName, FusionContext.getCurrent().pageContext, null, null, false, false, false);
        }
        return theInterface;
    }

    /**
     * Depth-first search for an interface default method named methodName, compared ignoring case.
     * It checks proxy itself when it is an interface, then recurses into each type named under its
     * implements metadata, then under its extends metadata, returning the first match or null.
     * Both keys may hold a resolved map or a plain name string.
     */
    private UDFMethod resolveInterfaceDefaultMethod(TemplateProxy proxy, String methodName) throws
            Throwable {

        if(proxy != null && proxy.isInterface()) {
            ArrayList<UDFMethod> methods = proxy.getMethods();
            if(methods != null) {
                for(UDFMethod udfmethod : methods) {
                    if(TemplateProxyUtil.isDefaultMethod(udfmethod) && methodName.equalsIgnoreCase(udfmethod.getName())) {
                        return udfmethod;
                    }
                }

            }
        }

        // Read from the proxy passed in, before any of the reassignments below replace it.
        Map metaData = (Map) proxy.page.getMetadata();
        if (metaData.get(Key.IMPLEMENTS) != null) {
            if (metaData.get(Key.IMPLEMENTS) instanceof Map) {
                Map implementsMap = (Map) metaData.get(Key.IMPLEMENTS);
                if (implementsMap != null) {
                    Iterator iter = implementsMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry mapEntry = (Map.Entry) iter.next();
                        String cfcName = null;
                        // In a map of strings only the NAME entry names a type and other string
                        // entries are skipped; an AttributeCollection value supplies its own NAME.
                        if (mapEntry.getValue() instanceof String) {
                            if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                                continue;
                            }
                            cfcName = (String) mapEntry.getValue();
                        } else if (mapEntry.getValue() instanceof AttributeCollection) {
                            AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                            cfcName = (String) attrs.get(Key.NAME);
                        }
                        if (cfcName != null && !cfcName.isEmpty()) {
                            // Each named type is loaded through ComponentProxyFactory, so this
                            // search can create proxies for ancestors.
                            proxy = (TemplateProxy) ComponentProxyFactory.getProxy(cfcName, FusionContext.getCurrent().pageContext, null, null, false, false, false);
                            if (proxy != null) {
                                UDFMethod udfMethod = resolveInterfaceDefaultMethod(proxy, methodName);
                                if(udfMethod != null) {
                                    return udfMethod;
                                }
                            }
                        }
                    }
                }
            }
            else if (metaData.get(Key.IMPLEMENTS) instanceof String) {
                String cfcName = (String) metaData.get(Key.IMPLEMENTS);
                if (cfcName != null && !cfcName.isEmpty()) {
                    proxy = (TemplateProxy) ComponentProxyFactory.getProxy(cfcName, FusionContext.getCurrent().pageContext, null, null, false, false, false);
                    if (proxy != null) {
                        UDFMethod udfMethod = resolveInterfaceDefaultMethod(proxy, methodName);
                        if(udfMethod != null) {
                            return udfMethod;
                        }
                    }
                }
            }
        }
        // Extends is searched after implements, so a default method reached through a parent
        // component's interfaces is also found.
        Object extendsMapOrCfcName = metaData.get(Key.EXTENDS);
        if (extendsMapOrCfcName != null) {
            if (extendsMapOrCfcName instanceof Map) {
                Map extendsMap = (Map) extendsMapOrCfcName;
                if (extendsMap != null) {
                    Iterator iter = extendsMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry mapEntry = (Map.Entry) iter.next();
                        String cfcName = null;
                        if (mapEntry.getValue() instanceof String) {
                            if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                                continue;
                            }
                            cfcName = (String) mapEntry.getValue();
                        } else if (mapEntry.getValue() instanceof AttributeCollection) {
                            AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                            cfcName = (String) attrs.get(Key.NAME);
                        }
                        if (cfcName != null && !cfcName.isEmpty()) {
                            proxy = (TemplateProxy) ComponentProxyFactory.getProxy(cfcName, FusionContext.getCurrent().pageContext, null, null, false, false, false);
                            if (proxy != null) {
                                UDFMethod udfMethod = resolveInterfaceDefaultMethod(proxy, methodName);
                                if(udfMethod != null) {
                                    return udfMethod;
                                }
                            }
                        }
                    }
                }
            }
            else if (extendsMapOrCfcName instanceof String) {
                String cfcName = (String) extendsMapOrCfcName;
                if (cfcName != null && !cfcName.isEmpty()) {
                    proxy = (TemplateProxy) ComponentProxyFactory.getProxy(cfcName, FusionContext.getCurrent().pageContext, null, null, false, false, false);
                    if (proxy != null) {
                        UDFMethod udfMethod = resolveInterfaceDefaultMethod(proxy, methodName);
                        if(udfMethod != null) {
                            return udfMethod;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Main positional dispatch. After rebuilding a deserialized instance it resolves without
     * throwing, then tries in order: a Java interface default method through the dynamic proxy,
     * direct invocation for implicit methods, direct invocation or null for auto-constructor
     * calls, direct invocation for closures, and finally the shared path with a dummy page, access
     * checks and the onMissingMethod fallback.
     */
    public Object invoke(String methodName, Object[] args, PageContext pageContext, boolean calledFromAutoConstructer) throws Throwable {
        FusionContext ctx = FusionContext.getCurrent();
        initIfDeserialized(pageContext);
        UDFMethod method = resolveMethod(methodName, false);

        // fall back to a default method of an implemented Java interface
        if (method == null) {
            // Reached only when no CF method exists. The entry's boolean says whether the
            // arguments must first be reinterpreted to the Java parameter types; the reflective
            // call then runs on the proxy registered under "java".
            Map.Entry<Method, Boolean> defaultMethod = CFCDynamicProxy.getJavaDefaultMethod(this, methodName, args);
            if (defaultMethod != null) {
                Object dynamicProxy = getDynamicProxies().get("java");
                if (dynamicProxy != null) {
                    if (defaultMethod.getValue()) {
                        args = ClassUtility.ReInterpret(args, defaultMethod.getKey().getParameterTypes());
                    }
                    return defaultMethod.getKey().invoke(dynamicProxy, args);
                }
            }
        }

        // Implicit methods run directly against the component page, skipping access checks,
        // whitespace settings and return casting.
        if (method instanceof ImplicitUDFMethod) {
            return method.invoke(this, methodName, page, args);
        } else {
            // Auto-constructor calls also skip those steps and return null when no setter exists,
            // so properties without a setter are silently ignored.
            if (calledFromAutoConstructer) {
                if (method != null) {
                    return method.invoke(this, methodName, page, args);
                } else {
                    return null;
                }
            }
        }

        // Closures run directly as well, so they never reach checkAccess.
        if (method instanceof Closure) {
            return method.invoke(this, methodName, page, args);
        }

        // The dummy page is cached per proxy on the FusionContext, so repeated calls in one
        // request share it.
        CfJspPage invokePage = setupScopesForInvoke(pageContext, ctx);
        return invoke(method, methodName, args, null, invokePage, ctx);
    }


    /**
     * Entry point for calls coming through a Java dynamic proxy. The name comes from the Java
     * method, and a missing CF method is first searched among CF interface default methods; if
     * still missing and the Java method is itself a default method, its Java default body runs on
     * the proxy object.
     */
    public Object proxyInvoke(Method javaMethod, Object proxy, Object[] args, PageContext pageContext, boolean calledFromAutoConstructer) throws Throwable {
        String methodName = javaMethod.getName();
        FusionContext ctx = FusionContext.getCurrent();
        initIfDeserialized(pageContext);
        UDFMethod method = resolveMethod(methodName, false);
        if (method == null) {
            method = resolveInterfaceDefaultMethod(this, methodName);
        }

        // Otherwise the same order as the positional invoke applies, including the onMissingMethod
        // fallback for a null method.
        if (method == null && javaMethod.isDefault()) {
            return CFCDynamicProxy.getAndInvokeDefaultHandle(proxy, javaMethod, args);
        }
        if (method instanceof ImplicitUDFMethod) {
            return method.invoke(this, methodName, page, args);
        } else {
            if (calledFromAutoConstructer) {
                if (method != null) {
                    return method.invoke(this, methodName, page, args);
                } else {
                    return null;
                }
            }
        }

        if (method instanceof Closure) {
            return method.invoke(this, methodName, page, args);
        }

        CfJspPage invokePage = setupScopesForInvoke(pageContext, ctx);
        return invoke(method, methodName, args, null, invokePage, ctx);
    }

    /**
     * Named-argument form; unlike the positional overload it has no Java default-method fallback
     * and no auto-constructor branch.
     */
    public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable {
        FusionContext ctx = FusionContext.getCurrent();
        initIfDeserialized(pageContext);
        UDFMethod method = resolveMethod(methodName, false);
        if (method instanceof ImplicitUDFMethod) {
            return method.invoke(this, methodName, page, args);
        }
        if (method instanceof Closure) {
            return method.invoke(this, methodName, page, args);
        }

        CfJspPage invokePage = setupScopesForInvoke(pageContext, ctx);
        return invoke(method, methodName, null, args, invokePage, ctx);
    }

    /**
     * Turns constructor arguments into setter calls. Accepted forms are a Map of name to value, an
     * array whose first element is a Map, or an array of "name=value" strings; e.g. {"age=5",
     * "flag"} calls SETAGE("5") and drops "flag" because splitting it yields one part. Other
     * argument types give no calls.
     */
    public void invokeAutoConstructor(Object constructorParams, PageContext pageContext) throws Throwable {
        Map fieldVsValue = new CaseInsensitiveHashtable();
        if (constructorParams instanceof Map) {
            fieldVsValue.putAll((Map) constructorParams);
        } else if (constructorParams instanceof Object[] && ((Object[]) constructorParams).length > 0) {
            Object[] constructorParamsArray = (Object[]) constructorParams;
            if (constructorParamsArray[0] instanceof Map) {
                fieldVsValue.putAll(((Map) constructorParamsArray[0]));
            } else {
                for (Object token : constructorParamsArray) {
                    // Split has no limit, so text after a second '=' is lost: "a=b=c" sets a to
                    // "b". Values from this form are always strings.
                    String[] keyValue = ((String) token).split("=");
                    if (keyValue.length > 1) {
                        fieldVsValue.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        Iterator keys = fieldVsValue.keySet().iterator();
        while (keys.hasNext()) {
            String propertyName = (String) keys.next();
            Object propertyVal = fieldVsValue.get(propertyName);
            // An argumentCollection entry holding a Map is expanded, each of its keys getting its
            // own setter call.
            if ("argumentCollection".equalsIgnoreCase(propertyName) && propertyVal instanceof Map) {
                Iterator fieldValKeys = ((Map) propertyVal).keySet().iterator();
                while (fieldValKeys.hasNext()) {
                    String fieldPropertyName = (String) fieldValKeys.next();
                    Object fieldPropertyVal = ((Map) propertyVal).get(fieldPropertyName);
                    String propMethodName = "SET" + (fieldPropertyName).toUpperCase();
                    Object[] args = {fieldPropertyVal};
                    try {
                        // A missing setter already yields null in auto-constructor mode; the catch
                        // also ignores InvalidMethodNameException raised during the setter call.
                        invoke(propMethodName, args, pageContext, true);
                    } catch (InvalidMethodNameException ime) {
                        //do nothing
                    }
                }
            } else {
                String methodName = "SET" + propertyName.toUpperCase();
                Object[] argValues = {propertyVal};
                try {
                    invoke(methodName, argValues, pageContext, true);
                } catch (InvalidMethodNameException ime) {
                    //do nothing
                }
            }
        }
    }

    //Initialize the bean with the tempscope table which was saved during serialization
    public void initIfDeserialized(PageContext pageContext) throws Throwable {
        // Acts only on an instance built from snapshots that has no page yet. The proxy factory is
        // asked for the component with this instance passed as "cfcReference"; once a page is
        // bound, the null page test keeps this from running again even though initialized stays
        // false.
        if (cfcFullyQualifiedName != null && page == null && initialized == false) {
            HashMap properties = new HashMap();
            properties.put("pageContext", pageContext);
            properties.put("cfcReference", this);
            ProxyFactory.getProxy("COMPONENT", cfcFullyQualifiedName, properties);
            // Variables scope first, then this scope; keys absent from a snapshot keep whatever
            // the factory set.
            updateVariableValues(varScope.getBacking(), tempVariableScopeTable, pageContext);
            updateVariableValues(getBacking(), tempThisScopeTable, pageContext);
        }
    }

    /**
     * Writes snapshot values into a live backing map. Nested wrappers are mapped back to live
     * instances and nested proxies are rebuilt before being stored in fresh Variables; plain
     * values update an existing Variable in place or get a new one.
     */
    private void updateVariableValues(Map scope, Map tempscope, PageContext pageContext) throws Throwable {
        // Save all the variable values
        Set st = tempscope.entrySet();
        Iterator it = st.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            // The Variable is fetched from the original map so that an existing one is updated in place
            Variable existingVar = (Variable) scope.get(entry.getKey());
            String key = (String) entry.getKey();
            if (value instanceof TemplateProxyWrapper) {
                // Precondition: the wrapper must already be registered in cfcWrapperMap, otherwise
                // proxyInstance is null and the next call fails.
                TemplateProxy proxyInstance = (TemplateProxy) cfcWrapperMap.get(value);

                // In order to get the page instance(for checking whether the page refreshed) after deserialization
                // of Template proxy wrapper, we call this method
                proxyInstance.initIfDeserialized(pageContext);

                Variable varTemp = new Variable(key);
                varTemp.set(proxyInstance);
                scope.put(Key.getInstance(key), varTemp);
            } else if (value instanceof TemplateProxy) {
                TemplateProxy ref = (TemplateProxy) value;
                ref.initIfDeserialized(pageContext);
                Variable varTemp = new Variable(key);
                varTemp.set(ref);
                scope.put(Key.getInstance(key), varTemp);
            } else if (existingVar == null) {
                // If it is the first request to the bean the variable will be new so create it.
                Variable varTemp = new Variable(key);
                varTemp.set(value);
                scope.put(Key.getInstance(key), varTemp);
            } else {
                // Updating in place keeps any existing reference to the Variable pointing at the
                // current value.
                existingVar.set(value);
            }
        }
    }

    /**
     * Invokes and validates a TemplateProxy instance's method.
     */
    public Object invoke(String methodName, Object[] args, Map mapArgs, CfJspPage invokePage, FusionContext ctx) throws Throwable {
        // Resolution here does not throw, so an unknown name reaches the onMissingMethod fallback
        // in the private overload.
        UDFMethod method = resolveMethod(methodName, false);
        return invoke(method, methodName, args, mapArgs, invokePage, ctx);
    }

    /**
     * Core call path for the public overloads. At most one of args and mapArgs may be set.
     * Whitespace management is pushed before the call and popped in finally, so the setting is
     * restored even when the method throws. With debugging enabled the call is timed and logged
     * afterwards.
     */
    private Object invoke(UDFMethod method, String methodName, Object[] args, Map mapArgs, CfJspPage invokePage, FusionContext ctx) throws Throwable {

        if (args != null && mapArgs != null) {
            throw new IllegalArgumentException("either args or mapArgs needs to be null");
        }

        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        Debugger debugger = null;
        boolean debug = false;
        long startTime = 0L;
        if (debuggingService != null) {
            debugger = debuggingService.getDebugger();
            // Debug timing is on only when a debugger exists and the debugging service check
            // passes; the start time is taken before the method is resolved further.
            if (debugger != null && debuggingService.check(1)) {
                debug = true;
                startTime = System.currentTimeMillis();
            }
        }

        Object invokedObject = null;
        try {
        	invokePage.pageContext.pushWSManagementSetting(ServiceFactory.getRuntimeService().getWhitespace());
            String missingMethodName = null;
            // A missing method switches to onMissingMethod and remembers the requested name; if
            // that is missing too, InvalidMethodNameException is thrown inside the try, so the
            // whitespace setting is still popped.
            if (method == null) {
                method = resolveMethod(DEFAULT_METHOD_NAME, false);
                if (method == null) {
                    throwInvalidMethodNameException(methodName);
                }
                missingMethodName = methodName;
                methodName = DEFAULT_METHOD_NAME;
            }
            // Access is checked on the method that actually runs, so a missing call is governed by
            // onMissingMethod's access.
            checkAccess(method, ctx);

            if (missingMethodName == null) {
                if (args != null) {
                    invokedObject = castReturnType(method.invoke(this, methodName, invokePage, args), method,
                            invokePage.pageContext, ctx);
                } else {
                    invokedObject = castReturnType(method.invoke(this, methodName, invokePage, mapArgs), method,
                            invokePage.pageContext, ctx);
                }
            } else {
                // onMissingMethod receives two named arguments, e.g. cart.addItem(5, 2) arrives as
                // missingMethodName "addItem" and missingMethodArguments holding 5 and 2
                // positionally.
                ArgumentCollection missingMethodArgs = args == null ? new ArgumentCollection(null, mapArgs) : new ArgumentCollection(null, args);
                ArgumentCollection argCollection = new ArgumentCollection(
                        new Object[]{MISSING_METHOD_NAME, MISSING_METHOD_ARGUMENTS},
                        new Object[]{missingMethodName, missingMethodArgs}
                );
                // The original name is also passed to the method as an extra argument.
                invokedObject = castReturnType(method.invoke(this, methodName, invokePage, argCollection, missingMethodName), method, invokePage.pageContext, ctx);
            }
        } finally {
        	invokePage.pageContext.popWSManagementSetting();
        }

        // Logged only after a successful call, as e.g. CFC[ /app/Cart.cfc | save(1, [complex
        // value]) ] from /app/index.cfm; for a missing method the shown name is onMissingMethod,
        // and any failure while logging is ignored.
        if (debug) {
            AttributeCollection metadata = (AttributeCollection) getMetadata();
            String componentPath = (String) metadata.get(Key.PATH);
            String argsStr = "";
            if (args != null) {
                String value;
                for (int i = 0; i < args.length; i++) {
                    value = getArgumentString(args[i]);
                    // The separator test looks at the text built so far, so it is skipped while
                    // that text is empty, e.g. arguments "" and 5 render as "5".
                    if (!"".equals(argsStr)) {
                        argsStr += ", ";
                    }
                    argsStr += value;
                }
            } else if (mapArgs != null) {
                Iterator e = mapArgs.keySet().iterator();
                String key, value;
                while (e.hasNext()) {
                    key = (String) e.next();
                    value = getArgumentString(mapArgs.get(key));
                    if (!"".equals(argsStr)) {
                        argsStr += ", ";
                    }
                    argsStr += key + " = " + value;
                }
            }
            try {
                debugger.template("CFC[ " + componentPath + " | " + methodName + "(" + argsStr + ") ] from " + ((CFPage) invokePage.pageContext.getPage()).getPagePath(), startTime, System.currentTimeMillis());
            } catch (Exception ex) {
            }
        }
        return invokedObject;
    }


    /**
     * Looks up an implicit method on the given page, then follows parentPage links until the chain
     * ends or a page whose metadata NAME is WEB-INF.cftags.component is reached; that base page is
     * not searched. Returns null for a null page or no match.
     */
    public UDFMethod getImplicitMethod(String methodName, CfJspPage comp) {
        UDFMethod method = null;
        if (comp == null) {
            return null;
        }
        Map<Key, ImplicitUDFMethod> implicitMethods = comp._getImplicitMethods();
        if (implicitMethods != null) {
            method = implicitMethods.get(Key.getInstance(methodName));
        }
        if (method != null) {
            return method;
        }
        CfJspPage parentPage = comp.parentPage;
        Map parentMetadata = parentPage == null ? null : (Map) parentPage.getMetadata();
        while (parentMetadata != null && !parentMetadata.get(Key.NAME).equals("WEB-INF.cftags.component")) {
            implicitMethods = parentPage._getImplicitMethods();
            if (implicitMethods != null) {
                method = implicitMethods.get(Key.getInstance(methodName));
            }
            if (method != null) {
                break;
            }
            parentPage = parentPage.parentPage;
            parentMetadata = parentPage == null ? null : (Map) parentPage.getMetadata();
        }
        return method;
    }

    /**
     * Returns the page used to run this proxy's methods in the current request, creating it once
     * per FusionContext. A new one wraps the component page, is initialized with the caller's page
     * context, and takes the component's variables scope so method code sees the same variables.
     */
    public CfJspPage setupScopesForInvoke(PageContext pageContext, FusionContext ctx) {
        // Read before the cache check but only applied to a newly created dummy page.
        VariableScope scope = page.pageContext.getVariableScope();
        CFDummyComponent invokePage = ctx.getCFDummyComponent(this);
        if (invokePage != null) {
            return invokePage;
        }
        invokePage = new CFDummyComponent(page);
        ctx.setCFCDummyComponent(this, invokePage);
        invokePage.initialize(pageContext, null);
        invokePage.pageContext.setFusionContext(ctx);

        // A caller whose page is not a CFPage marks this dummy page as the top remote request,
        // which castReturnType checks.
        if (!(pageContext.getPage() instanceof CFPage)) {
            invokePage.setIsTopRemoteRequest(true);
        }

        if (scope != null) {
            NeoPageContext npc = invokePage.pageContext;
            npc.setVariableScope(scope);
        }
        return invokePage;
    }
    /**
     * Like setupScopesForInvoke, but a report page is built by the report service on every call,
     * nothing is cached, and the variables scope comes from the given page context instead of the
     * component's page.
     */
    public CfJspPage setupScopesForReport(NeoPageContext pageContext, FusionContext ctx, boolean isSubReport) {
        VariableScope scope = pageContext.getVariableScope();
        ReportService reportService = ServiceFactory.getReportService();
        ReportInterface reportinf = reportService.createReportHandler(pageContext);
        CfJspPage invokePage = reportinf.getReportPage(this.page, isSubReport);
        
        invokePage.initialize(pageContext, null);

        if (scope != null) {
            NeoPageContext npc = invokePage.pageContext;
            npc.setVariableScope(scope);
        }
        return invokePage;
    }

    /**
     * Renders one argument for the debug log: "[null]", "CFC: " plus the component name, a simple
     * value as a string, or "[complex value]" for anything else or when rendering fails.
     */
    private static String getArgumentString(Object value) {

        String result;
        try {
            if (value == null) {
                result = "[null]";
            } else if (value instanceof TemplateProxy) {
                TemplateProxy tp = (TemplateProxy) value;
                AttributeCollection tpMetadata = (AttributeCollection) tp.getMetadata();
                result = "CFC: " + tpMetadata.get(Key.NAME);
            } else if (CFPage.IsSimpleValue(value)) {
                result = Cast._String(value);
            } else {
                result = "[complex value]";
            }
        } catch (Exception ex) {
            result = "[complex value]";
        }

        return result;
    }

    /**
     * Casts a result to the declared return type only at the top of a remote call: remoting on,
     * current page a CFDummyComponent, and that page flagged as top remote request. Nested and
     * local calls return the value unchanged, as does a return type with no validator.
     */
    private Object castReturnType(Object value, UDFMethod method, PageContext pageContext, FusionContext fContext) throws Throwable {
        Object page = pageContext.getPage();
        if (!fContext.isRemoting() || !(page instanceof CFDummyComponent) || !((CFDummyComponent) page).isTopRemoteRequest()) {
            return value;
        }
        CFTypeValidator validator = CFTypeValidatorFactory.getValidator(method.getReturnType());
        if (validator != null) {
            return validator.cast(value);
        }
        return value;
    }

    /**
     * Throwing lookup: an unknown name raises InvalidMethodNameException.
     */
    public UDFMethod resolveMethod(String methodName) {
        return resolveMethod(methodName, true);
    }

    /**
     * Throws for a missing name unless isDefaultInterfaceMethod is true, in which case null comes
     * back.
     */
    public UDFMethod resolveMethodWithDefaultFlag(String methodName, boolean isDefaultInterfaceMethod) {
        return resolveMethod(methodName, true, isDefaultInterfaceMethod);
    }
    public UDFMethod resolveMethod(String methodName, boolean throwOnError) {
        return resolveMethod(methodName, throwOnError, false);
    }
    /**
     * A value that exists but is not a UDFMethod raises UninvocableEntityException whatever
     * throwOnError says, e.g. calling a name that holds a string. A missing name throws only when
     * throwOnError is true and the default-method flag is false.
     */
    public UDFMethod resolveMethod(String methodName, boolean throwOnError, boolean isDefaultInterfaceMethod) {
        Object methodVal;

        // _get includes implicit methods and bypasses accessor routing, so a method lookup never
        // calls a generated getter.
        methodVal = this._get(methodName);

        if (methodVal != null && !(methodVal instanceof UDFMethod)) {
            throw new CfJspPage.UninvocableEntityException(methodName);
        }
        if (methodVal == null && !isDefaultInterfaceMethod && throwOnError == true) {
            throwInvalidMethodNameException(methodName);
        }

        return (UDFMethod) methodVal;
    }

    /**
     * Plain read of this scope with the implicit-method fallback; unlike get it never calls GET
     * methods.
     */
    public Object _get(Object key) {
        initTemplateProxy();
        Object result = super.get(key);
        if (result == null && !implicitUDFRegistered) {
            result = (Object) getImplicitMethod(key.toString(), page);
        }
        return result;
    }

    private void throwNoInterfaceDefaultMethodException(String methodName){
        DebuggingService ds = ServiceFactory.getDebuggingService();
        boolean robust = ds != null && ds.isRobustEnabled();
        throw new InterfaceRuntimeExceptions.NoInterfaceDefaultMethodException(methodName, robust ? page.getPagePath() : this.getName());
    }

    /**
     * The message names the page path when robust exception information is enabled, else the
     * component name; the robust branch needs a bound page.
     */
    private void throwInvalidMethodNameException(String methodName){
        DebuggingService ds = ServiceFactory.getDebuggingService();
        boolean robust = ds != null && ds.isRobustEnabled();
        throw new InvalidMethodNameException(methodName, robust ? page.getPagePath() : this.getName());
    }

    /**
     * Splits the page's implements string; null when nothing is implemented or the string is
     * blank.
     */
    public String[] getImplementedInterfaces() {
        return getSuperNamesHelper(page.getImplements());
    }

    /**
     * An interface may extend several types, so its extends string is split on commas; a
     * component's extends is returned as a single name.
     */
    public String[] getSuperNames() {

        String extendsStr = page.getExtends();

        if (isInterface()) {
            return getSuperNamesHelper(extendsStr);
        } else {
            return extendsStr == null ? null : new String[]{extendsStr};
        }
    }

    /**
     * Splits on commas and trims, e.g. " a.IShape , b.IDraw" gives ["a.IShape", "b.IDraw"]; null
     * or blank input gives null. StringTokenizer skips empty tokens, so "a,,b" gives two names and
     * the array length matches.
     */
    private static String[] getSuperNamesHelper(String superNamesStr) {
        if (superNamesStr == null || superNamesStr.trim().length() == 0) {
            return null;
        } else {
            StringTokenizer tk = new StringTokenizer(superNamesStr, ",");
            int numTokens = tk.countTokens();
            String superNames[] = new String[numTokens];
            int i = 0;
            while (tk.hasMoreTokens()) {
                superNames[i++] = tk.nextToken().trim();
            }
            return superNames;
        }
    }

    /**
     * True when this page declares implements, or when any ancestor in the resolved extends
     * metadata has an IMPLEMENTS key. False when there is no extends or its metadata entry is
     * missing.
     */
    boolean doesThisOrParentImplementAnyInterface() {
        if (page.getImplements() != null) {
            return true;
        }
        if (page.getExtends() == null) {
            return false;
        }

        Map metaData = (Map) getMetadata();
        Map parentComp = (Map) metaData.get(Key.EXTENDS);
        if (parentComp == null) {
            return false;
        }
        return doesImplementAnyInterfaceHelper(parentComp);
    }

    /**
     * Only the key's presence is tested; the walk stops at the first ancestor without an extends
     * map.
     */
    private boolean doesImplementAnyInterfaceHelper(Map metaData) {
        if (metaData.containsKey(Key.IMPLEMENTS)) {
            return true;
        }
        Map parentComp = (Map) metaData.get(Key.EXTENDS);
        if (parentComp == null) {
            return false;
        }
        return doesImplementAnyInterfaceHelper(parentComp);
    }

    /**
     * Records, per default-method name, which interface declares it, and reports a conflict when a
     * second, different interface declares the same name. Only methods whose string form begins
     * with "cf" plus the declaring component's short name are counted; others are skipped. A name
     * seen again from the same component returns quietly, so reaching one interface by two paths
     * is accepted.
     */
    private void checkDuplicateDefaultFunction(UDFMethod method, TemplateProxy rootCFC, TemplateProxy cfcTemplate, Map<String, List<String>> defaultMethodMap) throws Throwable {

        boolean isDefaultMethod = TemplateProxyUtil.isDefaultMethod(method);
        if (!isDefaultMethod) {
            return;
        } else {

            String compName = null;
            String compFullName = (String) ((AttributeCollection) cfcTemplate.page.getMetadata()).get(Key.NAME);
            // The short name comes from getComponentName when the metadata name ends in .cfc and
            // from getLastWord otherwise.
            if (compFullName.endsWith(".cfc")) {
                compName = TemplateProxyUtil.getComponentName(cfcTemplate.page);
            } else {
                compName = TemplateProxyUtil.getLastWord(compFullName);
            }
            String prefix = "cf" + compName;
            String udfNameStr = method.toString();
            if (udfNameStr.startsWith(prefix)) {
                String methodName = method.getName();
                String cfcName = cfcTemplate.getCfcFullyQualifiedName();
                if (defaultMethodMap.get(methodName) != null) {
                    //Check for same function in same component like base and Child
                    if (defaultMethodMap.get(methodName).contains(cfcName)) {
                        return;
                    } else {
                        List cfcList = defaultMethodMap.get(methodName);
                        cfcList.add(cfcName);
                        // The list then holds the first declaring component and this one, and both
                        // are named in the log entry and the exception.
                        CFLogs.APPLICATION_LOG.error(RB.getString(this, "InterfaceDefaultFunction.duplicatedefaultFunction", methodName, (String) cfcList.get(0), (String) cfcList.get(1)));
                        InterfaceRuntimeExceptions.throwDuplicateDefaultFunctionException(rootCFC.getCfcFullyQualifiedName(), methodName, (String) cfcList.get(0), (String) cfcList.get(1));
                    }
                } else {
                    List templateList = new ArrayList();
                    templateList.add(cfcName);
                    defaultMethodMap.put(methodName, templateList);
                }
            }
        }
    }

    //check duplicate default functions recursively in parents
    private void hasDefaultFunctionConflict(TemplateProxy rootCFC, TemplateProxy proxy, Map<String, List<String>> defaultMethodMap) throws Throwable {
        CfJspPage page = proxy.page;
        Map metaData = (Map) page.getMetadata();
        Object implementsMapOrParentStr = metaData.get(Key.IMPLEMENTS);
        if (implementsMapOrParentStr != null) {

            if (implementsMapOrParentStr instanceof Map) {
                Map implementsMap = (Map) implementsMapOrParentStr;
                Iterator iter = implementsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iter.next();
                    String parent = null;

                    if (mapEntry.getValue() instanceof String) {

                        if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                            continue;
                        }
                        parent = (String) mapEntry.getValue();
                    } else if (mapEntry.getValue() instanceof AttributeCollection) {
                        AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                        parent = (String) attrs.get(Key.NAME);
                    }
                    if (parent != null) {

                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        String fullName = (String) metaData.get(Key.NAME);
                        TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy,
                                parent, fullName, FusionContext.getCurrent().pageContext, null);
                        if (!template.isInterface()) {
                            ComponentRuntimeExceptions.throwComponentCannotImplementComponentException((String) ((AttributeCollection) page.getMetadata()).get(Key.NAME), template.cfcFullyQualifiedName);
                        }
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            checkDuplicateDefaultFunction(udfMethod, rootCFC, template, defaultMethodMap);
                        }
                        hasDefaultFunctionConflict(rootCFC, template, defaultMethodMap);
                    }
                }
            } else if (implementsMapOrParentStr instanceof String) {
                // The string form is the raw comma list; each part has a leading newline removed
                // and is trimmed, e.g. "IShape,\n IDraw" yields IShape and IDraw.
                String parentStr = (String) implementsMapOrParentStr;
                String[] parents = null;

                if (parentStr != null) {
                    parents = parentStr.trim().split(",");
                }
                for (String parent : parents) {
                    if (parent != null && !parent.isEmpty()) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        if (parent.startsWith("\n")) {
                            parent = parent.substring(1);
                        }
                        parent = parent.trim();
                        TemplateProxy template = null;
                        // When the name does not resolve relative to the child, it is retried with
                        // the child's component path prefix; a failure on the retry propagates.
                        try {
                            String fullName = (String) metaData.get(Key.NAME);
                            template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy,
                                    parent, fullName, FusionContext.getCurrent().pageContext, null);
                        } catch (CfJspPage.NoSuchTemplateException ex) {
                            if (template == null) {
                                String fullName = (String) metaData.get(Key.NAME);
                                parent = TemplateProxyUtil.getComponentPathPrefix(page, parent);
                                template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy,
                                        parent, fullName, FusionContext.getCurrent().pageContext, null);
                            }
                        }
                        if (!template.isInterface()) {
                            ComponentRuntimeExceptions.throwComponentCannotImplementComponentException((String) ((AttributeCollection) page.getMetadata()).get(Key.NAME), template.cfcFullyQualifiedName);
                        }
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            checkDuplicateDefaultFunction(udfMethod, rootCFC, template, defaultMethodMap);
                        }
                        hasDefaultFunctionConflict(rootCFC, template, defaultMethodMap);
                    }
                }
            }
        }
        // Extends is walked after implements with the same per-type check, without the interface
        // requirement.
        Object extendsMapOrCfcName = metaData.get(Key.EXTENDS);
        if (extendsMapOrCfcName != null) {
            if (extendsMapOrCfcName instanceof Map) {
                Map extendsMap = (Map) extendsMapOrCfcName;
                Iterator iter = extendsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iter.next();
                    String parent = null;

                    if (mapEntry.getValue() instanceof String) {

                        if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                            continue;
                        }
                        parent = (String) mapEntry.getValue();
                    } else if (mapEntry.getValue() instanceof AttributeCollection) {
                        AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                        parent = (String) attrs.get(Key.NAME);
                    }
                    if (parent != null) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        String fullName = (String) metaData.get(Key.NAME);
                        TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy, parent,
                                fullName, FusionContext.getCurrent().pageContext, null);
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            checkDuplicateDefaultFunction(udfMethod, rootCFC, template, defaultMethodMap);
                        }
                        hasDefaultFunctionConflict(rootCFC, template, defaultMethodMap);
                    }
                }
            } else if (extendsMapOrCfcName instanceof String) {
                String parent = (String) extendsMapOrCfcName;
                if (parent != null && !parent.isEmpty()) {
                    // A single extends that names the base component ends the walk; implements was
                    // already handled above.
                    if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                        return;
                    }
                    String fullName = (String) metaData.get(Key.NAME);
                    TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy, parent,
                            fullName, FusionContext.getCurrent().pageContext, null);
                    for (Object method : template.getMethods()) {
                        UDFMethod udfMethod = (UDFMethod) method;
                        checkDuplicateDefaultFunction(udfMethod, rootCFC, template, defaultMethodMap);
                    }
                    hasDefaultFunctionConflict(rootCFC, template, defaultMethodMap);
                }
            }
        }
    }

    /**
     * Walks up the extends chain from page and fails when an ancestor marks a method final whose
     * upper-cased name is in udfMap, the methods this component itself defines. Ancestors are
     * resolved relative to rootCFC. The map form throws directly, the string form logs before
     * throwing.
     */
    private void checkFinalMethodOverrideRecursively(TemplateProxy rootCFC, CfJspPage page, Map udfMap) throws Throwable {
        Map metaData = (Map) page.getMetadata();
        Object extendsMapOrCfcName = metaData.get(Key.EXTENDS);
        if (extendsMapOrCfcName != null) {
            if (extendsMapOrCfcName instanceof Map) {
                Map extendsMap = (Map) extendsMapOrCfcName;
                // An empty extends map ends the walk.
                if (extendsMap == null || extendsMap.size() == 0) {
                    return;
                }
                Iterator iter = extendsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iter.next();
                    String parent = null;

                    if (mapEntry.getValue() instanceof String) {

                        if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                            continue;
                        }
                        parent = (String) mapEntry.getValue();
                    } else if (mapEntry.getValue() instanceof AttributeCollection) {
                        AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                        parent = (String) attrs.get(Key.NAME);
                    }
                    if (parent != null) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        String fullName = (String) metaData.get(Key.NAME);
                        TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(rootCFC, parent, fullName, FusionContext.getCurrent().pageContext, null);
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            if (TemplateProxyUtil.isFinalMethod(udfMethod)) {
                                if (udfMap.get((udfMethod.getName()).toUpperCase()) != null) {
                                    InterfaceRuntimeExceptions.throwFinalMethodOverrideException(rootCFC.getCfcFullyQualifiedName(), udfMethod.getName(), template.getCfcFullyQualifiedName());
                                }
                            }
                        }
                        checkFinalMethodOverrideRecursively(rootCFC, template.page, udfMap);
                    }
                }
            } else if (extendsMapOrCfcName instanceof String) {
                String parent = (String) extendsMapOrCfcName;
                if (parent != null && !parent.isEmpty()) {
                    if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                        return;
                    }
                    String fullName = (String) metaData.get(Key.NAME);
                    TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(rootCFC, parent, fullName, FusionContext.getCurrent().pageContext, null);
                    for (Object method : template.getMethods()) {
                        UDFMethod udfMethod = (UDFMethod) method;
                        if (TemplateProxyUtil.isFinalMethod(udfMethod)) {
                            if (udfMap.get((udfMethod.getName()).toUpperCase()) != null) {
                                CFLogs.APPLICATION_LOG.error(RB.getString(this, "FinalMethod.IllegalOverride", template.getCfcFullyQualifiedName(), udfMethod.getName(), rootCFC.getCfcFullyQualifiedName()));
                                InterfaceRuntimeExceptions.throwFinalMethodOverrideException(rootCFC.getCfcFullyQualifiedName(), udfMethod.getName(), template.getCfcFullyQualifiedName());
                            }
                        }
                    }
                    checkFinalMethodOverrideRecursively(rootCFC, template.page, udfMap);
                }
            }
        }
    }


    /**
     * Collects default methods from interfaces implemented by this component and its ancestors,
     * records per page path whether there are any, and adds each to this scope only where that
     * name is still free, so a component's own method wins over an interface default. When two
     * interfaces supply the same name the first one collected is kept.
     */
    public void resolveDefaultInterfaceMethods() throws Throwable {

        if (!this.doesThisOrParentImplementAnyInterface()) {
            return;
        }
        List<UDFMethod> methods = new ArrayList<>();

        resolveDefaultInterfaceMethods(methods, isParentChanged);

        // When the parent changed the presence flag is overwritten; otherwise an existing flag is
        // left as it is.
        if (isParentChanged) {
            defaultMethodPresenceMap.put(page.getPagePath(), methods.size() > 0);
        } else {
            defaultMethodPresenceMap.putIfAbsent(page.getPagePath(), methods.size() > 0);
        }
        methods.forEach(udfMethod -> putIfAbsent(udfMethod.getName(), udfMethod));
    }

    /**
     * Adds default methods from each interface named directly in this page's implements, without
     * following those interfaces' own parents, then recurses into the extends chain through each
     * parent's proxy. Interfaces come from the interface cache, passing hasParentChanged through;
     * parent components come from the component cache.
     */
    private void resolveDefaultInterfaceMethods(List<UDFMethod> methods, boolean hasParentChanged) throws Throwable {

        Map metaData = (Map) page.getMetadata();
        Object implementsMapOrParentStr = metaData.get(Key.IMPLEMENTS);
        if (implementsMapOrParentStr != null) {

            if (implementsMapOrParentStr instanceof Map) {
                Map implementsMap = (Map) implementsMapOrParentStr;
                Iterator iter = implementsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iter.next();
                    String parent = null;

                    if (mapEntry.getValue() instanceof String) {

                        if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                            continue;
                        }
                        parent = (String) mapEntry.getValue();
                    } else if (mapEntry.getValue() instanceof AttributeCollection) {
                        AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                        parent = (String) attrs.get(Key.NAME);
                    }
                    if (parent != null) {

                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        String fullName = (String) metaData.get(Key.NAME);
                        TemplateProxy template = InterfaceTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(this,
                                parent, fullName, FusionContext.getCurrent().pageContext, null, hasParentChanged);
                        // Anything named under implements must be an interface; a component there
                        // raises the component-cannot-implement-component error.
                        if (!template.isInterface()) {
                            ComponentRuntimeExceptions.throwComponentCannotImplementComponentException((String) ((AttributeCollection) page.getMetadata()).get(Key.NAME), template.cfcFullyQualifiedName);
                        }
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            if(TemplateProxyUtil.isDefaultMethod(udfMethod)) {
                                methods.add(udfMethod);
                            }
                        }
                    }
                }
            } else if (implementsMapOrParentStr instanceof String) {
                String parentStr = (String) implementsMapOrParentStr;
                String[] parents = null;

                if (parentStr != null) {
                    parents = parentStr.trim().split(",");
                }
                for (String parent : parents) {
                    if (parent != null && !parent.isEmpty()) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        if (parent.startsWith("\n")) {
                            parent = parent.substring(1);
                        }
                        parent = parent.trim();
                        TemplateProxy template = null;
                        try {
                            String fullName = (String) metaData.get(Key.NAME);
                            template = InterfaceTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(this,
                                    parent, fullName, FusionContext.getCurrent().pageContext, null, hasParentChanged);
                        } catch (CfJspPage.NoSuchTemplateException ex) {
                            // Retry with the child's component path prefix when the plain name
                            // does not resolve; a second failure propagates.
                            if (template == null) {
                                String fullName = (String) metaData.get(Key.NAME);
                                parent = TemplateProxyUtil.getComponentPathPrefix(page, parent);
                                template = InterfaceTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(this,
                                        parent, fullName, FusionContext.getCurrent().pageContext, null, hasParentChanged);
                            }
                        }
                        if (!template.isInterface()) {
                            ComponentRuntimeExceptions.throwComponentCannotImplementComponentException((String) ((AttributeCollection) page.getMetadata()).get(Key.NAME), template.cfcFullyQualifiedName);
                        }
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            if(TemplateProxyUtil.isDefaultMethod(udfMethod)) {
                                methods.add(udfMethod);
                            }
                        }
                    }
                }
            }
        }

        Object extendsMapOrCfcName = metaData.get(Key.EXTENDS);
        if (extendsMapOrCfcName != null) {
            if (extendsMapOrCfcName instanceof Map) {
                Map extendsMap = (Map) extendsMapOrCfcName;
                Iterator iter = extendsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iter.next();
                    String parent = null;

                    if (mapEntry.getValue() instanceof String) {

                        if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                            continue;
                        }
                        parent = (String) mapEntry.getValue();
                    } else if (mapEntry.getValue() instanceof AttributeCollection) {
                        AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                        parent = (String) attrs.get(Key.NAME);
                    }
                    if (parent != null) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        String fullName = (String) metaData.get(Key.NAME);
                        TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(this, parent,
                                fullName, FusionContext.getCurrent().pageContext, null);
                        template.resolveDefaultInterfaceMethods(methods, hasParentChanged);
                    }
                }
            } else if (extendsMapOrCfcName instanceof String) {
                String parent = (String) extendsMapOrCfcName;
                if (parent != null && !parent.isEmpty()) {
                    // A single extends naming the base component ends the walk; implements was
                    // handled above.
                    if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                        return;
                    }
                    String fullName = (String) metaData.get(Key.NAME);
                    TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(this, parent,
                            fullName, FusionContext.getCurrent().pageContext, null);
                    template.resolveDefaultInterfaceMethods(methods, hasParentChanged);
                }
            }
        }
    }

    /**
     * Builds udfMap from methods this component defines and checks it against final methods up the
     * chain. Without a parent or without methods nothing is checked.
     */
    private void validateFinalMethodOverride() throws Throwable {
        //check if extends any super component
        String[] parentComponents = getSuperNamesHelper(page.getExtends());
        if (parentComponents == null || parentComponents.length == 0) {
            return;
        }
        ArrayList<UDFMethod> methods = this.getMethods();
        if (methods == null || methods.size() == 0) {
            return;
        }

        Map udfMap = new HashMap();
        //collect elements of this component in a map to refer later
        for (UDFMethod udfMethod : methods) {
            // A method with a super scope is added only when the super scope holds a method of
            // that name with a different string form; methods without a super scope are always
            // added.
            if (udfMethod.superScope != null) {
                Map superMap = (Map) udfMethod.superScope.get("SUPER");
                if (superMap.get(udfMethod.getName()) != null) {
                    String nm = ((UDFMethod) superMap.get(udfMethod.getName())).toString();
                    if (!(udfMethod.toString()).equalsIgnoreCase(nm)) {
                        udfMap.put((udfMethod.getName()).toUpperCase(), udfMethod);
                    }
                }
            } else {
                udfMap.put((udfMethod.getName()).toUpperCase(), udfMethod);
            }
        }

        // No own or overriding methods means nothing can clash with a final method.
        if (udfMap.isEmpty()) {
            return;
        }

        //recursively check if a parent component has a final method
        //which this component overrides
        checkFinalMethodOverrideRecursively(this, page, udfMap);
    }

    /**
     * The abstract contract is checked before final overrides; the first failure throws and stops
     * the second check.
     */
    private void validateComponent() throws Throwable {
        // Check the abstract and final method contracts
        validateAbstractContract();
        validateFinalMethodOverride();
    }

    /**
     * Matches the built-in base component and base interface in dotted or path form, ignoring
     * case; the hierarchy walks use it to stop or skip.
     */
    public static boolean isBaseComponentOrInterface(String comp) {
        boolean isBaseComponentOrInterface = false;
        if (comp != null && !comp.isEmpty() && (comp
                                                        .equalsIgnoreCase("/WEB-INF/cftags/component.cfc") || (comp.equalsIgnoreCase("WEB-INF.cftags.component")) || (comp.equalsIgnoreCase("WEB-INF.cftags.interface")) || (comp.equalsIgnoreCase("/WEB-INF/cftags/interface.cfc")))) {
            return true;
        }
        return isBaseComponentOrInterface;
    }

    /**
     * Collects abstract methods declared up the extends chain into abstractMethodMap, keyed by
     * upper-cased name with a one-entry map of declaring component to method. A parent declaring
     * an abstract method must itself be abstract or this throws. Meeting a recorded name again
     * with a different string form raises a duplicate abstract method error; the same form is
     * ignored.
     */
    private static void findAbstractMethodsRecursively(TemplateProxy proxy, Map<String, Map<String, UDFMethod>> abstractMethodMap) throws Throwable {
        CfJspPage page = proxy.page;
        Map metaData = (Map) page.getMetadata();
        String fullName = (String) metaData.get(Key.NAME);

        Object extendsMapOrCfcName = metaData.get(Key.EXTENDS);

        if (extendsMapOrCfcName != null) {
            if (extendsMapOrCfcName instanceof Map) {
                Map extendsMap = (Map) extendsMapOrCfcName;
                Iterator iter = extendsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iter.next();
                    String parent = null;

                    if (mapEntry.getValue() instanceof String) {

                        if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                            continue;
                        }
                        parent = (String) mapEntry.getValue();
                    } else if (mapEntry.getValue() instanceof AttributeCollection) {
                        AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                        // Only a String NAME is used; other values leave parent null and the entry
                        // is skipped.
                        if (attrs.get(Key.NAME) instanceof String) {
                            parent = (String) attrs.get(Key.NAME);
                        }
                    }
                    if (parent != null) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy, parent,
                                fullName, FusionContext.getCurrent().pageContext, null);
                        boolean isAbstractComponent = TemplateProxyUtil.
                                isAbstractComponent(template.page);
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            if (TemplateProxyUtil.isAbstractMethod(udfMethod)) {
                                if (isAbstractComponent == false) {
                                    CFLogs.APPLICATION_LOG.error(RB.getString(proxy, "Component.Abstract", TemplateProxyUtil.getComponentFullName(template.page)));
                                    ComponentRuntimeExceptions.throwComponentAbstractMarkerMissingException
                                            (TemplateProxyUtil.getComponentFullName(template.page));
                                }
                                // In a parent that has its own parents, an abstract method
                                // identical to its super entry is skipped here; it is recorded
                                // when the walk reaches the ancestor that declares it.
                                String[] parents = getSuperNamesHelper(template.page.getExtends());
                                if (parents != null && parents.length > 0) {
                                    if (udfMethod.superScope != null) {
                                        Map superMap = (Map) udfMethod.superScope.get("SUPER");
                                        if (superMap.get(udfMethod.getName()) != null) {
                                            if (superMap.get(udfMethod.getName()).toString().equals(udfMethod.toString())) {
                                                continue;
                                            }
                                        }
                                    }
                                }
                                String key = (udfMethod.getName()).toUpperCase();
                                // The inner map holds the first declaration recorded, e.g.
                                // abstract area() found first in Shape and again in Base with a
                                // different string form raises an error naming Shape and Base.
                                if (abstractMethodMap.get(key) != null) {
                                    Map innerMap = abstractMethodMap.get(key);
                                    Iterator innerMapIter = innerMap.entrySet().iterator();
                                    if (innerMapIter.hasNext()) {
                                        Map.Entry entry = (Map.Entry) innerMapIter.next();
                                        String compName = (String) entry.getKey();
                                        String udfStrFromMap = ((UDFMethod) entry.getValue()).toString().toUpperCase();
                                        String udfStr = udfMethod.toString().toUpperCase();
                                        if (!udfStr.equals(udfStrFromMap)) {
                                            CFLogs.APPLICATION_LOG.error(RB.getString(proxy,
                                                    "Component.DuplicateAbstractMethod",
                                                    udfMethod.getName(), compName, TemplateProxyUtil
                                                            .getComponentFullName(template.page)));
                                            ComponentRuntimeExceptions.throwDuplicateAbstractMethodException
                                                    (udfMethod.getName(), compName, TemplateProxyUtil
                                                            .getComponentFullName(template.page));
                                        }
                                    }
                                } else {
                                    Map map = new HashMap();
                                    map.put(TemplateProxyUtil.getComponentFullName(template.page), udfMethod);
                                    abstractMethodMap.put(key, map);
                                }
                            }
                        }
                        findAbstractMethodsRecursively(template, abstractMethodMap);
                    }
                }
            } else if (extendsMapOrCfcName instanceof String) {
                String parent = (String) extendsMapOrCfcName;
                if (parent != null && !parent.isEmpty()) {
                    if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                        return;
                    }
                    TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy, parent,
                            fullName, FusionContext.getCurrent().pageContext, null);
                    boolean isAbstractComponent = TemplateProxyUtil.
                            isAbstractComponent(template.page);
                    for (Object method : template.getMethods()) {
                        UDFMethod udfMethod = (UDFMethod) method;
                        if (TemplateProxyUtil.isAbstractMethod(udfMethod)) {
                            if (isAbstractComponent == false) {
                                CFLogs.APPLICATION_LOG.error(RB.getString(proxy, "Component.Abstract", TemplateProxyUtil.getComponentFullName(template.page)));
                                ComponentRuntimeExceptions.throwComponentAbstractMarkerMissingException
                                        (TemplateProxyUtil.getComponentFullName(template.page));
                            }
                            String[] parents = getSuperNamesHelper(template.page.getExtends());
                            if (parents != null && parents.length > 0) {
                                if (udfMethod.superScope != null) {
                                    Map superMap = (Map) udfMethod.superScope.get("SUPER");
                                    if (superMap.get(udfMethod.getName()) != null) {
                                        if (superMap.get(udfMethod.getName()).toString().equals(udfMethod.toString())) {
                                            continue;
                                        }
                                    }
                                }
                            }
                            String key = (udfMethod.getName()).toUpperCase();
                            if (abstractMethodMap.get(key) != null) {
                                Map innerMap = abstractMethodMap.get(key);
                                Iterator innerMapIter = innerMap.entrySet().iterator();
                                if (innerMapIter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) innerMapIter.next();
                                    String compName = (String) entry.getKey();
                                    String udfStrFromMap = ((UDFMethod) entry.getValue()).toString().toUpperCase();
                                    String udfStr = udfMethod.toString().toUpperCase();
                                    if (!udfStr.equals(udfStrFromMap)) {
                                        CFLogs.APPLICATION_LOG.error(RB.getString(proxy, "Component.DuplicateAbstractMethod",
                                                udfMethod.getName(), compName, TemplateProxyUtil
                                                        .getComponentFullName(template.page)));
                                        ComponentRuntimeExceptions.throwDuplicateAbstractMethodException
                                                (udfMethod.getName(), compName, TemplateProxyUtil.
                                                        getComponentFullName(template.page));
                                    }
                                }

                            } else {
                                Map map = new HashMap();
                                map.put(TemplateProxyUtil.getComponentFullName(template.page), udfMethod);
                                abstractMethodMap.put(key, map);
                            }
                        }
                    }
                    findAbstractMethodsRecursively(template, abstractMethodMap);
                }
            }
        }
    }

    /**
     * Walks up the extends chain from proxy; each concrete ancestor method whose name is still
     * pending is verified against the abstract declaration and removed. Entries left at the end
     * have no implementation anywhere in the chain.
     */
    private static void checkAbstractMethodsImplementationRecursively(TemplateProxy proxy, Map<String, Map<String, UDFMethod>>
            abstractMethodMap) throws Throwable {
        CfJspPage page = proxy.page;
        Map metaData = (Map) page.getMetadata();
        Object extendsMapOrCfcName = metaData.get(Key.EXTENDS);

        if (extendsMapOrCfcName != null) {
            if (extendsMapOrCfcName instanceof Map) {
                Map extendsMap = (Map) extendsMapOrCfcName;
                Iterator iter = extendsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iter.next();
                    String parent = null;

                    if (mapEntry.getValue() instanceof String) {
                        if (mapEntry.getKey() == null || !Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                            continue;
                        }
                        parent = (String) mapEntry.getValue();
                    } else if (mapEntry.getValue() instanceof AttributeCollection) {
                        AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                        parent = (String) attrs.get(Key.NAME);
                    }
                    if (parent != null) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) {
                            continue;
                        }
                        String fullName = (String) metaData.get(Key.NAME);
                        TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy, parent,
                                fullName, FusionContext.getCurrent().pageContext, null);
                        for (Object method : template.getMethods()) {
                            UDFMethod udfMethod = (UDFMethod) method;
                            if (!TemplateProxyUtil.isAbstractMethod(udfMethod)) {
                                String key = (udfMethod.getName()).toUpperCase();
                                if (abstractMethodMap.get(key) != null) {
                                    Map innerMap = abstractMethodMap.get(key);
                                    Iterator innerMapIter = innerMap.entrySet().iterator();
                                    if (innerMapIter.hasNext()) {
                                        Map.Entry entry = (Map.Entry) innerMapIter.next();
                                        UDFMethod abstractMethod = (UDFMethod) entry.getValue();
                                        String abstractCompName = (String) entry.getKey();
                                        udfMethod.verifyAsbstractMethodImpl(abstractMethod, TemplateProxyUtil
                                                .getComponentFullName(template.page), abstractCompName);
                                    }
                                    // Removed after the first concrete match, so the
                                    // implementation closest to the child is the one verified.
                                    abstractMethodMap.remove(key);
                                }
                            }
                        }
                        checkAbstractMethodsImplementationRecursively(template, abstractMethodMap);
                    }
                }
            } else if (extendsMapOrCfcName instanceof String) {
                String parent = (String) extendsMapOrCfcName;
                // The string form checks the base-component name before resolving, unlike the map
                // form which skips it inside the loop.
                if (parent != null && !TemplateProxy.isBaseComponentOrInterface(parent)) {
                    String fullName = (String) metaData.get(Key.NAME);
                    TemplateProxy template = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(proxy, parent,
                            fullName, FusionContext.getCurrent().pageContext, null);
                    for (Object method : template.getMethods()) {
                        UDFMethod udfMethod = (UDFMethod) method;
                        if (!TemplateProxyUtil.isAbstractMethod(udfMethod)) {
                            String key = (udfMethod.getName()).toUpperCase();
                            if (abstractMethodMap.get(key) != null) {
                                Map innerMap = abstractMethodMap.get(key);
                                Iterator innerMapIter = innerMap.entrySet().iterator();
                                if (innerMapIter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) innerMapIter.next();
                                    UDFMethod abstractMethod = (UDFMethod) entry.getValue();
                                    String abstractCompName = (String) entry.getKey();
                                    udfMethod.verifyAsbstractMethodImpl(abstractMethod, TemplateProxyUtil
                                            .getComponentFullName(template.page), abstractCompName);
                                }
                                abstractMethodMap.remove(key);
                            }
                        }
                    }
                    checkAbstractMethodsImplementationRecursively(template, abstractMethodMap);
                }
            }
        }
    }

    /**
     * Gives this component's own concrete methods the first chance to satisfy pending abstract
     * methods, then continues up the chain. It always reads this.getMethods and this.page; the
     * proxy argument only drives the recursive walk.
     */
    private void checkAbstractMethodsImplementation(TemplateProxy proxy, Map<String, Map<String, UDFMethod>> abstractMethodMap) throws Throwable {
        CfJspPage page = proxy.page;
        ArrayList<UDFMethod> methods = this.getMethods();
        if (methods == null || methods.size() == 0) {
            checkAbstractMethodsImplementationRecursively(proxy, abstractMethodMap);
        } else {
            for (UDFMethod udfMethod : methods) {
                if (!TemplateProxyUtil.isAbstractMethod(udfMethod)) {
                    String key = (udfMethod.getName()).toUpperCase();
                    if (abstractMethodMap.get(key) != null) {
                        Map innerMap = abstractMethodMap.get(key);
                        Iterator innerMapIter = innerMap.entrySet().iterator();
                        if (innerMapIter.hasNext()) {
                            Map.Entry entry = (Map.Entry) innerMapIter.next();
                            UDFMethod abstractMethod = (UDFMethod) entry.getValue();
                            String abstractCompName = (String) entry.getKey();
                            udfMethod.verifyAsbstractMethodImpl(abstractMethod, TemplateProxyUtil.getComponentFullName(this.page),
                                    abstractCompName);
                        }
                        abstractMethodMap.remove(key);
                    }
                }
            }
            checkAbstractMethodsImplementationRecursively(proxy, abstractMethodMap);
        }
    }


    /**
     * Raises the missing-abstract-marker error when a non-abstract component declares an abstract
     * method itself. Only methods whose lower-cased string form starts with "cf" plus the last
     * dotted part of the component name are checked, e.g. "shop.Shape" gives prefix "cfshape".
     */
    private void validateComponentAbstractMarker() throws Throwable {
        TemplateProxy template = this;
        for (Object method : template.getMethods()) {
            UDFMethod udfMethod = (UDFMethod) method;
            if (TemplateProxyUtil.isAbstractMethod(udfMethod)) {
                String udfName = udfMethod.toString().toLowerCase();  // lower case
                String pageName = TemplateProxyUtil.getComponentFullName(template.page);
                String[] splitNames = pageName.split("\\.");
                if (splitNames != null && splitNames.length > 0) {
                    String functionPrefix = "cf" + splitNames[splitNames.length - 1];  // lower case
                    functionPrefix = functionPrefix.toLowerCase();
                    if (udfName.startsWith(functionPrefix)) {
                        CFLogs.APPLICATION_LOG.error(RB.getString(this,
                                "Component.Abstract", TemplateProxyUtil.getComponentFullName(template.page)));
                        ComponentRuntimeExceptions.throwComponentAbstractMarkerMissingException(TemplateProxyUtil.
                                getComponentFullName(template.page));
                    }
                }
            }
        }
    }


    /**
     * Skipped for abstract components. Otherwise this component may not declare abstract methods,
     * abstract methods of ancestors are collected and matched against concrete methods of this
     * component and its ancestors, and any still pending are reported together in one error.
     */
    private void validateAbstractContract() throws Throwable {

        if (TemplateProxyUtil.isAbstractComponent(page)) {
            return;
        }

        //check if the extending CFC has the abstract marker or not
        validateComponentAbstractMarker();


        //Map <String, Map<String,Object>> to store the abstract methods as we traverse over hierarchy of extending classes
        //key is udf.toUpperCase
        //Map stores <CFC, udf> ; udf = abstract udf
        Map abstractMethodMap = new HashMap();

        findAbstractMethodsRecursively(this, abstractMethodMap);

        // Matching removes entries, so the second size test sees only unimplemented methods.
        if (abstractMethodMap.size() > 0) {
            checkAbstractMethodsImplementation(this, abstractMethodMap);
        }

        if (abstractMethodMap.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator iter = abstractMethodMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Map internalMap = (Map) entry.getValue();
                Iterator internalMapIter = internalMap.entrySet().iterator();
                while (internalMapIter.hasNext()) {
                    Map.Entry childEntry = (Map.Entry) internalMapIter.next();
                    String compName = (String) childEntry.getKey();
                    String udfName = ((UDFMethod) childEntry.getValue()).getName();
                    // Each entry becomes e.g. "<b>area</b> in <b>shop.Shape</b> component <br>" in
                    // the message.
                    sb.append("<b>").append(udfName).append("</b>").append(" in ").append("<b>")
                            .append(compName).append("</b>").append(" component ").append("<br>");
                }
            }
            CFLogs.APPLICATION_LOG.error(RB.getString(this, "Component.AbstractMethodNotImplemented", sb
                    .toString(), TemplateProxyUtil.getComponentFullName(page)));
            ComponentRuntimeExceptions.throwAbstractMethodNotImplementedException(sb.toString(),
                    TemplateProxyUtil.getComponentFullName(page));
        }
    }

    /**
     * Validation pass for a component page; other pages return at once. It runs only when
     * something relevant changed: the parent flag, an extended component, an implemented
     * interface, or a recorded error for other implementations. It ends by marking this page as
     * verified in the dependency cache.
     */
    public void verifyInterfacesImpl(NeoPageContext pageContext) throws Throwable {
        if (!(page instanceof CFComponent)) {
            return;
        }

        if (!this.doesThisOrParentImplementAnyInterface()) {
            // extendedComponentsChanged may create a dependency record as a side effect, and runs
            // only when the parent flag is false.
            if (isParentChanged() || extendedComponentsChanged(pageContext) || otherImplementationHasError()) {
                validateComponent();
                validateOtherInterfaceImpl();
                TemplateProxyDependencyCache.getInstance().markDependencyVerified(page.getPagePath());
            }
            return;
        }

        // With interfaces in the chain the implements check joins the others; all four must report
        // no change to skip validation.
        if (!isParentChanged() && !implementedInterfacesChanged(pageContext) && !extendedComponentsChanged(pageContext) && !otherImplementationHasError()) {
            return;
        }

        validateComponent();
        // Default-method conflicts are checked with a fresh map starting from this component.
        hasDefaultFunctionConflict(this, this, new HashMap<String, List<String>>());
        validateOtherInterfaceImpl();

        String[] interfaces = getImplementedInterfaces();

        // Null names with a non-null implements value means that value was blank, reported as an
        // invalid super name with an empty name.
        if (interfaces == null) {
            if (page.getImplements() != null) {
                InterfaceRuntimeExceptions.throwInvalidSuperNameException("", getName());
            }
        } else {
            for (int i = 0; i < interfaces.length; i++) {
                verifyInterfaceImpl(interfaces[i], pageContext);
            }
        }

        // Interfaces inherited through parents are checked after the declared ones.
        verifyParentInterfaceImpl(pageContext);

        TemplateProxyDependencyCache.getInstance().markDependencyVerified(page.getPagePath());
    }

    /**
     * True when an error about other implementations is recorded for this page path; that forces
     * revalidation.
     */
    private boolean otherImplementationHasError() {
       return  TemplateProxyJavaErrorCache.getInstance().hasInfo(page.getPagePath());
    }

    /**
     * Collects file paths of every interface implemented anywhere above this component from the
     * parent's resolved metadata. The map is keyed by interface name, so each interface appears
     * once. Null without a parent, an empty array when no ancestor implements anything.
     */
    private String[] getPathOfParentInterfaces() {
        HashMap interfacePathMap = new HashMap();
        Map metaData = (Map) this.getMetadata();
        Map parentMatadata = (Map) metaData.get(Key.EXTENDS);
        if (parentMatadata == null) {
            return null;
        }
        getAllImplementedInterfacesByParent(parentMatadata, interfacePathMap);

        Object[] interfacePathObjs = interfacePathMap.values().toArray();
        String[] interfacePaths = new String[interfacePathObjs.length];
        for (int i = 0; i < interfacePathObjs.length; i++) {
            interfacePaths[i] = interfacePathObjs[i].toString();
        }
        return interfacePaths;
    }

    /**
     * Follows implements entries recursively, since each interface may extend others, then follows
     * the single extends map for components or every extends entry for interfaces. Each metadata
     * map must carry TYPE.
     */
    private void getAllImplementedInterfacesByParent(Map metaData, Map interfacePathMap) {
        Map interfaceMap = (Map) metaData.get(Key.IMPLEMENTS);
        if (interfaceMap != null) {
            Iterator it = interfaceMap.values().iterator();
            while (it.hasNext()) {
                Map interfaceMetaMap = (Map) it.next();
                interfacePathMap.put(interfaceMetaMap.get(Key.NAME), interfaceMetaMap.get(Key.PATH));
                getAllImplementedInterfacesByParent(interfaceMetaMap, interfacePathMap);
            }
        }

        boolean isComponent = metaData.get("TYPE").toString().equalsIgnoreCase("component") ? true : false;
        if (isComponent) {
            Map parentCompMeta = (Map) metaData.get(Key.EXTENDS);
            if (parentCompMeta == null) {
                return;
            }
            getAllImplementedInterfacesByParent(parentCompMeta, interfacePathMap);
        } else {
            Map perentInterfacesMap = (Map) metaData.get(Key.EXTENDS);
            if (perentInterfacesMap == null) {
                return;
            }
            Iterator it = perentInterfacesMap.values().iterator();
            while (it.hasNext()) {
                Map parentInterfaceMetaMap = (Map) it.next();
                interfacePathMap.put(parentInterfaceMetaMap.get(Key.NAME), parentInterfaceMetaMap.get(Key.PATH));
                getAllImplementedInterfacesByParent(parentInterfaceMetaMap, interfacePathMap);
            }
        }
    }

    //verify interface
    private void verifyParentInterfaceImpl(NeoPageContext pageContext) throws Throwable {
        String parentInterfacePaths[] = getPathOfParentInterfaces();
        if(parentInterfacePaths == null) {
            return;
        }
        for (int i = 0; i < parentInterfacePaths.length; i++) {
            String interfacePath = parentInterfacePaths[i];
            TemplateProxy interfaceProxy = (InterfaceTemplateProxyCache.getInstance().getTemplateProxyFromPath(interfacePath, pageContext, null));
            verifyInterfaceMethodImpl(interfaceProxy);
        }
    }

    /**
     * For each method the interface declares, finds the same name on this component and verifies
     * it against the interface's declaration. A lookup failure for a non-default method becomes a
     * does-not-implement error; for a default method a missing name resolves to null and is
     * accepted.
     */
    private void verifyInterfaceMethodImpl(TemplateProxy interfaceProxy) throws Throwable {
        ArrayList methods = interfaceProxy.getMethods();

        int methodCount = methods.size();
        if (methodCount == 0) {
            return;
        }
        String cfcName = this.getName();
        // An unnamed component is reported with an empty name.
        cfcName = ((cfcName == null) ? "" : cfcName);
        for (int i = 0; i < methodCount; i++) {
            UDFMethod method = (UDFMethod) methods.get(i);
            String methodName = method.getName();
            UDFMethod cfcMethod = null;
            boolean isDefaultMethod = TemplateProxyUtil.isDefaultMethod(method);
            try {
                cfcMethod = (resolveMethodWithDefaultFlag(methodName, isDefaultMethod));
            } catch (Exception e) {
                InterfaceRuntimeExceptions.throwCFCDoesNotImlpementFunctionException(cfcName, interfaceProxy.getName(), methodName);
            }
            if (cfcMethod != null) {
                cfcMethod.verifyInterfaceMethodImpl(method, cfcName, interfaceProxy.getName());
            }
        }
    }

    /**
     * Resolves one declared interface and checks this component against it. On first use the name
     * is resolved through TemplateProxyFactory, must not be a component, and its full name and
     * path are cached in this page's implements metadata; later calls load it from the interface
     * cache by that path.
     */
    public void verifyInterfaceImpl(String interfaceName, NeoPageContext pageContext) throws Throwable {

        TemplateProxy theInterface = null;
        TemplateProxyDependencyCache compDepCache = TemplateProxyDependencyCache.getInstance();
        AttributeCollection resolvedInterface = getResolvedInterface(interfaceName);
        if (resolvedInterface == null) {
            try {
                theInterface = TemplateProxyFactory.resolveSuperName(interfaceName, this, page.pageContext, false, true);
            } catch (CfJspPage.NoSuchTemplateException e) {
                InterfaceRuntimeExceptions.throwInvalidSuperNameException(interfaceName, getName());
            }

            Map metaData = (Map) theInterface.page.getMetadata();
            String fullName = (String) metaData.get(Key.NAME);
            String fullPath = (String) metaData.get(Key.PATH);
            if (theInterface.page instanceof CFComponent) {
                InterfaceRuntimeExceptions.throwComponentImplementsComponentException(this.getName(), fullName);
            }
            setResolvedInterface(interfaceName, fullName, fullPath);
        } else {
            File resolvedFile = VFSFileFactory.getFileObject((String) resolvedInterface.get(Key.PATH));
            theInterface = InterfaceTemplateProxyCache.getInstance().getTemplateProxyFromPath(
                    Utils.getCanonicalPath(resolvedFile), pageContext, null);
        }

        if (!compDepCache.hasDepedencyInfo(page.getPagePath(), theInterface.page.getPagePath())) {
            // Seeded with time 0, i.e. not yet verified.
            compDepCache.setDependencyInfo(page.getPagePath(), theInterface.page.getPagePath(), 0L);
        }

        verifyInterfaceMethodImpl(theInterface);
        AttributeCollection metaData = (AttributeCollection) page.getMetadata();
        AttributeCollection interfaceData = (AttributeCollection) metaData.get(Key.IMPLEMENTS);
        // Overwrites the short-name entry written by setResolvedInterface with the interface's
        // full metadata.
        interfaceData.put(interfaceName, theInterface.getMetadata());
    }

    /**
     * Scans the variables scope and keeps values that are UDFMethods, in the scope's name order;
     * other variables are skipped.
     */
    public ArrayList getMethods() throws Throwable {
        ArrayList methods = new ArrayList();
        Iterator i = this.varScope.getNames();
        while (i.hasNext()) {
            String name = (String) i.next();
            Object value = this.varScope.get(name);
            if (value instanceof UDFMethod) {
                methods.add(value);
            }
        }
        return methods;
    }

    /**
     * Like resolveMethod without throwing, but also searches interface default methods; any
     * failure in that search returns null.
     */
    public UDFMethod getMethod(String methodName) {
        UDFMethod method = resolveMethod(methodName, false);
        //if not found check default function
        if (method == null) {
            try {
                method = resolveInterfaceDefaultMethod(this, methodName);
            } catch (Throwable t) {
                return null;
            }
        }
        return method;
    }

    /**
     * Rebuilds a deserialized instance when a request is active, logging rather than throwing on
     * failure, then returns NAME from page metadata or null.
     */
    public String getName() {
        FusionContext ctx = FusionContext.getCurrent();

        if (ctx != null) {
            try {
                this.initIfDeserialized(ctx.pageContext);
            } catch (Throwable t) {
                CFLogs.APPLICATION_LOG.error(t);
            }
        }

        Map metaData = (Map) page.getMetadata();
        if (metaData.containsKey(Key.NAME)) {
            return (String) metaData.get(Key.NAME);
        }
        return null;
    }

    /**
     * True when this component implements interfaceProxy directly, through an interface that
     * extends it, or through a parent component. A direct match by page path also verifies this
     * component against that interface, so this call can throw.
     */
    public boolean doesImplement(TemplateProxy interfaceProxy, NeoPageContext pageContext) throws Throwable {
        if (!isComponent()) {
            return false;
        }
        String[] interfaces = getImplementedInterfaces();
        if (interfaces != null) {
            TemplateProxy cfcInterfaceProxy;
            for (int i = 0; i < interfaces.length; i++) {
                cfcInterfaceProxy = TemplateProxyFactory.resolveSuperName(interfaces[i], this, page.pageContext, false, true);
                if (interfaceProxy.page.getPagePath().equals(cfcInterfaceProxy.page.getPagePath())) {
                    verifyInterfaceImpl(interfaces[i], pageContext);
                    return true;
                }
                if (cfcInterfaceProxy.doesExtend(interfaceProxy, pageContext)) {
                    return true;
                }
            }
        }

        String parentName = page.getExtends();
        if (parentName != null) {
            TemplateProxy parentProxy;
            parentProxy = TemplateProxyFactory.resolveSuperName(parentName, this, pageContext, true, false);
            // Recursing into the parent counts interfaces implemented by inheritance.
            if (parentProxy.doesImplement(interfaceProxy, pageContext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when superProxy is the base component, or its page path appears anywhere in the extends
     * chain of this component or interface, searched depth-first over each super name.
     */
    public boolean doesExtend(TemplateProxy superProxy, NeoPageContext pageContext) throws Throwable {
        if (!isComponent() && !isInterface()) {
            return false;
        }

        // Every component and interface counts as extending the base component without walking the
        // chain.
        if (superProxy.getName().equalsIgnoreCase("WEB-INF.cftags.component")) {
            return true;
        }

        String[] superNames = getSuperNames();
        if (superNames == null) {
            return false;
        }

        for (int i = 0; i < superNames.length; i++) {
            TemplateProxy extendedProxy = TemplateProxyFactory.resolveSuperName(superNames[i], this, page.pageContext, false, isInterface());
            if (extendedProxy.page.getPagePath().equals(superProxy.page.getPagePath())) {
                return true;
            }
            if (extendedProxy.doesExtend(superProxy, pageContext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the resolved full name and path of an interface under its short name in this page's
     * implements metadata. If implements is still the raw string it is first replaced by a
     * collection with an empty entry per declared name, e.g. "IShape, IDraw" becomes {IShape:{},
     * IDraw:{}} before IShape gets NAME and PATH.
     */
    public void setResolvedInterface(String interfaceShortName, String interfaceFullName, String filePath) {
        Map metaData = (Map) page.getMetadata();
        Object tmpObj = metaData.get(Key.IMPLEMENTS);
        if (!(tmpObj instanceof AttributeCollection)) {
            tmpObj = new AttributeCollection();
            String[] interfaces = getImplementedInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                ((AttributeCollection) tmpObj).put(interfaces[i], new AttributeCollection());
            }
            metaData.put(Key.IMPLEMENTS, tmpObj);
        }
        AttributeCollection resolvedInterfaces = (AttributeCollection) tmpObj;
        AttributeCollection resolvedMetaData;
        tmpObj = resolvedInterfaces.get(interfaceShortName);
        if (tmpObj == null) {
            resolvedMetaData = new AttributeCollection();
            resolvedInterfaces.put(interfaceShortName, resolvedMetaData);
        } else {
            resolvedMetaData = (AttributeCollection) tmpObj;
        }
        resolvedMetaData.put(Key.NAME, interfaceFullName);
        resolvedMetaData.put(Key.PATH, filePath);
    }

    /**
     * Returns the cached entry only once implements is a collection and the entry for this short
     * name has a NAME; null means the name still has to be resolved.
     */
    public AttributeCollection getResolvedInterface(String interfaceShortName) {
        Map metaData = (Map) page.getMetadata();
        Object tmpObj = metaData.get(Key.IMPLEMENTS);
        if (!(tmpObj instanceof AttributeCollection)) {
            return null;
        }
        AttributeCollection resolvedInterfaces = (AttributeCollection) tmpObj;
        tmpObj = resolvedInterfaces.get(interfaceShortName);
        if (tmpObj == null) {
            return null;
        }
        if (!((AttributeCollection) tmpObj)._containsKey(Key.NAME)) {
            return null;
        }
        return (AttributeCollection) tmpObj;
    }

    /**
     * The base component is also accepted by its name.
     */
    public boolean isComponent() {
        return page instanceof CFComponent
               || getName().equalsIgnoreCase("WEB-INF.cftags.component"); // NOI18N
    }

    public boolean isInterface() {
        return page instanceof CFInterface;
    }

    /**
     * Validates instanceof
     *
     * @param typeName metadata name. (can be file name or dot seperated qualified name as well)
     * @return true if instance is of same type name component.
     */
    public boolean isInstanceOf(String typeName) {
        // Interfaces and other non-component pages always return false.
        if (!isComponent()) {
            return false;
        }
        return CFCTypeValidator.validateFormMetadataName(typeName, this);
    }
    /**
     * Set through setParentComponentChanged; forces revalidation in verifyInterfacesImpl and
     * overwriting of the default-method presence flag.
     */
    private boolean isParentChanged = false;

    public void setParentComponentChanged(boolean isChanged) {
        this.isParentChanged = isChanged;
    }

    public boolean isParentChanged() {
        return this.isParentChanged;
    }

    /**
     * Ensures a dependency record from pagePath to parentPagePath exists, and resets its verified
     * time to 0 when the parent's modification time is unknown (0 or less) or newer than the last
     * verification. E.g. verified at 1000 and parent modified at 1500: reset to 0.
     */
    public void updateParentDependencyInfo(String pagePath, String parentPagePath) {
        TemplateProxyDependencyCache compDepCache = TemplateProxyDependencyCache.getInstance();
        if (!compDepCache.hasDepedencyInfo(pagePath, parentPagePath)) {
            compDepCache.setDependencyInfo(pagePath, parentPagePath, 0L);
        } else {
            long superVerifiedTime = compDepCache.getSuperLastVerifiedTime(pagePath, parentPagePath);
            long lastSuperModifiedTime = TemplateClassLoader.getLastModifiedTime(parentPagePath);
            if (lastSuperModifiedTime <= 0 || superVerifiedTime < lastSuperModifiedTime) {
                compDepCache.setDependencyInfo(pagePath, parentPagePath, 0L);
            }
        }
    }

    /**
     * Whether the parent component needs revalidation. No extends gives false; extends not yet
     * resolved into a collection, or one without PATH, gives true. A missing dependency record is
     * created with time 0 and reported as changed.
     */
    public boolean extendedComponentsChanged(NeoPageContext pageContext) throws Throwable {
        Map metaData = (Map) page.getMetadata();
        if (!metaData.containsKey(Key.EXTENDS)) {
            return false;
        }
        Object tmpObj = metaData.get(Key.EXTENDS);
        if (!(tmpObj instanceof AttributeCollection)) {
            return true;
        }
        Map resolvedComponentsCollection = (Map) tmpObj;
        TemplateProxyDependencyCache compDepCache = TemplateProxyDependencyCache.getInstance();
        String pagePath = page.getPagePath();
        boolean changed = false;
        if (resolvedComponentsCollection != null) {
            String parentComponentPath = (String) resolvedComponentsCollection.get(Key.PATH);
            if (parentComponentPath == null) {
                return true;
            }
            if (!compDepCache.hasDepedencyInfo(pagePath, parentComponentPath)) {
                compDepCache.setDependencyInfo(page.getPagePath(), parentComponentPath, 0L);
                changed = true;
            } else {
                long superLastVerifiedTime = compDepCache.getSuperLastVerifiedTime(pagePath, parentComponentPath);
                // With trusted cache on, a verified parent is never checked on disk again. With it
                // off, the parent is unchanged only if it was last modified at or before the
                // verification time. A link never verified (time 0) counts as changed.
                if (superLastVerifiedTime != 0 && (ServiceFactory.getRuntimeService().isTrustedCache() || TemplateClassLoader.getLastModifiedTime(parentComponentPath) <= superLastVerifiedTime)) {
                    return false;
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * True when any implemented interface needs revalidation: implements not resolved into a
     * collection, an entry that is not a map or has no PATH, or no dependency record.
     */
    public boolean implementedInterfacesChanged(NeoPageContext pageContext) throws Throwable {
        Map metaData = (Map) page.getMetadata();

        if (!metaData.containsKey(Key.IMPLEMENTS)) {
            return false;
        }

        Object tmpObj = metaData.get(Key.IMPLEMENTS);

        if (!(tmpObj instanceof AttributeCollection)) {
            return true;
        }

        AttributeCollection resolvedInterfacesCollection = (AttributeCollection) tmpObj;
        TemplateProxyDependencyCache compDepCache = TemplateProxyDependencyCache.getInstance();
        InterfaceTemplateProxyCache proxyCache = InterfaceTemplateProxyCache.getInstance();
        String pagePath = page.getPagePath();
        Object resolvedInterfaces[] = resolvedInterfacesCollection.values().toArray();

        for (int i = 0; i < resolvedInterfaces.length; i++) {
            Object resolvedInterfaceObj = resolvedInterfaces[i];
            if (!(resolvedInterfaceObj instanceof Map)) {
                return true;
            }
            Map resolvedInterfaceInfo = (Map) resolvedInterfaceObj;
            if (!(resolvedInterfaceInfo.containsKey("PATH"))) {
                return true;
            }
            String interfacePath = (String) resolvedInterfaceInfo.get("PATH");
            if (!compDepCache.hasDepedencyInfo(pagePath, interfacePath)) {
                return true;
            }
            // The interface is inspected when its link was never verified or the cache is not
            // trusted; with a trusted cache and a nonzero time it is taken as unchanged.
            if (compDepCache.getSuperLastVerifiedTime(pagePath, interfacePath) == 0 || !ServiceFactory.getRuntimeService().isTrustedCache()) {
                TemplateProxy interfaceProxy = proxyCache.getTemplateProxyFromPath(interfacePath, pageContext, null);
                long timeInterfaceProxyCreated = interfaceProxy.getProxyCreationTime();
                // An interface proxy that was never stamped counts as changed, as does one created
                // after the last verification.
                if (timeInterfaceProxyCreated == 0) {
                    return true;
                }
                long lastVerifiedTime = compDepCache.getSuperLastVerifiedTime(pagePath, interfacePath);
                if (lastVerifiedTime < timeInterfaceProxyCreated) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For an interface, whether any interface it extends, other than the base interface, changed
     * since this one last verified it, checked recursively. parentClasses, seeded with this page
     * path on the first call, is passed down, and meeting a path already in it raises
     * RecursiveDefinitionException. A parent never verified or not in the interface cache counts
     * as changed.
     */
    public boolean isParentInterfaceChanged(NeoPageContext pageContext, HashSet parentClasses) throws Throwable {

        if (!isInterface()) {
            return false;
        }

        //Check in tree to see recursive interface inheritance
        if (parentClasses == null) {
            parentClasses = new HashSet();
            parentClasses.add(page.getPagePath());
        }

        TemplateProxyDependencyCache compDepCache = TemplateProxyDependencyCache.getInstance();
        InterfaceTemplateProxyCache proxyCache = InterfaceTemplateProxyCache.getInstance();
        Map metaData = (Map) page.getMetadata();

        if (!metaData.containsKey(Key.EXTENDS)) {
            return false;
        }
        // Extends must already be the resolved collection here.
        AttributeCollection parentInfoCollection = (AttributeCollection) metaData.get(Key.EXTENDS);

        Enumeration superNames = parentInfoCollection.keys();
        while (superNames.hasMoreElements()) {
            String superName = (String) superNames.nextElement();
            if (superName.equals("WEB-INF.cftags.interface")) {
                continue;
            }
            AttributeCollection superInfo = (AttributeCollection) parentInfoCollection.get(superName);
            String superFilePath = (String) superInfo.get(Key.PATH);
            long lastSuperVerifiedTime = compDepCache.getSuperLastVerifiedTime(page.getPagePath(), superFilePath);
            if (lastSuperVerifiedTime == 0) {
                return true;
            }

            if (!proxyCache.containsProxy(superFilePath)) {
                return true;
            }
            if (parentClasses.contains(superFilePath)) {
                throw new RecursiveDefinitionException(page.getPagePath());
            }
            TemplateProxy superProxy = proxyCache.getTemplateProxyFromPath(superFilePath, pageContext, parentClasses);
            long timeSuperProxyCreated = superProxy.getProxyCreationTime();

            // A parent proxy created after the last verification means the parent was reloaded
            // since.
            if (lastSuperVerifiedTime < timeSuperProxyCreated) {
                return true;
            }
            if (superProxy.isParentInterfaceChanged(pageContext, parentClasses)) {
                return true;
            }
        }
        return false;
    }

    public void initCompleted() {
    }

    /**
     * Extraction runs with validation only if no result is cached for the page path yet.
     */
    public void validateOtherInterfaceImpl() throws Throwable {
        extractOtherImpls(true);
    }

    /**
     * Both fields pass through htmlEditFormat, unlike the two exceptions below, which store their
     * values as given.
     */
    public static class InvalidMethodNameException extends ApplicationException {
        public String func;
        public String templatePath;

        public InvalidMethodNameException(String func, String templatePath) {
            this.func = StringFormatter.htmlEditFormat(func, 2.0);
            this.templatePath = StringFormatter.htmlEditFormat(templatePath, 2.0);
        }
    }

    /**
     * Carries the method name, the component page path and the caller page path.
     */
    public static class InvalidPackageAccessException extends ApplicationException {

        public String func;
        public String templatePath;
        public String callerPath;

        InvalidPackageAccessException(String f, String tpath, String cpath) {
            func = f;
            templatePath = tpath;
            callerPath = cpath;
        }
    }

    public static class InvalidRemoteAccessException extends ApplicationException {

        public String func;
        public String templatePath;

        InvalidRemoteAccessException(String f, String tpath) {
            func = f;
            templatePath = tpath;
        }
    }

    /**
     * Method to get the meta data information from the CfJspPage class.
     * This returns the metadata for the TemplateProxy instance on which its called.
     * @return metadata based on its instance
     */
    public Object getMetadata() {
        return page.getMetadata();
    }

    /**
     * Method to get the runtime metadata of a Component to handle serialization issues.
     * Returns metadata if the parent class is not modified. If there are any modifications
     * to this parent class, the page object is compiled again and its metadata is extracted
     * and returned back to the caller.
     * @return metadata based on its instance
     */
    public Object getRuntimeMetadata() {
         // Rebuilds a deserialized instance first so that page is bound before the type test.
         initTemplateProxy();
        if (isInterface()) {
            return getRuntimeInterfaceMetadata();
        } else {
            return getRuntimeComponentMetadata();
        }
    }

    /**
     * Method that tells whether the parent component is changed
     * since the given time.
     * @param since
     * @return true, if parent component changes,else false
     */
    public boolean isParentComponentChanged(long since) {

        Map metaData = (Map) page.getMetadata();
        // Only the resolved map form of extends is handled here.
        Map extendsMap = (Map) metaData.get(Key.EXTENDS);

        if (extendsMap == null) {
            return false;
        }

        return isParentComponentChanged(extendsMap, since);
    }

    /**
     * Method that tells whether the parent component is changed since the time the TemplateProxy
     * instance is created
     * @param superMetaMap
     * @param childCreationTime
     * @return true, if parent component changes,else false
     */
    private boolean isParentComponentChanged(Map superMetaMap, long childCreationTime) {
        // Compares the modification time of each ancestor file up the chain with
        // childCreationTime, e.g. child at 2000 and grandparent modified at 2500 returns true even
        // when the direct parent is older.
        if (superMetaMap == null) {
            return false;
        }

        String superPath = superMetaMap.get("PATH").toString();
        if (childCreationTime < TemplateClassLoader.getLastModifiedTime(superPath)) {
            return true;
        }
        Map extendsMap = (Map) superMetaMap.get("extends");
        if (extendsMap == null) {
            return false;
        }

        return isParentComponentChanged(extendsMap, childCreationTime);
    }

    
    /**
     * Method that tells whether the parent interface is changed since the time the TemplateProxy
     * instance is created.
     * @param superMetaMap
     * @param childCreationTime
     * @return true, if parent interface changes, else false
     */
    private boolean isParentInterfaceChanged(Map superMetaMap, long childCreationTime) {
     // Returns true as soon as an interface file in the map was modified after childCreationTime.
     if (superMetaMap == null) {
            return false;
        }
        Iterator it = superMetaMap.values().iterator();
        while (it.hasNext()) {
            Map interfaceMetaMap = (Map) it.next();
            String superPath = interfaceMetaMap.get("PATH").toString();
            if (childCreationTime < TemplateClassLoader.getLastModifiedTime(superPath)) {
                return true;
            }
            Map extendsMap = (Map) superMetaMap.get("extends");
            if (extendsMap == null) {
                return false;
            }
            if (isParentComponentChanged(extendsMap, childCreationTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method that tells whether any change to the parent occurred after the specified time.
     * @param since
     * @return true, if parent component is compiled else false
     */
    boolean isParentComponentCompiledSince(long since) {

        Map metaData = (Map) page.getMetadata();
        Map extendsMap = (Map) metaData.get(Key.EXTENDS);

        if (extendsMap == null) {
            return false;
        }

        return isParentComponentCompiledSince(extendsMap, since);
    }

    /**
     * Method to tell whether the parent has been compiled after the given time.
     * @param superMetaMap
     * @param childCreationTime
     * @return true, if parent component is compiled else false
     */

    private boolean isParentComponentCompiledSince(Map superMetaMap, long childCreationTime) {
        if (superMetaMap == null) {
            return false;
        }

        String superPath = superMetaMap.get("PATH").toString();
        // Compile time rather than modification time is compared, so a recompile of an ancestor
        // also counts.
        if (childCreationTime < TemplateClassLoader.getLastCompiledTime(superPath)) {
            return true;
        }
        Map extendsMap = (Map) superMetaMap.get("extends");
        if (extendsMap == null) {
            return false;
        }

        return isParentComponentCompiledSince(extendsMap, childCreationTime);
    }

    
    /**
     * Returns this page's metadata with generated thread functions removed. When an ancestor file
     * was modified after this component's file, the extends entry is replaced with freshly loaded
     * metadata. No parent, the base component as parent, or a trusted cache skip the refresh; a
     * failed refresh is logged and the old entry kept.
     */
    private Object getRuntimeComponentMetadata() {
        if (isInterface()) {
            return null;
        }

        Map metaData = (Map) page.getMetadata();
        removeAnonymousFunctionEntry(metaData);

        Map extendsMap = (Map) metaData.get("extends");

        if (extendsMap == null) {
            return metaData;
        }

        String name = extendsMap.get(Key.NAME).toString();
        if (name.equalsIgnoreCase("WEB-INF.cftags.component")) {
            return metaData;
        }

        if (ServiceFactory.getRuntimeService().isTrustedCache()) {
            return metaData;
        }

        if (isParentComponentChanged(extendsMap, TemplateClassLoader.getLastModifiedTime(page.getPagePath()))) {
            try {
                metaData.put("extends", page.GetComponentMetaData(name));
            } catch (Throwable t) {
                CFLogs.APPLICATION_LOG.error(t);
            }
        }
        return metaData;
    }

    /**
     * Drops function metadata whose name starts with "_cffunccfthread_", keeps the rest in order,
     * and stores the filtered array back under FUNCTIONS.
     */
    private void removeAnonymousFunctionEntry(Map metaData) {
        Object[] functionsMetadata = (Object[]) metaData.get("FUNCTIONS");
        if (functionsMetadata != null) {
            List finalFuncs = new ArrayList();
            if (functionsMetadata == null) {
                return;
            }
            for (int i = 0; i < functionsMetadata.length; i++) {
                Map funcMetadata = (Map) functionsMetadata[i];
                String funcName = (String) funcMetadata.get(Key.NAME);
                if (!funcName.startsWith("_cffunccfthread_")) {
                    finalFuncs.add(funcMetadata);
                }
            }
            functionsMetadata = finalFuncs.toArray();
            metaData.put("FUNCTIONS", functionsMetadata);
        }
    }

    /**
     * For each parent interface other than the base one, reloads its metadata when the parent file
     * is newer than this interface's file, or otherwise when one of its own parents changed;
     * failures are logged and the old entry kept. A trusted cache returns the metadata untouched.
     */
    private Object getRuntimeInterfaceMetadata() {
        if (!isInterface()) {
            return null;
        }

        Map metaData = (Map) page.getMetadata();
        if (ServiceFactory.getRuntimeService().isTrustedCache()) {
            return metaData;
        }

        Map extendsMap = (Map) metaData.get("extends");
        long interfaceLastCompileTime = TemplateClassLoader.getLastModifiedTime(page.getPagePath());

        if (extendsMap == null) {
            return metaData;
        }

        Iterator it = extendsMap.keySet().iterator();
        while (it.hasNext()) {
            String iName = it.next().toString();

            if (iName.equalsIgnoreCase("WEB-INF.cftags.interface")) {
                continue;
            }

            Map parentMetaInfo = (Map) extendsMap.get(iName);
            long parentCreationTime = TemplateClassLoader.getLastModifiedTime(parentMetaInfo.get("path").toString());

            if (parentCreationTime <= interfaceLastCompileTime) {
                if (isParentInterfaceChanged((Map) parentMetaInfo.get("extends"), interfaceLastCompileTime)) {
                    String fullName = parentMetaInfo.get("name").toString();
                    try {
                        extendsMap.put(iName, page.GetComponentMetaData(fullName));
                    } catch (Throwable t) {
                        CFLogs.APPLICATION_LOG.error(t);
                    }
                }
            } else {
                String fullName = parentMetaInfo.get("name").toString();
                try {
                    extendsMap.put(iName, page.GetComponentMetaData(fullName));
                } catch (Throwable t) {
                    CFLogs.APPLICATION_LOG.error(t);
                }
            }
        }
        return metaData;
    }

    /**
     * getName may rebuild a deserialized instance as a side effect.
     */
    public String toString() {
        return "[(Component=" + getName() + ")]";
    }

    /**
     * Replaces this instance with a TemplateProxyWrapper when it is serialized.
     */
    public Object writeReplace()
            throws java.io.NotSerializableException {

        // An instance that was never rebuilt after deserialization re-emits its saved snapshots
        // unchanged. Otherwise both scopes are filtered to serializable non-function values, and
        // every level of the metadata chain is checked before the wrapper is returned.
        TemplateProxyWrapper templateProxyWrapper = null;
        templateProxyWrapper = new TemplateProxyWrapper();
        if (cfcFullyQualifiedName != null && page == null && initialized == false) {
            templateProxyWrapper.setCfcFullyQualifiedName(cfcFullyQualifiedName);
            templateProxyWrapper.setTempThisScopeMap(tempThisScopeTable);
            templateProxyWrapper.setTempVarScopeMap(tempVariableScopeTable);
            return templateProxyWrapper;
        }
        HashMap varscopemap = filterScope(varScope.getBacking());
        HashMap thisscopemap = filterScope(getBacking());
        templateProxyWrapper.setCfcFullyQualifiedName(cfcFullyQualifiedName);
        templateProxyWrapper.setTempThisScopeMap(thisscopemap);
        templateProxyWrapper.setTempVarScopeMap(varscopemap);

        Map mt = (Map) getMetadata();
        String ser = null;
        Object[] properties = null;

        // Walks the extends chain, so a parent marked serializable "no" also blocks a child with
        // no attribute; any value other than yes or true throws NotSerializableException.
        while (mt != null) {
            // Check for the serializable attribute in metadata.This will only check for class level serialization attribute
            ser = (String) mt.get("serializable");
            if (ser != null) {
                if (!ser.equalsIgnoreCase("yes") && !ser.equalsIgnoreCase("true")) {
                    throw new java.io.NotSerializableException();
                }
            }

            // Check for serializable attribute for properties and remove them
            properties = (Object[]) mt.get("properties");
            // Properties marked non-serializable at any level are removed from the snapshots.
            removeNonSerializableVars(templateProxyWrapper, properties);
            mt = (Map) mt.get("extends");
        }
        return templateProxyWrapper;
    }

    /**
     * Removed the properties that are declared as non serializable in metadata
     */
    private void removeNonSerializableVars(TemplateProxyWrapper wrapper, Object properties[]) {
        // Names starting with "this." in any case are removed from the this-scope snapshot, others
        // from the variables snapshot, both upper-cased, e.g. "This.Token" removes "TOKEN" and
        // "cache" removes "CACHE".
        String ser = null;
        AttributeCollection attr;
        String varName = null;
        String fieldName = null;
        int index = -1;
        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                attr = (AttributeCollection) properties[i];
                ser = (String) attr.get(Key.SERIALIZABLE);
                if (ser != null && (ser.equalsIgnoreCase("false") || ser.equalsIgnoreCase("no"))) {
                    varName = (String) attr.get(Key.NAME);
                    if (varName != null) {
                        varName = varName.toLowerCase();
                        index = varName.indexOf("this.");
                        if (index == 0) {
                            fieldName = varName.substring(5, varName.length());
                            wrapper.getTempThisScopeMap().remove(fieldName.toUpperCase());
                        } else {
                            wrapper.getTempVarScopeMap().remove(varName.toUpperCase());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a map containing only the serializable objects from the given map.
     */
    private HashMap filterScope(Map scope) {
        // Keeps serializable values only, leaving out functions and the THIS self reference, keyed
        // by Key.getKeyString; a null Variable or null value is dropped. Skipping THIS keeps the
        // proxy out of its own snapshot.
        HashMap retScope = new HashMap();
        Set scopeentryset = scope.entrySet();

        Iterator it = scopeentryset.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();

            Key key = (Key) entry.getKey();
            if (entry.getKey() == null || key.getUCasedString().equals("THIS")) {
                continue;
            }
            Variable val = (Variable) entry.getValue();
            if (val != null && val.value != null) {
                Object varVal = val.value;
                if (varVal instanceof coldfusion.runtime.UDFMethod) {
                    continue;
                }
                if (val.value instanceof java.io.Serializable) {
                    retScope.put(key.getKeyString(), val.value);
                }
            }
        }
        return retScope;
    }

    /**
     * Returns the wrapper object
     */
    public static Map getCfcWrapperMap() {
        // Shared weak-keyed map read by updateVariableValues.
        return cfcWrapperMap;
    }

    /**
     * Recomputes nonApplicationCFC so accessor routing follows the new name.
     */
    public void setCfcFullyQualifiedName(String fullyQualifiedName) {
        this.cfcFullyQualifiedName = fullyQualifiedName;
        parseCFCType();
    }

    public String getCfcFullyQualifiedName() {
        return this.cfcFullyQualifiedName;
    }

    /**
     * After unwrapping an ORM proxy, equal means same name, same entry counts in both scopes, and
     * equal values key by key in this scope and the variables scope, with THIS skipped. A
     * ClassCastException or NullPointerException during the comparison, a null name for example,
     * yields false.
     */
    public boolean equals(Object o) {
        ORMService ormService = ServiceFactory.getORMService();
        if (ormService != null) {
            if (ormService.isInstanceOfCFCObjectProxy(o)) {
                o = ormService.getTargetCFCObjectProxy(o);
            }
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof TemplateProxy)) {
            return false;
        }
        TemplateProxy t = (TemplateProxy) o;
        if (t.size() != size()) {
            return false;
        }
        VariableScope v = t.varScope;
        if (v.size() != varScope.size()) {
            return false;
        }

        Iterator i;

        try {
            if (!t.cfcFullyQualifiedName.equals(cfcFullyQualifiedName)) {
                return false;
            }
            i = entrySet().iterator();

            if (!checkEqualityOfKeyValue(i, t, false)) {
                return false;
            }
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }

        try {
            Iterator iv = varScope.entrySet().iterator();
            if (checkEqualityOfKeyValue(iv, v, true)) {
                return true;
            }
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }

        return false;
    }

    // varScope is true only when this method is called for checking equality
    // of varScope values
    private boolean checkEqualityOfKeyValue(Iterator i, Scope t, boolean varScope) {
        // A null value matches only a key present with a null value in the other scope. Persistent
        // ORM entities compare through the ORM service, other values through equals. A value that
        // is this proxy counts as equal, so a self reference does not recurse.
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            Object key = e.getKey();
            if (varScope && "THIS".equalsIgnoreCase(key.toString())) {
                continue;
            }
            Object value = e.getValue();
            ORMService ormService = ServiceFactory.getORMService();
            if (ormService != null) {
                if (ormService.isInstanceOfCFCObjectProxy(value)) {
                    value = ormService.getTargetCFCObjectProxy(value);
                }
            }
            if (value == null) {
                if (t.get(key) != null || !t.containsKey(key)) {
                    return false;
                }
                /**
                 * If the value corresponding to the key is unavailable(or) null
                 * , but the key is available within the scope, then continue
                 */
                continue;
            }
            if (ormService != null) {
                if (ormService.isInstanceOfPersistentTemplateProxy(value)) {
                    if (ormService.cfcEquals(value, t.get(key)) || value == this) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
            if (!value.equals(t.get(key)) && value != this) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rules as equals, but nested CFComparable values compare through objectEquals and
     * circularReferenceMap records each pair this proxy has begun comparing; a pair seen again
     * counts as equal, which ends cycles between components.
     */
    public boolean objectEquals(Object o, IdentityHashMap<Object, Map> circularReferenceMap) {
        ORMService ormService = ServiceFactory.getORMService();
        if (ormService != null) {
            if (ormService.isInstanceOfCFCObjectProxy(o)) {
                o = ormService.getTargetCFCObjectProxy(o);
            }
        }

        if (o == this) {
            return true;
        }
        if (!(o instanceof TemplateProxy)) {
            return false;
        }
        TemplateProxy t = (TemplateProxy) o;
        if (t.size() != size()) {
            return false;
        }
        VariableScope v = t.varScope;
        if (v.size() != varScope.size()) {
            return false;
        }
        // Checked before recording, so the first comparison of a pair proceeds and only a nested
        // return to the same pair stops.
        if (checkIfCFCsCompared(o, circularReferenceMap)) {
            return true;
        }

        keepTrackofCFCsCompared(o, circularReferenceMap);

        Iterator i;

        try {
            if (!t.cfcFullyQualifiedName.equals(cfcFullyQualifiedName)) {
                return false;
            }
            i = entrySet().iterator();

            if (!checkObjectEqualsOfKeyValue(i, t, false, circularReferenceMap)) {
                return false;
            }
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }

        try {
            Iterator iv = varScope.entrySet().iterator();
            if (checkObjectEqualsOfKeyValue(iv, v, true, circularReferenceMap)) {
                return true;
            }
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }

        return false;
    }

    private boolean checkObjectEqualsOfKeyValue(Iterator i, Scope t, boolean varScope, IdentityHashMap<Object, Map> cirRefMap) {
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            Object key = e.getKey();
            if (varScope && "THIS".equalsIgnoreCase(key.toString())) {
                continue;
            }
            Object value = e.getValue();
            ORMService ormService = ServiceFactory.getORMService();
            if (ormService != null) {
                if (ormService.isInstanceOfCFCObjectProxy(value)) {
                    value = ormService.getTargetCFCObjectProxy(value);
                }
            }
            if (value == null) {
                if (t.get(key) != null || !t.containsKey(key)) {
                    return false;
                }
            } else if (value instanceof CFComparable) {
                if (((CFComparable) value).objectEquals(t.get(key), cirRefMap) || value == this) {
                    continue;
                } else {
                    return false;
                }
            } else if (!value.equals(t.get(key)) && value != this) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when tracking is off or this proxy has no record yet.
     */
    private boolean checkIfCFCsCompared(Object o, IdentityHashMap<Object, Map> cirRefMap) {
        if (cirRefMap == null) {
            return false;
        }
        if (!cirRefMap.containsKey(this)) {
            return false;
        }
        Map compareMap = cirRefMap.get(this);
        return compareMap.containsKey(o);
    }

    /**
     * Keeps, per comparing proxy, an identity map of objects compared with it; a null map disables
     * tracking.
     */
    private void keepTrackofCFCsCompared(Object o, IdentityHashMap<Object, Map> cirRefMap) {
        if (cirRefMap == null) {
            return;
        }
        Map compareMap = cirRefMap.get(this);
        if (compareMap == null) {
            compareMap = new IdentityHashMap<Object, Map>();
            cirRefMap.put(this, compareMap);
        }
        compareMap.put(o, null);
    }

    /**
     * Sums the entry hashes of both scopes, so the result does not depend on iteration order.
     */
    public int hashCode() {
        int h = 0;
        Iterator i = entrySet().iterator();
        while (i.hasNext()) {
            Object elem = i.next();
            if (elem == this) {
                continue;
            }
            h += elem.hashCode();
        }

        i = varScope.entrySet().iterator();
        while (i.hasNext()) {
            Object elem = i.next();
            if (elem == this) {
                continue;
            }
            h += elem.hashCode();
        }
        return h;
    }

    /**
     * Deep copy: a fresh instance from newInstance gets a new page of the same class, the proxy
     * factory is called with the copy as "cfcReference", and both scopes are duplicated into it.
     * refCache is seeded with this original-to-copy pair first, so references back to this
     * component inside its scopes point at the copy. Any failure becomes
     * UnableToDuplicateCFCException.
     */
    public TemplateProxy duplicate(IdentityHashMap refCache) {
        try {
            PageContext pageContext = FusionContext.getCurrent().pageContext;
            initIfDeserialized(pageContext);
            TemplateProxy copy = newInstance();
            if (refCache == null) {
                refCache = new IdentityHashMap();
            }
            refCache.put(this, copy);
            copy.page = (CfJspPage) page.getClass().getDeclaredConstructor().newInstance();
            HashMap properties = new HashMap();
            properties.put("pageContext", pageContext);
            properties.put("cfcReference", copy);
            ProxyFactory.getProxy("COMPONENT", cfcFullyQualifiedName, properties);
            copy.cfcFullyQualifiedName = cfcFullyQualifiedName;
            // Functions already on the copy with a value of the same class are kept instead of
            // being replaced.
            duplicateScope(getBacking(), copy.getBacking(), refCache, true);
            duplicateScope(this.varScope.getBacking(), copy.varScope.getBacking(), refCache, true);
            return copy;
        } catch (Throwable th) {
            throw new ObjectDuplicator.UnableToDuplicateCFCException(th);
        }
    }

    /**
     * Overriding this makes duplicate create that type.
     */
    protected TemplateProxy newInstance() {
        return new TemplateProxy();
    }

    /**
     * Copies each entry into destination as a new Variable holding a duplicated value. With
     * ignoreSameFunc, a custom function whose destination entry already holds a value of the same
     * class is left in place.
     */
    private void duplicateScope(Map source, Map destination, IdentityHashMap refCache, boolean ignoreSameFunc) throws IllegalAccessException {
        Iterator keys = source.entrySet().iterator();
        for (; keys.hasNext();) {
            Map.Entry nextEntry = (Map.Entry) keys.next();
            Key nextKey = (Key) nextEntry.getKey();
            Variable entryVar = (Variable) nextEntry.getValue();
            Object val = (entryVar != null) ? entryVar.getValue() : null;
            if (val != null) {
                val = ObjectDuplicator.duplicate(val, refCache);
            }
            if ((ignoreSameFunc && val != null) && CFPage.IsCustomFunction(val)) {
                Variable destVar = (Variable) destination.get(nextKey);
                if (destVar != null && val.getClass() == destVar.getValue().getClass()) {
                    continue;
                }
            }
            entryVar = new Variable(nextKey.getKeyString());
            entryVar.setValue(val);
            destination.put(nextKey, entryVar);
        }
    }

    public void setImportList(String importList) {
        this.importList = importList;
    }

    public VariableScope getVariableScope() {
        return varScope;
    }

    /**
     * True when nothing is recorded for this page path yet, otherwise the recorded presence flag.
     */
    public boolean needDefaultMethodResolution() {
        Boolean containsDefault = defaultMethodPresenceMap.get(page.getPagePath());
        if(containsDefault == null) {
            return true;
        } else {
            return containsDefault;
        }
    }

    public void setDefaultMethodResolutionFlag(boolean flag) {
        defaultMethodPresenceMap.put(page.getPagePath(), flag);
    }

    public boolean isImplicitUDFRegistered() {
        return this.implicitUDFRegistered;
    }

    void setImplicitUDFRegistered(boolean implicitUDFRegistered) {
        this.implicitUDFRegistered = implicitUDFRegistered;
    }

    /**
     * Binds each declared property's default into the variables scope; properties without a
     * default stay unbound. The default is read as a String.
     */
    public void initProperties() {
        AttributeCollection metadata = (AttributeCollection) this.getMetadata();
        if (metadata != null) {
            Object[] props = (Object[]) metadata.get(Key.PROPERTIES);
            if (props != null) {
                for (int i = 0; i < props.length; i++) {
                    AttributeCollection property = (AttributeCollection) props[i];
                    String propName = (String) property.get(Key.NAME);
                    String defaultVal = (String) property.get(Key.DEFAULT);
                    if (defaultVal != null) {
                        this.getVariableScope().bind(propName, defaultVal);
                    }
                }
            }

        }

    }

}
