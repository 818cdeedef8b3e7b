/*
 * Pairs a parameter name with a collection of parameter values on a JIntegra automation object,
 * with get and set access to both. Construction either creates the object from CLSID on a server
 * (localhost if none is named) or wraps an existing, running or moniker-bound reference. Every
 * later call forwards to the one proxy field. Caught AutomationExceptions get a fresh stack trace
 * at the wrapper before they are rethrown.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.net.UnknownHostException;

public class ParameterValueInfo implements RemoteObjRef, IParameterValueInfo {
  /**
   * Identifier used to create this object on a server and to find a running instance.
   */
  private static final String CLSID = "af376908-6120-4e28-96dd-63fd2dc27b7a";

  protected String getJintegraVersion() {
    return "2.2";
  }


  /**
   * The single forwarding target, set by the constructor.
   */
  private IParameterValueInfoProxy d_IParameterValueInfoProxy = null;

  // We implement the IParameterValueInfo interface.
  // This is very useful: you can assign your Dispatch/IDispatch object to
  // a variable of type IParameterValueInfo.


  public IParameterValueInfo getAsIParameterValueInfo() {
    // Returns the proxy typed as IParameterValueInfo, not this object.
    return d_IParameterValueInfoProxy;
  }
  public boolean equals(Object val) {
    // Design-time environments compare by identity.
    if (Beans.isDesignTime()) {
      return super.equals(val);
    }
    // Otherwise the proxy's equals is applied to the argument as given; with no proxy the result
    // is false.
    return getJintegraDispatch() == null ? false:  getJintegraDispatch().equals(val);
  }
  public int hashCode() {
    // The hash is 0 when no proxy exists and the proxy's hash otherwise, which keeps it in line
    // with equals.
    return getJintegraDispatch() == null ? 0:  getJintegraDispatch().hashCode();
  }

  // This method allows you to get the active ParameterValueInfo automation object.
  public static ParameterValueInfo getActiveObject() throws AutomationException, IOException {
    // Wraps the running instance registered for CLSID.
    return new ParameterValueInfo(Dispatch.getActiveObject(CLSID));
  }
  // This method allows you to bind to automation object using a display alias.
  public static ParameterValueInfo bindUsingMoniker(String monikerDisplayName) throws AutomationException, IOException {
    return new ParameterValueInfo(Dispatch.bindUsingMoniker(monikerDisplayName));
  }

  public Dispatch getJintegraDispatch() {
    return d_IParameterValueInfoProxy;
  }
  public ParameterValueInfo() throws IOException, UnknownHostException {
    // Delegates to the server-name constructor with "localhost".
    this("localhost");
  }
  public ParameterValueInfo(String serverName) throws IOException, UnknownHostException {
    // The proxy constructor does the creation; a host name that cannot be resolved raises
    // UnknownHostException before any wrapper exists.
    d_IParameterValueInfoProxy = new IParameterValueInfoProxy(CLSID, serverName, null);
  }
  public ParameterValueInfo(Object objectRef) throws IOException {
    d_IParameterValueInfoProxy = new IParameterValueInfoProxy(objectRef);
  }
  // Releases system resources associated with the embedded JIntegra automation object.
  public void release() {
    // The field keeps its reference after the Cleaner releases the proxy.
    Cleaner.release(d_IParameterValueInfoProxy);
  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Object result;
    try {
      result = d_IParameterValueInfoProxy.getPropertyByName(name);
    }
    catch (AutomationException e) {
      ((Throwable)e).fillInStackTrace();
      // The exception's trace is reset to this frame before it is rethrown.
      throw e;
    }
    catch (NoSuchFieldException e) {
      e.fillInStackTrace();
      throw e;
    }
    return result;
  }
  public Object getPropertyByName(String name,Object param) throws NoSuchFieldException, IOException, AutomationException {
    Object result;
    try {
      result = d_IParameterValueInfoProxy.getPropertyByName(name,param);
    }
    catch (AutomationException e) {
      ((Throwable)e).fillInStackTrace();
      throw e;
    }
    catch (NoSuchFieldException e) {
      e.fillInStackTrace();
      throw e;
    }
    return result;
  }
  public Object invokeMethodByName(String name,Object[] param) throws NoSuchMethodException, IOException, AutomationException {
    Object result;
    // Exceptions from this name-based call pass through without a trace reset.
    result =   d_IParameterValueInfoProxy.invokeMethodByName(name,param);
    return result;
  }



  public IParameterValues getParameterValues() throws IOException, AutomationException{
    IParameterValues RetVal;
    try {
       // The values collection is returned typed as IParameterValues, not as the ParameterValues
       // wrapper.
       RetVal = d_IParameterValueInfoProxy.getParameterValues();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void setParameterValues(IParameterValues ppValues) throws IOException, AutomationException{
    try {
       // Accepts any IParameterValues, for example a ParameterValues wrapper or the proxy from its
       // getAsIParameterValues; the proxy does the handoff.
       d_IParameterValueInfoProxy.setParameterValues(ppValues);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }


  public String getParameterName() throws IOException, AutomationException{
    String RetVal;
    try {
       // The name is read from the automation object each time.
       RetVal = d_IParameterValueInfoProxy.getParameterName();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void setParameterName(String pParameterName) throws IOException, AutomationException{
    try {
       // Null and empty names are not checked in Java; the string goes straight to the proxy.
       d_IParameterValueInfoProxy.setParameterName(pParameterName);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }

}
