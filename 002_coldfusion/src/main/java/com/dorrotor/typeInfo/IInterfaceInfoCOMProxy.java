/*
 * Gives Java callers a typed client for a COM interface with five read-only results: a string
 * form, a ProgID, a CLSID, and property and method collections returned as plain Objects. Each
 * typed getter calls a fixed vtable slot through the Dispatch base class and reads its result back
 * from a one-element array. The name-based members resolve a dispatch ID at call time instead. The
 * static block registers the member layout under the interface IID when the class loads, so the
 * slot numbers used here and that registration must stay in step.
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

public class IInterfaceInfoCOMProxy extends Dispatch implements IInterfaceInfoCOM, Serializable {
   /**
    * Assigned once in the static block to the Java interface this proxy implements.
    */
   public static final Class targetClass;
   static final int xxDummy = 0;

   protected String getJintegraVersion() {
      return "1.4.1 SB001";
   }

   /**
    * Binds to the object created from CLSID on host, always under this interface's fixed IID; that
    * string must match the IID registered in the static block.
    */
   public IInterfaceInfoCOMProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
      super(CLSID, "359381e6-26a2-4e00-81df-431fdb0dd549", host, authInfo);
   }

   public IInterfaceInfoCOMProxy() {
   }

   public IInterfaceInfoCOMProxy(Object impl) throws IOException {
      super(impl, "359381e6-26a2-4e00-81df-431fdb0dd549");
   }

   protected IInterfaceInfoCOMProxy(Object impl, String iid) throws IOException {
      super(impl, iid);
   }

   public IInterfaceInfoCOMProxy(String CLSID, String host, boolean invokeClassFactoryDirectly) throws UnknownHostException, IOException {
      super(CLSID, "359381e6-26a2-4e00-81df-431fdb0dd549", host, (AuthInfo)null);
   }

   protected IInterfaceInfoCOMProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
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
      // The dispatch ID is looked up by name on every call, so an unknown name fails with
      // NoSuchFieldException before anything is invoked; property reads pass flag 2, where
      // invokeMethodByName passes 1.
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object getPropertyByName(String name, Object objrhs) throws NoSuchFieldException, IOException, AutomationException {
      // A null value is not wrapped; it is replaced by the same fixed marker Variant that
      // invokeMethodByName uses for null arguments, so the call still carries exactly one argument
      // named rhs.
      Variant[] parameters = new Variant[]{objrhs != null?new Variant("rhs", '\f', objrhs):new Variant("rhs", '\n', 2147614724L)};
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object invokeMethodByName(String name, Object[] objargs) throws NoSuchMethodException, IOException, AutomationException {
      Variant[] parameters = new Variant[objargs.length];

      // Arguments are named by position, so {"a", null} becomes p0 wrapping "a" and p1 holding the
      // null marker; a null objargs array throws NullPointerException at the length read above.
      for(int i = 0; i < objargs.length; ++i) {
         parameters[i] = objargs[i] != null?new Variant("p" + i, '\f', objargs[i]):new Variant("p" + i, '\n', 2147614724L);
      }

      int dispid = 0;

      Variant rc;
      try {
         dispid = super.getDispatchIdOfName(name);
         rc = super.invoke(name, dispid, 1L, parameters);
         return rc.getVARIANT();
      } catch (NoSuchFieldException e) {
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }

   public String asString() throws IOException, AutomationException {
      // Out-parameter pattern: the one-element array goes into the argument list and the slot call
      // writes the string into element 0; if nothing is written, the method returns null.
      String[] pStr = new String[]{null};
      Object[] pvar = new Object[]{pStr};
      // Slot 7 equals the 7 passed to InterfaceDesc.add; the later getters use 8 through 11 in the
      // same order as the MemberDesc list.
      super.vtblInvoke("asString", 7, pvar);
      return pStr[0];
   }

   public String getProgId() throws IOException, AutomationException {
      String[] progId = new String[]{null};
      Object[] pvar = new Object[]{progId};
      super.vtblInvoke("getProgId", 8, pvar);
      return progId[0];
   }

   public String getCLSID() throws IOException, AutomationException {
      String[] getCLSID = new String[]{null};
      Object[] pvar = new Object[]{getCLSID};
      super.vtblInvoke("getCLSID", 9, pvar);
      return getCLSID[0];
   }

   public Object getProperties() throws IOException, AutomationException {
      Object[] pProps = new Object[]{null};
      Object[] pvar = new Object[]{pProps};
      super.vtblInvoke("getProperties", 10, pvar);
      return pProps[0];
   }

   public Object getMethods() throws IOException, AutomationException {
      Object[] pMethods = new Object[]{null};
      Object[] pvar = new Object[]{pMethods};
      super.vtblInvoke("getMethods", 11, pvar);
      return pMethods[0];
   }

   /**
    * Converts the checked ClassNotFoundException into an error because the static initializer that
    * calls this cannot throw checked exceptions.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // Runs before the registration below, and targetClass must be assigned here because a static
      // final field has to be set exactly once in the initializer.
      JIntegraInit.init();
      targetClass = IInterfaceInfoCOM.class;
      // Each MemberDesc describes one member in slot order, with no Java arguments and a single
      // out parameter; adding or reordering a member means changing both this list and the slot
      // number passed to vtblInvoke.
      InterfaceDesc.add("359381e6-26a2-4e00-81df-431fdb0dd549", classForName("com.dorrotor.typeInfo.IInterfaceInfoCOMProxy"), (int[])null, 7, new MemberDesc[]{new MemberDesc("asString", new Class[0], new Param[]{new Param("pStr", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getProgId", new Class[0], new Param[]{new Param("progId", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getCLSID", new Class[0], new Param[]{new Param("getCLSID", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getProperties", new Class[0], new Param[]{new Param("pProps", 12, 20, 8, (Object)null, (String)null)}), new MemberDesc("getMethods", new Class[0], new Param[]{new Param("pMethods", 12, 20, 8, (Object)null, (String)null)})});
   }
}
