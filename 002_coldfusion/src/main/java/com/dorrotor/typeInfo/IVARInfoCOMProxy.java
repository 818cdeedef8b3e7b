/*
 * Gives Java callers a typed client for a COM interface that reports a name, a flag, a string form
 * and a Java-side flag. Each getter passes a one-element holder to a fixed vtable slot through the
 * Dispatch base class and returns what was written into element 0. The name-based members resolve
 * a dispatch ID at call time instead. The static block registers the four members under the
 * interface IID at class load, in slot order.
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

public class IVARInfoCOMProxy extends Dispatch implements IVARInfoCOM, Serializable {
   /**
    * Assigned once in the static block to the Java interface this proxy implements.
    */
   public static final Class targetClass;
   static final int xxDummy = 0;

   protected String getJintegraVersion() {
      return "1.4.1 SB001";
   }

   /**
    * Binds to the object created from CLSID on host under the fixed IID that the static block
    * registers.
    */
   public IVARInfoCOMProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
      super(CLSID, "21e4ef1a-a780-4fad-829c-758a394081f7", host, authInfo);
   }

   public IVARInfoCOMProxy() {
   }

   public IVARInfoCOMProxy(Object impl) throws IOException {
      super(impl, "21e4ef1a-a780-4fad-829c-758a394081f7");
   }

   protected IVARInfoCOMProxy(Object impl, String iid) throws IOException {
      super(impl, iid);
   }

   /**
    * Same as the AuthInfo constructor, but with null authentication info always passed.
    */
   public IVARInfoCOMProxy(String CLSID, String host, boolean invokeClassFactoryDirectly) throws UnknownHostException, IOException {
      super(CLSID, "21e4ef1a-a780-4fad-829c-758a394081f7", host, (AuthInfo)null);
   }

   protected IVARInfoCOMProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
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
      // The name is resolved to a dispatch ID on each call; an unknown name throws
      // NoSuchFieldException, and reads pass flag 2.
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object getPropertyByName(String name, Object objrhs) throws NoSuchFieldException, IOException, AutomationException {
      // Null is replaced by the fixed marker Variant, so one argument named rhs is always sent.
      Variant[] parameters = new Variant[]{objrhs != null?new Variant("rhs", '\f', objrhs):new Variant("rhs", '\n', 2147614724L)};
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object invokeMethodByName(String name, Object[] objargs) throws NoSuchMethodException, IOException, AutomationException {
      Variant[] parameters = new Variant[objargs.length];

      for(int i = 0; i < objargs.length; ++i) {
         // Names follow position, e.g. p0 and p1 for two arguments; null elements are replaced by
         // the marker Variant.
         parameters[i] = objargs[i] != null?new Variant("p" + i, '\f', objargs[i]):new Variant("p" + i, '\n', 2147614724L);
      }

      int dispid = 0;

      Variant rc;
      try {
         dispid = super.getDispatchIdOfName(name);
         rc = super.invoke(name, dispid, 1L, parameters);
         return rc.getVARIANT();
      } catch (NoSuchFieldException e) {
         // The failed lookup is reported as NoSuchMethodException with only the name in its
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
      // The holder starts at 0, so 0 is returned if the slot call writes nothing.
      int[] pFlag = new int[]{0};
      Object[] pvar = new Object[]{pFlag};
      // Slots run from 7 (getName) to 10 (getJFlag), in the same order as the MemberDesc list
      // below.
      super.vtblInvoke("getFlag", 8, pvar);
      return pFlag[0];
   }

   public String asString() throws IOException, AutomationException {
      String[] pString = new String[]{null};
      Object[] pvar = new Object[]{pString};
      super.vtblInvoke("asString", 9, pvar);
      return pString[0];
   }

   public int getJFlag() throws IOException, AutomationException {
      int[] pFlag = new int[]{0};
      Object[] pvar = new Object[]{pFlag};
      super.vtblInvoke("getJFlag", 10, pvar);
      return pFlag[0];
   }

   /**
    * Converts ClassNotFoundException into an error so the static initializer can call it without
    * handling a checked exception.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // Runs before the registration; targetClass is assigned here because it is static final.
      JIntegraInit.init();
      targetClass = IVARInfoCOM.class;
      // Four MemberDescs in slot order, each with no Java arguments and one out parameter;
      // changing a member here requires the matching slot number in its method to change with it.
      InterfaceDesc.add("21e4ef1a-a780-4fad-829c-758a394081f7", classForName("com.dorrotor.typeInfo.IVARInfoCOMProxy"), (int[])null, 7, new MemberDesc[]{new MemberDesc("getName", new Class[0], new Param[]{new Param("pName", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getFlag", new Class[0], new Param[]{new Param("pFlag", 3, 20, 8, (Object)null, (String)null)}), new MemberDesc("asString", new Class[0], new Param[]{new Param("pString", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getJFlag", new Class[0], new Param[]{new Param("pFlag", 3, 20, 8, (Object)null, (String)null)})});
   }
}
