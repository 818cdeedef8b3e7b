/*
 * Presents one COM automation object, chosen by a fixed class ID, as a Java class whose calls are
 * all forwarded to a single proxy field. The field is filled in a constructor. It either creates
 * the object on a given machine, defaulting to localhost and to no credentials, or wraps a
 * reference already in hand, which is how getActiveObject and bindUsingMoniker build their
 * results. The getters read a name, int flags and types, and Object-valued parameter data and
 * default values from that proxy. release gives the proxy to Cleaner.
 */
package com.dorrotor.typeInfo;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/** This class is an implementation for the 'MethodInfoCOM'
  * automation interface. It also provides 'release' method, which
  * should be called to cleanup the remote object's instance data.
  */
public class MethodInfoCOM implements RemoteObjRef, IMethodInfoCOM {
  /**
   * Class ID used both when a new instance is created and when a running one is looked up.
   */
  private static final String CLSID = "ce04602f-2c7c-4167-8c45-a1b8d55218bc";
  /**
   * Single proxy that answers every call. Because it is returned as both Dispatch and
   * IMethodInfoCOM, its class implements both types.
   */
  private IMethodInfoCOMProxy d_IMethodInfoCOMProxy = null;


  protected String getJintegraVersion() {
    return "1.4.1 SB001";
  }

  public IMethodInfoCOM getAsIMethodInfoCOM() {
    return d_IMethodInfoCOMProxy;
  }

  /**
   * Equality is whatever the proxy's equals says about o. A wrapper holding no proxy compares
   * false with everything.
   */
  public boolean equals(Object o) {
    return (getJintegraDispatch() != null) ? getJintegraDispatch().equals(o) : false;
  }

  public int hashCode() {
    // Takes the proxy's hash code, or 0 without a proxy, so equal wrappers still hash alike.
    return (getJintegraDispatch() != null) ? getJintegraDispatch().hashCode() : 0;
  }

  public static MethodInfoCOM getActiveObject() throws AutomationException,IOException {
    // Asks for an instance already registered as running under the class ID, then wraps it through
    // the Object constructor.
    Object o = Dispatch.getActiveObject(CLSID);
      return new MethodInfoCOM(o);

  }
  public static MethodInfoCOM bindUsingMoniker(String monikerName) throws AutomationException,IOException {
    // Casting to Object selects the constructor that wraps an existing reference rather than one
    // of the creating ones.
    return new MethodInfoCOM((Object)Dispatch.bindUsingMoniker(monikerName));
  }
    public Dispatch getJintegraDispatch() {
    return d_IMethodInfoCOMProxy;
  }

  /**
   *  Creates new object using default constructor. The object will be created on the 'localhost'.
   */
    public MethodInfoCOM() throws java.io.IOException, UnknownHostException {
    // With no arguments, the instance is created on localhost with null credentials by way of the
    // two-argument constructor.
    this("localhost", null);
  }

  /** Creates an  object on the specified server using default constructor.
   */
    public MethodInfoCOM(String machName) throws java.io.IOException, UnknownHostException {
    this(machName, null);
  }
  public MethodInfoCOM(AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    this("localhost", authInfo);
  }
    public MethodInfoCOM(String machName, AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    // Each creating constructor lands here, passing the class ID, machine name and credentials to
    // the proxy. A failure surfaces as IOException or UnknownHostException from the constructor.
    d_IMethodInfoCOMProxy =
       new IMethodInfoCOMProxy(CLSID, machName, authInfo);
  }

   public MethodInfoCOM(Object comObj) throws java.io.IOException {
       // Uses the given COM reference as is; the class ID plays no part.
       d_IMethodInfoCOMProxy =  new IMethodInfoCOMProxy(comObj);
  }

  /** Releases the remote object's instance data.
   */
    public void release() {
      // After this call the field still points at the same proxy, so the getters keep returning
      // it.
      Cleaner.release(d_IMethodInfoCOMProxy);
  }
    /** Get property value on this object only.
      */
    public Object getPropertyByName(final String propertyName) throws NoSuchFieldException,IOException,AutomationException
    {
      try
      {
       return d_IMethodInfoCOMProxy.getPropertyByName(propertyName);
      }
      catch(com.linar.jintegra.AutomationException e)
      {
        // fillInStackTrace rewrites the exception's trace to start here, then the same object is
        // thrown on. IOException passes through untouched.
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
       // Forwards name and val to the proxy's two-argument getPropertyByName and returns its
       // result.
       return d_IMethodInfoCOMProxy.getPropertyByName(propertyName,val);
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
      // Exceptions from this call are not caught, so they keep the proxy's trace.
      return d_IMethodInfoCOMProxy.invokeMethodByName(methodName,var);
    }

  // Method: getName
  public String getName() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IMethodInfoCOMProxy.getName();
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
      // The flag comes back as a raw int from the proxy; this wrapper does not interpret it.
      return d_IMethodInfoCOMProxy.getFlag();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getParams
  public Object getParams() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Parameter data is returned as an untyped Object, in whatever form the proxy builds it.
      return d_IMethodInfoCOMProxy.getParams();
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
      return d_IMethodInfoCOMProxy.asString();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getReturnType
  public int getReturnType() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Return type reported as an int, passed back without any mapping here.
      return d_IMethodInfoCOMProxy.getReturnType();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getJParams
  public Object getJParams() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // A second parameter description, again an untyped Object straight from the proxy.
      return d_IMethodInfoCOMProxy.getJParams();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getJReturnType
  public int getJReturnType() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Int return type from a getter separate from getReturnType. Both values come unchanged from
      // the proxy.
      return d_IMethodInfoCOMProxy.getJReturnType();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getDefaultValues
  public Object getDefaultValues() throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Default values returned as a plain Object. Their layout is whatever the proxy produces.
      return d_IMethodInfoCOMProxy.getDefaultValues();
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }
}
