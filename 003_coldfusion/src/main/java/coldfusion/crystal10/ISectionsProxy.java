/*
 * Wraps a remote COM collection of report sections behind the ISections Java interface and
 * forwards each call through the J-Integra Dispatch base class. The typed methods pass their
 * arguments plus a one-element result array to vtblInvoke by slot number, and the library writes
 * the result into that array. The by-name methods instead resolve a dispatch id at run time and
 * call invoke. The static block has to run first: it starts the library and registers the
 * interface id with the member descriptors that give each slot its signature.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class ISectionsProxy extends com.linar.jintegra.Dispatch implements coldfusion.crystal10.ISections, java.io.Serializable {
   static final int xxDummy = 0;
   /**
    * The ISections interface class, loaded once in the static block; m_class caches that lookup.
    */
   public static final Class targetClass;
   static Class m_class;
   /**
    * Caches this proxy's own class so the static block can register it against the interface id.
    */
   static Class ISectionsProxy;
   static Class class$java$lang$Object;
   static Class class$coldfusion$crystal10$ISectionProxy;

   protected String getJintegraVersion() {
      return "2.2";
   }

   /**
    * Creates a new COM object from its class id on the given host, bound to the fixed ISections
    * interface id.
    */
   public ISectionsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
      super(CLSID, "af376804-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
   }

   /**
    * Binds to nothing; only the superclass no-argument constructor runs.
    */
   public ISectionsProxy() {
   }

   /**
    * Binds an existing object through the same fixed interface id; the protected constructors
    * below let a caller supply a different id.
    */
   public ISectionsProxy(Object obj) throws IOException {
      super(obj, "af376804-6120-4e28-96dd-63fd2dc27b7a");
   }

   protected ISectionsProxy(Object obj, String iid) throws IOException {
      super(obj, iid);
   }

   protected ISectionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
      super(CLSID, iid, host, authInfo);
   }

   public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
      super.addListener(iidStr, theListener, theSource);
   }

   public void removeListener(String iidStr, Object theListener) throws IOException {
      super.removeListener(iidStr, theListener);
   }

   /**
    * The name is resolved to a dispatch id before the call, so an unknown name surfaces as
    * NoSuchFieldException from that lookup.
    */
   public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
      Variant[] aVariant = new Variant[0];
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, aVariant).getVARIANT();
   }

   public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
      // A null rhs is replaced by a fixed placeholder variant instead of being wrapped. The call
      // uses the same flag, 2, as the one-argument read.
      Variant[] aVariant = new Variant[]{rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)};
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, aVariant).getVARIANT();
   }

   public Object invokeMethodByName(String name, Object[] aObject) throws NoSuchMethodException, IOException, AutomationException {
      // Each argument becomes a variant named by its position: for {"A4", null} the array holds p0
      // wrapping "A4" and p1 as the null placeholder. A null array fails on aObject.length before
      // any call is made.
      Variant[] aVariant = new Variant[aObject.length];

      for(int iIndex = 0; iIndex < aObject.length; ++iIndex) {
         aVariant[iIndex] = aObject[iIndex] == null ? new Variant("p" + iIndex, 10, 2147614724L) : new Variant("p" + iIndex, 12, aObject[iIndex]);
      }

      try {
         return super.invoke(name, super.getDispatchIdOfName(name), 1L, aVariant).getVARIANT();
      } catch (NoSuchFieldException e) {
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }

   public Enumeration get_NewEnum() throws IOException, AutomationException {
      // The library fills retVal[0]; it stays null if nothing is written.
      Enumeration[] retVal = new Enumeration[]{null};
      Object[] aobj = new Object[]{retVal};
      // The slots 7 to 12 used in this class follow the order of the member descriptors registered
      // in the static block, which starts at the 7 passed there. Adding or reordering a descriptor
      // therefore shifts every later slot.
      vtblInvoke("get_NewEnum", (short)7, aobj);
      return retVal[0];
   }

   public ISection getItem(Object index) throws IOException, AutomationException {
      ISection[] retVal = new ISection[]{null};
      // The index goes first and the result array last, matching the two Param entries in
      // getItem's descriptor.
      Object[] aobj = new Object[]{index, retVal};
      vtblInvoke("getItem", (short)8, aobj);
      return retVal[0];
   }

   public int getCount() throws IOException, AutomationException {
      int[] retVal = new int[]{0};
      Object[] aobj = new Object[]{retVal};
      vtblInvoke("getCount", (short)9, aobj);
      return retVal[0];
   }

   public Object getParent() throws IOException, AutomationException {
      Object[] retVal = new Object[]{null};
      Object[] aobj = new Object[]{retVal};
      vtblInvoke("getParent", (short)10, aobj);
      return retVal[0];
   }

   public ISection add(Object index) throws IOException, AutomationException {
      ISection[] retVal = new ISection[]{null};
      Object[] aobj = new Object[]{index, retVal};
      vtblInvoke("add", (short)11, aobj);
      return retVal[0];
   }

   public void delete(Object index) throws IOException, AutomationException {
      // The second slot fills the place of delete's final unnamed descriptor entry; its contents
      // are never returned.
      Object[] retVal = new Object[]{null};
      Object[] aobj = new Object[]{index, retVal};
      vtblInvoke("delete", (short)12, aobj);
   }

   /**
    * Loads a class by name and turns a missing class into NoClassDefFoundError, so a failure
    * inside the static block surfaces as a linkage error.
    */
   static Class class$(String s) {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // Runs before targetClass is set and before any descriptor is registered.
      JIntegraInit.init();
      targetClass = m_class == null ? (m_class = class$("coldfusion.crystal10.ISections")) : m_class;
      // Each class$ field is checked before loading, so each class is looked up at most once. The
      // ppSection entries name the section interface id and the ISectionProxy class for the
      // section they return.
      InterfaceDesc.add("af376804-6120-4e28-96dd-63fd2dc27b7a", ISectionsProxy == null ? (ISectionsProxy = class$("coldfusion.crystal10.ISectionsProxy")) : ISectionsProxy, (InterfaceDesc)null, (byte)7, new MemberDesc[]{new MemberDesc("get_NewEnum", new Class[0], new Param[]{new Param("ppNewEnum", 13, 20, (byte)8, (String)null, (Class)null)}),
         new MemberDesc("getItem", new Class[]{class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object}, new Param[]{new Param("index", 12, 2, (byte)8, (String)null, (Class)null),
         new Param("ppSection", 29, 20, (byte)4, "af376806-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal10$ISectionProxy == null ? (class$coldfusion$crystal10$ISectionProxy = class$("coldfusion.crystal10.ISectionProxy")) : class$coldfusion$crystal10$ISectionProxy)}),
         new MemberDesc("getCount", new Class[0], new Param[]{new Param("pCount", 3, 20, (byte)8, (String)null, (Class)null)}), new MemberDesc("getParent", new Class[0], new Param[]{new Param("ppParent", 9, 20, (byte)8, (String)null, (Class)null)}),
         new MemberDesc("add", new Class[]{class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object}, new Param[]{new Param("index", 12, 10, (byte)8, (String)null, (Class)null),
         new Param("ppSection", 29, 20, (byte)4, "af376806-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal10$ISectionProxy == null ? (class$coldfusion$crystal10$ISectionProxy = class$("coldfusion.crystal10.ISectionProxy")) : class$coldfusion$crystal10$ISectionProxy)}),
         new MemberDesc("delete", new Class[]{class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object}, new Param[]{new Param("index", 12, 2, (byte)8, (String)null, (Class)null),
         new Param("", 24, 0, (byte)8, (String)null, (Class)null)})});
   }
}
