/*
 * Maps ColdFusion type names to Java types and builds web-service skeleton objects for components.
 * newInstance resolves a component path to a TemplateProxy. It then either reuses a pooled
 * skeleton from a static soft cache keyed by context path plus component path, or loads the
 * skeleton class through a SkeletonClassLoader and instantiates it. Before the class is loaded,
 * loadSkeleton stores the message context's TypeMapping on the loader, so findClass and loadClass
 * can register each loaded skeleton class with the XML-RPC service under a QName built from its
 * sanitized Java name. getSafeJavaName turns dotted component names into legal Java class names.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.security.BasicPolicy;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.server.XmlRpcService;
import coldfusion.util.FastHashtable;
import coldfusion.util.SoftCache;
import coldfusion.util.SoftPool;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.encoding.TypeMapping;

/**
 * Extends the base skeleton loader so that classes it loads are registered with the type mapping
 * given through setTm; setTm has to run before loadClass for that registration to happen.
 */
public class SkeletonClassLoader
        extends BaseSkeletonClassLoader
{
    public SkeletonClassLoader(String outputdir, NeoPageContext pageContext)
    {
        super(outputdir, pageContext);
    }

    /**
     * Type mapping read by findClass and loadClass for registration; while it is null, classes
     * load without being registered.
     */
    private TypeMapping tm;

    /**
     * ColdFusion type names mapped to the Java type names used for them, read by convertType; a
     * name not present is treated as already being a Java or component type name.
     */
    private static final FastHashtable typeMappings = new FastHashtable();
    /**
     * Per-key pools of reusable skeletons; the fetchSerial override makes each entry the cache
     * creates a new SoftPool.
     */
    private static final SoftCache skel_cache;
    /**
     * Security policy fetched lazily on the first newInstance call and given skel_cache as its
     * class cache.
     */
    private static BasicPolicy policy;

    static
    {
        typeMappings.put("string", "java.lang.String");
        typeMappings.put("uuid", "java.lang.String");
        typeMappings.put("guid", "java.lang.String");
        typeMappings.put("query", "coldfusion.xml.rpc.QueryBean");
        typeMappings.put("documentquery", "coldfusion.xml.rpc.DocumentQueryBean");
        typeMappings.put("void", "void");

        typeMappings.put("numeric", "java.lang.Double");
        typeMappings.put("boolean", "java.lang.Boolean");
        typeMappings.put("date", "java.util.Calendar");

        typeMappings.put("any", "java.lang.Object");
        typeMappings.put("array", "java.lang.Object[]");
        typeMappings.put("binary", "byte[]");
        typeMappings.put("struct", "java.util.Map");
        typeMappings.put("xml", "org.w3c.dom.Document");


        skel_cache = new SoftCache()
        {
            public Object fetchSerial(Object key)
            {
                return new SoftPool();
            }
        };
    }


    /**
     * True only for a plain component name: not null, not void, not a mapped ColdFusion type, not
     * ending in "[]" and not of the form "query[...]". For example "string" maps to
     * java.lang.String and gives false, while the unmapped "app.Order" gives true.
     */
    public static final boolean isCFC(String type)
    {
        if (type == null)
        {
            return false;
        }

        if ("void".equalsIgnoreCase(type))
        {
            return false;
        }

        if (type.equals(convertType(type)))
        { // either it's java, or javap[]
            if (type.endsWith("[]"))
            {
                return false; // array
            }
            else
            {
                if (type.startsWith("query[") && type.endsWith("]"))
                {
                    return false;
                }
                return true;
            }
        }
        return false; // it's a converted type.
    }

    /**
     * Applies the same tests as isCFC but is true only for an unmapped name ending in "[]", such
     * as "app.Order[]"; the mapped name "array" converts to java.lang.Object[], so it gives false.
     */
    public static final boolean isCFCArray(String type)
    {
        if (type == null)
        {
            return false;
        }

        if ("void".equalsIgnoreCase(type))
        {
            return false;
        }

        if (type.equals(convertType(type)))
        { // either it's java, or javap[]
            if (type.endsWith("[]"))
            {
                return true; // array
            }
            else
            {
                if (type.startsWith("query[") && type.endsWith("]"))
                {
                    return false;
                }
                return false;
            }
        }
        return false; // it's a converted type.
    }

    /**
     * True only for an unmapped name of the form "query[...]", such as "query[orders]"; plain
     * "query" is mapped to QueryBean and therefore gives false.
     */
    public static final boolean isQuery(String type)
    {
        if (type == null)
        {
            return false;
        }

        if ("void".equalsIgnoreCase(type))
        {
            return false;
        }

        if (type.equals(convertType(type)))
        { // either it's java, or javap[]
            if (type.endsWith("[]"))
            {
                return false; // array
            }
            else
            {
                if (type.startsWith("query[") && type.endsWith("]"))
                {
                    return true;
                }
                return false;
            }
        }
        return false; // it's a converted type.
    }

    /**
     * Returns the mapped Java type, or the input itself when there is no mapping, which is what
     * the equality tests in isCFC, isCFCArray and isQuery rely on.
     */
    public static final String convertType(String type)
    {
        String val = (String) SkeletonClassLoader.typeMappings.get(type);
        return val == null ? type : val;
    }

    /**
     * Uses the text after the last dot as local name and a namespace made by the XML-RPC service
     * from the full name, so "a.b.Order" gets local name "Order"; returns null when the service is
     * unavailable.
     */
    private static QName getQName(String className)
    {
        int index = className.lastIndexOf(".");
        String name;
        if (index == -1) {
            name = className;
        } else {
            name = className.substring(index + 1);
        }
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
        if (xmlRpcService != null) {
            return new QName(xmlRpcService.makeNamespace(className), name);
        }
        return null;
    }

    public static final CFComponentSkeleton newInstance(String path, NeoPageContext pageContext, Object msgContext) throws Throwable
    {
        // The output directory comes from a servlet context attribute, and a new loader is created
        // on every call.
        ClassLoader loader = new SkeletonClassLoader((String) pageContext.getServletContext().getAttribute("coldfusion.xml.rpc.CFCServlet.outputdir"), pageContext);
        return newInstance(path, pageContext, msgContext, loader, null);
    }

    public static CFComponentSkeleton newInstance(String path, NeoPageContext pageContext, Object msgContext, ClassLoader loader, TemplateProxy proxy) throws Throwable
    {
        // The policy is fetched only while the static field is still null, and the skeleton cache
        // is attached only when a policy was returned.
        if (policy == null)
        {
            policy = ServiceFactory.getSecurityService().getBasicPolicy();
            if (policy != null)
            {
                policy.setClassCache(skel_cache);
            }
        }
        try
        {
            // Skeletons are reused only when the runtime's trusted cache is on; otherwise the
            // whole skeleton cache is emptied and every call builds a new instance with a null
            // pool.
            boolean useCache = ServiceFactory.getRuntimeService().isTrustedCache();
            CFComponentSkeleton skel = null;
            SoftPool pool = null;
            if (useCache)
            {
                String context_path = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
                // get and checkOut run under the cache's lock, so other code synchronizing on
                // skel_cache cannot run between them.
                synchronized (skel_cache)
                {
                    // The key joins context path and component path, so the same component path in
                    // two web applications gets separate pools.
                    pool = (SoftPool) skel_cache.get(context_path + path);
                    skel = (CFComponentSkeleton) pool.checkOut();
                }
            }
            else
            {
                skel_cache.clear();
            }
            // A caller may pass an already resolved proxy; otherwise the path is resolved against
            // the page context.
            if (null == proxy)
            {
                proxy = TemplateProxyFactory.resolvePath(path, pageContext);
            }
            if (skel == null)
            {
                // A skeleton class is loaded and instantiated only when the pool returned nothing
                // or caching is off.
                Class clazz = loadSkeleton(loader, proxy, pageContext, msgContext);
                skel = (CFComponentSkeleton) clazz.getDeclaredConstructor().newInstance();
            }
            // Proxy, page context and pool are set on pooled and new skeletons alike, so a
            // skeleton taken from the pool is rebound to the current request.
            skel.__setTemplateProxy(proxy);
            skel.__setPageContext(pageContext);
            skel.__setPool(pool);
            return skel;
        }
        catch (Throwable e)
        {
            Throwable t = e;
            // Nested ClassNotFoundExceptions are unwrapped to their innermost cause so that a
            // missing template hidden inside class loading can be recognized below.
            while (t instanceof ClassNotFoundException)
            {
                if (((ClassNotFoundException) t).getException() != null)
                    t = ((ClassNotFoundException) t).getException();
                else
                    break;
            }
            //A missing template is reported as an unknown type rather than as a run-time error.
            if (t instanceof CfJspPage.NoSuchTemplateException)
                throw new UnresolvedCFCDataTypeException(((CfJspPage.NoSuchTemplateException) t).missingFileName);
            // Other failures are rethrown as the innermost unwrapped cause rather than the outer
            // wrapper.
            throw t;
        }
    }

    public static final CFComponentSkeleton newInstance(String path, NeoPageContext pageContext)
            throws Throwable
    {
        // Passes no message context, so loadSkeleton sets a null type mapping and nothing gets
        // registered.
        return newInstance(path, pageContext, null);
    }

    /**
     * Raised when the template behind a component type cannot be found; type holds the missing
     * file name taken from the template error.
     */
    public static class UnresolvedCFCDataTypeException extends ApplicationException
    {
        public String type;

        UnresolvedCFCDataTypeException(String name)
        {
            this.type = name;
        }
    }

    /**
     * The type mapping is looked up from the component metadata and message context and set on the
     * loader before loadClass, because findClass and loadClass read it from the loader during
     * loading. The class requested is the metadata's "name" entry, and a loader that is not a
     * SkeletonClassLoader gets no mapping.
     */
    private static Class loadSkeleton(ClassLoader loader, TemplateProxy proxy, NeoPageContext pageContext, Object msgContext) throws Throwable
    {
        AttributeCollection metadata = (AttributeCollection) proxy.getMetadata();
        TypeMapping tm = null;
        if (null != msgContext)
        {
            XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
            tm = xmlRpcService.getTypeMapping(metadata, msgContext);
        }
        if (loader instanceof SkeletonClassLoader)
            ((SkeletonClassLoader) loader).setTm(tm);
        return loader.loadClass((String) metadata.get("name"));
    }

    /**
     * Example: "my-app.1Order" splits into "my-app" and "1Order"; dropping '-' gives "myapp", and
     * since '1' cannot start an identifier "_" is prefixed, giving "myapp._1Order".
     * StringTokenizer skips empty tokens between consecutive dots, so each token has at least one
     * character.
     */
    protected static final String getSafeJavaName(String name)
    {
        StringBuffer buf = new StringBuffer();
        StringTokenizer tok = new StringTokenizer(name, ".");
        boolean first = true;
        while (tok.hasMoreTokens())
        {
            if (!first)
            {
                buf.append('.');
            }
            String x = tok.nextToken(); // we know its not zero length.
            // An invalid first character gets an underscore in front rather than being replaced;
            // the loop below still drops it if it is not an identifier part, so "-x" becomes "_x".
            if (!Character.isJavaIdentifierStart(x.charAt(0)))
            {
                buf.append("_");
            }

            char[] c = x.toCharArray();
            for (int i = 0; i < c.length; ++i)
            {
                char ch = c[i];
                if (Character.isJavaIdentifierPart(ch))
                {
                    buf.append(ch);
                }
            }
            first = false;
        }
        // On Windows the package part is lowercased and the class name's first letter raised, so
        // "App.order" becomes "app.Order".
        if (SystemInfo.isWindows())
        {
            return normalizePackageName(buf.toString());
        }
        else
        {
            return buf.toString();
        }
    }

    // lower-cases the package part and capitalizes the first character of the class name

    private static final String normalizePackageName(String name)
    {
        // A name with no dot comes back unchanged; the package substring keeps its trailing dot so
        // the concatenation rebuilds the full name.
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex == -1)
        {
            return name;
        }
        String pckage = name.substring(0, dotIndex + 1);
        return pckage.toLowerCase() + capitalizeFirstChar(name.substring(dotIndex + 1));
    }

    public static String capitalizeFirstChar(String name)
    {
        // Null and empty names are returned unchanged, and only a lowercase first letter is
        // changed, so "_1Order" stays as it is.
        if (name == null || name.equals("")) return name;

        char start = name.charAt(0);
        if (Character.isLowerCase(start)) {
            start = Character.toUpperCase(start);
            return start + name.substring(1);
        }

        return name;
    }

    protected Class findClass(String className) throws ClassNotFoundException
    {
        // The class is defined by the base loader first; when the base loader's isClassNotFound
        // check holds for the name, the class is registered with tm under a QName from its safe
        // Java name, unless tm is null or the XML-RPC service is unavailable.
        Class clazz = super.findClass(className);
        if (isClassNotFound(className)){
            String javaName = SkeletonClassLoader.getSafeJavaName(className);
            QName qn = getQName(javaName);
            if (tm != null)
            {
                XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
                if (xmlRpcService != null)
                    xmlRpcService.register(tm, clazz, qn);
            }
        }
        return clazz;
    }

    /*
    * Registers CFComponentSkeleton with the current type mapping when it is loaded.
    */
    protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        Class clazz = super.loadClass(name, resolve);
        // Only the base CFComponentSkeleton class itself is registered in this method.
        if ("coldfusion.xml.rpc.CFComponentSkeleton".equals(name))
        {
            QName qn = getQName(name);
            if (tm != null)
            {
                // A JAXRPCException from registration is ignored, so the loaded class is still
                // returned.
                try {
                    XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
                    if (xmlRpcService != null)
                        xmlRpcService.register(tm, clazz, qn);
                }catch(JAXRPCException jaxrpce){

                }
            }
        }
        return clazz;
    }

    public void setTm(TypeMapping tm)
    {
        // Has to be set before loadClass for classes to be registered with this mapping;
        // loadSkeleton does this.
        this.tm = tm;
    }

}
