/*
 * Scan callback that turns CFC files into JAX-RS resource classes. onAccept keeps only names
 * ending in ".cfc". onProcess resolves each component inside a temporary FusionContext built on
 * dummy servlet objects, reads its rest and restPath metadata, and collects the annotated class
 * that RestSkeletonClassLoader produces. When REST docs are requested, it also builds one Swagger
 * ApiDeclaration per component with either attribute. Results accumulate across calls and are read
 * through getAnnotatedClasses and getApiDeclerations once the scan is over.
 */
package coldfusion.rest.scanning;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.filter.FusionContext;
import coldfusion.rest.classloader.RestSkeletonClassLoader;
import coldfusion.rest.core.AppNameRootPair;
import coldfusion.rest.servlet.CFRestServlet;
import coldfusion.rest.swagger.CFSwaggerApiCreator;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.util.Key;
import coldfusion.util.RB;

import com.smartbear.swagger4j.ApiDeclaration;
import com.smartbear.swagger4j.SwaggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CFRestResourceScannerListener {

    /**
     * Grows with each onProcess call; one listener instance serves one scan.
     */
    private final List<Class<?>> rootResourceClasses;
    private final List<ApiDeclaration> apiDeclerations;
    private final ServletContext serv;
    private final String[] applicationRoot;
    private boolean skipCFC;
    private final SwaggerFactory factory;
    private final AppNameRootPair appNameRootPair;

    public CFRestResourceScannerListener(ServletContext serv, String[] applicationRoot, boolean skipCFC, SwaggerFactory factory, AppNameRootPair appNameRootPair) {
        rootResourceClasses = new ArrayList<Class<?>>();
        apiDeclerations = new ArrayList<ApiDeclaration>();
        this.serv = serv;
        this.applicationRoot = applicationRoot;
        this.skipCFC = skipCFC;
        this.factory = factory;
        this.appNameRootPair = appNameRootPair;
    }

    public boolean onAccept(String name) {
        return name.endsWith(".cfc");             // $NON-NLS-1$
    }

    public void onProcess(String cfcPath, InputStream in) throws IOException {
        TemplateProxy proxy = null;
        FusionContext fusionContext = getDummyFusionContext(cfcPath);
        // The dummy context becomes current for the resolve and generation calls. The previous
        // context is restored in the finally block even when processing fails.
        FusionContext oldContext = FusionContext.setCurrent(fusionContext);
        try {
            proxy = TemplateProxyFactory.resolveFile(fusionContext.pageContext, new File(cfcPath));
            AttributeCollection metadata = (AttributeCollection) proxy.getMetadata();
            String restAttribute = (String) metadata.get(Key.getInstance("rest"));             //$NON-NLS-1$
            String restPathAttribute = (String) metadata.get(Key.getInstance("restPath"));     //$NON-NLS-1$
            // With no rest attribute, a restPath alone is enough to generate the class. With rest
            // set, the class is generated only if it casts to true, and a default path is derived
            // first. With rest set to false, no class is added.
            if (null == restAttribute) {
                if (null != restPathAttribute) {
                    Class<?> annotatedClass = getAnnotatedClass(cfcPath, proxy);
                    if (annotatedClass != null) {
                        rootResourceClasses.add(annotatedClass);
                    }
                }
            } else {
                if (Cast._boolean(restAttribute.trim())) {
                    String substring = null;
                    int maxLength = -1;
                    // The longest matching root wins. Example: with roots "/app" and "/app/api",
                    // the path "/app/api/users/User.cfc" matches both, and "/app/api" gives
                    // "/users/User".
                    for (int i = 0; i < applicationRoot.length; i++) {
                        if (cfcPath.startsWith(applicationRoot[i])) {
                            if (maxLength == -1 || maxLength < applicationRoot[i].length()) {
                                // Subtracting 4 drops the ".cfc" extension along with the root
                                // prefix.
                                substring = cfcPath.substring(applicationRoot[i].length(), cfcPath.length() - 4);
                                maxLength = applicationRoot[i].length();
                            }
                        }
                    }
                    substring = substring.replaceAll("\\" + File.separator, "/");
                    substring = substring.startsWith("/") ? substring : "/" + substring;

                    // The derived path is set on the dummy page context before class generation,
                    // in the same context that generation receives through the proxy.
                    fusionContext.pageContext.setAttribute("_restpath_", substring);
                    Class<?> annotatedClass = getAnnotatedClass(cfcPath, proxy);
                    if (annotatedClass != null) {
                        rootResourceClasses.add(annotatedClass);
                    }
                }
            }
            // Docs are generated whenever either attribute is present, including for components
            // with rest set to false.
            if (null != restPathAttribute || null != restAttribute) {
                boolean isDoc = appNameRootPair.isGenrateRestDoc();
                if (isDoc) {
                    // Generating ApiDeclaration for each cfc
                    CFSwaggerApiCreator swaggerApiCreator = new CFSwaggerApiCreator();
                    ApiDeclaration apiDecleration = swaggerApiCreator.generateApiDeclaration(proxy, factory, appNameRootPair, fusionContext.pageContext);
                    apiDeclerations.add(apiDecleration);
                    swaggerApiCreator = null;
                }
            }

        } catch (Throwable e) {
            // Any failure, including Errors, is wrapped with the component's file URI and
            // propagates out of the scan.
            throw new RuntimeException(RB.getString(this, "CFRestResourceScannerListener.ExceptionOnResolving", new Object[]{new File(cfcPath).toURI()}), e);   //$NON-NLS-1$
        } finally {
            FusionContext.setCurrent(oldContext);
        }
    }

    private Class<?> getAnnotatedClass(String cfcPath, TemplateProxy proxy) throws Throwable {
        Class<?> annotatedClass = RestSkeletonClassLoader.getAnnotatedClass(cfcPath, proxy, skipCFC);
        return annotatedClass;
    }

    /**
     * Copying into a set collapses duplicate classes, and later changes to the list do not reach
     * callers.
     */
    public Set<Class<?>> getAnnotatedClasses() {
        return new HashSet<Class<?>>(rootResourceClasses);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ApiDeclaration> getApiDeclerations() {
        return apiDeclerations;
    }

    /**
     * Builds a fresh context with mappings enabled, a dummy request for cfcPath, and a response
     * writing to an in-memory buffer, all bound to the REST servlet. SymTab_initForRequest then
     * prepares request state, and any failure there is wrapped with the path.
     */
    private FusionContext getDummyFusionContext(String cfcPath) {
        FusionContext current = FusionContext.getCurrent();
        FusionContext fusionContext = null;
        HttpServletRequest req = null;
        HttpServletResponse resp = null;
        fusionContext = new FusionContext();
        fusionContext.setUseMappings(true);
        // A fresh output stream backs each dummy response.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (req == null) {
            req = new DummyHttpServletRequest(cfcPath);
        }
        if (baos != null || resp == null) {
            resp = new DummyHttpServletResponse(baos);
        }
        Servlet servlet = CFRestServlet.getCFRestServlet();
        fusionContext.setServletObjects(servlet, req, resp);
        fusionContext.setPagePath(cfcPath);
        try {
            fusionContext.SymTab_initForRequest(true);
            return fusionContext;
        } catch (Throwable e) {
            throw new RuntimeException(RB.getString(this, "CFRestResourceScannerListener.ExceptionOnInitializing", new Object[]{cfcPath}), e);   //$NON-NLS-1$
        }
    }
}
