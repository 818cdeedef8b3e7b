/*
 * Represents one report parameter value through a JIntegra automation proxy, with getter/setter
 * pairs for a start value, an end value, a boolean range flag and an int range-info setting. A new
 * object can be created from CLSID on a named server (localhost by default). An existing reference
 * can instead be wrapped, found running, or bound by moniker; every path ends in the single proxy
 * field. Every accessor forwards to that proxy. All except invokeMethodByName reset the stack
 * trace of a caught AutomationException before rethrowing it. Nothing is cached in Java, so each
 * getter goes to the automation object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.net.UnknownHostException;

public class ParameterValue implements RemoteObjRef, IParameterValue {
  /**
   * CLSID serves two purposes: the server-name constructor uses it to create a new instance, and
   * getActiveObject uses it to find a running one.
   */
  private static final String CLSID = "af376906-6120-4e28-96dd-63fd2dc27b7a";

  protected String getJintegraVersion() {
    return "2.2";
  }


  /**
   * Proxy that holds the automation reference; whichever constructor runs assigns it once.
   */
  private IParameterValueProxy d_IParameterValueProxy = null;

  // We implement the IParameterValue interface.
  // This is very useful: you can assign your Dispatch/IDispatch object to
  // a variable of type IParameterValue.


  public IParameterValue getAsIParameterValue() {
    // Hands back the proxy typed as IParameterValue, not this wrapper.
    return d_IParameterValueProxy;
  }
  public boolean equals(Object val) {
    // Design-time tools get plain identity equality.
    if (Beans.isDesignTime()) {
      return super.equals(val);
    }
    // At run time the proxy's own equals, applied to the raw argument, decides equality.
    return getJintegraDispatch() == null ? false:  getJintegraDispatch().equals(val);
  }
  public int hashCode() {
    // The proxy's hash keeps hashCode consistent with equals; it is 0 if the proxy is null.
    return getJintegraDispatch() == null ? 0:  getJintegraDispatch().hashCode();
  }

  // This method allows you to get the active ParameterValue automation object.
  public static ParameterValue getActiveObject() throws AutomationException, IOException {
    // Wraps whatever running instance is registered for CLSID.
    return new ParameterValue(Dispatch.getActiveObject(CLSID));
  }
  // This method allows you to bind to automation object using a display alias.
  public static ParameterValue bindUsingMoniker(String monikerDisplayName) throws AutomationException, IOException {
    return new ParameterValue(Dispatch.bindUsingMoniker(monikerDisplayName));
  }

  public Dispatch getJintegraDispatch() {
    return d_IParameterValueProxy;
  }
  public ParameterValue() throws IOException, UnknownHostException {
    // new ParameterValue() is the same as new ParameterValue("localhost"), so the object is
    // created on the local machine.
    this("localhost");
  }
  public ParameterValue(String serverName) throws IOException, UnknownHostException {
    // Creates a fresh instance of CLSID on serverName, passing null as the third argument;
    // resolving the host can fail with UnknownHostException.
    d_IParameterValueProxy = new IParameterValueProxy(CLSID, serverName, null);
  }
  public ParameterValue(Object objectRef) throws IOException {
    // Wraps an existing reference instead of creating a new instance.
    d_IParameterValueProxy = new IParameterValueProxy(objectRef);
  }
  // Releases system resources associated with the embedded JIntegra automation object.
  public void release() {
    // Hands the proxy to JIntegra's Cleaner; the field still refers to it afterwards, and equals
    // and hashCode keep delegating to it.
    Cleaner.release(d_IParameterValueProxy);
  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Object result;
    try {
      result = d_IParameterValueProxy.getPropertyByName(name);
    }
    catch (AutomationException e) {
      ((Throwable)e).fillInStackTrace();
      // Resets the trace to start at this wrapper method, then rethrows the same exception object.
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
      // Same lookup, with one extra parameter passed along with the name.
      result = d_IParameterValueProxy.getPropertyByName(name,param);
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
    // There is no try/catch here, so exceptions from the late-bound call reach the caller with
    // their traces unchanged.
    result =   d_IParameterValueProxy.invokeMethodByName(name,param);
    return result;
  }



  public Object getStartValue() throws IOException, AutomationException{
    Object RetVal;
    try {
       // The start value comes back as a plain Object, so the caller must cast it to the type it
       // expects.
       RetVal = d_IParameterValueProxy.getStartValue();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void setStartValue(Object arg) throws IOException, AutomationException{
    try {
       // Stores the start value on the automation object without any type check in Java.
       d_IParameterValueProxy.setStartValue(arg);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }


  public Object getEndValue() throws IOException, AutomationException{
    Object RetVal;
    try {
       // The end value is also returned untyped, exactly as the proxy gives it.
       RetVal = d_IParameterValueProxy.getEndValue();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void setEndValue(Object arg) throws IOException, AutomationException{
    try {
       d_IParameterValueProxy.setEndValue(arg);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }


  public boolean isRangeValue() throws IOException, AutomationException{
    boolean RetVal;
    try {
       // Reads the boolean range flag from the automation object on every call.
       RetVal = d_IParameterValueProxy.isRangeValue();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void setRangeValue(boolean pBool) throws IOException, AutomationException{
    try {
       // Sends the flag unchanged; this wrapper does not touch the start or end values when it
       // changes.
       d_IParameterValueProxy.setRangeValue(pBool);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }


  public int getRangeInfo() throws IOException, AutomationException{
    int RetVal;
    try {
       // Returns the int range-info setting as the automation object reports it; this class gives
       // the number no meaning.
       RetVal = d_IParameterValueProxy.getRangeInfo();
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
    return RetVal;
  }


  public void setRangeInfo(int pnWhere) throws IOException, AutomationException{
    try {
       // The int is forwarded with no range check in Java.
       d_IParameterValueProxy.setRangeInfo(pnWhere);
    }
    catch (AutomationException e) {
       ((Throwable)e).fillInStackTrace();
       throw e;
    }
  }

}
