/*
 * Presents a remote cross-tab report object through the ICrossTabObject interface, built on the
 * J-Integra Dispatch base class. A static block runs once per class load and registers an
 * interface descriptor that lists 57 members in a fixed order, each with its parameter layout.
 * Each typed getter and setter calls vtblInvoke with the member name, a slot number and a
 * parameter array. Getters pass a one-element array as the out slot and return its first element.
 * Setters pass the boxed value plus an empty one-element array for the void result. Three
 * name-based methods instead resolve a dispatch id from a string on every call and go through
 * invoke.
 */
package coldfusion.crystal9;

/**
 * Declares only static fields, so all per-object state lives in the Dispatch base class; the
 * static Class caches below are shared by every instance.
 */
public class ICrossTabObjectProxy extends com.linar.jintegra.Dispatch implements coldfusion.crystal9.ICrossTabObject, java.io.Serializable
{
   /**
    * Public constant naming the Java interface this proxy implements.
    */
   public static final java.lang.Class targetClass = coldfusion.crystal9.ICrossTabObject.class;

   static final int xxDummy = 0;

   /**
    * Lazily filled Class caches used only by the descriptor table in the static block. Each starts
    * null, and the first ternary that finds it null fills it through class$. Later uses in the
    * same block reuse that Class, so java.lang.String is resolved once for setName and reused for
    * setConditionFormula and setCssClass.
    */
   static Class class$java$lang$String;
   /**
    * Filled while building the getParent descriptor, the only member whose result is described
    * with this proxy class.
    */
   static Class class$coldfusion$crystal9$ISectionProxy;
   /**
    * Filled while building the getSummaryFields descriptor, its only use.
    */
   static Class class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy;
   /**
    * Shared by the getRowGroups and getColumnGroups descriptors, which also carry the same type
    * GUID string, so the second lookup is served from this cache.
    */
   static Class class$coldfusion$crystal9$ICrossTabGroupsProxy;
   /**
    * Filled by the getConditionFormula descriptor and reused by setConditionFormula, both of which
    * take the formula type as a plain Object.
    */
   static Class class$java$lang$Object;

   /**
    * Runs once, when the class is first initialized, so the descriptor is registered before any
    * constructor or wrapper method in this class can run.
    */
   static
   {
      // Comes before InterfaceDesc.add in the same block, so any setup it performs is done before
      // this interface is registered.
      coldfusion.crystal9.JIntegraInit.init();
      // Registers the descriptor under the interface GUID, with this proxy class and no factory.
      // The order of the MemberDesc array matters: entry k, counting from 0, matches slot 7 + k in
      // the vtblInvoke calls below. For example, getName is entry 0 and slot 7, getParent is entry
      // 23 and slot 30, and setCssClass is entry 56 and slot 63. Inserting or reordering an entry
      // without renumbering the wrappers would make the two disagree. Every setter entry ends with
      // an extra unnamed Param that lines up with the trailing new Object[1] the setter passes; no
      // getter entry has one.
      com.linar.jintegra.InterfaceDesc.add(
           "af37682a-6120-4e28-96dd-63fd2dc27b7a", // GUID
           coldfusion.crystal9.ICrossTabObjectProxy.class,        // Proxy class
           null,                        // Factory class if the target class needs to be instantiated using a static method
                                        // or null.
            7,                          // first method

           new com.linar.jintegra.MemberDesc[]{
                  new com.linar.jintegra.MemberDesc("getName", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppName", 8, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setName", new java.lang.Class[] { coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String : (coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String = coldfusion.crystal9.ICrossTabObjectProxy.class$("java.lang.String")) }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppName", 8, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getKind", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                  new com.linar.jintegra.MemberDesc("getLeft", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pLeft", 3, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setLeft", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pLeft", 3, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getTop", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pTop", 3, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setTop", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pTop", 3, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getWidth", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pWidth", 3, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("getHeight", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pHeight", 3, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("getLeftLineStyle", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                  new com.linar.jintegra.MemberDesc("setLeftLineStyle", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getRightLineStyle", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                  new com.linar.jintegra.MemberDesc("setRightLineStyle", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getTopLineStyle", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                  new com.linar.jintegra.MemberDesc("setTopLineStyle", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getBottomLineStyle", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                  new com.linar.jintegra.MemberDesc("setBottomLineStyle", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isHasDropShadow", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setHasDropShadow", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getBackColor", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBackColor", 19, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setBackColor", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBackColor", 19, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getBorderColor", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBorderColor", 19, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setBorderColor", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBorderColor", 19, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getParent", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ISectionProxy != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ISectionProxy : (coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ISectionProxy = coldfusion.crystal9.ICrossTabObjectProxy.class$("coldfusion.crystal9.ISectionProxy")))
                  }),
                  new com.linar.jintegra.MemberDesc("isSuppress", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setSuppress", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isCloseAtPageBreak", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setCloseAtPageBreak", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isKeepTogether", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setKeepTogether", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getSummaryFields", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppSummaryFields", 29, 20, 4, "af376852-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy : (coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy = coldfusion.crystal9.ICrossTabObjectProxy.class$("coldfusion.crystal9.IObjectSummaryFieldDefinitionsProxy")))
                  }),
                  new com.linar.jintegra.MemberDesc("getRowGroups", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppRowGroups", 29, 20, 4, "af37684f-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ICrossTabGroupsProxy != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ICrossTabGroupsProxy : (coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ICrossTabGroupsProxy = coldfusion.crystal9.ICrossTabObjectProxy.class$("coldfusion.crystal9.ICrossTabGroupsProxy")))
                  }),
                  new com.linar.jintegra.MemberDesc("getColumnGroups", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppColumnGroups", 29, 20, 4, "af37684f-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ICrossTabGroupsProxy != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ICrossTabGroupsProxy : (coldfusion.crystal9.ICrossTabObjectProxy.class$coldfusion$crystal9$ICrossTabGroupsProxy = coldfusion.crystal9.ICrossTabObjectProxy.class$("coldfusion.crystal9.ICrossTabGroupsProxy")))
                  }),
                  new com.linar.jintegra.MemberDesc("isEnableShowGrid", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableShowGrid", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isEnableShowCellMargins", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableShowCellMargins", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isEnableSuppressEmptyRows", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableSuppressEmptyRows", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isEnableSuppressEmptyColumns", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableSuppressEmptyColumns", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isEnableKeepColumnsTogether", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableKeepColumnsTogether", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isEnableSuppressRowGrandTotals", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableSuppressRowGrandTotals", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isEnableSuppressColumnGrandTotals", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableSuppressColumnGrandTotals", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getRowGrandTotalColor", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pColor", 19, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setRowGrandTotalColor", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pColor", 19, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getColumnGrandTotalColor", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pColor", 19, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setColumnGrandTotalColor", new java.lang.Class[] { Integer.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pColor", 19, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("isEnableRepeatRowLabels", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setEnableRepeatRowLabels", new java.lang.Class[] { Boolean.TYPE }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getConditionFormula", new java.lang.Class[] { coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$Object != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$Object : (coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$Object = coldfusion.crystal9.ICrossTabObjectProxy.class$("java.lang.Object")) }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("formulaType", 12, 2, 8, null, null), new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("setConditionFormula", new java.lang.Class[] { coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$Object != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$Object : (coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$Object = coldfusion.crystal9.ICrossTabObjectProxy.class$("java.lang.Object")), coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String : (coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String = coldfusion.crystal9.ICrossTabObjectProxy.class$("java.lang.String")) }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("formulaType", 12, 2, 8, null, null), new com.linar.jintegra.Param("pVal", 8, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  }),
                  new com.linar.jintegra.MemberDesc("getCssClass", new java.lang.Class[] {}, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppCssClass", 8, 20, 8, null, null)
                  }),
                  new com.linar.jintegra.MemberDesc("setCssClass", new java.lang.Class[] { coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String != null ? coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String : (coldfusion.crystal9.ICrossTabObjectProxy.class$java$lang$String = coldfusion.crystal9.ICrossTabObjectProxy.class$("java.lang.String")) }, 
                   new com.linar.jintegra.Param[] {
                      new com.linar.jintegra.Param("ppCssClass", 8, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null)                  })
           }
      );
   }

   /**
    * Overrides the base-class hook with a fixed string; nothing in this class reads it.
    */
   protected java.lang.String getJintegraVersion() {
      // Literal value, not derived from the library at run time.
      return "2.2";
   }   
   
   // constructors
   public ICrossTabObjectProxy(String CLSID, String host,
        com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException,
            java.io.IOException {
      // Pairs the caller's CLSID, host and credentials with this interface's own IID. That IID
      // string must stay identical to the GUID registered in the static block and to the one used
      // in the Object-wrapping constructor. This host-based form also declares
      // UnknownHostException on top of IOException.
      super(CLSID, "af37682a-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
   }

   /**
    * Binds nothing here; the base default constructor alone decides the starting state of the
    * proxy.
    */
   public ICrossTabObjectProxy() {
      // Explicit call with no arguments; the wrapper methods below assume a bound object, which
      // this form does not supply.
      super();
   }
   /**
    * Wraps an existing object reference as this interface, always with the IID registered in the
    * static block.
    */
   public ICrossTabObjectProxy(Object obj) throws java.io.IOException {
      // Same GUID literal as in the CLSID constructor; changing one without the other would make
      // the two public construction paths disagree.
      super(obj, "af37682a-6120-4e28-96dd-63fd2dc27b7a");
   }

   /**
    * Protected form that lets a subclass supply its own IID while reusing the Dispatch plumbing.
    */
   protected ICrossTabObjectProxy(Object obj, String iid)
        throws java.io.IOException {
      // Passes obj and iid through untouched; no check ties iid to the descriptor registered
      // above.
      super(obj, iid);
   }

   /**
    * Protected CLSID-and-host form with a caller-chosen IID. Unlike the public CLSID constructor,
    * it does not list UnknownHostException separately.
    */
   protected ICrossTabObjectProxy(String CLSID, String iid, String host,
        com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
      // Forwards all four arguments in order to the base constructor.
      super(CLSID, iid, host, authInfo);
   }

   // event listeners
   public void addListener(String iidStr, Object theListener, Object theSource)
        throws java.io.IOException {
      // Forwards to the base class with the same arguments and adds nothing; the IID string
      // selects which event interface the listener is attached for.
      super.addListener(iidStr, theListener, theSource);
   }

   public void removeListener(String iidStr, Object theListener)
        throws java.io.IOException {
      // Mirror of addListener. It takes no source argument, so removal is keyed by the IID string
      // and the listener object only.
      super.removeListener(iidStr, theListener);
   }

   /**
    * Reads a property by its name instead of through a fixed slot. The dispatch id is looked up
    * again on every call, with no caching in this class. The lookup and invoke together declare
    * NoSuchFieldException, which reaches the caller unchanged, unlike in invokeMethodByName.
    */
   public Object getPropertyByName(String name) throws NoSuchFieldException,
        java.io.IOException, com.linar.jintegra.AutomationException {

      // Empty argument array, because a plain property read sends no values.
      com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[] {

      };

      // Uses flag 2L, the same flag as the one-argument overload, and unwraps the returned Variant
      // with getVARIANT before handing it back.
      return super.invoke(name, super.getDispatchIdOfName(name),
           2L, parameters).getVARIANT();
   }

   /**
    * Same property request as the one-argument form, but with a single argument named "rhs"
    * attached.
    */
   public Object getPropertyByName(String name, Object rhs)
        throws NoSuchFieldException, java.io.IOException,
            com.linar.jintegra.AutomationException {

      // A null rhs is not wrapped directly. A Variant built from type 10 and a fixed code is sent
      // in its place. A non-null rhs is wrapped with type 12, the same type invokeMethodByName
      // uses for non-null arguments.
      com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[] {
            (rhs == null ? new com.linar.jintegra.Variant("rhs",
                 10,
                 2147614724L) : new com.linar.jintegra.Variant(
                 "rhs", 12, rhs))
      };

      // Still flag 2L, so this overload differs from the first only by the argument it carries.
      return super.invoke(name, super.getDispatchIdOfName(name),
           2L, parameters).getVARIANT();
   }

   /**
    * Calls a member by name with positional arguments and returns the unwrapped result.
    */
   public Object invokeMethodByName(String name, Object[] pObjects)
        throws NoSuchMethodException, java.io.IOException,
            com.linar.jintegra.AutomationException {

      // Sized from pObjects. A null array throws NullPointerException here, before any remote call
      // is made, and an empty array produces a call with no arguments.
      com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[pObjects.length];

      // Builds one Variant per argument, in the caller's order.
      for (int i = 0; i < pObjects.length; i++) {
         // Names each argument "p" plus its index and handles null the same way as
         // getPropertyByName. For example, new Object[]{"a", null} becomes p0 wrapping "a" with
         // type 12 and p1 holding the type-10 placeholder.
         parameters[i] = (pObjects[i] == null ? new com.linar.jintegra.Variant("p"
              + i, 10,
              2147614724L) : new com.linar.jintegra.Variant("p"
              + i, 12, pObjects[i]));
      }

      // The try block covers only the lookup and the call; failures while building the Variants
      // above are not caught.
      try {
         // Flag 1L, where both property reads use 2L; this flag is the only difference between the
         // method request and the property requests.
         return super.invoke(name, super.getDispatchIdOfName(name),
              1L, parameters).getVARIANT();
      } catch (NoSuchFieldException nsfe) {
         // Turns a failed name lookup into NoSuchMethodException to match this method's throws
         // clause. Only the name is carried into the message; the original exception is not
         // attached as a cause.
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }


   /**
    * Slot 7 and descriptor entry 0. If the call leaves the out slot untouched, the result is null.
    */
   public String getName()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      // One-element array that serves as the out slot the call writes the name into.
      String[] retVal = new String[1];
      // A single element because the getName descriptor lists only the out Param, with no input.
      Object[] parameters = new Object[] {
        // String ppName
        retVal,
      };

      // Slot 7 equals the "first method" value given to InterfaceDesc.add; every later slot counts
      // up from it.
      vtblInvoke("getName", 7, parameters);

      // Reads back whatever the call stored in the out slot.
      return retVal[0];
   }


   /**
    * Slot 8. The value goes first, followed by an empty holder that matches the unnamed trailing
    * Param of the setName descriptor.
    */
   public void setName(String ppName)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      // Nothing is read back from the Object[1] holder, so a setter returns no information about
      // its effect.
      Object[] parameters = new Object[] {
        // String ppName
        ppName,
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setName", 8, parameters);


   }


   /**
    * Slot 9. The descriptor attaches a type GUID to the out parameter, but the Java side still
    * sees a plain int, which is 0 if nothing is written.
    */
   public int getKind()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pObjectKind
        retVal,
      };

      vtblInvoke("getKind", 9, parameters);

      return retVal[0];
   }


   /**
    * Slot 10. It follows the same out-array pattern as getName, with an int default of 0.
    */
   public int getLeft()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pLeft
        retVal,
      };

      vtblInvoke("getLeft", 10, parameters);

      return retVal[0];
   }


   /**
    * Slot 11. A new Integer is allocated on every call to box the value into the parameter array.
    */
   public void setLeft(int pLeft)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pLeft
        new Integer(pLeft),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setLeft", 11, parameters);


   }


   /**
    * Slot 12, paired with setTop at slot 13.
    */
   public int getTop()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pTop
        retVal,
      };

      vtblInvoke("getTop", 12, parameters);

      return retVal[0];
   }


   /**
    * Slot 13. The boxed value is followed by the void holder, like the other setters.
    */
   public void setTop(int pTop)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pTop
        new Integer(pTop),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setTop", 13, parameters);


   }


   /**
    * Slot 14. The descriptor has no setWidth entry, so width can only be read through this proxy.
    */
   public int getWidth()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pWidth
        retVal,
      };

      vtblInvoke("getWidth", 14, parameters);

      return retVal[0];
   }


   /**
    * Slot 15. There is no setHeight entry either, so size is read-only here while position can be
    * written.
    */
   public int getHeight()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pHeight
        retVal,
      };

      vtblInvoke("getHeight", 15, parameters);

      return retVal[0];
   }


   /**
    * Slot 16. All four line-style getters and setters, slots 16 to 23, attach the same type GUID
    * to their int parameter.
    */
   public int getLeftLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pLeftLineStyle
        retVal,
      };

      vtblInvoke("getLeftLineStyle", 16, parameters);

      return retVal[0];
   }


   /**
    * Slot 17. The int is passed as is, and nothing here checks it against the range that the
    * GUID-tagged type allows.
    */
   public void setLeftLineStyle(int pLeftLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pLeftLineStyle
        new Integer(pLeftLineStyle),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setLeftLineStyle", 17, parameters);


   }


   /**
    * Slot 18, the right-edge counterpart of getLeftLineStyle.
    */
   public int getRightLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pRightLineStyle
        retVal,
      };

      vtblInvoke("getRightLineStyle", 18, parameters);

      return retVal[0];
   }


   /**
    * Slot 19. It has the same layout as setLeftLineStyle; only the name and slot differ.
    */
   public void setRightLineStyle(int pRightLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pRightLineStyle
        new Integer(pRightLineStyle),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setRightLineStyle", 19, parameters);


   }


   /**
    * Slot 20.
    */
   public int getTopLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pTopLineStyle
        retVal,
      };

      vtblInvoke("getTopLineStyle", 20, parameters);

      return retVal[0];
   }


   /**
    * Slot 21.
    */
   public void setTopLineStyle(int pTopLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pTopLineStyle
        new Integer(pTopLineStyle),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setTopLineStyle", 21, parameters);


   }


   /**
    * Slot 22.
    */
   public int getBottomLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pBottomLineStyle
        retVal,
      };

      vtblInvoke("getBottomLineStyle", 22, parameters);

      return retVal[0];
   }


   /**
    * Slot 23, the last of the line-style slots.
    */
   public void setBottomLineStyle(int pBottomLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pBottomLineStyle
        new Integer(pBottomLineStyle),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setBottomLineStyle", 23, parameters);


   }


   /**
    * Slot 24. The out slot is a boolean array, so an untouched result reads as false.
    */
   public boolean isHasDropShadow()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      // A boolean out array rather than an int one, matching the boolean Param type in this
      // member's descriptor.
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isHasDropShadow", 24, parameters);

      return retVal[0];
   }


   /**
    * Slot 25. A new Boolean is allocated on every call to box the flag.
    */
   public void setHasDropShadow(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setHasDropShadow", 25, parameters);


   }


   /**
    * Slot 26. The color descriptors use Param type 19 while plain ints such as getLeft use 3, yet
    * both appear as int in Java.
    */
   public int getBackColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pBackColor
        retVal,
      };

      vtblInvoke("getBackColor", 26, parameters);

      return retVal[0];
   }


   /**
    * Slot 27. Any int is accepted; no conversion or masking happens on the Java side.
    */
   public void setBackColor(int pBackColor)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pBackColor
        new Integer(pBackColor),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setBackColor", 27, parameters);


   }


   /**
    * Slot 28.
    */
   public int getBorderColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pBorderColor
        retVal,
      };

      vtblInvoke("getBorderColor", 28, parameters);

      return retVal[0];
   }


   /**
    * Slot 29, the setter just before the read-only getParent.
    */
   public void setBorderColor(int pBorderColor)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pBorderColor
        new Integer(pBorderColor),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setBorderColor", 29, parameters);


   }


   /**
    * Slot 30, read-only. The descriptor names ISectionProxy as the Java class for the out
    * parameter, while the out array here is typed by the ISection interface.
    */
   public coldfusion.crystal9.ISection getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      // Element type ISection, so any ISection implementation can be stored in the slot; the
      // result is null if the call leaves it empty.
      coldfusion.crystal9.ISection[] retVal = new coldfusion.crystal9.ISection[1];
      Object[] parameters = new Object[] {
        // ISection ppParent
        retVal,
      };

      vtblInvoke("getParent", 30, parameters);

      return retVal[0];
   }


   /**
    * Slot 31.
    */
   public boolean isSuppress()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isSuppress", 31, parameters);

      return retVal[0];
   }


   /**
    * Slot 32.
    */
   public void setSuppress(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setSuppress", 32, parameters);


   }


   /**
    * Slot 33.
    */
   public boolean isCloseAtPageBreak()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isCloseAtPageBreak", 33, parameters);

      return retVal[0];
   }


   /**
    * Slot 34.
    */
   public void setCloseAtPageBreak(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setCloseAtPageBreak", 34, parameters);


   }


   /**
    * Slot 35.
    */
   public boolean isKeepTogether()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isKeepTogether", 35, parameters);

      return retVal[0];
   }


   /**
    * Slot 36.
    */
   public void setKeepTogether(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setKeepTogether", 36, parameters);


   }


   /**
    * Slot 37, read-only. The descriptor gives IObjectSummaryFieldDefinitionsProxy as the class for
    * the result.
    */
   public coldfusion.crystal9.IObjectSummaryFieldDefinitions getSummaryFields()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      coldfusion.crystal9.IObjectSummaryFieldDefinitions[] retVal = new coldfusion.crystal9.IObjectSummaryFieldDefinitions[1];
      Object[] parameters = new Object[] {
        // IObjectSummaryFieldDefinitions ppSummaryFields
        retVal,
      };

      vtblInvoke("getSummaryFields", 37, parameters);

      return retVal[0];
   }


   /**
    * Slot 38. It shares its descriptor type and proxy class with getColumnGroups, so only the slot
    * number tells rows from columns; swapping 38 and 39 would quietly swap the two results.
    */
   public coldfusion.crystal9.ICrossTabGroups getRowGroups()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      coldfusion.crystal9.ICrossTabGroups[] retVal = new coldfusion.crystal9.ICrossTabGroups[1];
      Object[] parameters = new Object[] {
        // ICrossTabGroups ppRowGroups
        retVal,
      };

      vtblInvoke("getRowGroups", 38, parameters);

      return retVal[0];
   }


   /**
    * Slot 39, the column counterpart of getRowGroups.
    */
   public coldfusion.crystal9.ICrossTabGroups getColumnGroups()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      coldfusion.crystal9.ICrossTabGroups[] retVal = new coldfusion.crystal9.ICrossTabGroups[1];
      Object[] parameters = new Object[] {
        // ICrossTabGroups ppColumnGroups
        retVal,
      };

      vtblInvoke("getColumnGroups", 39, parameters);

      return retVal[0];
   }


   /**
    * Slot 40. From here to slot 59, the boolean getters and setters alternate get then set.
    */
   public boolean isEnableShowGrid()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableShowGrid", 40, parameters);

      return retVal[0];
   }


   /**
    * Slot 41.
    */
   public void setEnableShowGrid(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableShowGrid", 41, parameters);


   }


   /**
    * Slot 42.
    */
   public boolean isEnableShowCellMargins()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableShowCellMargins", 42, parameters);

      return retVal[0];
   }


   /**
    * Slot 43.
    */
   public void setEnableShowCellMargins(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableShowCellMargins", 43, parameters);


   }


   /**
    * Slot 44.
    */
   public boolean isEnableSuppressEmptyRows()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableSuppressEmptyRows", 44, parameters);

      return retVal[0];
   }


   /**
    * Slot 45.
    */
   public void setEnableSuppressEmptyRows(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableSuppressEmptyRows", 45, parameters);


   }


   /**
    * Slot 46.
    */
   public boolean isEnableSuppressEmptyColumns()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableSuppressEmptyColumns", 46, parameters);

      return retVal[0];
   }


   /**
    * Slot 47.
    */
   public void setEnableSuppressEmptyColumns(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableSuppressEmptyColumns", 47, parameters);


   }


   /**
    * Slot 48.
    */
   public boolean isEnableKeepColumnsTogether()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableKeepColumnsTogether", 48, parameters);

      return retVal[0];
   }


   /**
    * Slot 49.
    */
   public void setEnableKeepColumnsTogether(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableKeepColumnsTogether", 49, parameters);


   }


   /**
    * Slot 50.
    */
   public boolean isEnableSuppressRowGrandTotals()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableSuppressRowGrandTotals", 50, parameters);

      return retVal[0];
   }


   /**
    * Slot 51.
    */
   public void setEnableSuppressRowGrandTotals(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableSuppressRowGrandTotals", 51, parameters);


   }


   /**
    * Slot 52.
    */
   public boolean isEnableSuppressColumnGrandTotals()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableSuppressColumnGrandTotals", 52, parameters);

      return retVal[0];
   }


   /**
    * Slot 53.
    */
   public void setEnableSuppressColumnGrandTotals(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableSuppressColumnGrandTotals", 53, parameters);


   }


   /**
    * Slot 54. Like the back and border colors, this uses Param type 19 but surfaces as int.
    */
   public int getRowGrandTotalColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pColor
        retVal,
      };

      vtblInvoke("getRowGrandTotalColor", 54, parameters);

      return retVal[0];
   }


   /**
    * Slot 55.
    */
   public void setRowGrandTotalColor(int pColor)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pColor
        new Integer(pColor),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setRowGrandTotalColor", 55, parameters);


   }


   /**
    * Slot 56.
    */
   public int getColumnGrandTotalColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      int[] retVal = new int[1];
      Object[] parameters = new Object[] {
        // int pColor
        retVal,
      };

      vtblInvoke("getColumnGrandTotalColor", 56, parameters);

      return retVal[0];
   }


   /**
    * Slot 57.
    */
   public void setColumnGrandTotalColor(int pColor)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // int pColor
        new Integer(pColor),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setColumnGrandTotalColor", 57, parameters);


   }


   /**
    * Slot 58.
    */
   public boolean isEnableRepeatRowLabels()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      boolean[] retVal = new boolean[1];
      Object[] parameters = new Object[] {
        // boolean pBool
        retVal,
      };

      vtblInvoke("isEnableRepeatRowLabels", 58, parameters);

      return retVal[0];
   }


   /**
    * Slot 59, the last of the boolean flag pairs.
    */
   public void setEnableRepeatRowLabels(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // boolean pBool
        new Boolean(pBool),
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setEnableRepeatRowLabels", 59, parameters);


   }


   /**
    * Slot 60, the only getter with an input. The formula type goes first as an Object, and the out
    * slot follows; this order must match the descriptor's Param list of formulaType then pVal.
    */
   public String getConditionFormula(Object formulaType)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      // The String out slot sits second in the parameter array, after the input, not first as in
      // the plain getters.
      String[] retVal = new String[1];
      Object[] parameters = new Object[] {
        // Object formulaType
        formulaType,
        // String pVal
        retVal,
      };

      vtblInvoke("getConditionFormula", 60, parameters);

      return retVal[0];
   }


   /**
    * Slot 61. Three entries are sent in descriptor order: the formula type, the formula text, then
    * the void holder.
    */
   public void setConditionFormula(Object formulaType, String pVal)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // Object formulaType
        formulaType,
        // String pVal
        pVal,
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setConditionFormula", 61, parameters);


   }


   /**
    * Slot 62.
    */
   public String getCssClass()
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      String[] retVal = new String[1];
      Object[] parameters = new Object[] {
        // String ppCssClass
        retVal,
      };

      vtblInvoke("getCssClass", 62, parameters);

      return retVal[0];
   }


   /**
    * Slot 63, the last entry in the descriptor array (entry 56).
    */
   public void setCssClass(String ppCssClass)
        throws java.io.IOException, com.linar.jintegra.AutomationException {
      Object[] parameters = new Object[] {
        // String ppCssClass
        ppCssClass,
         // VOID retVal
         new Object[1],
      };

      vtblInvoke("setCssClass", 63, parameters);


   }

   /**
    * Resolves a class by name with Class.forName, which loads through this class's own loader. It
    * is used only to fill the Class caches above.
    */
   static Class class$(java.lang.String className) {
      try {
         // Called at most once per cache field, because each caller stores the result and checks
         // for null first.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Turns the checked ClassNotFoundException into an Error, keeping only its message.
         // Because it is an Error, a failure inside the static block propagates unchanged and the
         // class cannot be initialized.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
