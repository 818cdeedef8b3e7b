/*
 * Wraps a remote automation object behind the IArea interface so Java code can read and change an
 * area's settings through J-Integra's Dispatch base class. A static block runs once per class load
 * and registers a descriptor under the interface identifier string. For each member, the
 * descriptor lists its name, its Java argument types and its parameter encodings. The typed
 * methods call vtblInvoke with a member name and a slot number that follows the descriptor's
 * order. Getters pass a one-element array that the call fills, then return slot 0; setters pass
 * the value plus a spare holder. The by-name methods instead resolve a dispatch id at run time and
 * wrap each argument in a Variant.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Instances add no fields of their own; what they share is the static descriptor built once per
 * class load, so every proxy of this type maps member names to the same slots. Each typed method
 * declares IOException and AutomationException and catches neither, so remote failures reach the
 * caller unchanged.
 */
public class IAreaProxy extends com.linar.jintegra.Dispatch
  implements IArea, Serializable
{
    /**
     * Overrides a protected hook of Dispatch with a constant string that is the same for every
     * instance; nothing else in this class reads it.
     */
    protected String getJintegraVersion() {return "2.2";}
    /**
     * Assigned exactly once in the static block to the IArea Class, through the areaClass cache,
     * so after initialisation both fields refer to the same Class object.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;


    /**
     * Class caches used while the descriptor is built. Each starts null; the first expression that
     * needs one calls class$ and stores the result, and any later use in the block reads the
     * stored Class instead of loading it again.
     */
    static Class areaClass;
    static Class areaProxyClass;
    /**
     * Filled by the setName entry and reused by the setConditionFormula entry, the two members
     * whose Java argument list includes a String.
     */
    static Class stringClass;
    /**
     * Together with reportProxyClass below, names the proxy class given as the last argument of
     * the Param for an interface-valued result: getSections gets ISectionsProxy through this
     * field, getParent gets IReportProxy through the next.
     */
    static Class sectionsProxyClass;
    static Class reportProxyClass;
    /**
     * Java argument type for six entries: setGroupConditionField, setParentIDField,
     * setInstanceIDField, setSpecifiedGroups, getConditionFormula and setConditionFormula. Only
     * the first of these loads java.lang.Object; the other five find it cached.
     */
    static Class objectClass;
    /**
     * Referenced by both the getter and the setter entries for the top-or-bottom-N sort field; the
     * getter's reference comes first and loads it, and the setter's finds it already stored.
     */
    static Class summaryFieldDefinitionProxyClass;
    /**
     * The only interface type, as opposed to a proxy class, that appears in the descriptor as a
     * Java argument type; it is used by setTopOrBottomNSortField.
     */
    static Class summaryFieldDefinitionClass;
    /**
     * Shared by the getParentIDField and getInstanceIDField entries, whose Java methods both
     * return IFieldDefinition; the first entry loads it and the second reuses it.
     */
    static Class fieldDefinitionProxyClass;


    static {
        // Runs first in the static block, before targetClass is set and before InterfaceDesc.add,
        // and only once per class load, so it has completed before any constructor or method of
        // this class can run.
        JIntegraInit.init();
        // Resolved through the areaClass cache; this is the first use, so areaClass is still null
        // here and class$ performs the actual load.
        targetClass =
          (areaClass == null ?
              areaClass = class$("coldfusion.crystal9.IArea") :
              areaClass);

        // Registers the member table under the same identifier string the public constructors pass
        // to Dispatch. Entries are in slot order: the 7 given here is getName's slot, and each
        // later entry is one higher. For example, setSuppress is the seventh entry, so 7 + 6 = 13,
        // the number setSuppress passes to vtblInvoke; the fifty-fifth entry, setConditionFormula,
        // gets 61. Adding, removing or reordering an entry without renumbering the vtblInvoke
        // calls would put the descriptor and the slot numbers out of step.
        InterfaceDesc.add("af376805-6120-4e28-96dd-63fd2dc27b7a",
          areaProxyClass == null ?
              areaProxyClass = 
                class$("coldfusion.crystal9.IAreaProxy") :
              areaProxyClass,null, 7,
            new MemberDesc[] {
                new MemberDesc("getName",
                    new Class[] {  },
                    new Param[] {
                        new Param("ppName",
                          8,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setName",
                    new Class[] { stringClass == null ?
                        stringClass = 
                            class$("java.lang.String") :
                    stringClass },
                    new Param[] {
                        new Param("ppName",
                          8,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getKind",
                    new Class[] {  },
                    new Param[] {
                        new Param("pAreaKind",
                          3,
                          20,
                          0, "af376760-6120-4e28-96dd-63fd2dc27b7a", null)
                        }),
                new MemberDesc("getSections",
                    new Class[] {  },
                    new Param[] {
                        new Param("ppSections",
                          29,
                          20,
                          4, "af376804-6120-4e28-96dd-63fd2dc27b7a",
                           sectionsProxyClass == null ?
                            sectionsProxyClass = 
                                class$("coldfusion.crystal9.ISectionsProxy") :
                                sectionsProxyClass)
                        }),
                new MemberDesc("getParent",
                    new Class[] {  },
                    new Param[] {
                        new Param("ppParent",
                          29,
                          20,
                          4, "af376800-6120-4e28-96dd-63fd2dc27b7a",
                           reportProxyClass == null ?
                            reportProxyClass = 
                                class$("coldfusion.crystal9.IReportProxy") :
                                reportProxyClass)
                        }),
                new MemberDesc("isSuppress",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setSuppress",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isHideForDrillDown",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setHideForDrillDown",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getGroupNumber",
                    new Class[] {  },
                    new Param[] {
                        new Param("pGroupNumber",
                          2,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("getCopiesToPrint",
                    new Class[] {  },
                    new Param[] {
                        new Param("pCopiesToPrint",
                          2,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setCopiesToPrint",
                    new Class[] { Short.TYPE },
                    new Param[] {
                        new Param("pCopiesToPrint",
                          2,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isKeepTogether",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setKeepTogether",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isNewPageAfter",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setNewPageAfter",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isNewPageBefore",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setNewPageBefore",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isPrintAtBottomOfPage",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setPrintAtBottomOfPage",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isResetPageNumberAfter",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setResetPageNumberAfter",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getSortDirection",
                    new Class[] {  },
                    new Param[] {
                        new Param("pSortDirection",
                          3,
                          20,
                          0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null)
                        }),
                new MemberDesc("setSortDirection",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("pSortDirection",
                          3,
                          2,
                          0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isRepeatGroupHeader",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setRepeatGroupHeader",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isKeepGroupTogether",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setKeepGroupTogether",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getGroupCondition",
                    new Class[] {  },
                    new Param[] {
                        new Param("pGroupCondition",
                          3,
                          20,
                          0, "af376781-6120-4e28-96dd-63fd2dc27b7a", null)
                        }),
                new MemberDesc("setGroupCondition",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("pGroupCondition",
                          3,
                          2,
                          0, "af376781-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getGroupConditionField",
                    new Class[] {  },
                    new Param[] {
                        new Param("ppConditionField",
                          9,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setGroupConditionField",
                    new Class[] { objectClass == null ?
                        objectClass = 
                            class$("java.lang.Object") :
                    objectClass },
                    new Param[] {
                        new Param("ppConditionField",
                          9,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getDetailWidth",
                    new Class[] {  },
                    new Param[] {
                        new Param("pDetailWidth",
                          3,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("getDetailHeight",
                    new Class[] {  },
                    new Param[] {
                        new Param("pDetailHeight",
                          3,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("getHorizontalGap",
                    new Class[] {  },
                    new Param[] {
                        new Param("pHorizontalGap",
                          3,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("getTopOrBottomNGroupSortOrder",
                    new Class[] {  },
                    new Param[] {
                        new Param("pTopOrBottomNGroupSortOrder",
                          3,
                          20,
                          0, "af376782-6120-4e28-96dd-63fd2dc27b7a", null)
                        }),
                new MemberDesc("setTopOrBottomNGroupSortOrder",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("pTopOrBottomNGroupSortOrder",
                          3,
                          2,
                          0, "af376782-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getNumberOfTopOrBottomNGroups",
                    new Class[] {  },
                    new Param[] {
                        new Param("pNumberOfTopOrBottomNGroups",
                          2,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setNumberOfTopOrBottomNGroups",
                    new Class[] { Short.TYPE },
                    new Param[] {
                        new Param("pNumberOfTopOrBottomNGroups",
                          2,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isDiscardOtherGroups",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setDiscardOtherGroups",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getTopOrBottomNSortField",
                    new Class[] {  },
                    new Param[] {
                        new Param("ppTopOrBottomNSortField",
                          29,
                          20,
                          4, "af376815-6120-4e28-96dd-63fd2dc27b7a",
                           summaryFieldDefinitionProxyClass == null ?
                            summaryFieldDefinitionProxyClass = 
                                class$("coldfusion.crystal9.ISummaryFieldDefinitionProxy") :
                                summaryFieldDefinitionProxyClass)
                        }),
                new MemberDesc("setTopOrBottomNSortField",
                    new Class[] { summaryFieldDefinitionClass == null ?
                        summaryFieldDefinitionClass = 
                            class$("coldfusion.crystal9.ISummaryFieldDefinition") :
                    summaryFieldDefinitionClass },
                    new Param[] {
                        new Param("ppTopOrBottomNSortField",
                          29,
                          2,
                          4, "af376815-6120-4e28-96dd-63fd2dc27b7a",
                           summaryFieldDefinitionProxyClass == null ?
                            summaryFieldDefinitionProxyClass = 
                                class$("coldfusion.crystal9.ISummaryFieldDefinitionProxy") :
                                summaryFieldDefinitionProxyClass),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("isEnableHierarchicalGroupSorting",
                    new Class[] {  },
                    new Param[] {
                        new Param("pBool",
                          11,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setEnableHierarchicalGroupSorting",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("pBool",
                          11,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getParentIDField",
                    new Class[] {  },
                    new Param[] {
                        new Param("ppParentIDField",
                          29,
                          20,
                          4, "af37680d-6120-4e28-96dd-63fd2dc27b7a",
                           fieldDefinitionProxyClass == null ?
                            fieldDefinitionProxyClass = 
                                class$("coldfusion.crystal9.IFieldDefinitionProxy") :
                                fieldDefinitionProxyClass)
                        }),
                new MemberDesc("setParentIDField",
                    new Class[] { objectClass == null ?
                        objectClass = 
                            class$("java.lang.Object") :
                    objectClass },
                    new Param[] {
                        new Param("parentIDField",
                          12,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getInstanceIDField",
                    new Class[] {  },
                    new Param[] {
                        new Param("ppInstanceIDField",
                          29,
                          20,
                          4, "af37680d-6120-4e28-96dd-63fd2dc27b7a",
                           fieldDefinitionProxyClass == null ?
                            fieldDefinitionProxyClass = 
                                class$("coldfusion.crystal9.IFieldDefinitionProxy") :
                                fieldDefinitionProxyClass)
                        }),
                new MemberDesc("setInstanceIDField",
                    new Class[] { objectClass == null ?
                        objectClass = 
                            class$("java.lang.Object") :
                    objectClass },
                    new Param[] {
                        new Param("instanceIDField",
                          12,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getGroupIndent",
                    new Class[] {  },
                    new Param[] {
                        new Param("pGroupIndent",
                          3,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setGroupIndent",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("pGroupIndent",
                          3,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getSpecifiedGroups",
                    new Class[] {  },
                    new Param[] {
                        new Param("pSpecifedGroupArray",
                          12,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setSpecifiedGroups",
                    new Class[] { objectClass == null ?
                        objectClass = 
                            class$("java.lang.Object") :
                    objectClass },
                    new Param[] {
                        new Param("pSpecifedGroupArray",
                          16396,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                new MemberDesc("getConditionFormula",
                    new Class[] { objectClass == null ?
                        objectClass = 
                            class$("java.lang.Object") :
                    objectClass },
                    new Param[] {
                        new Param("formulaName",
                          12,
                          2,
                          8, null, null),
                        new Param("pVal",
                          8,
                          20,
                          8, null, null)
                        }),
                new MemberDesc("setConditionFormula",
                    new Class[] { objectClass == null ?
                        objectClass = 
                            class$("java.lang.Object") :
                    objectClass,
            stringClass == null ?
                        stringClass = 
                            class$("java.lang.String") :
                    stringClass },
                    new Param[] {
                        new Param("formulaName",
                          12,
                          2,
                          8, null, null),
                        new Param("pVal",
                          8,
                          2,
                          8, null, null),
                        new Param("",
                          24,
                          0,
                          8, null, null)
                        }),
                }
        );
    }

    public IAreaProxy(String CLSID, String host, AuthInfo authInfo)
      throws java.net.UnknownHostException, IOException
    {
        // Connects to an object created from CLSID on host with authInfo, always asking for the
        // interface under the identifier string registered in the static block, so the typed
        // methods' slot numbers apply to what is returned.
        super(CLSID,"af376805-6120-4e28-96dd-63fd2dc27b7a",host,authInfo);
    }

    /**
     * Passes nothing to Dispatch, so unlike the other constructors it supplies neither a target
     * object nor an interface identifier.
     */
    public IAreaProxy(){}

    public IAreaProxy(Object obj) throws IOException
    {
        // Wraps an already obtained object under this class's fixed interface identifier, the same
        // string used as the descriptor's key in the static block.
        super(obj,"af376805-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected IAreaProxy(Object obj, String iid) throws IOException
    {
        // Lets a subclass supply its own interface identifier instead of the fixed one used by the
        // public single-argument constructor.
        super(obj,iid);
    }

    protected IAreaProxy(String CLSID, String iid, String host,
      AuthInfo authInfo) throws IOException
    {
        // Same as the public host constructor except that iid comes from the caller; its throws
        // clause lists only IOException, which also covers UnknownHostException as a subclass.
        super(CLSID,iid,host,authInfo);
    }

    public void addListener(String iidStr, Object theListener,
      Object theSource) throws IOException
    {
        // Forwards all three arguments unchanged to Dispatch; this class keeps no listener
        // bookkeeping of its own.
        super.addListener(iidStr,theListener,theSource);
    }

    public void removeListener(String iidStr, Object theListener)
      throws IOException
    {
        // Forwards unchanged to Dispatch, mirroring addListener without the source argument.
        super.removeListener(iidStr,theListener);
    }

    public Object getPropertyByName(String name)
      throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
    {
        // No arguments are sent, so an empty array, not null, is handed to invoke.
        Variant[] parameters = new Variant[0];
        // Resolves the dispatch id for name on every call, with no caching here; an unknown name
        // raises NoSuchFieldException, which this overload lets propagate. getVARIANT unwraps the
        // returned Variant into a plain Java object. Both getPropertyByName overloads pass the
        // flag 2L, whereas invokeMethodByName passes 1L.
        return super.invoke(name,super.getDispatchIdOfName(name),
          2L,parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
      throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
    {
        // Wraps the single argument under the name "rhs". A null rhs becomes a Variant with type
        // code 10 and a fixed numeric value rather than carrying null; any other value becomes a
        // type-12 Variant holding the object itself.
        Variant[] parameters = {
            rhs == null ?
            new Variant("rhs",10,2147614724L) :
            new Variant("rhs",12,rhs)
        };
        // Same call as the no-argument overload, differing only in the one-element argument array.
        return super.invoke(name,super.getDispatchIdOfName(name),
          2L,parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters)
      throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
    {
        // Sized from parameters, so a null array fails here with NullPointerException before any
        // lookup; an empty array produces a call with no arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        for(int i = 0; i < parameters.length; i++) {
            // Converts by position and names each argument p0, p1 and so on. For example, {"x",
            // null} gives p0 as a type-12 Variant holding "x" and p1 as the same type-10 marker
            // that getPropertyByName uses for a null rhs.
            variantParameters[i] = parameters[i] == null ?
                new Variant("p" + i,10,2147614724L) :
                new Variant("p" + i,12,parameters[i]);
        }

        try {
            // Uses flag 1L where the property methods use 2L. The name is resolved to a dispatch
            // id first; NoSuchFieldException from either the lookup or the call is caught below.
            return super.invoke(name,super.getDispatchIdOfName(name),
              1L,variantParameters)
              .getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // Recasts the failure as NoSuchMethodException to fit this method's throws clause.
            // Only the name goes into the message, and the caught exception is not chained as a
            // cause; IOException and AutomationException pass through unchanged.
            throw new NoSuchMethodException("There is no method called " +
            name);
        }
    }

    /**
     * 
     * Retrieves IArea object name.
     */
    public String getName()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // A one-element array is used because the call fills in the result rather than returning
        // it: vtblInvoke writes the string into slot 0.
        String[] retVal = new String[1];
        // The array itself goes in, not its content, so the callee can replace slot 0; the target
        // is slot 7, the first entry in the descriptor.
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getName",7,parameters);
        // Returns whatever the call stored; if vtblInvoke throws, the exception reaches the caller
        // and nothing is returned.
        return retVal[0];
    }

    /**
     * 
     * Sets IArea object name.
     */
    public void setName(String ppName)
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Spare holder matching the unnamed last Param of the setName descriptor entry; nothing
        // reads it after the call.
        Object[] retVal = new Object[1];
        // The order must follow the descriptor, value ppName first and holder second; the call
        // uses slot 8, directly after getName, as every setter here sits one slot after its
        // getter.
        Object[] parameters = {ppName, retVal};
        ((Dispatch)this).vtblInvoke("setName",8,parameters);
    }

    /**
     * 
     * Retrieves area kind.
     */
    public int getKind()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // int holder for the kind; the descriptor attaches an identifier string to this parameter,
        // but the Java side receives a plain int with no range check.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getKind",9,parameters);
        // Filled through slot 9, the third descriptor entry; getKind has no setter, so slot 10
        // already belongs to getSections.
        return retVal[0];
    }

    /**
     * 
     * Retrieves sections.
     */
    public ISections getSections()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Typed as ISections so the filled result can be returned without a cast; the descriptor's
        // Param for this result carries ISectionsProxy as its class.
        ISections[] retVal = new ISections[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getSections",10,parameters);
        // Slot 10; the reference is returned exactly as the call stored it, with no wrapping in
        // this method.
        return retVal[0];
    }

    /**
     * 
     * Retrieves area's parent.
     */
    public IReport getParent()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Holder typed as IReport, matching the Param that carries IReportProxy; the call uses
        // slot 11, and getParent has no setter.
        IReport[] retVal = new IReport[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getParent",11,parameters);
        return retVal[0];
    }

    /**
     * 
     * Checks if area is suppressed.
     */
    public boolean isSuppress()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // A new boolean array starts false; the call overwrites slot 0 with the flag read through
        // slot 12.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isSuppress",12,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets suppress flag.
     */
    public void setSuppress(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // The primitive is boxed into a Boolean because parameters is an Object array; the
        // descriptor declares Boolean.TYPE for this entry, and the call goes to slot 13.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setSuppress",13,parameters);
    }

    /**
     * 
     * Checks to see if area will be hidden for drill down.
     */
    public boolean isHideForDrillDown()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Same holder shape as isSuppress, read through slot 14.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isHideForDrillDown",14,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets Hide for drill down flag.
     */
    public void setHideForDrillDown(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed value plus spare holder, in the order of the setHideForDrillDown descriptor entry;
        // slot 15.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setHideForDrillDown",15,parameters);
    }

    /**
     * 
     * Gets group number.
     */
    public short getGroupNumber()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // short holder for the group number, read through slot 16. No setter exists for this
        // property, so the next slot, 17, already belongs to getCopiesToPrint.
        short[] retVal = new short[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getGroupNumber",16,parameters);
        return retVal[0];
    }

    /**
     * 
     * Returns number of copies to print.
     */
    public short getCopiesToPrint()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Read through slot 17, directly after getGroupNumber.
        short[] retVal = new short[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getCopiesToPrint",17,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets number of copies to print.
     */
    public void setCopiesToPrint(short pCopiesToPrint)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed as Short to match the Short.TYPE argument type in the descriptor; any short,
        // including zero or a negative value, is forwarded without a check, through slot 18.
        Object[] parameters = {new Short(pCopiesToPrint), retVal};
        ((Dispatch)this).vtblInvoke("setCopiesToPrint",18,parameters);
    }

    /**
     * 
     * Checks to see if area is to be kept together.
     */
    public boolean isKeepTogether()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 19; the keep-together pair occupies slots 19 and 20.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isKeepTogether",19,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets keep together flag.
     */
    public void setKeepTogether(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 20; the holder in second place is never read afterwards.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setKeepTogether",20,parameters);
    }

    /**
     * 
     * Checks to see if new page is after.
     */
    public boolean isNewPageAfter()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 21; its setter takes slot 22.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isNewPageAfter",21,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets new page after flag.
     */
    public void setNewPageAfter(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 22, immediately after its getter; the {value, holder} shape is the same for every
        // single-value setter in this class, and only the slot and the boxing type change.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setNewPageAfter",22,parameters);
    }

    /**
     * 
     * Checks to see if new page is before.
     */
    public boolean isNewPageBefore()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 23; the fresh array guarantees slot 0 holds false until the call writes it.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isNewPageBefore",23,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets new page before flag.
     */
    public void setNewPageBefore(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 24, the setter paired with isNewPageBefore.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setNewPageBefore",24,parameters);
    }

    /**
     * 
     * Checks to see if area is to be placed at bottom of page.
     */
    public boolean isPrintAtBottomOfPage()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 25.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isPrintAtBottomOfPage",25,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets Print at bottom of page flag.
     */
    public void setPrintAtBottomOfPage(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 26, the setter paired with isPrintAtBottomOfPage.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setPrintAtBottomOfPage",26,parameters);
    }

    /**
     * 
     * Checks to see if reset page number flag is set for this area.
     */
    public boolean isResetPageNumberAfter()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 27.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isResetPageNumberAfter",27,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets reset page number flag.
     */
    public void setResetPageNumberAfter(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 28; this ends the run of boolean pairs that starts at slot 19.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setResetPageNumberAfter",28,parameters);
    }

    /**
     * 
     * Gets group sort direction
     */
    public int getSortDirection()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // The sort direction comes back as a plain int even though the descriptor attaches an
        // identifier string to it, so callers compare raw numbers; slot 29.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getSortDirection",29,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets group sort direction.
     */
    public void setSortDirection(int pSortDirection)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed as Integer to match Integer.TYPE; any int is forwarded, with no check on the Java
        // side that it is a valid direction; slot 30.
        Object[] parameters = {new Integer(pSortDirection), retVal};
        ((Dispatch)this).vtblInvoke("setSortDirection",30,parameters);
    }

    /**
     * 
     * Checks to see if the group header is to be repeated.
     */
    public boolean isRepeatGroupHeader()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 31.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isRepeatGroupHeader",31,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets Repeat Group Header flag.
     */
    public void setRepeatGroupHeader(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 32, the setter paired with isRepeatGroupHeader.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setRepeatGroupHeader",32,parameters);
    }

    /**
     * 
     * Checks to see if the group is to be kept together.
     */
    public boolean isKeepGroupTogether()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 33.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isKeepGroupTogether",33,parameters);
        return retVal[0];
    }

    /**
     * 
     * Set keep group together flag.
     */
    public void setKeepGroupTogether(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 34, the setter paired with isKeepGroupTogether.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setKeepGroupTogether",34,parameters);
    }

    /**
     * 
     * Gets group condition.
     */
    public int getGroupCondition()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Like getSortDirection, an int that carries an identifier string in the descriptor; slot
        // 35.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getGroupCondition",35,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets group condition.
     */
    public void setGroupCondition(int pGroupCondition)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed as Integer and forwarded unchecked through slot 36.
        Object[] parameters = {new Integer(pGroupCondition), retVal};
        ((Dispatch)this).vtblInvoke("setGroupCondition",36,parameters);
    }

    /**
     * 
     * Gets the group condition field.
     */
    public Object getGroupConditionField()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Object holder: the descriptor gives this parameter type code 9, not the 29 used for
        // interface-typed results, and names no proxy class, so the value is returned as a plain
        // Object; slot 37.
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getGroupConditionField",37,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets the group condition field.
     */
    public void setGroupConditionField(Object ppConditionField)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Any object, null included, is placed in the array as is and sent through slot 38.
        Object[] parameters = {ppConditionField, retVal};
        ((Dispatch)this).vtblInvoke("setGroupConditionField",38,parameters);
    }

    /**
     * 
     * Gets detail width.
     */
    public int getDetailWidth()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Read-only, like the next two getters: slots 39, 40 and 41 run consecutively because none
        // of the three has a setter.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getDetailWidth",39,parameters);
        return retVal[0];
    }

    /**
     * 
     * Gets detail height.
     */
    public int getDetailHeight()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 40.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getDetailHeight",40,parameters);
        return retVal[0];
    }

    /**
     * 
     * Gets horizontal gap.
     */
    public int getHorizontalGap()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 41, the last of the three read-only size values; the next slot belongs to the
        // top-or-bottom-N sort order.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getHorizontalGap",41,parameters);
        return retVal[0];
    }

    /**
     * 
     * Gets top or bottom n group sort order.
     */
    public int getTopOrBottomNGroupSortOrder()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 42; another int that carries an identifier string in the descriptor.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getTopOrBottomNGroupSortOrder",42,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets Top or bottom n group sort order.
     */
    public void setTopOrBottomNGroupSortOrder(int pTopOrBottomNGroupSortOrder)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed as Integer and sent through slot 43.
        Object[] parameters = {new Integer(pTopOrBottomNGroupSortOrder), retVal};
        ((Dispatch)this).vtblInvoke("setTopOrBottomNGroupSortOrder",43,parameters);
    }

    /**
     * 
     * Gets number of top or bottom n groups.
     */
    public short getNumberOfTopOrBottomNGroups()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // short holder for the group count; slot 44.
        short[] retVal = new short[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getNumberOfTopOrBottomNGroups",44,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets number of top or bottom n groups.
     */
    public void setNumberOfTopOrBottomNGroups(short pNumberOfTopOrBottomNGroups)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed as Short like setCopiesToPrint and sent unchecked through slot 45, so a zero or
        // negative count reaches the call.
        Object[] parameters = {new Short(pNumberOfTopOrBottomNGroups), retVal};
        ((Dispatch)this).vtblInvoke("setNumberOfTopOrBottomNGroups",45,parameters);
    }

    /**
     * 
     * Checks to see whether other groups are to be discarded.
     */
    public boolean isDiscardOtherGroups()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 46.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isDiscardOtherGroups",46,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets Discard other groups flag.
     */
    public void setDiscardOtherGroups(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 47, the setter paired with isDiscardOtherGroups.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setDiscardOtherGroups",47,parameters);
    }

    /**
     * 
     * Gets field used for top or bottom n group sorting.
     */
    public ISummaryFieldDefinition getTopOrBottomNSortField()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Holder typed as the interface; the descriptor names ISummaryFieldDefinitionProxy for
        // this result, and the call uses slot 48.
        ISummaryFieldDefinition[] retVal = new ISummaryFieldDefinition[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getTopOrBottomNSortField",48,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets field to use for top or bottom n group sorting.
     */
    public void setTopOrBottomNSortField(ISummaryFieldDefinition ppTopOrBottomNSortField)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Passes the interface reference itself; the descriptor entry gives
        // ISummaryFieldDefinition as the Java argument type and also attaches the proxy class to
        // the parameter; slot 49.
        Object[] parameters = {ppTopOrBottomNSortField, retVal};
        ((Dispatch)this).vtblInvoke("setTopOrBottomNSortField",49,parameters);
    }

    /**
     * 
     * Checks to see whether hierarchical group sorting is enabled.
     */
    public boolean isEnableHierarchicalGroupSorting()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Slot 50.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("isEnableHierarchicalGroupSorting",50,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets Enable Hierarchical group sorting flag.
     */
    public void setEnableHierarchicalGroupSorting(boolean pBool)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Slot 51, the setter paired with isEnableHierarchicalGroupSorting.
        Object[] parameters = {new Boolean(pBool), retVal};
        ((Dispatch)this).vtblInvoke("setEnableHierarchicalGroupSorting",51,parameters);
    }

    /**
     * 
     * Gets the parent ID field.
     */
    public IFieldDefinition getParentIDField()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // IFieldDefinition holder, with IFieldDefinitionProxy named in the descriptor; slot 52.
        IFieldDefinition[] retVal = new IFieldDefinition[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getParentIDField",52,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets the parent ID field.
     */
    public void setParentIDField(Object parentIDField)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Unlike its getter, this setter accepts any Object, and the descriptor gives the
        // parameter type code 12 with no proxy class, so nothing on the Java side requires an
        // IFieldDefinition; slot 53.
        Object[] parameters = {parentIDField, retVal};
        ((Dispatch)this).vtblInvoke("setParentIDField",53,parameters);
    }

    /**
     * 
     * Gets the instance ID field.
     */
    public IFieldDefinition getInstanceIDField()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Same shape as getParentIDField, read through slot 54.
        IFieldDefinition[] retVal = new IFieldDefinition[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getInstanceIDField",54,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets the instance ID field.
     */
    public void setInstanceIDField(Object instanceIDField)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Same Object-typed parameter as setParentIDField, sent through slot 55.
        Object[] parameters = {instanceIDField, retVal};
        ((Dispatch)this).vtblInvoke("setInstanceIDField",55,parameters);
    }

    /**
     * 
     * Gets the group indent amount.
     */
    public int getGroupIndent()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // int holder for the indent; unlike the sort-direction ints, the descriptor attaches no
        // identifier string here; slot 56.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getGroupIndent",56,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets the group indent to the specified amount.
     */
    public void setGroupIndent(int pGroupIndent)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed as Integer and forwarded unchecked through slot 57.
        Object[] parameters = {new Integer(pGroupIndent), retVal};
        ((Dispatch)this).vtblInvoke("setGroupIndent",57,parameters);
    }

    /**
     * 
     * Gets the specified list of groups.
     */
    public Object getSpecifiedGroups()
      throws IOException, com.linar.jintegra.AutomationException
    {
        // Object holder; the descriptor gives this result type code 12, and the call uses slot 58.
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        ((Dispatch)this).vtblInvoke("getSpecifiedGroups",58,parameters);
        return retVal[0];
    }

    /**
     * 
     * Sets the specified list of groups.
     */
    public void setSpecifiedGroups(Object pSpecifedGroupArray)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // The descriptor gives this parameter code 16396 rather than the 12 used by the getter's
        // result, so the two directions are described differently; slot 59.
        Object[] parameters = {pSpecifedGroupArray, retVal};
        ((Dispatch)this).vtblInvoke("setSpecifiedGroups",59,parameters);
    }

    /**
     * 
     * Gets the condition formula with the given formula name.
     */
    public String getConditionFormula(Object formulaName)
      throws IOException, com.linar.jintegra.AutomationException
    {
        // The only getter that sends an input: formulaName goes first and the String holder
        // second, matching the descriptor's two Params; slot 60.
        String[] retVal = new String[1];
        Object[] parameters = {formulaName, retVal};
        ((Dispatch)this).vtblInvoke("getConditionFormula",60,parameters);
        // Returns the formula text the call stored for that name.
        return retVal[0];
    }

    /**
     * 
     * Sets the condition formula with the given formula name.
     */
    public void setConditionFormula(Object formulaName, String pVal)
      throws IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal = new Object[1];
        // Three entries in descriptor order: formulaName, the new formula text, then the spare
        // holder for the unnamed last Param; slot 61, the last one registered.
        Object[] parameters = {formulaName, pVal, retVal};
        ((Dispatch)this).vtblInvoke("setConditionFormula",61,parameters);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            // Class.forName loads and initialises the named class through this class's own loader.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is an Error, so when it is thrown from the static block it
            // propagates without being wrapped and this class fails to initialise; only the
            // message of the ClassNotFoundException is kept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
