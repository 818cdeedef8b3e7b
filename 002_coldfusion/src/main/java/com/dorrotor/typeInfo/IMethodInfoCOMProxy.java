/*
 * Gives Java callers a typed client for a COM interface that reports details of one method: its
 * name, a flag, parameters, a string form, return types, Java-side parameters and return type, and
 * default values. Each getter hands a one-element holder to a fixed vtable slot through the
 * Dispatch base class and returns element 0 afterwards. String and Object holders start as null
 * and int holders as 0, so an unset result comes back as those values. The static block registers
 * the eight members under the interface IID at class load, in the same order as their slot
 * numbers.
 */
package com.dorrotor.typeInfo;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IMethodInfoCOMProxy extends Dispatch implements IMethodInfoCOM, Serializable {
   /**
    * Assigned once in the static block to the Java interface this proxy implements.
    */
   public static final Class targetClass;
   static final int xxDummy = 0;

   protected String getJintegraVersion() {
      return "1.4.1 SB001";
   }

   /**
    * Binds to the object created from CLSID on host under the fixed IID registered below.
    */
   public IMethodInfoCOMProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
      super(CLSID, "3ee114e3-939d-4fc8-940c-59f4ea867de5", host, authInfo);
   }

   public IMethodInfoCOMProxy() {
   }

   public IMethodInfoCOMProxy(Object impl) throws IOException {
      super(impl, "3ee114e3-939d-4fc8-940c-59f4ea867de5");
   }

   protected IMethodInfoCOMProxy(Object impl, String iid) throws IOException {
      super(impl, iid);
   }

   /**
    * Identical to the AuthInfo constructor except that null authentication info is always passed.
    */
   public IMethodInfoCOMProxy(String CLSID, String host, boolean invokeClassFactoryDirectly) throws UnknownHostException, IOException {
      super(CLSID, "3ee114e3-939d-4fc8-940c-59f4ea867de5", host, (AuthInfo)null);
   }

   protected IMethodInfoCOMProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
      super(CLSID, iid, host, authInfo);
   }

   public void addListener(String iidStr, Object theListener, Object theOwner) throws IOException {
      super.addListener(iidStr, theListener, theOwner);
   }

   public void removeListener(String iidStr, Object theListener) throws IOException {
      super.removeListener(iidStr, theListener);
   }

   public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
      Variant[] parameters = new Variant[0];
      // The dispatch ID is resolved by name on every call, so an unknown name throws
      // NoSuchFieldException; property reads use flag 2, method calls below use 1.
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object getPropertyByName(String name, Object objrhs) throws NoSuchFieldException, IOException, AutomationException {
      // A null value is sent as the fixed marker Variant instead of a wrapped null, keeping one
      // argument named rhs.
      Variant[] parameters = new Variant[]{objrhs != null?new Variant("rhs", '\f', objrhs):new Variant("rhs", '\n', 2147614724L)};
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object invokeMethodByName(String name, Object[] objargs) throws NoSuchMethodException, IOException, AutomationException {
      Variant[] parameters = new Variant[objargs.length];

      for(int i = 0; i < objargs.length; ++i) {
         // Positional naming, e.g. {x, y} becomes p0 and p1; null elements become the marker
         // Variant.
         parameters[i] = objargs[i] != null?new Variant("p" + i, '\f', objargs[i]):new Variant("p" + i, '\n', 2147614724L);
      }

      int dispid = 0;

      Variant rc;
      try {
         dispid = super.getDispatchIdOfName(name);
         rc = super.invoke(name, dispid, 1L, parameters);
         return rc.getVARIANT();
      } catch (NoSuchFieldException e) {
         // Translates a failed lookup into NoSuchMethodException carrying only the name in its
         // message.
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }

   public String getName() throws IOException, AutomationException {
      String[] pName = new String[]{null};
      Object[] pvar = new Object[]{pName};
      super.vtblInvoke("getName", 7, pvar);
      return pName[0];
   }

   public int getFlag() throws IOException, AutomationException {
      // int out parameter: the holder starts at 0 and the callee writes the flag into element 0,
      // so 0 is returned if nothing is written.
      int[] pFlag = new int[]{0};
      Object[] pvar = new Object[]{pFlag};
      // Slots are consecutive from 7 (getName) to 14 (getDefaultValues), matching the MemberDesc
      // order in the static block.
      super.vtblInvoke("getFlag", 8, pvar);
      return pFlag[0];
   }

   public Object getParams() throws IOException, AutomationException {
      Object[] pParams = new Object[]{null};
      Object[] pvar = new Object[]{pParams};
      super.vtblInvoke("getParams", 9, pvar);
      return pParams[0];
   }

   public String asString() throws IOException, AutomationException {
      String[] pString = new String[]{null};
      Object[] pvar = new Object[]{pString};
      // asString uses slot 10 in this interface.
      super.vtblInvoke("asString", 10, pvar);
      return pString[0];
   }

   public int getReturnType() throws IOException, AutomationException {
      int[] pReturnType = new int[]{0};
      Object[] pvar = new Object[]{pReturnType};
      super.vtblInvoke("getReturnType", 11, pvar);
      return pReturnType[0];
   }

   /**
    * getJParams and getJReturnType occupy slots 12 and 13, directly after getReturnType at 11;
    * inserting a member earlier would shift every later slot number.
    */
   public Object getJParams() throws IOException, AutomationException {
      Object[] pParams = new Object[]{null};
      Object[] pvar = new Object[]{pParams};
      super.vtblInvoke("getJParams", 12, pvar);
      return pParams[0];
   }

   public int getJReturnType() throws IOException, AutomationException {
      int[] pReturnType = new int[]{0};
      Object[] pvar = new Object[]{pReturnType};
      super.vtblInvoke("getJReturnType", 13, pvar);
      return pReturnType[0];
   }

   public Object getDefaultValues() throws IOException, AutomationException {
      Object[] pDefaultValues = new Object[]{null};
      Object[] pvar = new Object[]{pDefaultValues};
      super.vtblInvoke("getDefaultValues", 14, pvar);
      return pDefaultValues[0];
   }

   /**
    * Wraps ClassNotFoundException in an error so the static initializer, which cannot throw
    * checked exceptions, can call it.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // Runs before the registration below; targetClass must be set in this block because it is
      // static final.
      JIntegraInit.init();
      targetClass = IMethodInfoCOM.class;
      // Eight MemberDescs, each with no Java arguments and one out parameter, in slot order; the
      // Param values for the int getters differ from those for the String and Object getters and
      // must stay consistent with each method's Java return type.
      InterfaceDesc.add("3ee114e3-939d-4fc8-940c-59f4ea867de5", classForName("com.dorrotor.typeInfo.IMethodInfoCOMProxy"), (int[])null, 7, new MemberDesc[]{new MemberDesc("getName", new Class[0], new Param[]{new Param("pName", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getFlag", new Class[0], new Param[]{new Param("pFlag", 3, 20, 8, (Object)null, (String)null)}), new MemberDesc("getParams", new Class[0], new Param[]{new Param("pParams", 12, 20, 8, (Object)null, (String)null)}), new MemberDesc("asString", new Class[0], new Param[]{new Param("pString", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getReturnType", new Class[0], new Param[]{new Param("pReturnType", 3, 20, 8, (Object)null, (String)null)}), new MemberDesc("getJParams", new Class[0], new Param[]{new Param("pParams", 12, 20, 8, (Object)null, (String)null)}), new MemberDesc("getJReturnType", new Class[0], new Param[]{new Param("pReturnType", 3, 20, 8, (Object)null, (String)null)}), new MemberDesc("getDefaultValues", new Class[0], new Param[]{new Param("pDefaultValues", 12, 20, 8, (Object)null, (String)null)})});
   }
}
