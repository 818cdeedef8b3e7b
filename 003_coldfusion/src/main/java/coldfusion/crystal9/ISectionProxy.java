/*
 * Forwards calls on an ISection object through the J-Integra COM bridge. The static block runs
 * first and registers a description of each member under one interface id: its name, the Java
 * types it accepts and its Param list. Each typed method then builds an Object[] from its
 * arguments plus a one-element result array and passes it to vtblInvoke with the member name and
 * slot index. The method reads its result back from element 0 of that array. Members that yield
 * other report objects return interface types, and the description names the proxy class for each.
 * Two by-name entry points look up a dispatch id at run time instead, so properties and methods
 * can be reached without the typed API.
 */
package coldfusion.crystal9;

/**
 * Extends the bridge's Dispatch base, which supplies the vtblInvoke, invoke, getDispatchIdOfName,
 * addListener and removeListener calls used below. Implementing Serializable allows a proxy
 * instance to go through standard Java serialization.
 */
public class ISectionProxy extends com.linar.jintegra.Dispatch implements ISection, java.io.Serializable
{
   static
   {
      // Comes before the registration call so the bridge runtime is set up before anything is
      // registered with it.
      JIntegraInit.init();
      // Registers this proxy class under the same interface id string that the public constructors
      // pass to the base class. In each MemberDesc, a getter has an empty Class array and one
      // Param, which is its out value. A setter lists its value Param, then an unnamed trailing
      // Param. A Param that returns another report object carries that object's interface id and
      // proxy class; for example, getReportObjects names IReportObjectsProxy.
      com.linar.jintegra.InterfaceDesc.add("af376806-6120-4e28-96dd-63fd2dc27b7a",	//guid
         ISectionProxy.class,
         null,	//comment
         7,		//flags
         new com.linar.jintegra.MemberDesc[]
         {
            new com.linar.jintegra.MemberDesc(
               "getName",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("ppName",0x8,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setName",
               new Class[]
               {
                  java.lang.String.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("ppName",0x8,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getHeight",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pHeight",0x3,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setHeight",
               new Class[]
               {
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pHeight",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getReportObjects",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("ppReportObjects",0x1d,0x14,0x4,"af376807-6120-4e28-96dd-63fd2dc27b7a",IReportObjectsProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getWidth",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pWidth",0x3,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getBackColor",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBackColor",0x13,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setBackColor",
               new Class[]
               {
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBackColor",0x13,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isSuppress",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setSuppress",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getParent",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("ppArea",0x1d,0x14,0x4,"af376805-6120-4e28-96dd-63fd2dc27b7a",IAreaProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getNumber",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pNumber",0x2,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isNewPageBefore",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setNewPageBefore",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isNewPageAfter",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setNewPageAfter",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isKeepTogether",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setKeepTogether",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isResetPageNumberAfter",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setResetPageNumberAfter",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isPrintAtBottomOfPage",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setPrintAtBottomOfPage",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isUnderlaySection",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setUnderlaySection",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "isSuppressIfBlank",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setSuppressIfBlank",
               new Class[]
               {
                  boolean.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pBool",0xb,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getMinimumHeight",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pMinimumHeight",0x3,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addFieldObject",
               new Class[]
               {
                  java.lang.Object.class,
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("field",0xc,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppFieldObject",0x1d,0x14,0x4,"af376809-6120-4e28-96dd-63fd2dc27b7a",IFieldObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addTextObject",
               new Class[]
               {
                  java.lang.String.class,
                  int.class,
                  int.class,
                  java.lang.Object.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pText",0x8,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("formatText",0xc,0xa,0x8,null,null),
                  new com.linar.jintegra.Param("ppTextObject",0x1d,0x14,0x4,"af37680c-6120-4e28-96dd-63fd2dc27b7a",ITextObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addBlobFieldObject",
               new Class[]
               {
                  java.lang.Object.class,
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("field",0xc,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppBlobFieldObject",0x1d,0x14,0x4,"af376827-6120-4e28-96dd-63fd2dc27b7a",IBlobFieldObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addSpecialVarFieldObject",
               new Class[]
               {
                  int.class,
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("specialVarType",0x3,0x2,0x0,"af37677c-6120-4e28-96dd-63fd2dc27b7a",null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppFieldObject",0x1d,0x14,0x4,"af376809-6120-4e28-96dd-63fd2dc27b7a",IFieldObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addSubreportObject",
               new Class[]
               {
                  java.lang.String.class,
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pSubreportName",0x8,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppSubreportObject",0x1d,0x14,0x4,"af376810-6120-4e28-96dd-63fd2dc27b7a",ISubreportObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "importSubreport",
               new Class[]
               {
                  java.lang.String.class,
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("subreportFileName",0x8,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppSubreportObject",0x1d,0x14,0x4,"af376810-6120-4e28-96dd-63fd2dc27b7a",ISubreportObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "deleteObject",
               new Class[]
               {
                  java.lang.Object.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("reportObject",0xc,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addLineObject",
               new Class[]
               {
                  int.class,
                  int.class,
                  int.class,
                  int.class,
                  java.lang.Object.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("right",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("bottom",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("pEndSection",0xc,0xa,0x8,null,null),
                  new com.linar.jintegra.Param("ppBoxObject",0x1d,0x14,0x4,"af376828-6120-4e28-96dd-63fd2dc27b7a",ILineObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addBoxObject",
               new Class[]
               {
                  int.class,
                  int.class,
                  int.class,
                  int.class,
                  java.lang.Object.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("right",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("bottom",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("pEndSection",0xc,0xa,0x8,null,null),
                  new com.linar.jintegra.Param("ppBoxObject",0x1d,0x14,0x4,"af376829-6120-4e28-96dd-63fd2dc27b7a",IBoxObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addCrossTabObject",
               new Class[]
               {
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppCrossTabObject",0x1d,0x14,0x4,"af37682a-6120-4e28-96dd-63fd2dc27b7a",ICrossTabObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addPictureObject",
               new Class[]
               {
                  java.lang.String.class,
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("pImageFilePath",0x8,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppOleObject",0x1d,0x14,0x4,"af376826-6120-4e28-96dd-63fd2dc27b7a",ICROleObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addGraphObject",
               new Class[]
               {
                  int.class,
                  int.class,
                  int.class,
                  java.lang.Object.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("graphDataType",0x3,0x2,0x0,"af37676b-6120-4e28-96dd-63fd2dc27b7a",null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("pCrossTabObject",0xc,0xa,0x8,null,null),
                  new com.linar.jintegra.Param("ppGraphObject",0x1d,0x14,0x4,"af376824-6120-4e28-96dd-63fd2dc27b7a",IGraphObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addSummaryFieldObject",
               new Class[]
               {
                  java.lang.Object.class,
                  int.class,
                  int.class,
                  int.class,
                  java.lang.Object.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("field",0xc,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("summaryType",0x3,0x2,0x0,"af37677d-6120-4e28-96dd-63fd2dc27b7a",null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("secondSummaryFieldOrFactor",0xc,0xa,0x8,null,null),
                  new com.linar.jintegra.Param("ppFieldObject",0x1d,0x14,0x4,"af376809-6120-4e28-96dd-63fd2dc27b7a",IFieldObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "addUnboundFieldObject",
               new Class[]
               {
                  int.class,
                  int.class,
                  int.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("valueType",0x3,0x2,0x0,"00000000-0000-0000-0000-000000000000",null),
                  new com.linar.jintegra.Param("left",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("top",0x3,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("ppFieldObject",0x1d,0x14,0x4,"af376809-6120-4e28-96dd-63fd2dc27b7a",IFieldObjectProxy.class),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getConditionFormula",
               new Class[]
               {
                  java.lang.Object.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("formulaName",0xc,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("pVal",0x8,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setConditionFormula",
               new Class[]
               {
                  java.lang.Object.class,
                  java.lang.String.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("formulaName",0xc,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("pVal",0x8,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "getCssClass",
               new Class[]
               {
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("ppCssClass",0x8,0x14,0x8,null,null),
               }
            ),
            new com.linar.jintegra.MemberDesc(
               "setCssClass",
               new Class[]
               {
                  java.lang.String.class,
               },
               new com.linar.jintegra.Param[]		//parameters
               {
                  new com.linar.jintegra.Param("ppCssClass",0x8,0x2,0x8,null,null),
                  new com.linar.jintegra.Param("",0x18,0x0,0x8,null,null),
               }
            ),
         }
         );
   }

   /**
    * Static initializers run in source order, so this is resolved after the block above has
    * registered the interface. If ISection cannot be loaded, the NoClassDefFoundError from
    * classForName escapes class initialization and the proxy class cannot be used.
    */
   public static final Class targetClass = classForName("coldfusion.crystal9.ISection");
   /**
    * Returns the same constant string for every instance and reads no state.
    */
   protected String getJintegraVersion() { return "2.2"; }
   static final int xxDummy = 0;	//a dummy field to reference in order to ensure that the static block (above) is called

   /**
    * Builds a proxy from CLSID, host and authInfo, always requesting the interface id registered
    * in the static block. A host name that cannot be resolved surfaces as UnknownHostException.
    */
   public ISectionProxy(String CLSID, String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException,
      java.io.IOException {
      super(CLSID, "af376806-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
   }

   /**
    * Runs only the base class's no-argument constructor and supplies no CLSID or interface id.
    */
   public ISectionProxy() {
   }

   /**
    * Wraps the existing object reference obj, fixing the interface id to the one registered in the
    * static block.
    */
   public ISectionProxy(Object obj) throws java.io.IOException { super(obj, "af376806-6120-4e28-96dd-63fd2dc27b7a"); }
   /**
    * Lets a subclass wrap obj under an interface id of its own choosing instead of the fixed one.
    */
   protected ISectionProxy(Object obj, String iid) throws java.io.IOException { super(obj, iid); }
   /**
    * Subclass counterpart of the public CLSID constructor, with the interface id given by the
    * caller. Unlike the public form, it declares only IOException.
    */
   protected ISectionProxy(String CLSID, String iid, String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
      super(CLSID, iid, host, authInfo); }

   /**
    * Forwards all three arguments unchanged, so listener handling and any IOException come from
    * Dispatch.
    */
   public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
      super.addListener(iidStr, theListener, theSource);
   }

   /**
    * Forwards unchanged to the base class with the same interface id string and listener object.
    */
   public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
      super.removeListener(iidStr, theListener);
   }

   /**
    * Reads a property chosen at run time. The dispatch id is looked up from name on every call,
    * invoke runs with flag 2 and an empty argument array, and getVARIANT unwraps the returned
    * Variant into a plain Java object.
    */
   public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
      com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[]{/* no parameters */};
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }

   /**
    * Uses the same name lookup and flag 2 as the one-argument form, but sends rhs as a single
    * argument named "rhs", so the call carries one parameter instead of none.
    */
   public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
      // Null and non-null rhs are wrapped differently. A null becomes a Variant built from a fixed
      // type code and value; any other object is wrapped with type code 12.
      com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[]{ (rhs == null) ? new com.linar.jintegra.Variant("rhs", 10, 2147614724L) : new com.linar.jintegra.Variant("rhs", 12, rhs)};
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }

   /**
    * Calls a method chosen at run time, with flag 1 rather than the flag 2 used by the property
    * readers. parameters must not be null, because its length is read first; an empty array makes
    * a call with no arguments.
    */
   public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
      // Has the same length as parameters, so the argument positions are kept one to one.
      com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[parameters.length];
      for(int i=0; i < parameters.length; i++){
         // Arguments are named p0, p1 and so on by position. A null element gets the same fixed
         // Variant used for a null rhs, so nulls still hold their place. For example, {"a", null}
         // becomes p0 wrapping "a" and p1 holding that fixed Variant.
         variantParameters[i] = (parameters[i] == null) ? new com.linar.jintegra.Variant("p"+i, 10, 2147614724L) : new com.linar.jintegra.Variant("p"+i, 12, parameters[i]);
      }
      try{
         // The name lookup and the call share one try block, so a NoSuchFieldException from either
         // one is caught below.
         return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
      }
      catch(NoSuchFieldException nsfe){
         // Rethrows as NoSuchMethodException, which matches this method's declared exceptions; the
         // message carries the requested name.
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }

   /**
    * Typed getter pattern: the result goes out through a one-element array, because the callee
    * cannot assign to a Java local. The method returns whatever the call stores in element 0.
    */
   public String getName() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=7
   {
      // Starts as null, which is what the method returns if the call stores nothing.
      String[] retVal = {null};
      // The array itself, not its element, goes into parameters, matching the single Param listed
      // for getName in the static block.
      Object[] parameters = {retVal};
      // The name string matches the registered MemberDesc name, and the index matches the trailing
      // vtblid comment. A failed call throws IOException or AutomationException and skips the
      // return.
      super.vtblInvoke("getName", 7, parameters);
      return retVal[0];
   }

   /**
    * Setter pattern: the new name comes first and an Object[] holding null follows it. That gives
    * two entries for the two Params declared for setName, the second being the unnamed trailing
    * one.
    */
   public void setName(String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=8
   {
      // Only fills the trailing Param position; its content is not read after the call.
      Object[] retVal = {null};
      Object[] parameters = {ppName,retVal};
      super.vtblInvoke("setName", 8, parameters);
   }

   /**
    * Returns the height as an int. The int[] slot starts at 0, so 0 comes back if the call leaves
    * it untouched.
    */
   public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=9
   {
      int[] retVal = {0};
      Object[] parameters = {retVal};
      super.vtblInvoke("getHeight", 9, parameters);
      return retVal[0];
   }

   public void setHeight(int pHeight) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=10
   {
      Object[] retVal = {null};
      // pHeight is boxed to Integer because parameters is an Object[] and cannot hold a primitive
      // int.
      Object[] parameters = {new Integer(pHeight),retVal};
      super.vtblInvoke("setHeight", 10, parameters);
   }

   /**
    * Returns the section's object collection typed as IReportObjects. The static block ties this
    * out value to IReportObjectsProxy, and null is returned if nothing is stored.
    */
   public IReportObjects getReportObjects() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=11
   {
      IReportObjects[] retVal = {null};
      Object[] parameters = {retVal};
      super.vtblInvoke("getReportObjects", 11, parameters);
      return retVal[0];
   }

   /**
    * Width has a getter only; no setWidth member is described or defined, unlike height.
    */
   public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=12
   {
      int[] retVal = {0};
      Object[] parameters = {retVal};
      super.vtblInvoke("getWidth", 12, parameters);
      return retVal[0];
   }

   /**
    * The color travels as an int in Java. This getter and setBackColor use the same Param type
    * code in both directions.
    */
   public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=13
   {
      int[] retVal = {0};
      Object[] parameters = {retVal};
      super.vtblInvoke("getBackColor", 13, parameters);
      return retVal[0];
   }

   public void setBackColor(int pBackColor) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=14
   {
      Object[] retVal = {null};
      // Boxes the color into an Integer before the call, as setHeight does.
      Object[] parameters = {new Integer(pBackColor),retVal};
      super.vtblInvoke("setBackColor", 14, parameters);
   }

   /**
    * The boolean[] slot starts false, so false is returned if the call stores nothing.
    */
   public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=15
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isSuppress", 15, parameters);
      return retVal[0];
   }

   public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=16
   {
      Object[] retVal = {null};
      // pBool is boxed to Boolean. The trailing null holder fills the unnamed second Param
      // declared for setSuppress.
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setSuppress", 16, parameters);
   }

   /**
    * Returns the enclosing area typed as IArea; the static block names IAreaProxy for this out
    * value.
    */
   public IArea getParent() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=17
   {
      IArea[] retVal = {null};
      Object[] parameters = {retVal};
      super.vtblInvoke("getParent", 17, parameters);
      return retVal[0];
   }

   /**
    * The only member in this class typed short. Its out array is short[] and starts at 0.
    */
   public short getNumber() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=18
   {
      short[] retVal = {0};
      Object[] parameters = {retVal};
      super.vtblInvoke("getNumber", 18, parameters);
      return retVal[0];
   }

   /**
    * Same boolean out pattern as isSuppress; this getter sits at the slot just before its setter.
    */
   public boolean isNewPageBefore() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=19
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isNewPageBefore", 19, parameters);
      return retVal[0];
   }

   /**
    * Boxed Boolean first, then the null holder: two entries for the two Params of
    * setNewPageBefore.
    */
   public void setNewPageBefore(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=20
   {
      Object[] retVal = {null};
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setNewPageBefore", 20, parameters);
   }

   /**
    * Follows the isSuppress pattern; false is returned when nothing is stored.
    */
   public boolean isNewPageAfter() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=21
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isNewPageAfter", 21, parameters);
      return retVal[0];
   }

   /**
    * Same two-entry setter layout as setNewPageBefore, at the next slot.
    */
   public void setNewPageAfter(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=22
   {
      Object[] retVal = {null};
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setNewPageAfter", 22, parameters);
   }

   /**
    * Boolean getter, the read side of setKeepTogether.
    */
   public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=23
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isKeepTogether", 23, parameters);
      return retVal[0];
   }

   /**
    * Boxes pBool and adds the holder for the unnamed Param, as the other boolean setters do.
    */
   public void setKeepTogether(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=24
   {
      Object[] retVal = {null};
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setKeepTogether", 24, parameters);
   }

   /**
    * Boolean getter whose slot is one before setResetPageNumberAfter.
    */
   public boolean isResetPageNumberAfter() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=25
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isResetPageNumberAfter", 25, parameters);
      return retVal[0];
   }

   /**
    * Same layout as the other boolean setters; nothing is returned.
    */
   public void setResetPageNumberAfter(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=26
   {
      Object[] retVal = {null};
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setResetPageNumberAfter", 26, parameters);
   }

   /**
    * Boolean getter; the default false stands if the call stores nothing.
    */
   public boolean isPrintAtBottomOfPage() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=27
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isPrintAtBottomOfPage", 27, parameters);
      return retVal[0];
   }

   /**
    * Boxed Boolean plus holder, matching the two Params described for setPrintAtBottomOfPage.
    */
   public void setPrintAtBottomOfPage(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=28
   {
      Object[] retVal = {null};
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setPrintAtBottomOfPage", 28, parameters);
   }

   /**
    * Boolean getter, read side of setUnderlaySection.
    */
   public boolean isUnderlaySection() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=29
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isUnderlaySection", 29, parameters);
      return retVal[0];
   }

   /**
    * Same boolean setter layout, one slot after its getter.
    */
   public void setUnderlaySection(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=30
   {
      Object[] retVal = {null};
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setUnderlaySection", 30, parameters);
   }

   /**
    * Boolean getter; its out array starts false like the others.
    */
   public boolean isSuppressIfBlank() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=31
   {
      boolean[] retVal = {false};
      Object[] parameters = {retVal};
      super.vtblInvoke("isSuppressIfBlank", 31, parameters);
      return retVal[0];
   }

   /**
    * Last boolean setter; same two-entry parameters array.
    */
   public void setSuppressIfBlank(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=32
   {
      Object[] retVal = {null};
      Object[] parameters = {new Boolean(pBool),retVal};
      super.vtblInvoke("setSuppressIfBlank", 32, parameters);
   }

   /**
    * Getter only, like getWidth. Among the sizes read here, only height has a setter.
    */
   public int getMinimumHeight() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=33
   {
      int[] retVal = {0};
      Object[] parameters = {retVal};
      super.vtblInvoke("getMinimumHeight", 33, parameters);
      return retVal[0];
   }

   /**
    * field is passed as a plain Object without conversion; left and top are boxed. The new object
    * comes back through the out slot typed IFieldObject.
    */
   public IFieldObject addFieldObject(Object field, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=34
   {
      IFieldObject[] retVal = {null};
      Object[] parameters = {field,new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("addFieldObject", 34, parameters);
      return retVal[0];
   }

   public ITextObject addTextObject(String pText, int left, int top, Object formatText) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=35
   {
      ITextObject[] retVal = {null};
      // formatText is the fourth argument and is passed through as given. With the out slot, the
      // array has five entries, one per Param listed for addTextObject.
      Object[] parameters = {pText,new Integer(left),new Integer(top),formatText,retVal};
      super.vtblInvoke("addTextObject", 35, parameters);
      return retVal[0];
   }

   /**
    * Same argument shape as addFieldObject, but the result is typed IBlobFieldObject.
    */
   public IBlobFieldObject addBlobFieldObject(Object field, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=36
   {
      IBlobFieldObject[] retVal = {null};
      Object[] parameters = {field,new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("addBlobFieldObject", 36, parameters);
      return retVal[0];
   }

   /**
    * specialVarType goes over as a boxed int. Its Param carries an interface id but no proxy
    * class, unlike the object-valued Params.
    */
   public IFieldObject addSpecialVarFieldObject(int specialVarType, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=37
   {
      IFieldObject[] retVal = {null};
      Object[] parameters = {new Integer(specialVarType),new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("addSpecialVarFieldObject", 37, parameters);
      return retVal[0];
   }

   /**
    * Takes a name string and a position; the result is typed ISubreportObject.
    */
   public ISubreportObject addSubreportObject(String pSubreportName, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=38
   {
      ISubreportObject[] retVal = {null};
      Object[] parameters = {pSubreportName,new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("addSubreportObject", 38, parameters);
      return retVal[0];
   }

   /**
    * Same argument shape and result type as addSubreportObject; only the member name, slot and the
    * meaning of the string argument differ.
    */
   public ISubreportObject importSubreport(String subreportFileName, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=39
   {
      ISubreportObject[] retVal = {null};
      Object[] parameters = {subreportFileName,new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("importSubreport", 39, parameters);
      return retVal[0];
   }

   /**
    * Takes the object to remove as a plain Object and returns nothing. The trailing holder fills
    * the unnamed Param, as in the setters.
    */
   public void deleteObject(Object reportObject) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=40
   {
      Object[] retVal = {null};
      Object[] parameters = {reportObject,retVal};
      super.vtblInvoke("deleteObject", 40, parameters);
   }

   public ILineObject addLineObject(int left, int top, int right, int bottom, Object pEndSection) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=41
   {
      ILineObject[] retVal = {null};
      // Four boxed coordinates, then pEndSection as given, then the out slot: six entries,
      // matching the six Params described.
      Object[] parameters = {new Integer(left),new Integer(top),new Integer(right),new Integer(bottom),pEndSection,retVal};
      super.vtblInvoke("addLineObject", 41, parameters);
      return retVal[0];
   }

   /**
    * Same arguments as addLineObject; only the member name, slot and the IBoxObject result differ.
    */
   public IBoxObject addBoxObject(int left, int top, int right, int bottom, Object pEndSection) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=42
   {
      IBoxObject[] retVal = {null};
      Object[] parameters = {new Integer(left),new Integer(top),new Integer(right),new Integer(bottom),pEndSection,retVal};
      super.vtblInvoke("addBoxObject", 42, parameters);
      return retVal[0];
   }

   /**
    * Takes only a position; the out slot returns an ICrossTabObject.
    */
   public ICrossTabObject addCrossTabObject(int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=43
   {
      ICrossTabObject[] retVal = {null};
      Object[] parameters = {new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("addCrossTabObject", 43, parameters);
      return retVal[0];
   }

   /**
    * The image path string is passed unchanged; the result is typed ICROleObject.
    */
   public ICROleObject addPictureObject(String pImageFilePath, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=44
   {
      ICROleObject[] retVal = {null};
      Object[] parameters = {pImageFilePath,new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("addPictureObject", 44, parameters);
      return retVal[0];
   }

   public IGraphObject addGraphObject(int graphDataType, int left, int top, Object pCrossTabObject) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=45
   {
      IGraphObject[] retVal = {null};
      // graphDataType is boxed like the position values, and pCrossTabObject is passed through as
      // given in fourth place.
      Object[] parameters = {new Integer(graphDataType),new Integer(left),new Integer(top),pCrossTabObject,retVal};
      super.vtblInvoke("addGraphObject", 45, parameters);
      return retVal[0];
   }

   public IFieldObject addSummaryFieldObject(Object field, int summaryType, int left, int top, Object secondSummaryFieldOrFactor) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=46
   {
      IFieldObject[] retVal = {null};
      // The order is field, boxed summaryType, left, top, then secondSummaryFieldOrFactor as
      // given, then the out slot. That makes six entries for the six Params of
      // addSummaryFieldObject.
      Object[] parameters = {field,new Integer(summaryType),new Integer(left),new Integer(top),secondSummaryFieldOrFactor,retVal};
      super.vtblInvoke("addSummaryFieldObject", 46, parameters);
      return retVal[0];
   }

   /**
    * Same shape as addSpecialVarFieldObject: three boxed ints and an IFieldObject result.
    */
   public IFieldObject addUnboundFieldObject(int valueType, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=47
   {
      IFieldObject[] retVal = {null};
      Object[] parameters = {new Integer(valueType),new Integer(left),new Integer(top),retVal};
      super.vtblInvoke("addUnboundFieldObject", 47, parameters);
      return retVal[0];
   }

   /**
    * formulaName is passed as a plain Object, so its representation is left to the caller. The
    * formula text comes back as a String, or null if nothing is stored.
    */
   public String getConditionFormula(Object formulaName) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=48
   {
      String[] retVal = {null};
      Object[] parameters = {formulaName,retVal};
      super.vtblInvoke("getConditionFormula", 48, parameters);
      return retVal[0];
   }

   public void setConditionFormula(Object formulaName, String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=49
   {
      Object[] retVal = {null};
      // The order is formulaName, then the text, then the holder, matching the three Params for
      // setConditionFormula.
      Object[] parameters = {formulaName,pVal,retVal};
      super.vtblInvoke("setConditionFormula", 49, parameters);
   }

   /**
    * Same String out pattern as getName; the slot starts null.
    */
   public String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException //vtblid=50
   {
      String[] retVal = {null};
      Object[] parameters = {retVal};
      super.vtblInvoke("getCssClass", 50, parameters);
      return retVal[0];
   }

   public void setCssClass(String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException  //vtblid=51
   {
      Object[] retVal = {null};
      // The single value comes before the trailing holder, as in setName.
      Object[] parameters = {ppCssClass,retVal};
      super.vtblInvoke("setCssClass", 51, parameters);
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
    * called from the static field initializer above, which cannot throw checked exceptions.
    */
   static Class classForName(String className){
      try{
         // The one-argument Class.forName loads and initializes the class using the loader that
         // defined ISectionProxy.
         return Class.forName(className);
      }
      catch(ClassNotFoundException e){
         // Only the message text is carried over into the new error.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
} //ISectionProxy
