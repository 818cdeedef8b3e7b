/*
 * Implements the throw tag: doStartTag always ends by throwing. The exception comes from one of
 * three sources, in this order: a Throwable passed as an object, a Java class named by type, or a
 * CustomException built from type, message, detail, error code and extended info. Before throwing,
 * it reports the exception to the debugging service if exception events are enabled. release
 * resets the fields for reuse.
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

public class ThrowTag
  extends GenericTag
{
  protected String type;
  protected String message;
  protected String detail;
  protected String error_code;
  protected String extended_code;
  protected Throwable exception_obj;
  
  /**
   * These defaults give CustomException empty strings rather than nulls when attributes are
   * omitted.
   */
  public ThrowTag()
  {
    this.message = "";
    this.detail = "";
    this.error_code = "";
    this.exception_obj = null;
  }
  
  // built-in exception types may not be thrown by user code
  protected void validate()
    throws JspException
  {
    // Case-insensitive check against the reserved type names.
    if (("Database".equalsIgnoreCase(this.type)) || ("Template".equalsIgnoreCase(this.type)) || ("Security".equalsIgnoreCase(this.type)) || ("Object".equalsIgnoreCase(this.type)) || ("MissingInclude".equalsIgnoreCase(this.type)) || ("Expression".equalsIgnoreCase(this.type)) || ("Lock".equalsIgnoreCase(this.type))) {
      // A non-null calledName means the throw came from a function call, so the error names that
      // function rather than the tag.
      if (this.calledName != null) {
        throw new InvalidTagAttributeException("function " + this.calledName, "type", this.type);
      }
      throw new InvalidTagAttributeException("tag CFTHROW", "type", this.type);
    }
  }
  
  public int doStartTag()
    throws JspException
  {
    onTagStart();
    validate();
    RuntimeException throwable;
    // An object passed to the tag takes precedence, and type, message and detail are then not
    // used.
    if (this.exception_obj != null)
    {
      throwable = new RuntimeWrapper(this.exception_obj);
    }
    else if (this.type == null)
    {
      // With no type, the exception is a CustomException of type "Application".
      throwable = new CustomException("Application", this.message, this.detail, this.error_code, this.extended_code);
    }
    else
    {
      // a type naming a loadable Throwable class is instantiated; otherwise a custom exception is thrown
      try
      {
        Class exceptionClass = null;
        // Without a security manager the class is loaded directly. With one, the load runs in a
        // privileged block.
        if (System.getSecurityManager() == null) {
          exceptionClass = Thread.currentThread().getContextClassLoader().loadClass(this.type);
        } else {
          exceptionClass = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction()
          {
            public Class run()
              throws Exception
            {
              return Thread.currentThread().getContextClassLoader().loadClass(ThrowTag.this.type);
            }
          });
        }
        Constructor ctor = null;
        try
        {
          // A constructor taking one String is tried first, with message as its argument. For
          // example, type "java.io.IOException" gives an IOException carrying message.
          Class[] ctorArgTypes = { String.class };
          ctor = exceptionClass.getConstructor(ctorArgTypes);
          throwable = new RuntimeWrapper((Throwable)ctor.newInstance(new Object[] { this.message }));
        }
        catch (Exception ex)
        {
          // If the String constructor is missing or fails, the no-argument constructor is used.
          Class[] ctorArgTypes = new Class[0];
          ctor = exceptionClass.getConstructor(ctorArgTypes);
          throwable = new RuntimeWrapper((Throwable)ctor.newInstance(new Object[0]));
        }
      }
      catch (Exception ex1)
      {
        // Any failure (no loadable class, no usable constructor, or a class that is not a
        // Throwable) gives a CustomException with the user's type. For example, "MyApp.Error" ends
        // up here.
        throwable = new CustomException(this.type, this.message, this.detail, this.error_code, this.extended_code);
      }
    }
    // The debugger sees the same object that is thrown.
    DebuggingService debuggingService = ServiceFactory.getDebuggingService();
    if (debuggingService != null) {
      if (debuggingService.getDebugger() != null) {
        if (debuggingService.check(DebuggingService.EXCEPTION_EVENT)) {
          debuggingService.getDebugger().exception(throwable);
        }
      }
    }
    // RuntimeWrapper and CustomException are thrown unchecked, through doStartTag's JspException
    // signature.
    throw throwable;
  }
  
  public void release()
  {
    this.type = null;
    this.message = "";
    this.detail = "";
    this.error_code = "";
    this.extended_code = null;
    this.exception_obj = null;
    super.release();
    // onTagEnd runs here because doStartTag never returns normally.
    onTagEnd();
  }
  
  public void setType(String t)
  {
    this.type = t;
  }
  
  public void setMessage(String m)
  {
    this.message = m;
  }
  
  public void setDetail(String detailMessage)
  {
    this.detail = detailMessage;
  }
  
  public void setErrorcode(String code)
  {
    this.error_code = code;
  }
  
  public void setExtendedinfo(String ecode)
  {
    this.extended_code = ecode;
  }
  
  /**
   * Accepts a Throwable, or a JavaProxy wrapping one. Any other value is ignored and leaves
   * exception_obj unchanged.
   */
  public void setObject(Object obj)
  {
    if ((obj instanceof Throwable))
    {
      this.exception_obj = ((Throwable)obj);
    }
    else if ((obj instanceof JavaProxy))
    {
      Object temp = ((JavaProxy)obj).getObject();
      if ((temp instanceof Throwable)) {
        this.exception_obj = ((Throwable)temp);
      }
    }
  }
  
  /**
   * An inner class rather than a static one, so creating it needs a ThrowTag instance, as in
   * validate.
   */
  public class InvalidTagAttributeException
    extends ApplicationException
  {
    public String name;
    public Object value;
    public String tagName;
    
    public InvalidTagAttributeException(String tagName, String attr, Object val)
    {
      this.tagName = tagName;
      this.name = attr;
      this.value = val;
    }
  }
}
