/*
 * Registers an error-handling template with the page context. The template path is resolved
 * relative to the current page's directory, or through the context's real path when it starts with
 * a slash or backslash. Depending on type, the template becomes the validation handler, the
 * request handler, or an exception handler for a class chosen from the exception attribute.
 * Defaults are type "request", exception "any" and an empty mailto.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CustomException;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.LockException;
import coldfusion.runtime.MissingIncludeException;
import coldfusion.runtime.ObjectException;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.Utils;

import java.io.File;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.servlet.jsp.JspException;

public class ErrorTag extends GenericTag {
    private String type = "request";
    private String template;
    private String mailto = "";
    private String exceptionType = "any";

    public void setType(String s) {
        type = s;
    }

    public void setTemplate(String s) {
        template = s;
    }

    public void setMailto(String s) {
        mailto = s;
    }

    public void setException(String s) {
        exceptionType = s;
    }

    /**
     * Resolves the template first, then registers it by type; an unresolvable template or an
     * unknown type throws before or instead of any registration.
     */
    public int doStartTag() throws JspException {
        String resolvedTemplate = null;

        String fullPath = fContext.getPagePath();
        fullPath = Utils.getCanonicalPath(fullPath);
        // Keeps the directory including its trailing separator, so "/app/pages/index.cfm" gives
        // "/app/pages/". With no separator, dir stays empty and the template is a path relative to
        // the JVM working directory.
        int separatorPos = fullPath.lastIndexOf(File.separatorChar);
        String dir = "";
        if (separatorPos != -1)
            dir = fullPath.substring(0, separatorPos + 1);
        File file = new File(dir + template);

        if (file.exists())
            resolvedTemplate = dir + template;

        // The real-path lookup is tried only when the relative lookup failed and the template
        // starts with a slash or backslash.
        if (resolvedTemplate == null
                && (template.startsWith("/") || template.startsWith("\\"))) {
            String sTemp = fContext.getRealPath(template);
            file = new File(sTemp);
            if (file.exists())
                resolvedTemplate = sTemp;
        }

        if (resolvedTemplate == null)
            throw new InvalidErrorTemplateException(template);

        // type is compared case-insensitively; "validation", "exception" and "request" are the
        // only accepted values.
        if (type.equalsIgnoreCase("validation")) {
            fContext.setValidationErrorHandler(resolvedTemplate);
        } else if (type.equalsIgnoreCase("exception")) {
            // Known names map to fixed classes, for example "Expression" to RuntimeException and
            // "Any" to Throwable. The comparisons ignore case.
            if ("Application".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        ApplicationException.class, mailto);
            else if ("Database".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        DatabaseException.class, mailto);
            else if ("Lock".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        LockException.class, mailto);
            else if ("Object".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        ObjectException.class, mailto);
            else if ("MissingInclude".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        MissingIncludeException.class, mailto);
            else if ("Template".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        TemplateException.class, mailto);
            else if ("Security".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        AccessControlException.class, mailto);
            else if ("Expression".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        RuntimeException.class, mailto);
            else if ("Any".equalsIgnoreCase(exceptionType))
                fContext.addExceptionHandler(resolvedTemplate,
                        Throwable.class, mailto);
            else {
                // Any other value is treated as a class name and loaded through the thread's
                // context class loader. The lookup runs privileged when a security manager is
                // installed.
                try {
                    Class c = null;
                    if (System.getSecurityManager() == null) {
                        ClassLoader cl = Thread.currentThread()
                                .getContextClassLoader();
                        c = cl.loadClass(exceptionType);
                    } else {
                        c = (Class) AccessController
                                .doPrivileged(new PrivilegedExceptionAction() {
                                    public Object run() throws Exception {
                                        return Thread.currentThread()
                                                .getContextClassLoader()
                                                .loadClass(exceptionType);
                                    }
                                });
                    }
                    fContext.addExceptionHandler(resolvedTemplate, c, mailto);
                } catch (Exception ex) {
                    fContext.addExceptionHandler(resolvedTemplate,
                            CustomException.class, mailto);
                }
            }
        } else if (type.equalsIgnoreCase("request")) {
            fContext.setRequestErrorHandler(resolvedTemplate, mailto);
        } else {
            throw new InvalidTagAttributeException("CFERROR", "type", type);
        }
        return SKIP_BODY;
    }

    public static final class InvalidErrorTemplateException extends
            MissingIncludeException {
        public InvalidErrorTemplateException(String template) {
            super(template);
        }
    }
}
