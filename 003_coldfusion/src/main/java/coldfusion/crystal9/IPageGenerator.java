/*
 * Declares the Java view of a page generator object reached through J-Integra. It has getters for
 * pages, group path and names, drill-down level and offsets, plus methods that drill into graphs,
 * maps or subreports, search for text, render totaller output and export. IID is the GUID that
 * IPageEngineProxy's createPageGenerator descriptor gives for its result, and getParent returns
 * IPageEngine, which links generators back to the engine type that creates them. Every method
 * declares IOException and AutomationException. The interface extends Serializable, so each
 * implementation must be serializable.
 */
package coldfusion.crystal9;

public interface IPageGenerator extends java.io.Serializable
{
   public final static int IIDaf37682c_6120_4e28_96dd_63fd2dc27b7a=1;

   public final static int xxDummy=0;

   /**
    * Must stay equal to the GUID string in IPageEngineProxy's createPageGenerator descriptor,
    * which ties that call's result to this interface.
    */
   public final static String IID="af37682c-6120-4e28-96dd-63fd2dc27b7a";

   /**
    * Each of the following constants pairs a dispatch name with its Java method name. Every
    * GET_NAME constant names a no-argument getter, and every plain NAME constant names a method
    * that takes arguments.
    */
   public final static String DISPID_100_GET_NAME="getParent";

   public final static String DISPID_248_GET_NAME="getPages";

   public final static String DISPID_249_GET_NAME="getDrillDownLevel";

   public final static String DISPID_250_GET_NAME="getGroupPath";

   public final static String DISPID_251_NAME="getPageNumberForGroup";

   public final static String DISPID_252_NAME="drillOnGraph";

   public final static String DISPID_253_NAME="searchForText";

   public final static String DISPID_254_GET_NAME="getGroupName";

   public final static String DISPID_298_GET_NAME="getReportName";

   public final static String DISPID_451_GET_NAME="getContainingPageNumber";

   public final static String DISPID_452_GET_NAME="getContainingGroupPath";

   public final static String DISPID_453_GET_NAME="getContainingGroupName";

   public final static String DISPID_454_GET_NAME="getXOffset";

   public final static String DISPID_455_GET_NAME="getYOffset";

   public final static String DISPID_246_NAME="renderTotallerETF";

   public final static String DISPID_247_NAME="renderTotallerHTML";

   public final static String DISPID_456_NAME="drillOnMap";

   public final static String DISPID_457_NAME="drillOnSubreport";

   public final static String DISPID_259_NAME="export";

   public final static String DISPID_459_NAME="createSubreportPageGenerator";

   public final static String DISPID_547_NAME="findText";

   public abstract coldfusion.crystal9.IPageEngine getParent() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract coldfusion.crystal9.IPages getPages() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract short getDrillDownLevel() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract java.lang.Object getGroupPath() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract int getPageNumberForGroup(java.lang.Object groupPath) throws java.io.IOException,com.linar.jintegra.AutomationException;

   /**
    * drillOnGraph, drillOnMap and drillOnSubreport share one signature: two offsets and a
    * groupsDown count. Each returns an IPageGenerator, so drill calls can be chained on the
    * result.
    */
   public abstract coldfusion.crystal9.IPageGenerator drillOnGraph(int xOffset,int yOffset,int groupsDown) throws java.io.IOException,com.linar.jintegra.AutomationException;

   /**
    * Returns void, so any page numbers it reports can only come back through the caller-supplied
    * pageNums array.
    */
   public abstract void searchForText(java.lang.String text,int searchOptions,int[] pageNums) throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract java.lang.String getGroupName() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract java.lang.String getReportName() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract int getContainingPageNumber() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract java.lang.Object getContainingGroupPath() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract java.lang.String getContainingGroupName() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract int getXOffset() throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract int getYOffset() throws java.io.IOException,com.linar.jintegra.AutomationException;

   /**
    * Same parameter lists as renderTotallerETF and renderTotallerHTML in IPageEngineProxy, so a
    * caller can render from either object with identical arguments.
    */
   public abstract java.lang.Object renderTotallerETF(java.lang.Object rootGroupPath,int startingChildNumber,short pastRootLevels,java.lang.Object maxNodeCount,int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract java.lang.Object renderTotallerHTML(java.lang.Object rootGroupPath,int startingChildNumber,short pastRootLevels,java.lang.Object maxNodeCount,java.lang.Object openGroupPath,boolean includeDrillDownLinks,java.lang.String baseURL,int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract coldfusion.crystal9.IPageGenerator drillOnMap(int xOffset,int yOffset,int groupsDown) throws java.io.IOException,com.linar.jintegra.AutomationException;

   public abstract coldfusion.crystal9.IPageGenerator drillOnSubreport(int xOffset,int yOffset,int groupsDown) throws java.io.IOException,com.linar.jintegra.AutomationException;

   /**
    * Takes an int format code and returns a plain Object. This interface does not define what the
    * codes mean.
    */
   public abstract java.lang.Object export(int format) throws java.io.IOException,com.linar.jintegra.AutomationException;

   /**
    * Takes the same groupPath and drillDownLevel pair as IPageEngineProxy.createPageGenerator,
    * both typed as Object.
    */
   public abstract coldfusion.crystal9.IPageGenerator createSubreportPageGenerator(java.lang.Object groupPath,java.lang.Object drillDownLevel) throws java.io.IOException,com.linar.jintegra.AutomationException;

   /**
    * Returns a boolean and also takes a caller-supplied Object[] result, the same array shape the
    * proxies use to carry out-values.
    */
   public abstract boolean findText(java.lang.String text,int options,java.lang.Object[] result) throws java.io.IOException,com.linar.jintegra.AutomationException;

}
