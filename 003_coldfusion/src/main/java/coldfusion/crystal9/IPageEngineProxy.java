/*
 * Forwards calls on the Java IPageEngine interface to a COM object through the J-Integra Dispatch
 * base class. A static block registers a descriptor for each typed method with InterfaceDesc under
 * the interface GUID. Each typed method packs its arguments and a one-element result array into an
 * Object array, then calls vtblInvoke with a fixed slot index and reads the result back from that
 * array. Name-based property and method access instead goes through invoke, with a dispatch id
 * looked up from the name on every call. The registry describes the results of createPageGenerator
 * and getParent with the IPageGeneratorProxy and IReportProxy classes.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

public class IPageEngineProxy extends Dispatch implements coldfusion.crystal9.IPageEngine, java.io.Serializable
{
   /**
    * The IPageEngine interface class, resolved once in the static block through the
    * pageEngineClass cache.
    */
   public final static java.lang.Class targetClass;

   final static int xxDummy=0;

   /**
    * Lazily filled class caches. Each use site tests the field for null, loads the class through
    * classForName on first use and reuses the stored Class afterwards. A class named several times
    * in one descriptor, such as Object in renderTotallerHTML, is therefore looked up once.
    */
   static java.lang.Class pageEngineClass;
   static java.lang.Class pageEngineProxyClass;
   static java.lang.Class objectClass;
   static java.lang.Class pageGeneratorProxyClass;
   static java.lang.Class stringClass;
   static java.lang.Class reportProxyClass;

   static
   {
      // Runs before targetClass is set and before InterfaceDesc.add, so library setup comes before
      // any registration this class makes.
      coldfusion.crystal9.JIntegraInit.init();
      targetClass=(pageEngineClass==null)?(pageEngineClass=classForName("coldfusion.crystal9.IPageEngine")):pageEngineClass;
      // Registers this proxy class under the interface GUID with one MemberDesc per typed method.
      // The descriptors run from getImageOptions to setValueFormatOptions, the same order in which
      // the vtblInvoke slot indices below rise from 7 to 16. Each setter descriptor carries an
      // extra unnamed Param, which the setter methods match with a trailing Object[]{null}.
      InterfaceDesc.add("af37682b-6120-4e28-96dd-63fd2dc27b7a",(pageEngineProxyClass==null)?(pageEngineProxyClass=classForName("coldfusion.crystal9.IPageEngineProxy")):pageEngineProxyClass,null,7,
           new MemberDesc[]{new MemberDesc("getImageOptions", new Class[]{}, new Param[]{new Param("pImageOptions",3,20,0,"00000000-0000-0000-0000-000000000000",null)}),
            new MemberDesc("setImageOptions", new Class[]{Integer.TYPE}, new Param[]{new Param("pImageOptions",3,2,0,"00000000-0000-0000-0000-000000000000",null),new Param("",24,0,8,null,null)}),
            new MemberDesc("createPageGenerator", new Class[]{(objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass,(objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass}, new Param[]{new Param("groupPath",12,2,8,null,null),new Param("drillDownLevel",12,10,8,null,null),new Param("ppPageGenerator",29,20,4,"af37682c-6120-4e28-96dd-63fd2dc27b7a",(pageGeneratorProxyClass==null)?(pageGeneratorProxyClass=classForName("coldfusion.crystal9.IPageGeneratorProxy")):pageGeneratorProxyClass)}),
            new MemberDesc("renderTotallerETF", new Class[]{(objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass,Integer.TYPE,Short.TYPE,(objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass,Integer.TYPE}, new Param[]{new Param("rootGroupPath",12,2,8,null,null),new Param("startingChildNumber",3,2,8,null,null),new Param("pastRootLevels",2,2,8,null,null),new Param("maxNodeCount",12,2,8,null,null),new Param("resultType",3,2,0,"af376785-6120-4e28-96dd-63fd2dc27b7a",null),new Param("pETFArray",12,20,8,null,null)}),
            new MemberDesc("renderTotallerHTML", new Class[]{(objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass,Integer.TYPE,Short.TYPE,(objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass,(objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass,Boolean.TYPE,(stringClass==null)?(stringClass=classForName("java.lang.String")):stringClass,Integer.TYPE}, new Param[]{new Param("rootGroupPath",12,2,8,null,null),new Param("startingChildNumber",3,2,8,null,null),new Param("pastRootLevels",2,2,8,null,null),new Param("maxNodeCount",12,2,8,null,null),new Param("openGroupPath",12,2,8,null,null),new Param("includeDrillDownLinks",11,2,8,null,null),new Param("baseURL",8,2,8,null,null),new Param("resultType",3,2,0,"af376785-6120-4e28-96dd-63fd2dc27b7a",null),new Param("pHTMLArray",12,20,8,null,null)}),
            new MemberDesc("getParent", new Class[]{}, new Param[]{new Param("ppParent",29,20,4,"af376800-6120-4e28-96dd-63fd2dc27b7a",(reportProxyClass==null)?(reportProxyClass=classForName("coldfusion.crystal9.IReportProxy")):reportProxyClass)}),
            new MemberDesc("getPlaceHolderOptions", new Class[]{}, new Param[]{new Param("pPlaceHolderType",3,20,0,"af3767b5-6120-4e28-96dd-63fd2dc27b7a",null)}),
            new MemberDesc("setPlaceHolderOptions", new Class[]{Integer.TYPE}, new Param[]{new Param("pPlaceHolderType",3,2,0,"af3767b5-6120-4e28-96dd-63fd2dc27b7a",null),new Param("",24,0,8,null,null)}),
            new MemberDesc("getValueFormatOptions", new Class[]{}, new Param[]{new Param("pValueFormatType",3,20,0,"af3767b8-6120-4e28-96dd-63fd2dc27b7a",null)}),
            new MemberDesc("setValueFormatOptions", new Class[]{Integer.TYPE}, new Param[]{new Param("pValueFormatType",3,2,0,"af3767b8-6120-4e28-96dd-63fd2dc27b7a",null),new Param("",24,0,8,null,null)})});
   }

   protected java.lang.String getJintegraVersion()
   {
      return("2.2");
   }

   /**
    * Binds to the object identified by CLSID on the given host, using this interface's GUID. The
    * constructor declares UnknownHostException for the host lookup.
    */
   public IPageEngineProxy(java.lang.String CLSID,java.lang.String host,com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
   {
      super(CLSID,"af37682b-6120-4e28-96dd-63fd2dc27b7a",host,authInfo);
   }

   /**
    * Calls only the superclass's no-argument constructor, so no object or GUID is bound here.
    */
   public IPageEngineProxy()
   {
   }

   /**
    * Wraps an existing object and treats it as this interface by passing the fixed GUID.
    */
   public IPageEngineProxy(java.lang.Object obj) throws java.io.IOException
   {
      super(obj,"af37682b-6120-4e28-96dd-63fd2dc27b7a");
   }

   /**
    * Protected variants let a subclass supply a different interface GUID in place of the fixed
    * one.
    */
   protected IPageEngineProxy(java.lang.Object obj,java.lang.String iid) throws java.io.IOException
   {
      super(obj,iid);
   }

   protected IPageEngineProxy(java.lang.String CLSID,java.lang.String iid,java.lang.String host,com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
   {
      super(CLSID,iid,host,authInfo);
   }

   public void addListener(java.lang.String iidStr,java.lang.Object theListener,java.lang.Object theSource) throws java.io.IOException
   {
      super.addListener(iidStr,theListener,theSource);
   }

   public void removeListener(java.lang.String iidStr,java.lang.Object theListener) throws java.io.IOException
   {
      super.removeListener(iidStr,theListener);
   }

   /**
    * Reads a property by name. The dispatch id is resolved from the name on each call, then invoke
    * runs with no arguments and flag 2L. A NoSuchFieldException from the lookup or the call
    * propagates unchanged.
    */
   public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
   {
      Variant[] parameters=new Variant[]{};
      return super.invoke(name,super.getDispatchIdOfName(name),2L,parameters).getVARIANT();
   }

   public java.lang.Object getPropertyByName(java.lang.String name,java.lang.Object rhs) throws java.lang.NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
   {
      // A null rhs becomes a Variant with type code 10 and a fixed value. Any other value is
      // wrapped with type code 12.
      Variant[] parameters=new Variant[]{(rhs==null)?new Variant("rhs",10,2147614724L):new Variant("rhs",12,rhs)};
      return super.invoke(name,super.getDispatchIdOfName(name),2L,parameters).getVARIANT();
   }

   public java.lang.Object invokeMethodByName(java.lang.String name,java.lang.Object[] parameters) throws java.lang.NoSuchMethodException,java.io.IOException,com.linar.jintegra.AutomationException
   {
      // parameters must be non-null because its length sizes the Variant array. An empty array
      // makes a call with no arguments.
      Variant[] variantParameters=new Variant[parameters.length];
      for(int i=0;i < parameters.length;i++)
      {
         // Each argument is named by its position, so two arguments become p0 and p1. Null entries
         // get the same type-10 Variant as a null rhs above.
         variantParameters[i]=(parameters[i]==null)?new Variant("p"+i,10,2147614724L):new Variant("p"+i,12,parameters[i]);
      }

      try
      {
         // Uses flag 1L, where the property readers use 2L.
         return super.invoke(name,super.getDispatchIdOfName(name),1L,variantParameters).getVARIANT();
      }
      catch(NoSuchFieldException nsfe)
      {
         // Converts the lookup exception into NoSuchMethodException so a method-style call reports
         // a method error. The original exception is not chained.
         throw new NoSuchMethodException("There is no method called "+name);
      }

   }

   public int getImageOptions() throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      // The one-element array acts as an out parameter. vtblInvoke receives it as the last
      // argument and this method returns element 0, so if the call leaves it untouched, the
      // initial 0 is returned.
      int[] retVal = { 0 };
      Object[] parameters=new Object[]{retVal};
      vtblInvoke("getImageOptions",7,parameters);
      return(retVal[0]);
   }

   public void setImageOptions(int pImageOptions) throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      // Boxes the int for the Object array. The trailing Object[]{null} fills the unnamed second
      // Param of the setImageOptions descriptor.
      Object[] parameters=new Object[]{new Integer(pImageOptions),new Object[]{null}};
      vtblInvoke("setImageOptions",8,parameters);
   }

   public coldfusion.crystal9.IPageGenerator createPageGenerator(java.lang.Object groupPath,java.lang.Object drillDownLevel) throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      coldfusion.crystal9.IPageGenerator[] retVal = { null };
      // groupPath and drillDownLevel are passed as given, null included. The descriptor names
      // IPageGeneratorProxy as the class for the result stored in retVal.
      Object[] parameters=new Object[]{groupPath, drillDownLevel, retVal};
      vtblInvoke("createPageGenerator",9,parameters);
      return(retVal[0]);
   }

   public java.lang.Object renderTotallerETF(java.lang.Object rootGroupPath,int startingChildNumber,short pastRootLevels,java.lang.Object maxNodeCount,int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      Object[] retVal = { null };
      // Arguments are boxed in the exact order of the renderTotallerETF descriptor's Params, with
      // retVal last in the place of pETFArray. Reordering them here without changing the
      // descriptor would misalign the two.
      Object[] parameters=new Object[]{rootGroupPath, new Integer(startingChildNumber), new Short(pastRootLevels), maxNodeCount, new Integer(resultType), retVal};
      vtblInvoke("renderTotallerETF",10,parameters);
      return(retVal[0]);
   }

   public java.lang.Object renderTotallerHTML(java.lang.Object rootGroupPath,int startingChildNumber,short pastRootLevels,java.lang.Object maxNodeCount,java.lang.Object openGroupPath,boolean includeDrillDownLinks,java.lang.String baseURL,int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      Object[] retVal = { null };
      // The eight arguments plus retVal line up with the nine Params of the renderTotallerHTML
      // descriptor. baseURL is passed as the String itself, without boxing.
      Object[] parameters=new Object[]{rootGroupPath, new Integer(startingChildNumber), new Short(pastRootLevels), maxNodeCount, openGroupPath, new Boolean(includeDrillDownLinks), baseURL, new Integer(resultType), retVal};
      vtblInvoke("renderTotallerHTML",11,parameters);
      return(retVal[0]);
   }

   public coldfusion.crystal9.IReport getParent() throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      // The result slot is typed IReport, and the descriptor names IReportProxy for it.
      coldfusion.crystal9.IReport[] retVal = { null };
      Object[] parameters=new Object[]{retVal};
      vtblInvoke("getParent",12,parameters);
      return(retVal[0]);
   }

   public int getPlaceHolderOptions() throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      int[] retVal = { 0 };
      Object[] parameters=new Object[]{retVal};
      vtblInvoke("getPlaceHolderOptions",13,parameters);
      return(retVal[0]);
   }

   public void setPlaceHolderOptions(int pPlaceHolderType) throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      // Follows the same setter pattern as setImageOptions, at slot 14.
      Object[] parameters=new Object[]{new Integer(pPlaceHolderType),new Object[]{null}};
      vtblInvoke("setPlaceHolderOptions",14,parameters);
   }

   public int getValueFormatOptions() throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      int[] retVal = { 0 };
      Object[] parameters=new Object[]{retVal};
      vtblInvoke("getValueFormatOptions",15,parameters);
      return(retVal[0]);
   }

   public void setValueFormatOptions(int pValueFormatType) throws java.io.IOException,com.linar.jintegra.AutomationException
   {
      Object[] parameters=new Object[]{new Integer(pValueFormatType),new Object[]{null}};
      vtblInvoke("setValueFormatOptions",16,parameters);
   }

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error. That
    * lets it be used inside field expressions and the static block without a try. The message is
    * kept, but the cause is not attached.
    */
   static java.lang.Class classForName(java.lang.String className)
   {
      try
      {
         return(java.lang.Class.forName(className));
      }
      catch(java.lang.ClassNotFoundException e)
      {
         throw new java.lang.NoClassDefFoundError(e.getMessage());
      }

   }

}
