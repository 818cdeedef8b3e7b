/*
 * Proxy that forwards three boolean queries (isRepeatedGroupHeader, isStartOfGroup, isEndOfGroup)
 * to a COM object through the J-Integra bridge. Each getter passes a one-element boolean array to
 * vtblInvoke at a fixed slot number and then reads the answer back out of that array. The static
 * block registers a descriptor under the interface ID so the bridge can marshal those slots. The
 * by-name helpers handle late-bound calls, using dispatch IDs that are looked up at run time
 * instead of slots.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IFormattingInfoProxy extends Dispatch implements IFormattingInfo, Serializable
{
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Creates the COM object for CLSID on serverName, authenticating with authInfo, and binds it to
   * this interface's fixed ID; the throws cover a host name that cannot be resolved and other I/O
   * failures.
   */
  public IFormattingInfoProxy(java.lang.String CLSID, java.lang.String serverName, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
  {
      super(CLSID, "af37684c-6120-4e28-96dd-63fd2dc27b7a", serverName, authInfo);
  }
    
  public IFormattingInfoProxy() {}
  
  /**
   * Wraps an object reference obtained elsewhere, viewed through this interface's ID, instead of
   * creating a new one.
   */
  public IFormattingInfoProxy(java.lang.Object comObject) throws java.io.IOException
  {
      super(comObject, "af37684c-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * Lets subclasses wrap an object through a different interface ID.
   */
  protected IFormattingInfoProxy(java.lang.Object comObject, java.lang.String IID) throws java.io.IOException
  {
      super(comObject, IID);
  
  }
  
  protected IFormattingInfoProxy(java.lang.String CLSID, java.lang.String IID, java.lang.String serverName, AuthInfo authInfo) throws java.io.IOException
  {
      super(CLSID,IID,serverName, authInfo);
  }
  


  /**
   * Register a listener with this object.  
   */ 
  public void addListener(java.lang.String iidStr, java.lang.Object theListener, java.lang.Object theSource) throws java.io.IOException
  {
      super.addListener(iidStr, theListener, theSource);
  }

  /**
   * Removes a listener with this object.  
   */
  public void removeListener(java.lang.String iidStr, java.lang.Object theListener) throws java.io.IOException
  {
      super.removeListener(iidStr, theListener);
  }
  
  /**
   * Calls a DISPID style method on this COM object looked up by name
   */
  public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object params[]) throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
  {
      // Each argument becomes a Variant named p0, p1, ... by position; for params {"x", null} this
      // yields p0 carrying "x" as type 12 and p1 as the type-10 missing marker. A null params
      // array fails at params.length, while an empty one makes a call with no arguments.
      Variant methodParams[] = new Variant[params.length];
      for (int xx = 0; xx < params.length; xx++)
      {
          // null arguments are sent as missing parameters
          methodParams[xx] = (params[xx] == null)? new Variant("p" + xx, 10, 2147614724L) : new Variant("p" + xx, 12, params[xx]);
      }
      try
      {
          // The dispatch ID is looked up by name on every call, and the call kind 1L used here
          // differs from the 2L the property readers pass.
          return super.invoke(name, super.getDispatchIdOfName(name), 1L, methodParams).getVARIANT();    
      }
      catch(java.lang.NoSuchFieldException nsfe)
      {
          // An unknown name surfaces from the lookup as NoSuchFieldException and is rethrown as
          // the NoSuchMethodException this method declares.
          throw new java.lang.NoSuchMethodException("There is no method called " + name);
      }
  }
  
  /**
   * Access a DISPID style property by name
   */
  public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
  {
      // Takes no arguments and, unlike invokeMethodByName, lets an unknown name propagate as
      // NoSuchFieldException unchanged.
      Variant[] methodParams = new Variant[0];
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, methodParams).getVARIANT();
  }
  
  /**
   * Access a DISPID style property by name, passing one argument
   */
  public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object ppt) throws  java.lang.NoSuchFieldException, java.io.IOException, AutomationException
  {
      Variant[] methodParams = new Variant[1];
      // The single argument is named rhs; null is sent with the same missing marker that
      // invokeMethodByName uses.
      methodParams[0] = (ppt == null)? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, ppt);
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, methodParams).getVARIANT();
  }
  

  
  public boolean isRepeatedGroupHeader() throws java.io.IOException, AutomationException
  {
      // The result travels in a one-element array wrapped inside an Object array. It is read back
      // through tmpArray_pBool rather than pBool, so a replacement array stored in the wrapper is
      // also picked up, and false remains if nothing is written.
      boolean[] pBool = new boolean[1];
      java.lang.Object[] tmpArray_pBool = new java.lang.Object[1];
      pBool[0] = false;
      tmpArray_pBool[0]= pBool;
      // Slot 7 is the first member of the descriptor registered below; the next two getters use 8
      // and 9 in the same order.
      this.vtblInvoke("isRepeatedGroupHeader", 7, tmpArray_pBool);
      return ((boolean[])tmpArray_pBool[0])[0];
  }
  
  public boolean isStartOfGroup() throws java.io.IOException, AutomationException
  {
      boolean[] pBool = new boolean[1];
      java.lang.Object[] tmpArray_pBool = new java.lang.Object[1];
      pBool[0] = false;
      tmpArray_pBool[0]= pBool;
      this.vtblInvoke("isStartOfGroup", 8, tmpArray_pBool);
      return ((boolean[])tmpArray_pBool[0])[0];
  }
  
  public boolean isEndOfGroup() throws java.io.IOException, AutomationException
  {
      boolean[] pBool = new boolean[1];
      java.lang.Object[] tmpArray_pBool = new java.lang.Object[1];
      pBool[0] = false;
      tmpArray_pBool[0]= pBool;
      this.vtblInvoke("isEndOfGroup", 9, tmpArray_pBool);
      return ((boolean[])tmpArray_pBool[0])[0];
  }
  
  
  
  /**
   * Records the interface this proxy implements; it is assigned in the static block.
   */
  public static final java.lang.Class targetClass;
  static final int xxDummy = 0;
  static 
  { JIntegraInit.init();
    targetClass = IFormattingInfo.class;
    InterfaceDesc.add(
    "af37684c-6120-4e28-96dd-63fd2dc27b7a",
    IFormattingInfoProxy.class,
    null,
    7,
    new MemberDesc[]
    {
        new MemberDesc("isRepeatedGroupHeader",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pBool",
             11, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("isStartOfGroup",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pBool",
             11, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("isEndOfGroup",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pBool",
             11, // variant type
             0x14,
             8,
             null,
             null)
    }),
      });
   }
    
}//End class
