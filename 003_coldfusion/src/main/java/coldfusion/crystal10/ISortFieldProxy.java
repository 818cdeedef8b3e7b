/*
 * Implements ISortField as a J-Integra Dispatch proxy that forwards each getter and setter to a
 * remote sort field. The typed methods send a slot number and an argument array to vtblInvoke and
 * read any result from a one-element array the library fills. The by-name methods resolve dispatch
 * ids at run time instead. The static block starts the library and registers the descriptors that
 * define those slots, and it must run before any call.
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

public class ISortFieldProxy extends com.linar.jintegra.Dispatch implements ISortField, java.io.Serializable {
   static final int xxDummy = 0;
   /**
    * The ISortField interface class, set once in the static block and cached in m_class.
    */
   public static final Class targetClass;
   static Class m_class;
   static Class ISortFieldProxy;
   static Class class$coldfusion$crystal10$IReportProxy;
   static Class class$java$lang$Object;

   protected String getJintegraVersion() {
      return "2.2";
   }

   /**
    * Creates a new COM object from its class id on the given host, bound to the fixed sort-field
    * interface id.
    */
   public ISortFieldProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
      super(CLSID, "af376832-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
   }

   public ISortFieldProxy() {
   }

   public ISortFieldProxy(Object obj) throws IOException {
      super(obj, "af376832-6120-4e28-96dd-63fd2dc27b7a");
   }

   protected ISortFieldProxy(Object obj, String iid) throws IOException {
      super(obj, iid);
   }

   protected ISortFieldProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
      super(CLSID, iid, host, authInfo);
   }

   public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
      super.addListener(iidStr, theListener, theSource);
   }

   public void removeListener(String iidStr, Object theListener) throws IOException {
      super.removeListener(iidStr, theListener);
   }

   public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
      // The name goes through getDispatchIdOfName first, so an unknown name throws
      // NoSuchFieldException there.
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, new Variant[0]).getVARIANT();
   }

   public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
      // A null rhs becomes a fixed placeholder variant rather than a wrapped null.
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, new Variant[]{rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)}).getVARIANT();
   }

   public Object invokeMethodByName(String name, Object[] aObject) throws NoSuchMethodException, IOException, AutomationException {
      // Arguments are named p0, p1 and so on by position; for {null} the single entry is the null
      // placeholder. A null array throws before any call.
      Variant[] aVariant = new Variant[aObject.length];

      for(int iIndex = 0; iIndex < aObject.length; ++iIndex) {
         aVariant[iIndex] = aObject[iIndex] == null ? new Variant("p" + iIndex, 10, 2147614724L) : new Variant("p" + iIndex, 12, aObject[iIndex]);
      }

      try {
         return super.invoke(name, super.getDispatchIdOfName(name), 1L, aVariant).getVARIANT();
      } catch (NoSuchFieldException e) {
         // Turns the lookup's missing-field error into the exception that a method call declares.
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }

   public IReport getParent() throws IOException, AutomationException {
      IReport[] retVal = new IReport[]{null};
      Object[] aobj = new Object[]{retVal};
      // The descriptor for this slot names IReportProxy and the report interface id as the type of
      // the parent it returns.
      vtblInvoke("getParent", (short)7, aobj);
      return retVal[0];
   }

   public int getSortDirection() throws IOException, AutomationException {
      int[] retVal = new int[]{0};
      Object[] aobj = new Object[]{retVal};
      vtblInvoke("getSortDirection", (short)8, aobj);
      return retVal[0];
   }

   public void setSortDirection(int pSortDirection) throws IOException, AutomationException {
      Object[] retVal = new Object[]{null};
      // The int is boxed because the argument array holds objects; the result array follows,
      // matching the unnamed final descriptor entry.
      Object[] aobj = new Object[]{new Integer(pSortDirection), retVal};
      vtblInvoke("setSortDirection", (short)9, aobj);
   }

   public Object getField() throws IOException, AutomationException {
      Object[] retVal = new Object[]{null};
      Object[] aobj = new Object[]{retVal};
      // Returns whatever object the library places in retVal[0], without casting it to a field
      // type.
      vtblInvoke("getField", (short)10, aobj);
      return retVal[0];
   }

   public void setField(Object ppField) throws IOException, AutomationException {
      Object[] retVal = new Object[]{null};
      // ppField is passed exactly as given, with no null check.
      Object[] aobj = new Object[]{ppField, retVal};
      vtblInvoke("setField", (short)11, aobj);
   }

   /**
    * Loads a class by name and reports a missing class as NoClassDefFoundError.
    */
   static Class class$(String s) {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // Initialises the library before targetClass is set and before the descriptors are
      // registered.
      JIntegraInit.init();
      targetClass = m_class == null ? (m_class = class$("coldfusion.crystal10.ISortField")) : m_class;
      // Slots 7 to 11 in the methods above follow this descriptor order, starting from the 7
      // passed here, so inserting a member shifts the later slot numbers.
      InterfaceDesc.add("af376832-6120-4e28-96dd-63fd2dc27b7a", ISortFieldProxy == null ? (ISortFieldProxy = class$("coldfusion.crystal10.ISortFieldProxy")) : ISortFieldProxy, (InterfaceDesc)null, (byte)7, new MemberDesc[]{new MemberDesc("getParent", new Class[0], new Param[]{new Param("ppParent", 29, 20, (byte)4, "af376800-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal10$IReportProxy == null ? (class$coldfusion$crystal10$IReportProxy = class$("coldfusion.crystal10.IReportProxy")) : class$coldfusion$crystal10$IReportProxy)}),
         new MemberDesc("getSortDirection", new Class[0], new Param[]{new Param("pSortDirection", 3, 20, (byte)0, "af376780-6120-4e28-96dd-63fd2dc27b7a", (Class)null)}), new MemberDesc("setSortDirection", new Class[]{Integer.TYPE}, new Param[]{new Param("pSortDirection", 3, 2, (byte)0, "af376780-6120-4e28-96dd-63fd2dc27b7a", (Class)null),
         new Param("", 24, 0, (byte)8, (String)null, (Class)null)}),
         new MemberDesc("getField", new Class[0], new Param[]{new Param("ppField", 9, 20, (byte)8, (String)null, (Class)null)}), new MemberDesc("setField", new Class[]{class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object}, new Param[]{new Param("ppField", 9, 2, (byte)8, (String)null, (Class)null),
         new Param("", 24, 0, (byte)8, (String)null, (Class)null)})});
   }
}
