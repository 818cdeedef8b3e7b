/*
 * Implements the cfthrow tag, which always ends doStartTag by throwing. If an object attribute
 * supplied a Throwable, that Throwable is wrapped and thrown. Otherwise the type attribute is
 * tried as a Java class name and instantiated. If that fails, a CustomException carrying type,
 * message, detail, error code and extended info is thrown. Before throwing, the exception is
 * passed to the debugger when debugging is active.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CustomException;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;

import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.servlet.jsp.JspException;

public class ThrowTag extends GenericTag {
	
	protected String type = "Application";
	
	protected String message = "";
	
	protected String detail = "";
	
	protected String error_code = "";
	
	protected String extended_code;
	
	protected Throwable exception_obj = null;
	
	/**
	 * Type names from this list cannot be thrown by user code. The error message names the calling
	 * function when the tag was reached through a function call, and CFTHROW otherwise.
	 */
	protected void validate() throws JspException {
		if ("Database".equalsIgnoreCase(this.type) || "Template".equalsIgnoreCase(this.type) || "Security".equalsIgnoreCase(this.type) || "Object".equalsIgnoreCase(this.type) || "MissingInclude".equalsIgnoreCase(this.type) || "Expression".equalsIgnoreCase(this.type) || "Lock".equalsIgnoreCase(this.type)) {
			if(calledName!=null)
				 throw new InvalidTagAttributeException("function "+calledName,"type", this.type);
			else 
				throw new InvalidTagAttributeException("tag CFTHROW","type", this.type);
		} 
	}
	
	public int doStartTag()
			throws JspException {

		this.validate();
		RuntimeException throwable;
		if (exception_obj != null) { throwable = new RuntimeWrapper(exception_obj); } 
		else {
	
			try {
				Class clazz = null;
				// Without a security manager, the class is loaded directly. With one, the load
				// runs in a privileged block, so the caller's restricted permissions do not block
				// class loading.
				if (System.getSecurityManager() == null) {
					ClassLoader cl = Thread.currentThread().getContextClassLoader();
					clazz = cl.loadClass(this.type);
				} else {
					clazz = (Class) AccessController.doPrivileged(new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							return Thread.currentThread().getContextClassLoader().loadClass(type);
						}
					});
				}
				Constructor ctor = null;
				// The constructor taking a String message is tried first. If it fails, a
				// no-argument constructor is tried.
				try {
					Class[] ctorArgTypes = new Class[] { String.class };
					ctor = clazz.getConstructor(ctorArgTypes);
					String ctorArgs = this.message;
					throwable = new RuntimeWrapper((Throwable) ctor.newInstance(ctorArgs));
				} catch (Exception ex) {
					Class[] ctorArgTypes = new Class[] {};
					ctor = clazz.getConstructor(ctorArgTypes);
					String ctorArgs = "";
					throwable = new RuntimeWrapper((Throwable) ctor.newInstance(ctorArgs));
				}
			} catch (Exception ex1) {
	
				throwable = new CustomException(this.type, this.message, this.detail, this.error_code, this.extended_code);
			}
		}
			
			// Every path above leaves a RuntimeException in throwable, so this reporting step and
			// the throw always run.
			DebuggingService debuggingService = ServiceFactory.getDebuggingService();
			if (debuggingService.getDebugger() != null && debuggingService.check(8))
				debuggingService.getDebugger().exception(throwable);
			
			throw throwable;
		}
	
	public void release() {
		this.type = "Application";
		this.message = "";
		this.detail = "";
		this.error_code = "";
		this.extended_code = null;
		this.exception_obj = null;
		super.release();
	}
	
	public void setType(String t) {
		this.type = t;
	}
	
	public void setMessage(String m) {
		this.message = m;
	}
	
	public void setDetail(String detailMessage) {
		this.detail = detailMessage;
	}
	
	public void setErrorcode(String code) {
		this.error_code = code;
	}
	
	public void setExtendedinfo(String ecode) {
		this.extended_code = ecode;
	}
	
	/**
	 * Only a Throwable, or a JavaProxy wrapping one, is kept. Any other value is ignored, and the
	 * type-based path is used instead.
	 */
	public void setObject(Object obj) {
		if (obj instanceof Throwable) { this.exception_obj = ((Throwable) obj); } 
		else if (obj instanceof JavaProxy) {
			Object temp = ((JavaProxy) obj).getObject();
			if (temp instanceof Throwable) this.exception_obj = ((Throwable) temp);
		}
	}
	
	public class InvalidTagAttributeException extends ApplicationException {
		public String tagName;
		
		public String name;
		
		public Object value;
		
		public InvalidTagAttributeException(String tagName, String attr, Object val) {
			this.tagName = tagName;
			this.name = attr;
			this.value = val;
		}
	}
}
