/*
 * Builds and throws the exception for a throw tag from the attributes a page set. doStartTag first
 * checks the type, then takes the exception from one of three sources: the object passed through
 * setObject, a new instance of a Java class named by type, or a custom exception carrying type,
 * message, detail, error code and extended info. The chosen exception goes to the debugger when
 * one is attached and is then thrown, so doStartTag never returns normally. release restores every
 * attribute to its default for the next use of the instance.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CustomException;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.RuntimeWrapper;

import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.servlet.jsp.JspException;

/**
 * <code>&lt;CFTHROW&gt;</code> tag causes an exception condition to be generated and to be handled
 * by the application's exception handling framework.
 */
public class ThrowTag extends GenericTag 
{
     protected String type = "Application";
     protected String message = "";
     protected String detail = ""; 
     protected String error_code = "";
     protected String extended_code;
     protected Throwable exception_obj = null;

    /**
     * Rejects the built-in type names listed here, ignoring case, and lets any other value
     * through, including the default "Application". For example type="lock" throws
     * InvalidTagAttributeException, while type="MyApp.NotFound" returns normally.
     */
    protected void validate() throws JspException { 
	    if (!("Database".equalsIgnoreCase(type)
	    		|| "Template".equalsIgnoreCase(type)
		    	|| "Security".equalsIgnoreCase(type)
	    		|| "Object".equalsIgnoreCase(type)
		    	|| "MissingInclude".equalsIgnoreCase(type)
		    	|| "Expression".equalsIgnoreCase(type)
		    	|| "Lock".equalsIgnoreCase(type)))
	    {
	    	return;
	    }
		throw new InvalidTagAttributeException("CFTHROW", "type", type);
	}

	public int doStartTag() throws JspException
	{
		validate();
		RuntimeException throwable;

        // An object given through setObject takes priority, and type and message are then not used
        // to build the exception.
        if ( exception_obj != null ) {
	    	throwable = new RuntimeWrapper( exception_obj );
        }
        else {
        	// Any failure in this block drops to the custom exception below: a class that will not
        	// load, no usable constructor, or an instance that is not a Throwable and fails the
        	// cast. For example type="java.lang.IllegalStateException" wraps a new instance built
        	// with the message, while type="MyApp.NotFound" fails to load and yields a
        	// CustomException.
        	try {
		        Class c = null;
		        // Without a security manager the context class loader is called directly; with
		        // one, the same lookup runs inside doPrivileged.
		        if (System.getSecurityManager() == null) {
		            ClassLoader cl = Thread.currentThread().getContextClassLoader();
		            c = cl.loadClass(type);
		        } 
                else {
		            c = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction() {
		                 public Object run() throws Exception {
		                 	return Thread.currentThread().getContextClassLoader()
		                 		.loadClass(type);
		                 }
		            });
		        }
		        Constructor ctor = null;
		        // Tries a constructor taking one String, passing the message. If that lookup or
		        // call fails for any reason, the no-argument constructor is used instead and the
		        // message is not passed on.
		        try {
		            // stringClass caches the Class of java.lang.String after its first lookup.
		            Class[] ctorArgTypes = {(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass};
		            ctor = c.getConstructor(ctorArgTypes);
		            String[] ctorArgs = { message };
	    	    	throwable = new RuntimeWrapper( (Throwable) ctor.newInstance(ctorArgs) );
	    	    }	
	    	    catch (Exception ex) {
	    	    	Class[] ctorArgTypes = new Class[0];
		            ctor = c.getConstructor(ctorArgTypes);
		            String[] ctorArgs = new String[0];
	    	    	throwable = new RuntimeWrapper( (Throwable) ctor.newInstance(ctorArgs) );
	    	    }
            }
        	catch (Exception ex1) {
        		// The type is not a usable Java exception class, so throw a
        		// custom CF exception instead.
				throwable = new CustomException(type,message,detail,error_code,extended_code);
         	}
        }
		
	    // The exception goes to the debugger only when one is attached and check(8) passes; it is
	    // thrown either way.
	    DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		if (debuggingService.getDebugger() != null) {
			if( debuggingService.check(8))
			    debuggingService.getDebugger().exception(throwable);
		}

		throw throwable;
	}


	public void release()
	{
		type = "Application";
     	message = "";
     	detail  = ""; 
     	error_code = "";
     	extended_code = null;
    	exception_obj = null;

		super.release();
	}

	public void setType( String t ) { this.type = t; }
	public void setMessage( String m ) { this.message = m; }
	public void setDetail( String detailMessage ) { this.detail = detailMessage; }
	public void setErrorcode( String code ) { this.error_code = code; }
	public void setExtendedinfo(String ecode) { this.extended_code = ecode; }
	/**
	 * Takes a Throwable directly or one unwrapped from a JavaProxy. Any other value leaves
	 * exception_obj unchanged, so the type-based path is used.
	 */
	public void setObject( Object obj ) {
		if( obj instanceof Throwable )
			exception_obj = (Throwable) obj;
		else if( obj instanceof JavaProxy ) {
			Object temp = ((JavaProxy) obj).getObject();
			if( temp instanceof Throwable )
				exception_obj = (Throwable) temp;
		}
	}
	private static Class stringClass;
    /**
     * Turns a ClassNotFoundException into the unchecked NoClassDefFoundError.
     */
    static Class classForName(String className) {
	    try {
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
