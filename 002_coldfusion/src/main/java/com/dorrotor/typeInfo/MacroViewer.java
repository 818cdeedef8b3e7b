/*
 * Gives Java code one COM automation object, fixed by a class ID, through a wrapper that sends
 * each call to a single proxy field. A constructor fills that field once. It either creates a new
 * instance on a named machine, with credentials if given, or wraps a reference the caller already
 * has; getActiveObject and bindUsingMoniker both reach the wrapping path. Lookup calls take a
 * class ID, a program ID or a dispatch reference and return the proxy's answer unchanged. release
 * passes the proxy to Cleaner when the object is no longer needed.
 */
package com.dorrotor.typeInfo;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/** This class is an implementation for the 'MacroViewer'
  * automation interface. It also provides 'release' method, which
  * should be called to cleanup the remote object's instance data.
  */
public class MacroViewer implements RemoteObjRef, IMacroViewer {
  /**
   * Class ID shared by the creating constructor and getActiveObject, so a new instance and a
   * looked-up running one are of the same class.
   */
  private static final String CLSID = "f74f7c81-e3b7-4974-95c6-e487390cce48";
  /**
   * Holds the proxy that every method after construction uses. Its type is returned both as a
   * Dispatch and as IMacroViewer, so it implements both.
   */
  private IMacroViewerProxy d_IMacroViewerProxy = null;


  protected String getJintegraVersion() {
    return "1.4.1 SB001";
  }

  public IMacroViewer getAsIMacroViewer() {
    return d_IMacroViewerProxy;
  }

  /**
   * Delegates to the proxy's equals with o as given. A wrapper without a proxy is never equal to
   * anything.
   */
  public boolean equals(Object o) {
    return (getJintegraDispatch() != null) ? getJintegraDispatch().equals(o) : false;
  }

  public int hashCode() {
    // Returns 0 when no proxy is held; otherwise it returns the proxy's hash, keeping it paired
    // with equals.
    return (getJintegraDispatch() != null) ? getJintegraDispatch().hashCode() : 0;
  }

  public static MacroViewer getActiveObject() throws AutomationException,IOException {
    // Looks up an instance already running under the class ID rather than starting a new one.
    Object o = Dispatch.getActiveObject(CLSID);
      return new MacroViewer(o);

  }
  public static MacroViewer bindUsingMoniker(String monikerName) throws AutomationException,IOException {
    // The cast to Object ensures the reference-wrapping constructor is the one chosen.
    return new MacroViewer((Object)Dispatch.bindUsingMoniker(monikerName));
  }
    public Dispatch getJintegraDispatch() {
    return d_IMacroViewerProxy;
  }

  /**
   *  Creates new object using default constructor. The object will be created on the 'localhost'.
   */
    public MacroViewer() throws java.io.IOException, UnknownHostException {
    // Goes through the two-argument constructor with null credentials, as the single-argument
    // constructors also do.
    this("localhost", null);
  }

  /** Creates an  object on the specified server using default constructor.
   */
    public MacroViewer(String machName) throws java.io.IOException, UnknownHostException {
    this(machName, null);
  }
  public MacroViewer(AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    this("localhost", authInfo);
  }
    public MacroViewer(String machName, AuthInfo authInfo) throws java.io.IOException, UnknownHostException {
    // Only creating path: the proxy is built from the class ID, machine name and credentials. If
    // creation throws, the constructor throws and no wrapper exists.
    d_IMacroViewerProxy =
       new IMacroViewerProxy(CLSID, machName, authInfo);
  }

   public MacroViewer(Object comObj) throws java.io.IOException {
       // Wraps an existing reference without using the class ID.
       d_IMacroViewerProxy =  new IMacroViewerProxy(comObj);
  }

  /** Releases the remote object's instance data.
   */
    public void release() {
      // Leaves the field set, so getAsIMacroViewer and getJintegraDispatch still return the proxy
      // after this call.
      Cleaner.release(d_IMacroViewerProxy);
  }
    /** Get property value on this object only.
      */
    public Object getPropertyByName(final String propertyName) throws NoSuchFieldException,IOException,AutomationException
    {
      try
      {
       return d_IMacroViewerProxy.getPropertyByName(propertyName);
      }
      catch(com.linar.jintegra.AutomationException e)
      {
        // Resetting the trace with fillInStackTrace makes the rethrown exception point at this
        // wrapper method instead of the proxy internals. The object itself is the same one.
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
       // Passes name and val straight through and returns the proxy's result. AutomationException
       // and NoSuchFieldException are rethrown with the trace reset here.
       return d_IMacroViewerProxy.getPropertyByName(propertyName,val);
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
      // Unlike the other calls, exceptions are not caught here, so their traces are left as the
      // proxy set them.
      return d_IMacroViewerProxy.invokeMethodByName(methodName,var);
    }

  // Method: getInfoGivenCLSID
  public Object getInfoGivenCLSID(String clsid) throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Sends the class ID string unchanged and returns the proxy's answer as a plain Object.
      return d_IMacroViewerProxy.getInfoGivenCLSID(clsid);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getInfoGivenProgID
  public Object getInfoGivenProgID(String progId) throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IMacroViewerProxy.getInfoGivenProgID(progId);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getInfoGivenProdIdAndCLSID
  public Object getInfoGivenProdIdAndCLSID(String progId, String clsid) throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // The program ID goes first and the class ID second, in the order this method receives them.
      return d_IMacroViewerProxy.getInfoGivenProdIdAndCLSID(progId, clsid);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getInfoGivenIDispatch
  public Object getInfoGivenIDispatch(Object pDisp) throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // The dispatch reference is passed on as an untyped Object. Any conversion is left to the
      // proxy.
      return d_IMacroViewerProxy.getInfoGivenIDispatch(pDisp);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getProgIdGivenClsid
  public String getProgIdGivenClsid(String clsid) throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Maps a class ID to a program ID string; an AutomationException raised on the way is
      // rethrown with its trace reset to this frame.
      return d_IMacroViewerProxy.getProgIdGivenClsid(clsid);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  // Method: getClsidAsStringGivenProgId
  public String getClsidAsStringGivenProgId(String progId) throws IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // Does the reverse lookup, from program ID to class ID string, with the same rethrow
      // handling.
      return d_IMacroViewerProxy.getClsidAsStringGivenProgId(progId);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
  }
}
