/*
 * Exposes a collection of parameter-value-info items held by a JIntegra automation object: count,
 * indexed read, enumeration, add and delete. A new collection can be created from CLSID on a named
 * server (localhost by default). An existing reference can instead be wrapped, found running, or
 * bound by moniker. Every method forwards to the single proxy. Items go in and come out typed as
 * IParameterValueInfo. Forwarding methods other than invokeMethodByName reset the trace of a
 * caught AutomationException and rethrow it.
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

public class ParameterValueInfos implements RemoteObjRef, IParameterValueInfos {
  /**
   * CLSID used for remote creation and for finding a running instance.
   */
  private static final String CLSID = "af376909-6120-4e28-96dd-63fd2dc27b7a";

  protected String getJintegraVersion() {
    return "2.2";
  }


  /**
   * Proxy that every method forwards to; the constructor sets it.
   */
  private IParameterValueInfosProxy d_IParameterValueInfosProxy = null;

  // We implement the IParameterValueInfos interface.
  // This is very useful: you can assign your Dispatch/IDispatch object to
  // a variable of type IParameterValueInfos.


  public IParameterValueInfos getAsIParameterValueInfos() {
    // Gives the caller the proxy itself, typed as IParameterValueInfos.
    return d_IParameterValueInfosProxy;
  }
  public boolean equals(Object val) {
    // Design-time tools get identity equality.
    if (Beans.isDesignTime()) {
      return super.equals(val);
    }
    // At run time the proxy decides equality, and a missing proxy makes the result false.
    return getJintegraDispatch() == null ? false:  getJintegraDispatch().equals(val);
  }
  public int hashCode() {
    // Returns 0 without a proxy, otherwise the proxy's hash.
    return getJintegraDispatch() == null ? 0:  getJintegraDispatch().hashCode();
  }

  // This method allows you to get the active ParameterValueInfos automation object.
  public static ParameterValueInfos getActiveObject() throws AutomationException, IOException {
    // Wraps the running instance found for CLSID.
    return new ParameterValueInfos(Dispatch.getActiveObject(CLSID));
  }
  // This method allows you to bind to automation object using a display alias.
  public static ParameterValueInfos bindUsingMoniker(String monikerDisplayName) throws AutomationException, IOException {
    return new ParameterValueInfos(Dispatch.bindUsingMoniker(monikerDisplayName));
  }

  public Dispatch getJintegraDispatch() {
    return d_IParameterValueInfosProxy;
  }
  public ParameterValueInfos() throws IOException, UnknownHostException {
    // The no-argument form creates the collection on "localhost".
    this("localhost");
  }
  public ParameterValueInfos(String serverName) throws IOException, UnknownHostException {
    // Creates a new collection on serverName, with null as the third argument;
    // UnknownHostException signals a host that cannot be resolved.
    d_IParameterValueInfosProxy = new IParameterValueInfosProxy(CLSID, serverName, null);
  }
  public ParameterValueInfos(Object objectRef) throws IOException {
    // Wraps a reference obtained elsewhere, such as one returned by another automation call.
    d_IParameterValueInfosProxy = new IParameterValueInfosProxy(objectRef);
  }
  // Releases system resources associated with the embedded JIntegra automation object.
  public void release() {
    // Releases through Cleaner without clearing the field.
    Cleaner.release(d_IParameterValueInfosProxy);
  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Object result;
    try {
      result = d_IParameterValueInfosProxy.getPropertyByName(name);
    }
    catch (AutomationException e) {
      ((Throwable)e).fillInStackTrace();
      // The trace is reset here so the rethrown exception starts at the wrapper.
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
      // Variant that passes one extra argument with the property name.
      result = d_IParameterValueInfosProxy.getPropertyByName(name,param);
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
    // Forwarded with no catch, so traces are left as the proxy made them.
    result =   d_IParameterValueInfosProxy.invokeMethodByName(name,param);
    return result;
  }



  public Enumeration get_NewEnum() throws IOException, AutomationException{
    Enumeration RetVal;
    try {
       // The enumeration is produced by the proxy over the remote items.
       RetVal = d_IParameterValueInfosProxy.get_NewEnum();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public IParameterValueInfo getItem(int Index) throws IOException, AutomationException{
    IParameterValueInfo RetVal;
    try {
       // The index is not range-checked here; the automation object handles bad indexes.
       RetVal = d_IParameterValueInfosProxy.getItem(Index);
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
       // Count is fetched from the automation object on every call.
       RetVal = d_IParameterValueInfosProxy.getCount();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void add(IParameterValueInfo pValueInfo) throws IOException, AutomationException{
    try {
       // The item is handed to the proxy as given; this class does no duplicate or null check.
       d_IParameterValueInfosProxy.add(pValueInfo);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }


  public void delete(int vItem) throws IOException, AutomationException{
    try {
       // Deletes by int position only; unlike the field-definitions collection, there is no Object
       // key.
       d_IParameterValueInfosProxy.delete(vItem);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }

}
