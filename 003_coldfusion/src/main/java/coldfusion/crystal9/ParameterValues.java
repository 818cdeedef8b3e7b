/*
 * Exposes a collection of parameter values held by a JIntegra automation object: count, indexed
 * read, enumeration, add and delete. A new collection can be created from CLSID on a server
 * (localhost unless one is named). An existing, running or moniker-bound reference can also be
 * wrapped. After that, every call goes through the one proxy field. Caught AutomationExceptions
 * have their trace reset at the wrapper and are rethrown. Items added and read are typed as
 * IParameterValue.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class ParameterValues implements RemoteObjRef, IParameterValues {
  /**
   * CLSID passed to the proxy for remote creation and to Dispatch for finding a running instance.
   */
  private static final String CLSID = "af376907-6120-4e28-96dd-63fd2dc27b7a";

  protected String getJintegraVersion() {
    return "2.2";
  }


  /**
   * The one proxy this wrapper forwards to; only a constructor assigns it.
   */
  private IParameterValuesProxy d_IParameterValuesProxy = null;

  // We implement the IParameterValues interface.
  // This is very useful: you can assign your Dispatch/IDispatch object to
  // a variable of type IParameterValues.


  public IParameterValues getAsIParameterValues() {
    // Returns the proxy, not this wrapper, typed as IParameterValues.
    return d_IParameterValuesProxy;
  }
  public boolean equals(Object val) {
    // Design-time environments use identity equality.
    if (Beans.isDesignTime()) {
      return super.equals(val);
    }
    // At run time the proxy's equals is used, with the argument unchanged.
    return getJintegraDispatch() == null ? false:  getJintegraDispatch().equals(val);
  }
  public int hashCode() {
    // The proxy's hash, or 0 if there is no proxy.
    return getJintegraDispatch() == null ? 0:  getJintegraDispatch().hashCode();
  }

  // This method allows you to get the active ParameterValues automation object.
  public static ParameterValues getActiveObject() throws AutomationException, IOException {
    // Wraps the running instance registered under CLSID.
    return new ParameterValues(Dispatch.getActiveObject(CLSID));
  }
  // This method allows you to bind to automation object using a display alias.
  public static ParameterValues bindUsingMoniker(String monikerDisplayName) throws AutomationException, IOException {
    return new ParameterValues(Dispatch.bindUsingMoniker(monikerDisplayName));
  }

  public Dispatch getJintegraDispatch() {
    return d_IParameterValuesProxy;
  }
  public ParameterValues() throws IOException, UnknownHostException {
    // Same as calling the server-name constructor with "localhost".
    this("localhost");
  }
  public ParameterValues(String serverName) throws IOException, UnknownHostException {
    // Creates the collection on serverName; a host that cannot be resolved raises
    // UnknownHostException.
    d_IParameterValuesProxy = new IParameterValuesProxy(CLSID, serverName, null);
  }
  public ParameterValues(Object objectRef) throws IOException {
    // Wraps an existing automation reference.
    d_IParameterValuesProxy = new IParameterValuesProxy(objectRef);
  }
  // Releases system resources associated with the embedded JIntegra automation object.
  public void release() {
    // After the Cleaner releases the proxy, the field still holds it.
    Cleaner.release(d_IParameterValuesProxy);
  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Object result;
    try {
      result = d_IParameterValuesProxy.getPropertyByName(name);
    }
    catch (AutomationException e) {
      ((Throwable)e).fillInStackTrace();
      // The trace is refreshed at this method, then the same exception is rethrown.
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
      // Two-argument property lookup forwarded as is.
      result = d_IParameterValuesProxy.getPropertyByName(name,param);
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
    // No trace reset here; exceptions reach the caller unchanged.
    result =   d_IParameterValuesProxy.invokeMethodByName(name,param);
    return result;
  }



  public Enumeration get_NewEnum() throws IOException, AutomationException{
    Enumeration RetVal;
    try {
       // Enumeration over the remote values, produced by the proxy.
       RetVal = d_IParameterValuesProxy.get_NewEnum();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public IParameterValue getItem(int Index) throws IOException, AutomationException{
    IParameterValue RetVal;
    try {
       // The index is passed unchecked to the automation object.
       RetVal = d_IParameterValuesProxy.getItem(Index);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public int getCount() throws IOException, AutomationException{
    int RetVal;
    try {
       // Read live from the automation object on each call.
       RetVal = d_IParameterValuesProxy.getCount();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void add(IParameterValue ppValue) throws IOException, AutomationException{
    try {
       // Accepts any IParameterValue, such as a ParameterValue wrapper or its proxy, and forwards
       // it without checks.
       d_IParameterValuesProxy.add(ppValue);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }


  public void delete(int vItem) throws IOException, AutomationException{
    try {
       // Removes by int position; the automation object decides what a valid position is.
       d_IParameterValuesProxy.delete(vItem);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }

}
