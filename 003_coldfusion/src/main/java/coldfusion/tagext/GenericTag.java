/*
 * Shared base for CF tags. setPageContext caches the writer, request, response, servlet context
 * and FusionContext from the page context, then asks the security service to check the tag's
 * permission. release clears these fields again. Logging uses a Logger obtained the first time it
 * is needed and falls back to the servlet-context log when there is none. Public tag names are
 * derived from class names, and the body callbacks default to evaluating the body at most once.
 */
package coldfusion.tagext;

import coldfusion.filter.FusionContext;
import coldfusion.log.Logger;
import coldfusion.runtime.NeoPageContext;
import coldfusion.server.ServiceFactory;

import java.io.FilePermission;
import java.security.AccessController;
import java.security.Permission;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Category;

/**
 * Abstract base class for all non-standard CF JSP Tag implementations.
 *
 * <p>
 * Implements convenience methods that can be called by sub classes
 * e.g. check(Permission permission), debug(String s) etc.
 */
public abstract class GenericTag extends TagSupport {

    protected JspWriter out;
    protected HttpServletRequest request;
    protected HttpServletResponse response;
    protected ServletContext application;
    protected FusionContext fContext;
    private Logger logger = null;
    protected BodyContent bodyContent = null;

    // CHECKSTYLE:OFF

    protected String getLoggerName() {
        return "coldfusion.application";
    }

    /**
     * Subclasses override this to require a permission. Whatever it returns, including null, is
     * passed to the security service on every setPageContext.
     */
    protected Permission getPermission() {
        return null;
    }

    // CHECKSTYLE:ON

    /**
     * Checks the FilePermission for the given file and actions whenever
     * sandbox security and JVM security are both enabled.
     **/
    protected void checkFilePermission(String actions, String file) {
        // A null file skips the check, and a denial surfaces as an AccessControlException.
        if (file != null && ServiceFactory.getSecurityService().isSandboxSecurityEnabled()
                        && ServiceFactory.getSecurityService().isJvmSecurityEnabled()) {
            AccessController.checkPermission(new FilePermission(file, actions));
        }
    }

    protected void check(final Permission permission) {
        ServiceFactory.getSecurityService().checkPermission(permission);
    }

    public void setPageContext(PageContext pageContext) {
        // The superclass call comes first so pageContext is stored. The permission check runs
        // last, after every field has been filled.
        super.setPageContext(pageContext);
        out = pageContext.getOut();
        request = (HttpServletRequest) pageContext.getRequest();
        response = (HttpServletResponse) pageContext.getResponse();
        application = pageContext.getServletContext();
        // A NeoPageContext supplies its own FusionContext; any other page context falls back to
        // the one for the current thread.
        if (pageContext instanceof NeoPageContext) {
            fContext = ((NeoPageContext) pageContext).getFusionContext();
        } else {
            fContext = FusionContext.getCurrent();
        }
        check(getPermission());
    }

    public void doInitBody() throws JspException {
    }

    public int doAfterBody() throws JspException {
        // Returning SKIP_BODY by default means the body is evaluated at most once.
        return SKIP_BODY;
    }

    public void setBodyContent(javax.servlet.jsp.tagext.BodyContent b) {
        bodyContent = b;
    }

    public void release() {
        out = null;
        request = null;
        response = null;
        application = null;
        bodyContent = null;
        fContext = null;
        // The superclass release runs after this class's fields are cleared.
        super.release();
    }

    /**
     * Takes the text between the last dot and the last "Tag", for example
     * coldfusion.tagext.OutputTag gives "cfoutput". The simple class name must contain "Tag", or
     * substring throws.
     */
    protected String tagNameFromClass(final Class c) {
        String classname = c.getName();
        int dot = classname.lastIndexOf('.');
        int tag = classname.lastIndexOf("Tag");

        return "cf" + classname.substring(dot + 1, tag).toLowerCase();
    }

    protected String tagNameFromClass() {
        return tagNameFromClass(getClass());
    }

    public String getTagPublicName() {
        return tagNameFromClass();
    }

    /**
     * The logger is fetched only while the field is null, so a null result from the logging
     * service is retried on the next call.
     */
    private void initLogger() {
        if (logger == null) {
            logger = ServiceFactory.getLoggingService().getLogger(getLoggerName());
        }
    }

    protected final void warning(String s) {
        initLogger();
        if (logger == null) {
            application.log(s);
        } else {
            ((Category) logger).warn(s);
        }
    }

    /**
     * The servlet-context fallback always logs, while the Logger path logs only when debug output
     * is enabled.
     */
    protected final void debug(String s) {
        initLogger();
        if (logger == null) {
            application.log(s);
        } else if (((Category) logger).isDebugEnabled()) {
            ((Category) logger).debug(s);
        }
    }

    /**
     * findAncestorWithClass also accepts subclasses of cls, unlike the exact class match in
     * ChildTag.
     */
    public boolean isChildOf(final Class cls) {
        Tag tag = TagSupport.findAncestorWithClass(this, cls);
        return tag != null;
    }
}
