/*
 * Proxy implementing IFormulaFieldDefinition over a COM object through the J-Integra bridge. Every
 * typed method builds an argument array and calls vtblInvoke with the member name and a slot
 * number, running from 7 for getKind up to 18 for check. Getters read their result back out of a
 * one-element array, while setText and check pass their inputs plus a trailing return slot. The
 * static block registers a MemberDesc for each of these twelve members, in slot order under the
 * interface ID, giving the bridge each parameter's type and direction.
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

public class IFormulaFieldDefinitionProxy extends Dispatch implements IFormulaFieldDefinition, Serializable
{
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Creates the COM object identified by CLSID on serverName using authInfo, bound to the same ID
   * that IFormulaFieldDefinition declares as IID.
   */
  public IFormulaFieldDefinitionProxy(java.lang.String CLSID, java.lang.String serverName, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
  {
      super(CLSID, "af37680f-6120-4e28-96dd-63fd2dc27b7a", serverName, authInfo);
  }
    
  public IFormulaFieldDefinitionProxy() {}
  
  /**
   * Wraps an existing object reference under this interface's ID rather than creating one.
   */
  public IFormulaFieldDefinitionProxy(java.lang.Object comObject) throws java.io.IOException
  {
      super(comObject, "af37680f-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * These protected constructors let subclasses supply a different interface ID.
   */
  protected IFormulaFieldDefinitionProxy(java.lang.Object comObject, java.lang.String IID) throws java.io.IOException
  {
      super(comObject, IID);
  
  }
  
  protected IFormulaFieldDefinitionProxy(java.lang.String CLSID, java.lang.String IID, java.lang.String serverName, AuthInfo authInfo) throws java.io.IOException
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
      // Arguments map by position to Variants named p0, p1, ...; a null element becomes the
      // type-10 missing marker and anything else is sent as type 12. A null params array throws at
      // params.length, and an empty one makes a call with no arguments.
      Variant methodParams[] = new Variant[params.length];
      for (int xx = 0; xx < params.length; xx++)
      {
          // null arguments are sent as missing parameters
          methodParams[xx] = (params[xx] == null)? new Variant("p" + xx, 10, 2147614724L) : new Variant("p" + xx, 12, params[xx]);
      }
      try
      {
          // Looks the dispatch ID up by name on every call and invokes with kind 1L; the property
          // readers below use 2L instead.
          return super.invoke(name, super.getDispatchIdOfName(name), 1L, methodParams).getVARIANT();    
      }
      catch(java.lang.NoSuchFieldException nsfe)
      {
          // A failed lookup arrives as NoSuchFieldException and is converted, so the caller
          // receives the declared NoSuchMethodException.
          throw new java.lang.NoSuchMethodException("There is no method called " + name);
      }
  }
  
  /**
   * Access a DISPID style property by name
   */
  public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
  {
      Variant[] methodParams = new Variant[0];
      // Called with no arguments; an unknown name surfaces as NoSuchFieldException without
      // conversion.
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, methodParams).getVARIANT();
  }
  
  /**
   * Access a DISPID style property by name, passing one argument
   */
  public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object ppt) throws  java.lang.NoSuchFieldException, java.io.IOException, AutomationException
  {
      Variant[] methodParams = new Variant[1];
      // Passes one argument named rhs, applying the same null-to-missing rule as
      // invokeMethodByName.
      methodParams[0] = (ppt == null)? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, ppt);
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, methodParams).getVARIANT();
  }
  

  
  public int getKind() throws java.io.IOException, AutomationException
  {
      
      // This out-parameter pattern is shared by every getter here. The value's one-element array
      // sits inside an Object array handed to vtblInvoke, and the result is read back through that
      // wrapper, so a replacement array stored there is also picked up. If nothing is written, the
      // prefilled 0 is returned.
      int[] pKind = new int[1];
      java.lang.Object[] tmpArray_pKind = new java.lang.Object[1];
      pKind[0] = 0;
      tmpArray_pKind[0]= pKind;
      // Slot 7 matches the 7 given to InterfaceDesc.add and the first MemberDesc; each later
      // method uses the next slot in descriptor order.
      this.vtblInvoke("getKind", 7, tmpArray_pKind);
      return ((int[])tmpArray_pKind[0])[0];
  }
  
  public int getValueType() throws java.io.IOException, AutomationException
  {
      
      int[] pValueType = new int[1];
      java.lang.Object[] tmpArray_pValueType = new java.lang.Object[1];
      pValueType[0] = 0;
      tmpArray_pValueType[0]= pValueType;
      this.vtblInvoke("getValueType", 8, tmpArray_pValueType);
      return ((int[])tmpArray_pValueType[0])[0];
  }
  
  public short getNumberOfBytes() throws java.io.IOException, AutomationException
  {
      
      // The short[] created here, the cast below and the short return type must agree, matching
      // variant type 0x02 in this member's Param.
      short[] pNumberOfBytes = new short[1];
      java.lang.Object[] tmpArray_pNumberOfBytes = new java.lang.Object[1];
      pNumberOfBytes[0] = 0;
      tmpArray_pNumberOfBytes[0]= pNumberOfBytes;
      this.vtblInvoke("getNumberOfBytes", 9, tmpArray_pNumberOfBytes);
      return ((short[])tmpArray_pNumberOfBytes[0])[0];
  }
  
  public java.lang.String getName() throws java.io.IOException, AutomationException
  {
      
      java.lang.String[] pName = new java.lang.String[1];
      java.lang.Object[] tmpArray_pName = new java.lang.Object[1];
      // String results start as null, and null is what comes back if the call writes nothing.
      pName[0] = null;
      tmpArray_pName[0]= pName;
      this.vtblInvoke("getName", 10, tmpArray_pName);
      return ((java.lang.String[])tmpArray_pName[0])[0];
  }
  
  public java.lang.Object getValue() throws java.io.IOException, AutomationException
  {
      
      // getValue, getPreviousValue and getNextValue return an untyped Object, matching the 0x0c
      // variant type in their descriptors, so callers must check the runtime type.
      java.lang.Object[] pValue = new java.lang.Object[1];
      java.lang.Object[] tmpArray_pValue = new java.lang.Object[1];
      pValue[0] = null;
      tmpArray_pValue[0]= pValue;
      this.vtblInvoke("getValue", 11, tmpArray_pValue);
      return ((java.lang.Object[])tmpArray_pValue[0])[0];
  }
  
  public java.lang.String getFormulaFieldName() throws java.io.IOException, AutomationException
  {
      
      java.lang.String[] ppFormulaFieldName = new java.lang.String[1];
      java.lang.Object[] tmpArray_ppFormulaFieldName = new java.lang.Object[1];
      ppFormulaFieldName[0] = null;
      tmpArray_ppFormulaFieldName[0]= ppFormulaFieldName;
      this.vtblInvoke("getFormulaFieldName", 12, tmpArray_ppFormulaFieldName);
      return ((java.lang.String[])tmpArray_ppFormulaFieldName[0])[0];
  }
  
  public java.lang.String getText() throws java.io.IOException, AutomationException
  {
      
      java.lang.String[] ppText = new java.lang.String[1];
      java.lang.Object[] tmpArray_ppText = new java.lang.Object[1];
      ppText[0] = null;
      tmpArray_ppText[0]= ppText;
      this.vtblInvoke("getText", 13, tmpArray_ppText);
      return ((java.lang.String[])tmpArray_ppText[0])[0];
  }
  
  public void setText(java.lang.String ppText) throws java.io.IOException, AutomationException
  {
      
      // The string goes first, and retVal fills the trailing slot that pairs with the unnamed last
      // Param of setText's descriptor; nothing is read back.
      java.lang.Object[] retVal = new java.lang.Object[1];
      java.lang.Object[] tmpArray_ppText = new java.lang.Object[2];
      tmpArray_ppText[0] = ppText;
      tmpArray_ppText[1] = retVal;
      this.vtblInvoke("setText", 14, tmpArray_ppText);
  }
  
  public IReport getParent() throws java.io.IOException, AutomationException
  {
      
      IReport[] ppParent = new IReport[1];
      java.lang.Object[] tmpArray_ppParent = new java.lang.Object[1];
      ppParent[0] = null;
      tmpArray_ppParent[0]= ppParent;
      // The descriptor for this member names IReportProxy.class as the class for ppParent.
      this.vtblInvoke("getParent", 15, tmpArray_ppParent);
      return ((IReport[])tmpArray_ppParent[0])[0];
  }
  
  public java.lang.Object getPreviousValue() throws java.io.IOException, AutomationException
  {
      
      java.lang.Object[] pPreValue = new java.lang.Object[1];
      java.lang.Object[] tmpArray_pPreValue = new java.lang.Object[1];
      pPreValue[0] = null;
      tmpArray_pPreValue[0]= pPreValue;
      this.vtblInvoke("getPreviousValue", 16, tmpArray_pPreValue);
      return ((java.lang.Object[])tmpArray_pPreValue[0])[0];
  }
  
  public java.lang.Object getNextValue() throws java.io.IOException, AutomationException
  {
      
      java.lang.Object[] pNextValue = new java.lang.Object[1];
      java.lang.Object[] tmpArray_pNextValue = new java.lang.Object[1];
      pNextValue[0] = null;
      tmpArray_pNextValue[0]= pNextValue;
      this.vtblInvoke("getNextValue", 17, tmpArray_pNextValue);
      return ((java.lang.Object[])tmpArray_pNextValue[0])[0];
  }
  
  public void check(boolean[] pBool, java.lang.String[] ppErrorString) throws java.io.IOException, AutomationException
  {
      
      // The caller's own arrays are passed in unchanged, so anything placed in pBool and
      // ppErrorString is visible to the caller after the call; retVal again fills the trailing
      // unnamed Param.
      java.lang.Object[] retVal = new java.lang.Object[1];
      java.lang.Object[] tmpArray_check = new java.lang.Object[3];
      tmpArray_check[0]= pBool;
      tmpArray_check[1]= ppErrorString;
      tmpArray_check[2]= retVal;
      // Slot 18 is the last of the twelve members, which run from 7 through 18.
      this.vtblInvoke("check", 18, tmpArray_check);
  }
  
  
  /**
   * Records the interface this proxy implements; it is assigned in the static block.
   */
  public static final java.lang.Class targetClass;
  static final int xxDummy = 0;
  static 
  { JIntegraInit.init();
    targetClass = IFormulaFieldDefinition.class;
    // The MemberDesc array must list members in slot order, since the 7 passed here is the slot of
    // the first entry. Each entry gives the Java parameter classes and one Param per COM
    // parameter: getters have no Java parameters and one Param for their result, while setText and
    // check add a trailing unnamed Param that their retVal slot fills.
    InterfaceDesc.add(
    "af37680f-6120-4e28-96dd-63fd2dc27b7a",
    IFormulaFieldDefinitionProxy.class,
    null,
    7,
    new MemberDesc[]
    {
        new MemberDesc("getKind",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pKind",
             0x03, // variant type
             0x14,
             0,
             "af376764-6120-4e28-96dd-63fd2dc27b7a",
             null)
    }),
        new MemberDesc("getValueType",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pValueType",
             0x03, // variant type
             0x14,
             0,
             "00000000-0000-0000-0000-000000000000",
             null)
    }),
        new MemberDesc("getNumberOfBytes",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pNumberOfBytes",
             0x02, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("getName",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pName",
             0x08, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("getValue",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pValue",
             0x0c, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("getFormulaFieldName",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("ppFormulaFieldName",
             0x08, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("getText",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("ppText",
             0x08, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("setText",
          new java.lang.Class[]
          {
            java.lang.String.class
          },
          new Param[]
          {
           new Param("ppText",
             0x08, // variant type
             0x02,
             8,
             null,
             null),
            new Param("",
              0x18, // variant type
              0x00,
              8,
              null,
              null)
            }
          ),
        new MemberDesc("getParent",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("ppParent",
             0x1d, // variant type
             0x14,
             4,
             "af376800-6120-4e28-96dd-63fd2dc27b7a",
             IReportProxy.class)
    }),
        new MemberDesc("getPreviousValue",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pPreValue",
             0x0c, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("getNextValue",
          new java.lang.Class[]
          {},
          new Param[]
          {
           new Param("pNextValue",
             0x0c, // variant type
             0x14,
             8,
             null,
             null)
    }),
        new MemberDesc("check",
          new java.lang.Class[]
          {
            boolean[].class,
            java.lang.String[].class
          },
          new Param[]
          {
           new Param("pBool",
             0x400B, // variant type
             0x04,
             8,
             null,
             null),
            new Param("ppErrorString",
              0x4008, // variant type
              0x04,
              8,
              null,
              null),
            new Param("",
              0x18, // variant type
              0x00,
              8,
              null,
              null)
            }
          )
  });
   }
  
}//End class
