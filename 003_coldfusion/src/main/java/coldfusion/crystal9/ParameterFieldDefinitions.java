/*
 * Wraps a collection of report parameter-field definitions held by a JIntegra automation object,
 * so Java code can count, enumerate, look up, add and delete its entries. Every instance method
 * forwards to the one proxy in d_IParameterFieldDefinitionsProxy, which the constructor or one of
 * the two static factories must create first. Most forwarding methods catch AutomationException,
 * reset its stack trace at the wrapper and rethrow it. There is no constructor that creates a new
 * object by CLSID. An instance can only wrap a reference it is given, finds running, or binds by
 * moniker.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ParameterFieldDefinitions implements RemoteObjRef, IParameterFieldDefinitions {
  /**
   * Class identifier that getActiveObject uses to find a running instance; nothing else in this
   * class reads it.
   */
  private static final String CLSID = "af3768e6-6120-4e28-96dd-63fd2dc27b7a";

  protected String getJintegraVersion() {
    return "2.2";
  }


  /**
   * The single forwarding target for every call; only the constructor assigns it, and release
   * leaves the reference in place.
   */
  private IParameterFieldDefinitionsProxy d_IParameterFieldDefinitionsProxy = null;

  // We implement the IParameterFieldDefinitions interface.
  // This is very useful: you can assign your Dispatch/IDispatch object to
  // a variable of type IParameterFieldDefinitions.


  public IParameterFieldDefinitions getAsIParameterFieldDefinitions() {
    // Returns the proxy itself rather than this wrapper, so the caller gets the underlying
    // dispatch object typed as the interface.
    return d_IParameterFieldDefinitionsProxy;
  }
  public boolean equals(Object val) {
    // Inside a bean design-time environment, equality falls back to plain Object identity.
    if (Beans.isDesignTime()) {
      return super.equals(val);
    }
    // At run time the proxy's equals decides, with the argument passed unchanged; a null proxy is
    // unequal to everything.
    return getJintegraDispatch() == null ? false:  getJintegraDispatch().equals(val);
  }
  public int hashCode() {
    // Matches equals: this is the proxy's hash, or 0 when there is no proxy.
    return getJintegraDispatch() == null ? 0:  getJintegraDispatch().hashCode();
  }

  // This method allows you to get the active ParameterFieldDefinitions automation object.
  public static ParameterFieldDefinitions getActiveObject() throws AutomationException, IOException {
    // Finds the running object registered under CLSID and wraps the reference; a failed lookup
    // surfaces as AutomationException or IOException.
    return new ParameterFieldDefinitions(Dispatch.getActiveObject(CLSID));
  }
  // This method allows you to bind to automation object using a display alias.
  public static ParameterFieldDefinitions bindUsingMoniker(String monikerDisplayName) throws AutomationException, IOException {
    // JIntegra resolves the moniker, and the bound reference is wrapped just as in
    // getActiveObject.
    return new ParameterFieldDefinitions(Dispatch.bindUsingMoniker(monikerDisplayName));
  }

  public Dispatch getJintegraDispatch() {
    return d_IParameterFieldDefinitionsProxy;
  }
  public ParameterFieldDefinitions(Object objectRef) throws IOException {
    // Builds the proxy around an existing reference; if the proxy constructor throws IOException,
    // no wrapper is produced.
    d_IParameterFieldDefinitionsProxy = new IParameterFieldDefinitionsProxy(objectRef);
  }
  // Releases system resources associated with the embedded JIntegra automation object.
  public void release() {
    Cleaner.release(d_IParameterFieldDefinitionsProxy);
  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Object result;
    try {
      result = d_IParameterFieldDefinitionsProxy.getPropertyByName(name);
    }
    catch (AutomationException e) {
      ((Throwable)e).fillInStackTrace();
      // fillInStackTrace resets the trace to this frame, so the rethrown exception points at the
      // wrapper instead of code inside the proxy.
      throw e;
    }
    catch (NoSuchFieldException e) {
      // NoSuchFieldException gets the same trace reset before it is rethrown.
      e.fillInStackTrace();
      throw e;
    }
    return result;
  }
  public Object getPropertyByName(String name,Object param) throws NoSuchFieldException, IOException, AutomationException {
    Object result;
    try {
      // Same lookup, with one extra argument sent along with the property name.
      result = d_IParameterFieldDefinitionsProxy.getPropertyByName(name,param);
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
    // This late-bound call has no try/catch, so its exceptions keep the traces the proxy gave
    // them.
    result =   d_IParameterFieldDefinitionsProxy.invokeMethodByName(name,param);
    return result;
  }



  public Enumeration get_NewEnum() throws IOException, AutomationException{
    Enumeration RetVal;
    try {
       // The Enumeration comes straight from the proxy; this class adds no filtering or copying.
       RetVal = d_IParameterFieldDefinitionsProxy.get_NewEnum();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public IParameterFieldDefinition getItem(int Index) throws IOException, AutomationException{
    IParameterFieldDefinition RetVal;
    try {
       // The index goes through unchecked, so bounds are enforced only by the automation object.
       RetVal = d_IParameterFieldDefinitionsProxy.getItem(Index);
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
       // The count is read from the automation object on every call; nothing is cached in Java.
       RetVal = d_IParameterFieldDefinitionsProxy.getCount();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public IReport getParent() throws IOException, AutomationException{
    IReport RetVal;
    try {
       RetVal = d_IParameterFieldDefinitionsProxy.getParent();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public IParameterFieldDefinition add(String bstrParameterFieldName,int reportParameterType) throws IOException, AutomationException{
    IParameterFieldDefinition RetVal;
    try {
       // Creates a definition from a field name and an int type code and returns it; this class
       // gives the code no meaning of its own.
       RetVal = d_IParameterFieldDefinitionsProxy.add(bstrParameterFieldName,reportParameterType);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void delete(Object objIndex) throws IOException, AutomationException{
    try {
       // Takes an Object rather than an int, so the caller picks the kind of key; the proxy
       // receives it unchanged.
       d_IParameterFieldDefinitionsProxy.delete(objIndex);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }


  public IParameterFieldDefinition getItemByName(String Name,Object objIndex) throws IOException, AutomationException{
    IParameterFieldDefinition RetVal;
    try {
       // Both the name and objIndex go to the proxy, and the automation object decides how they
       // select an entry.
       RetVal = d_IParameterFieldDefinitionsProxy.getItemByName(Name,objIndex);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }

}
