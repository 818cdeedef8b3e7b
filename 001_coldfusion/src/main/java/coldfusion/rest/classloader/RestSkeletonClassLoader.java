/*
 * Loads the generated skeleton classes of REST components. getAnnotatedClass reads the component's
 * dotted name from its metadata and strips it from the file path to get a base folder. It then
 * loads the class with a fresh loader, inside a privileged block when a security manager is
 * installed. The loaded class is stored in the component metadata under "restskeleton" through the
 * overridden hooks. resolveProxy falls back to resolving the component file under the base folder
 * when normal resolution fails, and the output directory comes from a servlet context attribute.
 */
package coldfusion.rest.classloader;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.xml.rpc.BaseSkeletonClassLoader;
import coldfusion.xml.rpc.CFComponentSkeleton;
import coldfusion.xml.rpc.SkeletonClassLoader;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class RestSkeletonClassLoader extends BaseSkeletonClassLoader {

    private static final Logger logger = CFLogs.SERVER_LOG;
	
    static {
        // Lets the JVM lock per class name instead of the whole loader during concurrent loads.
        registerAsParallelCapable();
    }

    /**
     * Base folder prefix ending in "/", or null when it could not be derived; only resolveProxy
     * reads it.
     */
    private final String path;

    public RestSkeletonClassLoader(String outputdir, NeoPageContext pageContext, String path) {
        super(outputdir, pageContext, true);
        this.path = path;
    }

    /**
     * With skipCFC true, a failure to load is logged and null is returned instead of throwing.
     */
    public static Class<?> getAnnotatedClass(String cfcPath, final TemplateProxy proxy,
	            boolean skipCFC) throws Throwable {
        final String outputdir = getOutputDirectory();
        final AttributeCollection metadata = (AttributeCollection) proxy.getMetadata();
        final String cfcFullName = (String) metadata.get("name");
        final String path = getPath(cfcPath, cfcFullName);

	        try {
	            Class<?> loadClass = null;
	            if (System.getSecurityManager() == null) {
                    RestSkeletonClassLoader loader = new RestSkeletonClassLoader(outputdir, FusionContext.getCurrent().pageContext, path);
	                loadClass = loader.loadClass(cfcFullName, true);
	            } else {
	                try {
                		loadClass = (Class<?>) AccessController.doPrivileged(new PrivilegedExceptionAction() {
	                			@Override
	                			public Object run() throws Exception {
                                RestSkeletonClassLoader loader = new RestSkeletonClassLoader(outputdir, FusionContext.getCurrent().pageContext, path);
	                                    return loader.loadClass(cfcFullName, true);
	                			}
	                		});
	                } catch (PrivilegedActionException e) {
	                    throw e;
	                }
	            }
	            return loadClass;
	        } catch (Exception e) {
	            if (skipCFC) {
	                logger.error(e);
					return null;
				}
	            // Throws the wrapped cause when there is one, so callers see the original error
	            // rather than the privileged action wrapper.
	            throw e.getCause() != null ? e.getCause() : e;
		}
    }

    /**
     * For cfcPath C:\site\api\v1\Users.cfc and name api.v1.Users, it searches
     * "C:/site/api/v1/Users.cfc" for "api/v1/Users.cfc" and returns "C:/site/". It returns null
     * when the dotted name does not appear in the path.
     */
    private static String getPath(String cfcPath, String cfcFullName) {
        cfcFullName = cfcFullName.replaceAll("\\.", "/");
        cfcFullName = cfcFullName + ".cfc";
        cfcPath = cfcPath.replaceAll("\\\\", "/");
        int indexOf = cfcPath.indexOf(cfcFullName);
        if (-1 != indexOf) {
            String path = cfcPath.substring(0, indexOf);
			return path;
		}
        return null;
    }

    private static String getOutputDirectory() {
		return (String) FusionContext.getCurrent().pageContext.getServletContext().getAttribute("coldfusion.rest.servlet.CFRestServlet.outputdir");
    }

	public static CFComponentSkeleton newInstance(String path, NeoPageContext pageContext)
			throws Throwable {
        // Both overloads build a new loader for the given path, whose page context is taken from
        // the current FusionContext rather than from the pageContext argument.
        return SkeletonClassLoader.newInstance(path, pageContext, null, new RestSkeletonClassLoader(getOutputDirectory(),
                    FusionContext.getCurrent().pageContext, path), null);
	}

	public static CFComponentSkeleton newInstance(String path, NeoPageContext pageContext,
			TemplateProxy proxy) throws Throwable {
        return SkeletonClassLoader.newInstance(path, pageContext, null,
                    new RestSkeletonClassLoader(getOutputDirectory(), FusionContext.getCurrent().pageContext, path),
				proxy);
    }

    @Override
    protected Class findClass(String className) throws ClassNotFoundException {
        Class findClass = super.findClass(className);
        // Any failure resolving method signatures shows up while the class is loaded rather than
        // at its first reflective use.
        findClass.getMethods();// resolve the methods eagerly
        return findClass;
    }

    @Override
    protected void updateSkeletonMetadata(AttributeCollection metadata, Class clazz) {
        // The key must match the one read in getSkeletonMetadata, or cached skeletons are never
        // found.
        metadata.put("restskeleton", clazz);
    }

    @Override
    protected Class getSkeletonMetadata(AttributeCollection metadata) {
        return (Class) metadata.get("restskeleton");
    }

    @Override
    protected TemplateProxy resolveProxy(String className, NeoPageContext pageContext) throws Throwable {
        TemplateProxy proxy = null;
        try {
            proxy = super.resolveProxy(className, pageContext);
        } catch (Exception e) {
            // Without a base folder there is no fallback location, so the original error is passed
            // on.
            if (null == path) {
                throw e;
            }
            // With path "C:/site/" and className "api.v1.Users", this resolves
            // C:/site/api/v1/Users.cfc.
            final String cfcPath = path + className.replaceAll("\\.", "/") + ".cfc";
            proxy = TemplateProxyFactory.resolveFile(FusionContext.getCurrent().pageContext, new File(cfcPath));
        }
        return proxy;
    }
}
