/*
 * Resolves the error template named by the template attribute and registers it on the current
 * FusionContext as a validation, exception or request error handler, according to type. The
 * template is looked up first relative to the current page's directory, then through getRealPath
 * if it starts with a slash or backslash. If neither file exists, InvalidErrorTemplateException is
 * raised. For exception handlers the exception attribute is mapped to a class: unknown names are
 * loaded as class names, falling back to CustomException. The tag finishes itself inside
 * doStartTag and skips its body.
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

/**
  Start of a cferror tag
  sets a ColdFusion context's validation, exception or request error handler to
  the template supplied in the 'template' tag attribute
*/

public class ErrorTag extends GenericTag {
	/**
	 * The defaults make a bare tag a request handler, and an exception handler with no exception
	 * attribute maps "any" to Throwable.
	 */
	private String type = "request";
	private String template;
	private String mailto = "";
	private String exceptionType = "any";


	public ErrorTag () { }

	public void setType(String s){type = s;}
	public void setTemplate(String s){template = s;}
	public void setMailto(String s){mailto=s;}
	public void setException(String s){exceptionType = s;}

 	public int doStartTag() throws JspException {
 		onTagStart();
		String resolvedTemplate = null;
		// check if a file exists using the path to the current file
		String fullPath = fContext.getPagePath();
		fullPath = Utils.getCanonicalPath( fullPath );
		// The directory keeps its trailing separator: for page "/www/app/index.cfm", dir is
		// "/www/app/", so template "err.cfm" is checked as "/www/app/err.cfm". With no separator,
		// dir stays empty and java.io.File resolves the template against the working directory.
		int separatorPos = fullPath.lastIndexOf(File.separatorChar);
		String dir = "";
		if (separatorPos != -1)
			dir = fullPath.substring(0, separatorPos + 1);

		File file = new File(dir + template);
		if (file.exists())
			resolvedTemplate = dir + template;

		// Only root-relative templates get this second lookup, and only after the page-relative
		// lookup fails.
		if (resolvedTemplate == null && (template.startsWith("/") || 
				template.startsWith("\\"))) {
			String sTemp = fContext.getRealPath(template);
  			file = new File(sTemp);
  			if (file.exists())
  				resolvedTemplate = sTemp;
  		}
 		 
		 if (resolvedTemplate == null)
		 	 throw new InvalidErrorTemplateException(template);
		 	 
		 // The type is compared case-insensitively. Any value other than validation, exception or
		 // request raises InvalidTagAttributeException naming CFERROR.
		 if (type.equalsIgnoreCase("validation")) {
			fContext.setValidationErrorHandler(resolvedTemplate);
		} else if (type.equalsIgnoreCase("exception")) {
			// Names match case-insensitively. "Expression" registers RuntimeException and "Any"
			// registers Throwable, so these cover whole families of subclasses.
			if ("Application".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, ApplicationException.class, mailto);
			} else if ("Database".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, DatabaseException.class, mailto);
			} else if ("Lock".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, LockException.class, mailto);
			} else if ("Object".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, ObjectException.class, mailto);
			} else if ("MissingInclude".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, MissingIncludeException.class, mailto);
			} else if ("Template".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, TemplateException.class, mailto);
			} else if ("Security".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, AccessControlException.class, mailto);			
			} else if ("Expression".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, RuntimeException.class, mailto);
			} else if ("Any".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate, Throwable.class, mailto);
			} else {
				// Other names are treated as fully qualified class names for the context class
				// loader, loaded inside a privileged action when a security manager is present.
				// Any load failure, such as an unknown class, registers the handler for
				// CustomException instead.
				try {
					Class c = null;
					if (System.getSecurityManager() == null) {
						ClassLoader cl = Thread.currentThread().getContextClassLoader();
							c = cl.loadClass(exceptionType);
					} else {
						c = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction() {
							public Object run() throws Exception {
								return Thread.currentThread().getContextClassLoader().loadClass(exceptionType);
							}
						});
					}
					fContext.addExceptionHandler(resolvedTemplate, c, mailto);
				} catch (Exception ex) {
					fContext.addExceptionHandler(resolvedTemplate, CustomException.class, mailto);
				}
			}

		} else if (type.equalsIgnoreCase("request")) {
			fContext.setRequestErrorHandler(resolvedTemplate, mailto);
		} else
			throw new InvalidTagAttributeException("CFERROR", "type", type);
			
		// End processing runs here directly, and SKIP_BODY prevents the body from being evaluated.
		doEndTag();
		return SKIP_BODY;
	}

	/**
	 * A MissingIncludeException that carries the error template path that could not be resolved.
	 */
	public static final class InvalidErrorTemplateException
		extends MissingIncludeException {

		/**
		  @param template the error template path
		*/
		public InvalidErrorTemplateException(String template) {
			super(template);
		}
	}
}
