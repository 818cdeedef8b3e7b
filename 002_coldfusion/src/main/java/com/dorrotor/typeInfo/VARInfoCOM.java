/*
 * Exposes one COM automation object, picked by a fixed class ID, through a Java class that
 * forwards every call to a single proxy field. A constructor sets the field by creating the object
 * on a machine, localhost by default, with optional credentials, or by wrapping an existing
 * reference; getActiveObject and bindUsingMoniker use the wrapping path. The getters return a
 * name, a text form and two int flags from that proxy. release passes the proxy to Cleaner.
 */
package com.dorrotor.typeInfo;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/** This class is an implementation for the 'VARInfoCOM'
  * automation interface. It also provides 'release' method, which
  * should be called to cleanup the remote object's instance data.
  */
public class VARInfoCOM implements RemoteObjRef, IVARInfoCOM {
  /**
   * Class ID shared by instance creation and by the running-object lookup in getActiveObject.
   */
  private static final String CLSID = "7f1484e6-0340-4ee8-a00d-b7a6e1d93213";
  /**
   * Set once by a constructor and read by all later calls. It is handed out both as a Dispatch and
   * as IVARInfoCOM.
   */
  private IVARInfoCOMProxy d_IVARInfoCOMProxy = null;


  protected String getJintegraVersion() {
    return "1.4.1 SB001";
  }

  public IVARInfoCOM getAsIVARInfoCOM() {
    return d_IVARInfoCOMProxy;
  }

  public boolean equals(Object o) {
    // Asks the proxy whether it equals o. A wrapper without a proxy is unequal to everything.
    return (getJintegraDispatch() != null) ? getJintegraDispatch().equals(o) : false;
  }

  public int hashCode() {
    // Returns the proxy's hash code, or 0 when no proxy is held, to stay consistent with equals.
    return (getJintegraDispatch() != null) ? getJintegraDispatch().hashCode() : 0;
  }

  public static VARInfoCOM getActiveObject() throws AutomationException,IOException {
    // Wraps an instance already running under the class ID instead of creating one.
    Object o = Dispatch.getActiveObject(CLSID);
      return new VARInfoCOM(o);

  }
  public static VARInfoCOM bindUsingMoniker(String monikerName) throws AutomationException,IOException {
    // The cast to Object sends the result to the constructor that wraps an existing reference.
    return new VARInfoCOM((Object)Dispatch.bindUsingMoniker(monikerName));
  }
    public Dispatch getJintegraDispatch() {
    return d_IVARInfoCOMProxy;
  }

  /**
   *  Creates new object using default constructor. The object will be created on the 'localhost'.
   */
    public VARInfoCOM() throws java.io.IOException, UnknownHostException {
    // Resolves to localhost with null credentials in the two-argument constructor.
    this("localhost", null);
  }

  /** Creates an  object on the specified server using default constructor.
   */
    public VARInfoCOM(String machName) throws java.io.IOException, UnknownHostException {
    this(machName, null);
  }
  public VARInfoCOM(AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    this("localhost", authInfo);
  }
    public VARInfoCOM(String machName, AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    // Only creating path. The proxy gets the class ID, machine name and credentials, and any
    // failure is thrown from the constructor.
    d_IVARInfoCOMProxy =
       new IVARInfoCOMProxy(CLSID, machName, authInfo);
  }

   public VARInfoCOM(Object comObj) throws java.io.IOException {
       // Wraps a reference the caller already has, without the class ID.
       d_IVARInfoCOMProxy =  new IVARInfoCOMProxy(comObj);
  }

  /** Releases the remote object's instance data.
   */
    public void release() {
      // Does not null the field, so later calls still reach the same proxy object.
      Cleaner.release(d_IVARInfoCOMProxy);
  }
    /** Get property value on this object only.
      */
    public Object getPropertyByName(final String propertyName) throws NoSuchFieldException,IOException,AutomationException
    {
      try
      {
       return d_IVARInfoCOMProxy.getPropertyByName(propertyName);
      }
      catch(com.linar.jintegra.AutomationException e)
      {
        // The trace is reset to this frame, then the same exception object is rethrown;
        // IOException is not caught.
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
       // Sends name and val through to the proxy's two-argument getPropertyByName and returns its
       // result.
       return d_IVARInfoCOMProxy.getPropertyByName(propertyName,val);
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
      // No try block, so any exception keeps the trace the proxy gave it.
      return d_IVARInfoCOMProxy.invokeMethodByName(methodName,var);
    }

  // Method: getName
  public String getName() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IVARInfoCOMProxy.getName();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getFlag
  public int getFlag() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Raw int flag from the proxy, returned without interpretation.
      return d_IVARInfoCOMProxy.getFlag();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: asString
  public String asString() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IVARInfoCOMProxy.asString();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getJFlag
  public int getJFlag() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // A second int flag, separate from getFlag, returned unchanged. An AutomationException gets
      // the same trace reset as in the other getters.
      return d_IVARInfoCOMProxy.getJFlag();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }
}
