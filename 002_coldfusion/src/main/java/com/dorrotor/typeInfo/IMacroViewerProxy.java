/*
 * Gives Java callers a typed client for a COM lookup interface that returns an info object from a
 * CLSID, a ProgID, both, or an existing dispatch object, and converts between CLSID and ProgID
 * strings. Each lookup packs its inputs, followed by a one-element result holder, into an argument
 * list. It then invokes a fixed vtable slot through the Dispatch base class and returns whatever
 * the call wrote into the holder. Name-based property and method access resolve a dispatch ID at
 * call time instead. The static block registers the member layout under the interface IID when the
 * class loads.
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

public class IMacroViewerProxy extends Dispatch implements IMacroViewer, Serializable {
   /**
    * Assigned once in the static block to the Java interface this proxy implements.
    */
   public static final Class targetClass;
   static final int xxDummy = 0;

   protected String getJintegraVersion() {
      return "1.4.1 SB001";
   }

   /**
    * Binds to the object created from CLSID on host under this interface's fixed IID, which must
    * match the IID used in the registration below.
    */
   public IMacroViewerProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
      super(CLSID, "11b370ab-c6aa-43b4-a840-cc3036c484cc", host, authInfo);
   }

   public IMacroViewerProxy() {
   }

   public IMacroViewerProxy(Object impl) throws IOException {
      super(impl, "11b370ab-c6aa-43b4-a840-cc3036c484cc");
   }

   protected IMacroViewerProxy(Object impl, String iid) throws IOException {
      super(impl, iid);
   }

   /**
    * Same target and IID as the AuthInfo constructor, but the authentication info passed to the
    * base class is always null.
    */
   public IMacroViewerProxy(String CLSID, String host, boolean invokeClassFactoryDirectly) throws UnknownHostException, IOException {
      super(CLSID, "11b370ab-c6aa-43b4-a840-cc3036c484cc", host, (AuthInfo)null);
   }

   protected IMacroViewerProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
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
      // Resolves the dispatch ID from the name on each call, so an unknown name raises
      // NoSuchFieldException; reads use flag 2 while invokeMethodByName uses 1.
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object getPropertyByName(String name, Object objrhs) throws NoSuchFieldException, IOException, AutomationException {
      // A null value becomes the fixed marker Variant rather than a wrapped null, so exactly one
      // argument named rhs is always sent.
      Variant[] parameters = new Variant[]{objrhs != null?new Variant("rhs", '\f', objrhs):new Variant("rhs", '\n', 2147614724L)};
      Variant rc = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
      return rc.getVARIANT();
   }

   public Object invokeMethodByName(String name, Object[] objargs) throws NoSuchMethodException, IOException, AutomationException {
      Variant[] parameters = new Variant[objargs.length];

      for(int i = 0; i < objargs.length; ++i) {
         // Names follow position, e.g. three arguments become p0, p1 and p2, and each null element
         // is replaced by the marker Variant.
         parameters[i] = objargs[i] != null?new Variant("p" + i, '\f', objargs[i]):new Variant("p" + i, '\n', 2147614724L);
      }

      int dispid = 0;

      Variant rc;
      try {
         dispid = super.getDispatchIdOfName(name);
         rc = super.invoke(name, dispid, 1L, parameters);
         return rc.getVARIANT();
      } catch (NoSuchFieldException e) {
         // A missing name is reported as NoSuchMethodException whose message holds only the name;
         // other failures from invoke propagate as thrown.
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }

   public Object getInfoGivenCLSID(String CLSID) throws IOException, AutomationException {
      // Inputs go first and the result holder last, in the same order as this member's Param list
      // in the static block; the callee fills pObj[0], and null is returned if it does not.
      Object[] pObj = new Object[]{null};
      Object[] pvar = new Object[]{CLSID, pObj};
      // Slots run from 7, the value given to InterfaceDesc.add, through 12, in the order of the
      // MemberDesc list.
      super.vtblInvoke("getInfoGivenCLSID", 7, pvar);
      return pObj[0];
   }

   public Object getInfoGivenProgID(String progId) throws IOException, AutomationException {
      Object[] pObj = new Object[]{null};
      Object[] pvar = new Object[]{progId, pObj};
      super.vtblInvoke("getInfoGivenProgID", 8, pvar);
      return pObj[0];
   }

   public Object getInfoGivenProdIdAndCLSID(String progId, String CLSID) throws IOException, AutomationException {
      Object[] pObj = new Object[]{null};
      // With two inputs the result holder sits at index 2; the Java argument order progId then
      // CLSID matches the registered Param order.
      Object[] pvar = new Object[]{progId, CLSID, pObj};
      super.vtblInvoke("getInfoGivenProdIdAndCLSID", 9, pvar);
      return pObj[0];
   }

   public Object getInfoGivenIDispatch(Object pDisp) throws IOException, AutomationException {
      Object[] pObj = new Object[]{null};
      // Unlike the other lookups, the input here is registered with Object as its Java class
      // rather than String.
      Object[] pvar = new Object[]{pDisp, pObj};
      super.vtblInvoke("getInfoGivenIDispatch", 10, pvar);
      return pObj[0];
   }

   public String getProgIdGivenClsid(String clsid) throws IOException, AutomationException {
      // A String result is read from element 0, so null comes back when the slot call leaves the
      // holder unset.
      String[] progId = new String[]{null};
      Object[] pvar = new Object[]{clsid, progId};
      super.vtblInvoke("getProgIdGivenClsid", 11, pvar);
      return progId[0];
   }

   public String getClsidAsStringGivenProgId(String progId) throws IOException, AutomationException {
      String[] clsIdAsString = new String[]{null};
      Object[] pvar = new Object[]{progId, clsIdAsString};
      super.vtblInvoke("getClsidAsStringGivenProgId", 12, pvar);
      return clsIdAsString[0];
   }

   /**
    * Wraps ClassNotFoundException in an error so the static initializer, which cannot throw
    * checked exceptions, can use it.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // Runs before the registration below; targetClass is set in this block because it is a
      // static final field.
      JIntegraInit.init();
      targetClass = IMacroViewer.class;
      // Six members in slot order; each one lists its Java parameter classes and then Params for
      // the inputs followed by one out parameter, matching the pvar arrays the methods build.
      InterfaceDesc.add("11b370ab-c6aa-43b4-a840-cc3036c484cc", classForName("com.dorrotor.typeInfo.IMacroViewerProxy"), (int[])null, 7, new MemberDesc[]{new MemberDesc("getInfoGivenCLSID", new Class[]{String.class}, new Param[]{new Param("clsid", 8, 2, 8, (Object)null, (String)null), new Param("pObj", 12, 20, 8, (Object)null, (String)null)}), new MemberDesc("getInfoGivenProgID", new Class[]{String.class}, new Param[]{new Param("progId", 8, 2, 8, (Object)null, (String)null), new Param("pObj", 12, 20, 8, (Object)null, (String)null)}), new MemberDesc("getInfoGivenProdIdAndCLSID", new Class[]{String.class, String.class}, new Param[]{new Param("progId", 8, 2, 8, (Object)null, (String)null), new Param("clsid", 8, 2, 8, (Object)null, (String)null), new Param("pObj", 12, 20, 8, (Object)null, (String)null)}), new MemberDesc("getInfoGivenIDispatch", new Class[]{Object.class}, new Param[]{new Param("pDisp", 9, 2, 8, (Object)null, (String)null), new Param("pObj", 12, 20, 8, (Object)null, (String)null)}), new MemberDesc("getProgIdGivenClsid", new Class[]{String.class}, new Param[]{new Param("clsid", 8, 2, 8, (Object)null, (String)null), new Param("progId", 8, 20, 8, (Object)null, (String)null)}), new MemberDesc("getClsidAsStringGivenProgId", new Class[]{String.class}, new Param[]{new Param("progId", 8, 2, 8, (Object)null, (String)null), new Param("pClsid", 8, 20, 8, (Object)null, (String)null)})});
   }
}
