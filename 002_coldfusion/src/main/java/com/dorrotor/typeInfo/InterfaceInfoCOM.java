/*
 * Wraps one COM automation object, identified by a fixed class ID, behind a Java class that passes
 * every interface call to a single proxy field. The proxy is built once in a constructor. It
 * either creates a new instance for the class ID on a named machine, with optional credentials, or
 * wraps a reference the caller already holds, which is the path getActiveObject and
 * bindUsingMoniker take. Typed getters and the by-name property and method calls all go through
 * that proxy, and release hands it to Cleaner when the caller is done.
 */
package com.dorrotor.typeInfo;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/** This class is an implementation for the 'InterfaceInfoCOM'
  * automation interface. It also provides 'release' method, which
  * should be called to cleanup the remote object's instance data.
  */
public class InterfaceInfoCOM implements RemoteObjRef, IInterfaceInfoCOM {
  /**
   * Class ID given to the proxy when a new instance is created, and to Dispatch.getActiveObject
   * when a running one is looked up, so both paths reach the same class.
   */
  private static final String CLSID = "9993258b-70e7-41b1-a104-a627451b3e6f";
  /**
   * The wrapper's only state. Every constructor sets it and every other method reads it. It is
   * returned both as the Dispatch and as the IInterfaceInfoCOM view, so one proxy answers all
   * calls.
   */
  private IInterfaceInfoCOMProxy d_IInterfaceInfoCOMProxy = null;


  /**
   * Returns a fixed label and reads no state.
   */
  protected String getJintegraVersion() {
    return "1.4.1 SB001";
  }

  public IInterfaceInfoCOM getAsIInterfaceInfoCOM() {
    return d_IInterfaceInfoCOMProxy;
  }

  /**
   * The result comes from the proxy's own equals applied to o, so whether another wrapper counts
   * as equal depends on how the proxy compares itself with that object. With no proxy the answer
   * is false.
   */
  public boolean equals(Object o) {
    return (getJintegraDispatch() != null) ? getJintegraDispatch().equals(o) : false;
  }

  /**
   * Matches equals by taking the proxy's hash. With no proxy it returns 0.
   */
  public int hashCode() {
    return (getJintegraDispatch() != null) ? getJintegraDispatch().hashCode() : 0;
  }

  /**
   * Finds an instance already running for the class ID instead of creating one, then wraps the
   * returned reference through the Object constructor.
   */
  public static InterfaceInfoCOM getActiveObject() throws AutomationException,IOException {
    Object o = Dispatch.getActiveObject(CLSID);
      return new InterfaceInfoCOM(o);

  }
  public static InterfaceInfoCOM bindUsingMoniker(String monikerName) throws AutomationException,IOException {
    // The cast to Object makes overload resolution pick the constructor that wraps an existing
    // reference.
    return new InterfaceInfoCOM((Object)Dispatch.bindUsingMoniker(monikerName));
  }
    public Dispatch getJintegraDispatch() {
    return d_IInterfaceInfoCOMProxy;
  }

  /**
   *  Creates new object using default constructor. The object will be created on the 'localhost'.
   */
    public InterfaceInfoCOM() throws java.io.IOException, UnknownHostException {
    // Chains to the two-argument constructor with no credentials, so creation happens in one
    // place.
    this("localhost", null);
  }

  /** Creates an  object on the specified server using default constructor.
   */
    public InterfaceInfoCOM(String machName) throws java.io.IOException, UnknownHostException {
    this(machName, null);
  }
  public InterfaceInfoCOM(AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    this("localhost", authInfo);
  }
    /**
     * Every creating constructor ends here. The proxy gets the class ID, machine name and
     * credentials, and an IOException thrown while creating it leaves no wrapper built.
     */
    public InterfaceInfoCOM(String machName, AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    d_IInterfaceInfoCOMProxy =
       new IInterfaceInfoCOMProxy(CLSID, machName, authInfo);
  }

   public InterfaceInfoCOM(Object comObj) throws java.io.IOException {
       // Wraps a COM reference the caller already has; the class ID is not used on this path.
       d_IInterfaceInfoCOMProxy =  new IInterfaceInfoCOMProxy(comObj);
  }

  /** Releases the remote object's instance data.
   */
    public void release() {
      // The field is not cleared, so the getters keep returning the same proxy after release.
      Cleaner.release(d_IInterfaceInfoCOMProxy);
  }
    /** Get property value on this object only.
      */
    public Object getPropertyByName(final String propertyName) throws NoSuchFieldException,IOException,AutomationException
    {
      try
      {
       return d_IInterfaceInfoCOMProxy.getPropertyByName(propertyName);
      }
      catch(com.linar.jintegra.AutomationException e)
      {
        // fillInStackTrace resets the trace to this frame before the same exception object is
        // rethrown, so the trace starts at this wrapper. IOException is not caught and keeps its
        // original trace.
        e.fillInStackTrace();
        throw e;
      }
      catch(java.lang.NoSuchFieldException e1)
      {
       e1.fillInStackTrace();
       throw e1;
      }
    }

    /** Set property value on this object only.
      */
    public Object getPropertyByName(final String propertyName, final Object val) throws NoSuchFieldException,IOException,AutomationException
    {
      try
      {
       // Forwards both the name and val to the proxy's two-argument getPropertyByName and returns
       // whatever that call returns.
       return d_IInterfaceInfoCOMProxy.getPropertyByName(propertyName,val);
      }
      catch(com.linar.jintegra.AutomationException e)
      {
        e.fillInStackTrace();
        throw e;
      }
      catch(java.lang.NoSuchFieldException e1)
      {
       e1.fillInStackTrace();
       throw e1;
      }
    }

    /** Invoke method on this object only. including property get/set.
      */
    public Object invokeMethodByName(final String methodName, final Object[] var) throws NoSuchMethodException,IOException,AutomationException
    {
      // This call has no try block, so its exceptions reach the caller with the trace the proxy
      // gave them.
      return d_IInterfaceInfoCOMProxy.invokeMethodByName(methodName,var);
    }

  // Method: asString
  public String asString() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IInterfaceInfoCOMProxy.asString();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getProgId
  public String getProgId() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IInterfaceInfoCOMProxy.getProgId();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getCLSID
  public String getCLSID() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IInterfaceInfoCOMProxy.getCLSID();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getProperties
  public Object getProperties() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // The result is a plain Object whose contents are whatever the proxy returns.
      return d_IInterfaceInfoCOMProxy.getProperties();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getMethods
  public Object getMethods() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IInterfaceInfoCOMProxy.getMethods();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }
}
