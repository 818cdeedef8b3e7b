/*
 * Registers an error-handling template for the current page. doStartTag first resolves the
 * template against the current page's directory. If that fails and the name starts with a slash or
 * backslash, it resolves the name as a real path under the web root, and it throws
 * InvalidErrorTemplateException if neither file exists. The type attribute then selects a
 * validation handler, a request handler or an exception handler. For exception handlers, the
 * exception attribute chooses the class: known names map to fixed classes, and other names are
 * loaded as class names, with CustomException as the fallback.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.MissingIncludeException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.servlet.jsp.JspException;

public class ErrorTag extends GenericTag {
	private String type = "request"; // default
	private String template;	//required
	private String mailto = "";     //optional
	private String exceptionType = "any";   //required for Exception
	
	/**
	 * Thrown when neither lookup finds the template; it is a subtype of MissingIncludeException.
	 */
	public static final class InvalidErrorTemplateException extends
			MissingIncludeException {
		public InvalidErrorTemplateException(String template) {
			super(template);
		}
	}
	
	public void setType(String s) {
		this.type = s;
	}
	
	public void setTemplate(String s) {
		this.template = s;
	}
	
	public void setMailto(String s) {
		this.mailto = s;
	}
	
	public void setException(String s) {
		this.exceptionType = s;
	}
	
	public int doStartTag() throws JspException {
		
		String resolvedTemplate = null;
		
		// resolve template against the directory of the current page
		
		String parentPath = Utils.getServletPath(request);
		
		File Ftemp;
		
		// The page path is made canonical before cutting at the last separator. For example, page
		// /www/app/index.cfm with template err.cfm gives /www/app/err.cfm.
		String sTemp = fContext.getPagePath();
		
		try {
			
			sTemp = new File(sTemp).getCanonicalPath();
			int last = sTemp.lastIndexOf(File.separatorChar);
			String path = "";
			// If the path has no separator, path stays empty and the template name is used as a
			// plain relative file name.
			if (last != -1)
				path = sTemp.substring(0, last + 1);
			Ftemp = new File(path + template);
			
			if (Ftemp.exists())
				resolvedTemplate = path + template;
			
		} catch (IOException e) {
		}

		// An IOException from getCanonicalPath also leaves resolvedTemplate null, so it reaches
		// this fallback.
		if (resolvedTemplate == null) {
			//Check if the template begins with '/' 
			if( template.startsWith("/") || template.startsWith("\\") ) {
				//It may be an absolute path from the root of CFMRoot
				sTemp = fContext.getRealPath( template );
				Ftemp = new File ( sTemp );
				if ( Ftemp.exists() )
					resolvedTemplate = sTemp;
			}
		}
		
		if (resolvedTemplate == null) {
			throw new InvalidErrorTemplateException(template);
		}

		// send off the directives to the servlet context

		if (type.equalsIgnoreCase("validation")) {
			fContext.setValidationErrorHandler(resolvedTemplate);
		}

		else if (type.equalsIgnoreCase("exception")) {

			// Names are matched without regard to case, and each class is loaded once and cached.
			// Security maps to AccessControlException, Expression to RuntimeException, and Any
			// (the default "any") to Throwable.
			if ("Application".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate,
						applicationExceptionClass == null ? (applicationExceptionClass =
										classForName("coldfusion.runtime.ApplicationException"))
								: applicationExceptionClass, mailto);
			} else if ("Database".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate,
						databaseExceptionClass == null ? (databaseExceptionClass =
										classForName("coldfusion.runtime.DatabaseException"))
								: databaseExceptionClass, mailto);
			} else if ("Lock".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate,
						lockExceptionClass == null ? (lockExceptionClass =
										classForName("coldfusion.runtime.LockException"))
								: lockExceptionClass, mailto);
			} else if ("Object".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate,
						objectExceptionClass == null ? (objectExceptionClass =
										classForName("coldfusion.runtime.ObjectException"))
								: objectExceptionClass, mailto);
			} else if ("MissingInclude".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate,
						missingIncludeExceptionClass == null ? (missingIncludeExceptionClass =
										classForName("coldfusion.runtime.MissingIncludeException"))
								: missingIncludeExceptionClass, mailto);
			} else if ("Template".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate,
						templateExceptionClass == null ? (templateExceptionClass =
										classForName("coldfusion.runtime.TemplateException"))
								: templateExceptionClass, mailto);
			} else if ("Security".equalsIgnoreCase(exceptionType)) {
				fContext
						.addExceptionHandler(
								resolvedTemplate,
								accessControlExceptionClass == null ? (accessControlExceptionClass =
												classForName("java.security.AccessControlException"))
										: accessControlExceptionClass,
								mailto);
			} else if ("Expression".equalsIgnoreCase(exceptionType)) {
				fContext.addExceptionHandler(resolvedTemplate,
						runtimeExceptionClass == null ? (runtimeExceptionClass =
										classForName("java.lang.RuntimeException"))
								: runtimeExceptionClass, mailto);
			} else if ("Any".equalsIgnoreCase(exceptionType)) {
				fContext
						.addExceptionHandler(resolvedTemplate,
								throwableClass == null ? (throwableClass = classForName("java.lang.Throwable"))
										: throwableClass, mailto);
			} else {
				// Any other name is loaded as a fully qualified class name through the thread's
				// context class loader, inside doPrivileged when a security manager is present.
				try {
					Class c = null;
					if(System.getSecurityManager() == null) {
						ClassLoader cl = Thread.currentThread().getContextClassLoader();
						c = cl.loadClass(this.exceptionType);
					} else {
						c = (Class)AccessController.doPrivileged(
								new PrivilegedExceptionAction() {
									public Object run() throws Exception {
										return Thread.currentThread().getContextClassLoader().loadClass(exceptionType);
									}
						});
					}
					fContext.addExceptionHandler(resolvedTemplate, c, mailto);
				} catch (Exception e) {
					// If the class cannot be loaded for any reason, such as an unknown name or a
					// denied permission, the template is registered for CustomException instead.
					fContext.addExceptionHandler(resolvedTemplate, customExceptionClass == null ? (customExceptionClass =
									classForName("coldfusion.runtime.CustomException"))
							: customExceptionClass, mailto);
				}
			} //end else
		} else if (type.equalsIgnoreCase("request")) {
			fContext.setRequestErrorHandler(resolvedTemplate, mailto);
		} else {
			throw new InvalidTagAttributeException("CFERROR", "type", type);
		}

		return SKIP_BODY;
	}
	
	/**
	 * Class caches filled on first use by doStartTag through classForName.
	 */
	static Class applicationExceptionClass;
	static Class databaseExceptionClass;
	static Class lockExceptionClass;
	static Class objectExceptionClass;
	static Class missingIncludeExceptionClass;
	static Class templateExceptionClass;
	static Class accessControlExceptionClass;
	static Class runtimeExceptionClass;
	static Class throwableClass;
	static Class customExceptionClass;
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
}
