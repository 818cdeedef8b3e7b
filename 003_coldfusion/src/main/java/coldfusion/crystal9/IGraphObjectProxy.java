/*
 * Lets Java code work with a graph object on the other side of a J-Integra COM bridge through the
 * IGraphObject interface, by sending every property read or write across that bridge. The static
 * initializer loads the Java classes the signatures need and then registers one descriptor per
 * member under the interface id, giving its name, its Java argument types and its marshalling
 * parameters. Each typed method then calls vtblInvoke with that member's name and a slot number;
 * the slot numbers rise by one in the same order as the descriptor table, so the table and the
 * methods have to be edited together. Getters hand the bridge a one-element array to fill and
 * return its first element, while setters pass the boxed value and then an empty trailing slot.
 * The name-based helpers reach members by dispatch name and do not use the slot numbers.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Extends the bridge's Dispatch base, so connection handling and the vtblInvoke and invoke
 * plumbing come from there, and only the interface-specific wiring is written here; Serializable
 * is declared on top of what the base provides.
 */
public class IGraphObjectProxy extends Dispatch implements IGraphObject, java.io.Serializable
{ 
    /**
     * Class handles filled in once by the static initializer through loadClass and read only by
     * the descriptor table built in that same block; they are static but not final, so nothing
     * outside that block assigns them.
     */
    static java.lang.Class classIGraphObject;
    static java.lang.Class classIGraphObjectProxy;
    static java.lang.Class classString;
    static java.lang.Class classISectionProxy;
    static java.lang.Class classIFieldDefinitionsProxy;
    static java.lang.Class classIObjectSummaryFieldDefinitionsProxy;
    static java.lang.Class classICrossTabObjectProxy;
    static java.lang.Class classObject;
    
    /**
     * Final, and assigned in the static initializer from the same Class object as
     * classIGraphObject, so the two fields always hold the same interface class after
     * initialization.
     */
    static final public Class targetClass;
    static final int xxDummy = 0;
    static {
        // Runs first in the static initializer, ahead of every loadClass call and the descriptor
        // registration, so whatever setup it does is in place before the bridge sees this
        // interface's descriptors.
        JIntegraInit.init();
        // Loaded before targetClass is assigned on the next line, because that final field copies
        // this value and would otherwise be left null.
        classIGraphObject = loadClass("coldfusion.crystal9.IGraphObject");
        targetClass = classIGraphObject;
        // Loading this class by name while its own static initializer is running returns the class
        // that is already being initialized by this thread, so no second round of initialization
        // is started.
        classIGraphObjectProxy = loadClass("coldfusion.crystal9.IGraphObjectProxy");
        // Used as the Java argument type in the descriptors of every string setter, such as
        // setName, setTitle and setCssClass, and as the second argument type of
        // setConditionFormula.
        classString = loadClass("java.lang.String");
        // Each of these proxy classes is named in the descriptor of a getter that returns an
        // object: ISectionProxy for getParent, IFieldDefinitionsProxy for getConditionFields,
        // IObjectSummaryFieldDefinitionsProxy for getSummaryFields and ICrossTabObjectProxy for
        // getCrossTabObject.
        classISectionProxy = loadClass("coldfusion.crystal9.ISectionProxy");
        classIFieldDefinitionsProxy = loadClass("coldfusion.crystal9.IFieldDefinitionsProxy");
        classIObjectSummaryFieldDefinitionsProxy = loadClass("coldfusion.crystal9.IObjectSummaryFieldDefinitionsProxy");
        classICrossTabObjectProxy = loadClass("coldfusion.crystal9.ICrossTabObjectProxy");
        // Gives the Java argument type for the Object-typed parameters: the font setters ending in
        // ByRef, the group array in setSpecifiedGroups, and the formula type in
        // getConditionFormula and setConditionFormula.
        classObject = loadClass("java.lang.Object");
        // Registers the member table against this proxy class under the same interface id string
        // that the public constructors pass to super, and the 7 given here equals the slot getName
        // passes to vtblInvoke. Descriptors follow the slot order of the methods below, so a
        // member inserted in the middle shifts the slot of every later method. Getter descriptors
        // list no Java argument types and describe only the returned value; setter descriptors
        // list the Java value type and add a trailing unnamed parameter, which the setters match
        // by passing an extra null slot.
        InterfaceDesc.add("af376824-6120-4e28-96dd-63fd2dc27b7a",
                               classIGraphObjectProxy,null, 7 , new MemberDesc [] {
                new MemberDesc (
                        "getName", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppName", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setName", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppName", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getKind", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "getLeft", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pLeft", 3, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setLeft", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pLeft", 3, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getTop", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pTop", 3, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setTop", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pTop", 3, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getWidth", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pWidth", 3, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setWidth", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pWidth", 3, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getHeight", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pHeight", 3, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setHeight", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pHeight", 3, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getLeftLineStyle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setLeftLineStyle", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getRightLineStyle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setRightLineStyle", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getTopLineStyle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setTopLineStyle", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getBottomLineStyle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setBottomLineStyle", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isHasDropShadow", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setHasDropShadow", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getBackColor", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBackColor", 19, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setBackColor", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pBackColor", 19, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getBorderColor", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBorderColor", 19, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setBorderColor", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pBorderColor", 19, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getParent", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppParent", 29, 20, 4,
                            "af376806-6120-4e28-96dd-63fd2dc27b7a", classISectionProxy)}
                        ),
                new MemberDesc (
                        "isSuppress", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setSuppress", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isCloseAtPageBreak", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setCloseAtPageBreak", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isKeepTogether", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setKeepTogether", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataType", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDataType", 3, 20, 0, "af37676b-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "getGraphType", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pGraphType", 3, 20, 0, "af376790-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setGraphType", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pGraphType", 3, 2, 0, "af376790-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSubTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppSubTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setSubTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppSubTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getFootNote", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFootNote", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setFootNote", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppFootNote", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getGroupsTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppGroupsTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setGroupsTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppGroupsTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSeriesTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppSeriesTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setSeriesTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppSeriesTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getXAxisTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppXAxisTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setXAxisTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppXAxisTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getYAxisTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppYAxisTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setYAxisTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppYAxisTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getY2AxisTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppY2AxisTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setY2AxisTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppY2AxisTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMaxDataAxisValue", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMaxDataAxisValue", 5, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setMaxDataAxisValue", 
                        new Class [] { double.class }, 
                        new Param [] 
                            {         new Param("pMaxDataAxisValue", 5, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMinDataAxisValue", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMinDataAxisValue", 5, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setMinDataAxisValue", 
                        new Class [] { double.class }, 
                        new Param [] 
                            {         new Param("pMinDataAxisValue", 5, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMaxData2AxisValue", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMaxData2AxisValue", 5, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setMaxData2AxisValue", 
                        new Class [] { double.class }, 
                        new Param [] 
                            {         new Param("pMaxData2AxisValue", 5, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMinData2AxisValue", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMinData2AxisValue", 5, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setMinData2AxisValue", 
                        new Class [] { double.class }, 
                        new Param [] 
                            {         new Param("pMinData2AxisValue", 5, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMaxSeriesAxisValue", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMaxSeriesAxisValue", 5, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setMaxSeriesAxisValue", 
                        new Class [] { double.class }, 
                        new Param [] 
                            {         new Param("pMaxSeriesAxisValue", 5, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMinSeriesAxisValue", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMinSeriesAxisValue", 5, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setMinSeriesAxisValue", 
                        new Class [] { double.class }, 
                        new Param [] 
                            {         new Param("pMinSeriesAxisValue", 5, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataPoint", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDataPoint", 3, 20, 0, "af376799-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setDataPoint", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pDataPoint", 3, 2, 0, "af376799-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getGroupAxisGridline", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pGroupAxisGridline", 3, 20, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setGroupAxisGridline", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pGroupAxisGridline", 3, 2, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSeriesAxisGridline", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pSeriesAxisGridline", 3, 20, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setSeriesAxisGridline", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pSeriesAxisGridline", 3, 2, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataAxisGridline", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDataAxisGridline", 3, 20, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setDataAxisGridline", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pDataAxisGridline", 3, 2, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getData2AxisGridline", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pData2AxisGridline", 3, 20, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setData2AxisGridline", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pData2AxisGridline", 3, 2, 0, "af37679a-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isEnableShowLegend", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pEnableShowLegend", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setEnableShowLegend", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pEnableShowLegend", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getLegendPosition", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pLegendPosition", 3, 20, 0, "af3767a3-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setLegendPosition", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pLegendPosition", 3, 2, 0, "af3767a3-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getGraphDirection", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDirection", 3, 20, 0, "af376791-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setGraphDirection", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pDirection", 3, 2, 0, "af376791-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getPieSize", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pPieSize", 3, 20, 0, "af37679c-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setPieSize", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pPieSize", 3, 2, 0, "af37679c-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSliceDetachment", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pSliceDetachment", 3, 20, 0, "af37679d-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setSliceDetachment", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pSliceDetachment", 3, 2, 0, "af37679d-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getBarSize", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBarSize", 3, 20, 0, "af37679b-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setBarSize", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pBarSize", 3, 2, 0, "af37679b-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMarkerSize", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMarkerSize", 3, 20, 0, "af37679e-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setMarkerSize", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pMarkerSize", 3, 2, 0, "af37679e-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getMarkerShape", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pMarkerShape", 3, 20, 0, "af37679f-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setMarkerShape", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pMarkerShape", 3, 2, 0, "af37679f-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataAxisNumberFormat", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDataAxisNumberFormat", 3, 20, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setDataAxisNumberFormat", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pDataAxisNumberFormat", 3, 2, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getData2AxisNumberFormat", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pData2AxisNumberFormat", 3, 20, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setData2AxisNumberFormat", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pData2AxisNumberFormat", 3, 2, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSeriesAxisNumberFormat", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pSeriesAxisNumberFormat", 3, 20, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setSeriesAxisNumberFormat", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pSeriesAxisNumberFormat", 3, 2, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isAutoRangeDataAxis", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pAutoRangeDataAxis", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setAutoRangeDataAxis", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pAutoRangeDataAxis", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isAutoRangeData2Axis", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pAutoRangeData2Axis", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setAutoRangeData2Axis", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pAutoRangeData2Axis", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isAutoRangeSeriesAxis", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pAutoRangeSeriesAxis", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setAutoRangeSeriesAxis", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pAutoRangeSeriesAxis", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataAxisDivisionMethod", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDataAxisDivisionMethod", 3, 20, 0, "af3767a0-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setDataAxisDivisionMethod", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pDataAxisDivisionMethod", 3, 2, 0, "af3767a0-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getData2AxisDivisionMethod", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pData2AxisDivisionMethod", 3, 20, 0, "af3767a0-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setData2AxisDivisionMethod", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pData2AxisDivisionMethod", 3, 2, 0, "af3767a0-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSeriesAxisDivisionMethod", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pSeriesAxisDivisionMethod", 3, 20, 0, "af3767a0-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setSeriesAxisDivisionMethod", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pSeriesAxisDivisionMethod", 3, 2, 0, "af3767a0-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataAxisDivisionNumber", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDataAxisDivisionNumber", 3, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setDataAxisDivisionNumber", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pDataAxisDivisionNumber", 3, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getData2AxisDivisionNumber", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pData2AxisDivisionNumber", 3, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setData2AxisDivisionNumber", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pData2AxisDivisionNumber", 3, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSeriesAxisDivisionNumber", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pSeriesAxisDivisionNumber", 3, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setSeriesAxisDivisionNumber", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pSeriesAxisDivisionNumber", 3, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getGraphColor", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pGraphColor", 3, 20, 0, "af3767a2-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setGraphColor", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pGraphColor", 3, 2, 0, "af3767a2-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataValueNumberFormat", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pDataValueNumberFormat", 3, 20, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setDataValueNumberFormat", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pDataValueNumberFormat", 3, 2, 0, "af3767a4-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getViewingAngle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pViewingAngle", 3, 20, 0, "af3767a1-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setViewingAngle", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pViewingAngle", 3, 2, 0, "af3767a1-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getZAxisTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppZAxisTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setZAxisTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppZAxisTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getConditionFields", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppConditionFields", 29, 20, 4,
                            "af376851-6120-4e28-96dd-63fd2dc27b7a", classIFieldDefinitionsProxy)}
                        ),
                new MemberDesc (
                        "getSummaryFields", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppSummaryFields", 29, 20, 4,
                            "af376852-6120-4e28-96dd-63fd2dc27b7a", classIObjectSummaryFieldDefinitionsProxy)}
                        ),
                new MemberDesc (
                        "isEnableForEachRecord", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setEnableForEachRecord", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isEnableSummarizeValues", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setEnableSummarizeValues", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getCrossTabObject", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppCrossTabObject", 29, 20, 4,
                            "af37682a-6120-4e28-96dd-63fd2dc27b7a", classICrossTabObjectProxy)}
                        ),
                new MemberDesc (
                        "getTitleFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setTitleFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSubTitleFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setSubTitleFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getFootnoteFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setFootnoteFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getGroupTitleFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setGroupTitleFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataTitleFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setDataTitleFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSeriesTitleFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setSeriesTitleFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getLegendFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setLegendFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getGroupLabelFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setGroupLabelFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataLabelFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setDataLabelFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSeriesLabelFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setSeriesLabelFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isSubTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsSubTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isFootnoteByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsFootnoteByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isXAxisTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsXAxisTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isYAxisTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsYAxisTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isZAxisTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsZAxisTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isEnableAutoScaleDataAxis", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setEnableAutoScaleDataAxis", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isEnableAutoScaleData2Axis", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setEnableAutoScaleData2Axis", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isEnableAutoScaleSeriesAxis", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setEnableAutoScaleSeriesAxis", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getLegendLayout", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pLegendLayout", 3, 20, 0, "af3767b6-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setLegendLayout", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("pLegendLayout", 3, 2, 0, "af3767b6-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getConditionFieldSortOrder", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("index", 22, 2, 8, null, null), 
                        new Param("pSortOrder", 3, 20, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null)}
                        ),
                new MemberDesc (
                        "setConditionFieldSortOrder", 
                        new Class [] { int.class , int.class }, 
                        new Param [] 
                            {         new Param("index", 22, 2, 8, null, null), 
                        new Param("pSortOrder", 3, 2, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getSpecifiedGroups", 
                        new Class [] { int.class }, 
                        new Param [] 
                            {         new Param("index", 22, 2, 8, null, null), 
                        new Param("pSpecifedGroupArray", 12, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setSpecifiedGroups", 
                        new Class [] { int.class , classObject }, 
                        new Param [] 
                            {         new Param("index", 22, 2, 8, null, null), 
                        new Param("pSpecifedGroupArray", 12, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getDataTitle", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppDataTitle", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setDataTitle", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppDataTitle", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getData2Title", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppData2Title", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setData2Title", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppData2Title", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isGroupsTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsGroupsTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isSeriesTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsSeriesTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isDataTitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsDataTitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "isData2TitleByDefault", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("pBool", 11, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setIsData2TitleByDefault", 
                        new Class [] { boolean.class }, 
                        new Param [] 
                            {         new Param("pBool", 11, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getData2TitleFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setData2TitleFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getData2LabelFont", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)}
                        ),
                new MemberDesc (
                        "setData2LabelFontByRef", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getConditionFormula", 
                        new Class [] { classObject }, 
                        new Param [] 
                            {         new Param("formulaType", 12, 2, 8, null, null), 
                        new Param("pVal", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setConditionFormula", 
                        new Class [] { classObject , classString }, 
                        new Param [] 
                            {         new Param("formulaType", 12, 2, 8, null, null), 
                        new Param("pVal", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        ),
                new MemberDesc (
                        "getCssClass", 
                        new Class [] {}, 
                        new Param [] 
                            {         new Param("ppCssClass", 8, 20, 8, null, null)}
                        ),
                new MemberDesc (
                        "setCssClass", 
                        new Class [] { classString }, 
                        new Param [] 
                            {         new Param("ppCssClass", 8, 2, 8, null, null), 
                        new Param("", 24, 0, 8, null, null)}
                        )
            });
    }
    
    /**
     * Returns a fixed string with no dependence on instance state; the static setup and the
     * constructors do not read it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }
        
    /**
     * Creates the remote object named by CLSID on the given host with the given credentials and
     * binds it under this interface's fixed id, the same id the descriptor table is registered
     * with. A host that cannot be resolved raises UnknownHostException, and other connection
     * failures raise IOException, both passed on unchanged.
     */
    public 
        IGraphObjectProxy(String CLSID, String host, com.linar.jintegra.AuthInfo authInfo)           
           throws java.net.UnknownHostException, java.io.IOException {
                super(CLSID, "af376824-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
            
    } 
    
    
    /**
     * Calls only the implicit no-argument base constructor and binds no object, so no interface id
     * or target is set here.
     */
    public IGraphObjectProxy() {}
    
    /**
     * Wraps an object the caller already holds, binding it under the fixed interface id; any
     * IOException thrown by the base during the binding is passed on to the caller.
     */
    public 
       IGraphObjectProxy(Object obj) throws java.io.IOException {
            super(obj, "af376824-6120-4e28-96dd-63fd2dc27b7a");
    }
    
    /**
     * Same as the public wrapping constructor, except that the interface id is chosen by the
     * caller; being protected, it can only be reached from subclasses or from code in this
     * package.
     */
    protected 
        IGraphObjectProxy(Object obj, String iid) throws java.io.IOException {
            super(obj, iid);
    
    } 
    
    /**
     * Protected form of the CLSID constructor that takes the interface id as an argument instead
     * of using this interface's fixed one.
     */
    protected 
        IGraphObjectProxy(String CLSID, String iid, String host, com.linar.jintegra.AuthInfo authInfo)
            throws java.io.IOException { super(CLSID,iid,host, authInfo); }
    
    
    
    
    
    /**
     * Hands the listener, its interface id and its source straight to the base class; nothing
     * about listeners is kept in this class.
     */
    public void addListener(  String  iidStr,Object theListener, Object  theSource) throws java.io.IOException 
        { super.addListener(iidStr, theListener, theSource);  }
    
    /**
     * Delegates to the base class with the same interface id and listener used when registering;
     * this class keeps no record of which listeners were added.
     */
    public void removeListener( String iidStr, Object theListener  ) throws java.io.IOException 
        {  super.removeListener( iidStr, theListener );  }
    
    /**
     * Looks up the dispatch id of the name on every call, with no caching, then invokes it with no
     * arguments and flag 2 and unwraps the result with getVARIANT. A name the object does not know
     * surfaces as NoSuchFieldException from the lookup.
     */
    public  Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException {
        // An empty array, not null, is passed so the invoke sees zero arguments.
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * Same lookup and the same flag 2 as the one-argument form, but with one argument named rhs. A
     * non-null rhs is wrapped as a variant of type 12, and null is replaced by the marker variant
     * described in the comment below.
     */
    public  Object getPropertyByName(String name,Object  rhs) throws NoSuchFieldException, java.io.IOException, AutomationException {
        // a null argument is passed as a missing parameter (VT_ERROR)
        Variant[] parameters = new Variant[] { (rhs==null) ? new Variant("rhs",10,0x80020004L) : new Variant("rhs",12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * Calls a member by name with positional arguments and returns the unwrapped result; it uses
     * flag 1 instead of the flag 2 the property helpers use.
     */
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException {
        // A null parameters array fails here with NullPointerException before any lookup; an empty
        // array gives an empty variant array and a call with no arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Each argument gets the name p plus its index. For example, {"a", null} becomes p0
            // wrapping "a" as type 12 and p1 holding the error marker, so a null argument takes
            // the same missing-argument form as a null rhs in getPropertyByName.
            variantParameters[i] = (parameters[i] == null) ? new Variant("p" + i, 10, 0x80020004L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // Both the dispatch id lookup and the call sit inside the try, so a
            // NoSuchFieldException from either one is turned into the exception below.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // The new exception carries only the member name in its message; the original
            // NoSuchFieldException is not attached as its cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    
    }
    
    /**
     * Reads slot 7, the first slot of the table, into a one-element String array that starts as
     * null; if the call leaves it unwritten, null is returned.
     */
    public String getName()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            // The array itself, not its element, is placed in args so the bridge can write the
            // result back into it; every getter below uses the same arrangement.
            Object[] args = new Object[] { retVal };
            vtblInvoke("getName", 7, args);
            return retVal[0];
        } 
    
    /**
     * Writes the name through slot 8; the String is passed as given, null included, and the
     * trailing null slot matches the unnamed last parameter of the setName descriptor.
     */
    public void setName( String  ppName )  throws java.io.IOException, AutomationException 
        {  
            // This slot is passed but never read afterwards, so the setter returns nothing even if
            // the bridge writes into it.
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppName,retVal };
            vtblInvoke("setName", 8, args);
            return ;
        } 
    
    /**
     * Reads slot 9 into an int array starting at 0. The table has no setKind entry, so this
     * property can only be read through this proxy; its descriptor names a type id instead of a
     * plain integer type.
     */
    public int getKind()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getKind", 9, args);
            return retVal[0];
        } 
    
    /**
     * Reads slot 10; 0 comes back if the call returns without writing the array, the same as a
     * real value of 0.
     */
    public int getLeft()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getLeft", 10, args);
            return retVal[0];
        } 
    
    /**
     * Boxes the int into an Integer for slot 11, the slot right after getLeft, keeping the pattern
     * of each getter being followed by its setter.
     */
    public void setLeft( int  pLeft )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pLeft),retVal };
            vtblInvoke("setLeft", 11, args);
            return ;
        } 
    
    /**
     * Reads slot 12 the same way as getLeft; the position getters and setters are declared with
     * the same plain integer type in the descriptor table.
     */
    public int getTop()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getTop", 12, args);
            return retVal[0];
        } 
    
    /**
     * Slot 13; the value is boxed and followed by the empty trailing slot that every setter in
     * this class sends.
     */
    public void setTop( int  pTop )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pTop),retVal };
            vtblInvoke("setTop", 13, args);
            return ;
        } 
    
    /**
     * Slot 14; a one-element int array initialised to 0 receives the width.
     */
    public int getWidth()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getWidth", 14, args);
            return retVal[0];
        } 
    
    /**
     * Writes width through slot 15; no range check is done on the Java side, so negative values
     * are sent as given.
     */
    public void setWidth( int  pWidth )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pWidth),retVal };
            vtblInvoke("setWidth", 15, args);
            return ;
        } 
    
    /**
     * Slot 16, read into an int array that starts at 0.
     */
    public int getHeight()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getHeight", 16, args);
            return retVal[0];
        } 
    
    /**
     * Slot 17; as with width, the int is boxed and sent without any check.
     */
    public void setHeight( int  pHeight )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pHeight),retVal };
            vtblInvoke("setHeight", 17, args);
            return ;
        } 
    
    /**
     * Slot 18. The descriptors of all four border line style getters and setters name the same
     * type id, so the values read here can be used with any of the four setters.
     */
    public int getLeftLineStyle()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getLeftLineStyle", 18, args);
            return retVal[0];
        } 
    
    /**
     * Slot 19; the int is sent under the line style type id the descriptor declares, with no check
     * on the Java side that it is one of that type's values.
     */
    public void setLeftLineStyle( int  pLeftLineStyle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pLeftLineStyle),retVal };
            vtblInvoke("setLeftLineStyle", 19, args);
            return ;
        } 
    
    /**
     * Slot 20, same line style type id as the left edge.
     */
    public int getRightLineStyle()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getRightLineStyle", 20, args);
            return retVal[0];
        } 
    
    /**
     * Slot 21; boxed int followed by the trailing null slot.
     */
    public void setRightLineStyle( int  pRightLineStyle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pRightLineStyle),retVal };
            vtblInvoke("setRightLineStyle", 21, args);
            return ;
        } 
    
    /**
     * Slot 22 for the top edge line style.
     */
    public int getTopLineStyle()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getTopLineStyle", 22, args);
            return retVal[0];
        } 
    
    /**
     * Slot 23; shares its type id with the other three edge setters.
     */
    public void setTopLineStyle( int  pTopLineStyle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pTopLineStyle),retVal };
            vtblInvoke("setTopLineStyle", 23, args);
            return ;
        } 
    
    /**
     * Slot 24, the last of the four edge line style getters.
     */
    public int getBottomLineStyle()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getBottomLineStyle", 24, args);
            return retVal[0];
        } 
    
    /**
     * Slot 25; after this the slots move on to the boolean and color properties.
     */
    public void setBottomLineStyle( int  pBottomLineStyle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pBottomLineStyle),retVal };
            vtblInvoke("setBottomLineStyle", 25, args);
            return ;
        } 
    
    /**
     * Slot 26 read into a boolean array that starts false, so an unwritten result reads as false.
     */
    public boolean isHasDropShadow()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isHasDropShadow", 26, args);
            return retVal[0];
        } 
    
    /**
     * Boxes the flag as a Boolean for slot 27; the descriptor declares the same boolean type for
     * the getter and the setter.
     */
    public void setHasDropShadow( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setHasDropShadow", 27, args);
            return ;
        } 
    
    /**
     * Slot 28. Unlike the position and style ints, the two color properties are declared with a
     * different type code in the descriptor table, though both are still read into a Java int.
     */
    public int getBackColor()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getBackColor", 28, args);
            return retVal[0];
        } 
    
    /**
     * Slot 29; the Java int is boxed as an Integer even though the descriptor's type code differs
     * from the position setters, leaving any conversion to the bridge.
     */
    public void setBackColor( int  pBackColor )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pBackColor),retVal };
            vtblInvoke("setBackColor", 29, args);
            return ;
        } 
    
    /**
     * Slot 30, declared with the same type code as the back color.
     */
    public int getBorderColor()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getBorderColor", 30, args);
            return retVal[0];
        } 
    
    /**
     * Slot 31; the last of the color pair.
     */
    public void setBorderColor( int  pBorderColor )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pBorderColor),retVal };
            vtblInvoke("setBorderColor", 31, args);
            return ;
        } 
    
    /**
     * Slot 32 read into an ISection array that starts null. The descriptor pairs this result with
     * ISectionProxy, and the table has no setParent entry, so the parent can only be read here.
     */
    public ISection getParent()  throws java.io.IOException, AutomationException 
        {  
            ISection[] retVal = new ISection[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getParent", 32, args);
            return retVal[0];
        } 
    
    /**
     * Slot 33; reads false if nothing is written back.
     */
    public boolean isSuppress()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isSuppress", 33, args);
            return retVal[0];
        } 
    
    /**
     * Slot 34; boxed Boolean plus the trailing slot.
     */
    public void setSuppress( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setSuppress", 34, args);
            return ;
        } 
    
    /**
     * Slot 35, read the same way as the other flags.
     */
    public boolean isCloseAtPageBreak()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isCloseAtPageBreak", 35, args);
            return retVal[0];
        } 
    
    /**
     * Slot 36; paired with isCloseAtPageBreak in the table.
     */
    public void setCloseAtPageBreak( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setCloseAtPageBreak", 36, args);
            return ;
        } 
    
    /**
     * Slot 37; boolean array starting false.
     */
    public boolean isKeepTogether()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isKeepTogether", 37, args);
            return retVal[0];
        } 
    
    /**
     * Slot 38; boxed Boolean then the empty slot.
     */
    public void setKeepTogether( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setKeepTogether", 38, args);
            return ;
        } 
    
    /**
     * Slot 39. Read-only through this proxy, since the table has no setter for it, and declared
     * with its own type id rather than a plain integer.
     */
    public int getDataType()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataType", 39, args);
            return retVal[0];
        } 
    
    /**
     * Slot 40; graph type getter and setter share one type id in the descriptor table.
     */
    public int getGraphType()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getGraphType", 40, args);
            return retVal[0];
        } 
    
    /**
     * Slot 41; the int is sent as given, with no check on the Java side against the declared type.
     */
    public void setGraphType( int  pGraphType )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pGraphType),retVal };
            vtblInvoke("setGraphType", 41, args);
            return ;
        } 
    
    /**
     * Slot 42 read into a String array that starts null.
     */
    public String getTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getTitle", 42, args);
            return retVal[0];
        } 
    
    /**
     * Slot 43; all the title setters from here through setY2AxisTitle follow the same string
     * pattern and sit in consecutive slots after their getters.
     */
    public void setTitle( String  ppTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppTitle,retVal };
            vtblInvoke("setTitle", 43, args);
            return ;
        } 
    
    /**
     * Slot 44; null is returned if the bridge leaves the array untouched.
     */
    public String getSubTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSubTitle", 44, args);
            return retVal[0];
        } 
    
    /**
     * Slot 45; a null subtitle is sent as null, with no conversion to an empty string here.
     */
    public void setSubTitle( String  ppSubTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppSubTitle,retVal };
            vtblInvoke("setSubTitle", 45, args);
            return ;
        } 
    
    /**
     * Slot 46 for the footnote text.
     */
    public String getFootNote()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getFootNote", 46, args);
            return retVal[0];
        } 
    
    /**
     * Slot 47. The text property uses the spelling FootNote, while the later font and default-flag
     * members use Footnote; descriptor names must match the method names exactly as written.
     */
    public void setFootNote( String  ppFootNote )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFootNote,retVal };
            vtblInvoke("setFootNote", 47, args);
            return ;
        } 
    
    /**
     * Slot 48; groups title read as a String.
     */
    public String getGroupsTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getGroupsTitle", 48, args);
            return retVal[0];
        } 
    
    /**
     * Slot 49; string passed unchanged.
     */
    public void setGroupsTitle( String  ppGroupsTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppGroupsTitle,retVal };
            vtblInvoke("setGroupsTitle", 49, args);
            return ;
        } 
    
    /**
     * Slot 50; series title.
     */
    public String getSeriesTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSeriesTitle", 50, args);
            return retVal[0];
        } 
    
    /**
     * Slot 51; string plus the trailing slot.
     */
    public void setSeriesTitle( String  ppSeriesTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppSeriesTitle,retVal };
            vtblInvoke("setSeriesTitle", 51, args);
            return ;
        } 
    
    /**
     * Slot 52; X axis title.
     */
    public String getXAxisTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getXAxisTitle", 52, args);
            return retVal[0];
        } 
    
    /**
     * Slot 53; string passed unchanged.
     */
    public void setXAxisTitle( String  ppXAxisTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppXAxisTitle,retVal };
            vtblInvoke("setXAxisTitle", 53, args);
            return ;
        } 
    
    /**
     * Slot 54; Y axis title.
     */
    public String getYAxisTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getYAxisTitle", 54, args);
            return retVal[0];
        } 
    
    /**
     * Slot 55; string passed unchanged.
     */
    public void setYAxisTitle( String  ppYAxisTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppYAxisTitle,retVal };
            vtblInvoke("setYAxisTitle", 55, args);
            return ;
        } 
    
    /**
     * Slot 56; second Y axis title, after which the slots switch to numeric axis bounds.
     */
    public String getY2AxisTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getY2AxisTitle", 56, args);
            return retVal[0];
        } 
    
    /**
     * Slot 57; last of the consecutive title setters before the double-valued members.
     */
    public void setY2AxisTitle( String  ppY2AxisTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppY2AxisTitle,retVal };
            vtblInvoke("setY2AxisTitle", 57, args);
            return ;
        } 
    
    /**
     * Slot 58 read into a double array that starts at 0, so an unwritten result gives 0.0.
     */
    public double getMaxDataAxisValue()  throws java.io.IOException, AutomationException 
        {  
            double[] retVal = new double[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMaxDataAxisValue", 58, args);
            return retVal[0];
        } 
    
    /**
     * Slot 59; the double is boxed as a Double, the only boxing used for the six axis bound
     * setters.
     */
    public void setMaxDataAxisValue( double  pMaxDataAxisValue )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Double(pMaxDataAxisValue),retVal };
            vtblInvoke("setMaxDataAxisValue", 59, args);
            return ;
        } 
    
    /**
     * Slot 60; minimum counterpart of the data axis maximum.
     */
    public double getMinDataAxisValue()  throws java.io.IOException, AutomationException 
        {  
            double[] retVal = new double[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMinDataAxisValue", 60, args);
            return retVal[0];
        } 
    
    /**
     * Slot 61. Nothing here checks that the minimum stays below the maximum; each bound is sent on
     * its own.
     */
    public void setMinDataAxisValue( double  pMinDataAxisValue )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Double(pMinDataAxisValue),retVal };
            vtblInvoke("setMinDataAxisValue", 61, args);
            return ;
        } 
    
    /**
     * Slot 62; second data axis maximum.
     */
    public double getMaxData2AxisValue()  throws java.io.IOException, AutomationException 
        {  
            double[] retVal = new double[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMaxData2AxisValue", 62, args);
            return retVal[0];
        } 
    
    /**
     * Slot 63; boxed Double and trailing slot.
     */
    public void setMaxData2AxisValue( double  pMaxData2AxisValue )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Double(pMaxData2AxisValue),retVal };
            vtblInvoke("setMaxData2AxisValue", 63, args);
            return ;
        } 
    
    /**
     * Slot 64; second data axis minimum.
     */
    public double getMinData2AxisValue()  throws java.io.IOException, AutomationException 
        {  
            double[] retVal = new double[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMinData2AxisValue", 64, args);
            return retVal[0];
        } 
    
    /**
     * Slot 65; sent independently of the matching maximum.
     */
    public void setMinData2AxisValue( double  pMinData2AxisValue )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Double(pMinData2AxisValue),retVal };
            vtblInvoke("setMinData2AxisValue", 65, args);
            return ;
        } 
    
    /**
     * Slot 66; series axis maximum.
     */
    public double getMaxSeriesAxisValue()  throws java.io.IOException, AutomationException 
        {  
            double[] retVal = new double[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMaxSeriesAxisValue", 66, args);
            return retVal[0];
        } 
    
    /**
     * Slot 67; boxed Double.
     */
    public void setMaxSeriesAxisValue( double  pMaxSeriesAxisValue )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Double(pMaxSeriesAxisValue),retVal };
            vtblInvoke("setMaxSeriesAxisValue", 67, args);
            return ;
        } 
    
    /**
     * Slot 68; series axis minimum, the last double-valued getter.
     */
    public double getMinSeriesAxisValue()  throws java.io.IOException, AutomationException 
        {  
            double[] retVal = new double[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMinSeriesAxisValue", 68, args);
            return retVal[0];
        } 
    
    /**
     * Slot 69; after this the slots return to int-valued properties.
     */
    public void setMinSeriesAxisValue( double  pMinSeriesAxisValue )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Double(pMinSeriesAxisValue),retVal };
            vtblInvoke("setMinSeriesAxisValue", 69, args);
            return ;
        } 
    
    /**
     * Slot 70; data point setting read as an int under its own type id.
     */
    public int getDataPoint()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataPoint", 70, args);
            return retVal[0];
        } 
    
    /**
     * Slot 71; boxed Integer under the same type id as the getter.
     */
    public void setDataPoint( int  pDataPoint )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pDataPoint),retVal };
            vtblInvoke("setDataPoint", 71, args);
            return ;
        } 
    
    /**
     * Slot 72. The four gridline getters and setters for the group, series, data and second data
     * axes all name one shared type id, so a value read from one can be written to another.
     */
    public int getGroupAxisGridline()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getGroupAxisGridline", 72, args);
            return retVal[0];
        } 
    
    /**
     * Slot 73; gridline value passed as a boxed int.
     */
    public void setGroupAxisGridline( int  pGroupAxisGridline )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pGroupAxisGridline),retVal };
            vtblInvoke("setGroupAxisGridline", 73, args);
            return ;
        } 
    
    /**
     * Slot 74; series axis gridline, same type id as the group axis.
     */
    public int getSeriesAxisGridline()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSeriesAxisGridline", 74, args);
            return retVal[0];
        } 
    
    /**
     * Slot 75; boxed int then the empty slot.
     */
    public void setSeriesAxisGridline( int  pSeriesAxisGridline )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pSeriesAxisGridline),retVal };
            vtblInvoke("setSeriesAxisGridline", 75, args);
            return ;
        } 
    
    /**
     * Slot 76; data axis gridline.
     */
    public int getDataAxisGridline()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataAxisGridline", 76, args);
            return retVal[0];
        } 
    
    /**
     * Slot 77; same shared gridline type id.
     */
    public void setDataAxisGridline( int  pDataAxisGridline )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pDataAxisGridline),retVal };
            vtblInvoke("setDataAxisGridline", 77, args);
            return ;
        } 
    
    /**
     * Slot 78; second data axis gridline.
     */
    public int getData2AxisGridline()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getData2AxisGridline", 78, args);
            return retVal[0];
        } 
    
    /**
     * Slot 79; last gridline setter.
     */
    public void setData2AxisGridline( int  pData2AxisGridline )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pData2AxisGridline),retVal };
            vtblInvoke("setData2AxisGridline", 79, args);
            return ;
        } 
    
    /**
     * Slot 80; legend flag, false if not written.
     */
    public boolean isEnableShowLegend()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isEnableShowLegend", 80, args);
            return retVal[0];
        } 
    
    /**
     * Slot 81; boxed Boolean.
     */
    public void setEnableShowLegend( boolean  pEnableShowLegend )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pEnableShowLegend),retVal };
            vtblInvoke("setEnableShowLegend", 81, args);
            return ;
        } 
    
    /**
     * Slot 82; legend position under its own type id, separate from the legend layout id used at
     * slots 173 and 174.
     */
    public int getLegendPosition()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getLegendPosition", 82, args);
            return retVal[0];
        } 
    
    /**
     * Slot 83; int sent as given.
     */
    public void setLegendPosition( int  pLegendPosition )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pLegendPosition),retVal };
            vtblInvoke("setLegendPosition", 83, args);
            return ;
        } 
    
    /**
     * Slot 84; graph direction under its own type id.
     */
    public int getGraphDirection()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getGraphDirection", 84, args);
            return retVal[0];
        } 
    
    /**
     * Slot 85. The parameter is called pDirection, matching the name in the descriptor rather than
     * the method name.
     */
    public void setGraphDirection( int  pDirection )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pDirection),retVal };
            vtblInvoke("setGraphDirection", 85, args);
            return ;
        } 
    
    /**
     * Slot 86; pie size under its own type id.
     */
    public int getPieSize()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getPieSize", 86, args);
            return retVal[0];
        } 
    
    /**
     * Slot 87; boxed int.
     */
    public void setPieSize( int  pPieSize )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pPieSize),retVal };
            vtblInvoke("setPieSize", 87, args);
            return ;
        } 
    
    /**
     * Slot 88; slice detachment setting.
     */
    public int getSliceDetachment()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSliceDetachment", 88, args);
            return retVal[0];
        } 
    
    /**
     * Slot 89; boxed int then trailing slot.
     */
    public void setSliceDetachment( int  pSliceDetachment )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pSliceDetachment),retVal };
            vtblInvoke("setSliceDetachment", 89, args);
            return ;
        } 
    
    /**
     * Slot 90; bar size under its own type id.
     */
    public int getBarSize()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getBarSize", 90, args);
            return retVal[0];
        } 
    
    /**
     * Slot 91; boxed int.
     */
    public void setBarSize( int  pBarSize )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pBarSize),retVal };
            vtblInvoke("setBarSize", 91, args);
            return ;
        } 
    
    /**
     * Slot 92; marker size.
     */
    public int getMarkerSize()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMarkerSize", 92, args);
            return retVal[0];
        } 
    
    /**
     * Slot 93; boxed int.
     */
    public void setMarkerSize( int  pMarkerSize )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pMarkerSize),retVal };
            vtblInvoke("setMarkerSize", 93, args);
            return ;
        } 
    
    /**
     * Slot 94; marker shape, declared with a type id different from marker size.
     */
    public int getMarkerShape()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getMarkerShape", 94, args);
            return retVal[0];
        } 
    
    /**
     * Slot 95; boxed int.
     */
    public void setMarkerShape( int  pMarkerShape )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pMarkerShape),retVal };
            vtblInvoke("setMarkerShape", 95, args);
            return ;
        } 
    
    /**
     * Slot 96. The number format getters and setters for the data, second data and series axes,
     * and the data value format at slots 122 and 123, all share one type id.
     */
    public int getDataAxisNumberFormat()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataAxisNumberFormat", 96, args);
            return retVal[0];
        } 
    
    /**
     * Slot 97; any of the shared number format values can be passed.
     */
    public void setDataAxisNumberFormat( int  pDataAxisNumberFormat )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pDataAxisNumberFormat),retVal };
            vtblInvoke("setDataAxisNumberFormat", 97, args);
            return ;
        } 
    
    /**
     * Slot 98; second data axis number format.
     */
    public int getData2AxisNumberFormat()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getData2AxisNumberFormat", 98, args);
            return retVal[0];
        } 
    
    /**
     * Slot 99; boxed int.
     */
    public void setData2AxisNumberFormat( int  pData2AxisNumberFormat )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pData2AxisNumberFormat),retVal };
            vtblInvoke("setData2AxisNumberFormat", 99, args);
            return ;
        } 
    
    /**
     * Slot 100; series axis number format.
     */
    public int getSeriesAxisNumberFormat()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSeriesAxisNumberFormat", 100, args);
            return retVal[0];
        } 
    
    /**
     * Slot 101; last of the three axis number format setters.
     */
    public void setSeriesAxisNumberFormat( int  pSeriesAxisNumberFormat )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pSeriesAxisNumberFormat),retVal };
            vtblInvoke("setSeriesAxisNumberFormat", 101, args);
            return ;
        } 
    
    /**
     * Slot 102; auto range flag for the data axis.
     */
    public boolean isAutoRangeDataAxis()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isAutoRangeDataAxis", 102, args);
            return retVal[0];
        } 
    
    /**
     * Slot 103; boxed Boolean. The data axis bounds at slots 58 to 61 are separate members, and
     * nothing here ties them to this flag.
     */
    public void setAutoRangeDataAxis( boolean  pAutoRangeDataAxis )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pAutoRangeDataAxis),retVal };
            vtblInvoke("setAutoRangeDataAxis", 103, args);
            return ;
        } 
    
    /**
     * Slot 104; second data axis auto range.
     */
    public boolean isAutoRangeData2Axis()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isAutoRangeData2Axis", 104, args);
            return retVal[0];
        } 
    
    /**
     * Slot 105; boxed Boolean.
     */
    public void setAutoRangeData2Axis( boolean  pAutoRangeData2Axis )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pAutoRangeData2Axis),retVal };
            vtblInvoke("setAutoRangeData2Axis", 105, args);
            return ;
        } 
    
    /**
     * Slot 106; series axis auto range.
     */
    public boolean isAutoRangeSeriesAxis()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isAutoRangeSeriesAxis", 106, args);
            return retVal[0];
        } 
    
    /**
     * Slot 107; boxed Boolean.
     */
    public void setAutoRangeSeriesAxis( boolean  pAutoRangeSeriesAxis )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pAutoRangeSeriesAxis),retVal };
            vtblInvoke("setAutoRangeSeriesAxis", 107, args);
            return ;
        } 
    
    /**
     * Slot 108. The three division method members for the data, second data and series axes share
     * one type id.
     */
    public int getDataAxisDivisionMethod()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataAxisDivisionMethod", 108, args);
            return retVal[0];
        } 
    
    /**
     * Slot 109; boxed int.
     */
    public void setDataAxisDivisionMethod( int  pDataAxisDivisionMethod )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pDataAxisDivisionMethod),retVal };
            vtblInvoke("setDataAxisDivisionMethod", 109, args);
            return ;
        } 
    
    /**
     * Slot 110; second data axis division method.
     */
    public int getData2AxisDivisionMethod()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getData2AxisDivisionMethod", 110, args);
            return retVal[0];
        } 
    
    /**
     * Slot 111; boxed int.
     */
    public void setData2AxisDivisionMethod( int  pData2AxisDivisionMethod )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pData2AxisDivisionMethod),retVal };
            vtblInvoke("setData2AxisDivisionMethod", 111, args);
            return ;
        } 
    
    /**
     * Slot 112; series axis division method.
     */
    public int getSeriesAxisDivisionMethod()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSeriesAxisDivisionMethod", 112, args);
            return retVal[0];
        } 
    
    /**
     * Slot 113; boxed int.
     */
    public void setSeriesAxisDivisionMethod( int  pSeriesAxisDivisionMethod )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pSeriesAxisDivisionMethod),retVal };
            vtblInvoke("setSeriesAxisDivisionMethod", 113, args);
            return ;
        } 
    
    /**
     * Slot 114. The division counts are declared with a plain integer type and no type id, unlike
     * the division methods just before them.
     */
    public int getDataAxisDivisionNumber()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataAxisDivisionNumber", 114, args);
            return retVal[0];
        } 
    
    /**
     * Slot 115; the count is sent as given, so zero or negative values are not stopped here.
     */
    public void setDataAxisDivisionNumber( int  pDataAxisDivisionNumber )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pDataAxisDivisionNumber),retVal };
            vtblInvoke("setDataAxisDivisionNumber", 115, args);
            return ;
        } 
    
    /**
     * Slot 116; second data axis division count.
     */
    public int getData2AxisDivisionNumber()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getData2AxisDivisionNumber", 116, args);
            return retVal[0];
        } 
    
    /**
     * Slot 117; boxed int.
     */
    public void setData2AxisDivisionNumber( int  pData2AxisDivisionNumber )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pData2AxisDivisionNumber),retVal };
            vtblInvoke("setData2AxisDivisionNumber", 117, args);
            return ;
        } 
    
    /**
     * Slot 118; series axis division count.
     */
    public int getSeriesAxisDivisionNumber()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSeriesAxisDivisionNumber", 118, args);
            return retVal[0];
        } 
    
    /**
     * Slot 119; boxed int.
     */
    public void setSeriesAxisDivisionNumber( int  pSeriesAxisDivisionNumber )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pSeriesAxisDivisionNumber),retVal };
            vtblInvoke("setSeriesAxisDivisionNumber", 119, args);
            return ;
        } 
    
    /**
     * Slot 120. Graph color is declared with its own type id, unlike the back and border colors at
     * slots 28 to 31.
     */
    public int getGraphColor()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getGraphColor", 120, args);
            return retVal[0];
        } 
    
    /**
     * Slot 121; boxed int.
     */
    public void setGraphColor( int  pGraphColor )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pGraphColor),retVal };
            vtblInvoke("setGraphColor", 121, args);
            return ;
        } 
    
    /**
     * Slot 122; shares the number format type id used by the axis format members at slots 96 to
     * 101.
     */
    public int getDataValueNumberFormat()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataValueNumberFormat", 122, args);
            return retVal[0];
        } 
    
    /**
     * Slot 123; boxed int.
     */
    public void setDataValueNumberFormat( int  pDataValueNumberFormat )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pDataValueNumberFormat),retVal };
            vtblInvoke("setDataValueNumberFormat", 123, args);
            return ;
        } 
    
    /**
     * Slot 124; viewing angle under its own type id.
     */
    public int getViewingAngle()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getViewingAngle", 124, args);
            return retVal[0];
        } 
    
    /**
     * Slot 125; boxed int.
     */
    public void setViewingAngle( int  pViewingAngle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pViewingAngle),retVal };
            vtblInvoke("setViewingAngle", 125, args);
            return ;
        } 
    
    /**
     * Slot 126; Z axis title read as a String, placed after the viewing angle rather than with the
     * other titles.
     */
    public String getZAxisTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getZAxisTitle", 126, args);
            return retVal[0];
        } 
    
    /**
     * Slot 127; string passed unchanged.
     */
    public void setZAxisTitle( String  ppZAxisTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppZAxisTitle,retVal };
            vtblInvoke("setZAxisTitle", 127, args);
            return ;
        } 
    
    /**
     * Slot 128 read into an IFieldDefinitions array that starts null. The descriptor pairs the
     * result with IFieldDefinitionsProxy, and the table has no matching setter.
     */
    public IFieldDefinitions getConditionFields()  throws java.io.IOException, AutomationException 
        {  
            IFieldDefinitions[] retVal = new IFieldDefinitions[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getConditionFields", 128, args);
            return retVal[0];
        } 
    
    /**
     * Slot 129; the result is paired with IObjectSummaryFieldDefinitionsProxy in the descriptor,
     * and this member is read-only as well.
     */
    public IObjectSummaryFieldDefinitions getSummaryFields()  throws java.io.IOException, AutomationException 
        {  
            IObjectSummaryFieldDefinitions[] retVal = new IObjectSummaryFieldDefinitions[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSummaryFields", 129, args);
            return retVal[0];
        } 
    
    /**
     * Slot 130; boolean array starting false.
     */
    public boolean isEnableForEachRecord()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isEnableForEachRecord", 130, args);
            return retVal[0];
        } 
    
    /**
     * Slot 131; boxed Boolean.
     */
    public void setEnableForEachRecord( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setEnableForEachRecord", 131, args);
            return ;
        } 
    
    /**
     * Slot 132; summarize flag.
     */
    public boolean isEnableSummarizeValues()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isEnableSummarizeValues", 132, args);
            return retVal[0];
        } 
    
    /**
     * Slot 133; boxed Boolean.
     */
    public void setEnableSummarizeValues( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setEnableSummarizeValues", 133, args);
            return ;
        } 
    
    /**
     * Slot 134; result paired with ICrossTabObjectProxy, null if nothing is written, and read-only
     * since the table has no setter.
     */
    public ICrossTabObject getCrossTabObject()  throws java.io.IOException, AutomationException 
        {  
            ICrossTabObject[] retVal = new ICrossTabObject[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getCrossTabObject", 134, args);
            return retVal[0];
        } 
    
    /**
     * Slot 135. Every font getter and ByRef setter from here on names the same type id and returns
     * or takes a plain Object, so callers must cast to whatever type the bridge hands back.
     */
    public Object getTitleFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getTitleFont", 135, args);
            return retVal[0];
        } 
    
    /**
     * Slot 136. The font object is passed as given, null included, and the descriptor is
     * registered under the ByRef name, which is the only name the bridge knows for this setter.
     */
    public void setTitleFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setTitleFontByRef", 136, args);
            return ;
        } 
    
    /**
     * Slot 137; subtitle font as an Object.
     */
    public Object getSubTitleFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSubTitleFont", 137, args);
            return retVal[0];
        } 
    
    /**
     * Slot 138; font object passed unchanged.
     */
    public void setSubTitleFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setSubTitleFontByRef", 138, args);
            return ;
        } 
    
    /**
     * Slot 139; footnote font, spelled Footnote here unlike the FootNote text property.
     */
    public Object getFootnoteFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getFootnoteFont", 139, args);
            return retVal[0];
        } 
    
    /**
     * Slot 140; font object passed unchanged.
     */
    public void setFootnoteFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setFootnoteFontByRef", 140, args);
            return ;
        } 
    
    /**
     * Slot 141; group title font.
     */
    public Object getGroupTitleFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getGroupTitleFont", 141, args);
            return retVal[0];
        } 
    
    /**
     * Slot 142; font object passed unchanged.
     */
    public void setGroupTitleFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setGroupTitleFontByRef", 142, args);
            return ;
        } 
    
    /**
     * Slot 143; data title font.
     */
    public Object getDataTitleFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataTitleFont", 143, args);
            return retVal[0];
        } 
    
    /**
     * Slot 144; font object passed unchanged.
     */
    public void setDataTitleFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setDataTitleFontByRef", 144, args);
            return ;
        } 
    
    /**
     * Slot 145; series title font.
     */
    public Object getSeriesTitleFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSeriesTitleFont", 145, args);
            return retVal[0];
        } 
    
    /**
     * Slot 146; font object passed unchanged.
     */
    public void setSeriesTitleFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setSeriesTitleFontByRef", 146, args);
            return ;
        } 
    
    /**
     * Slot 147; legend font.
     */
    public Object getLegendFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getLegendFont", 147, args);
            return retVal[0];
        } 
    
    /**
     * Slot 148; font object passed unchanged.
     */
    public void setLegendFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setLegendFontByRef", 148, args);
            return ;
        } 
    
    /**
     * Slot 149; group label font.
     */
    public Object getGroupLabelFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getGroupLabelFont", 149, args);
            return retVal[0];
        } 
    
    /**
     * Slot 150; font object passed unchanged.
     */
    public void setGroupLabelFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setGroupLabelFontByRef", 150, args);
            return ;
        } 
    
    /**
     * Slot 151; data label font.
     */
    public Object getDataLabelFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataLabelFont", 151, args);
            return retVal[0];
        } 
    
    /**
     * Slot 152; font object passed unchanged.
     */
    public void setDataLabelFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setDataLabelFontByRef", 152, args);
            return ;
        } 
    
    /**
     * Slot 153; series label font, the last font pair before the default-title flags.
     */
    public Object getSeriesLabelFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getSeriesLabelFont", 153, args);
            return retVal[0];
        } 
    
    /**
     * Slot 154; font object passed unchanged.
     */
    public void setSeriesLabelFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setSeriesLabelFontByRef", 154, args);
            return ;
        } 
    
    /**
     * Slot 155. The getter is named isTitleByDefault but the setter is setIsTitleByDefault; both
     * names are written that way in the descriptor table, so renaming either one breaks the match.
     */
    public boolean isTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isTitleByDefault", 155, args);
            return retVal[0];
        } 
    
    /**
     * Slot 156; boxed Boolean.
     */
    public void setIsTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsTitleByDefault", 156, args);
            return ;
        } 
    
    /**
     * Slot 157; same is and setIs naming pattern.
     */
    public boolean isSubTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isSubTitleByDefault", 157, args);
            return retVal[0];
        } 
    
    /**
     * Slot 158; boxed Boolean.
     */
    public void setIsSubTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsSubTitleByDefault", 158, args);
            return ;
        } 
    
    /**
     * Slot 159; footnote default flag.
     */
    public boolean isFootnoteByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isFootnoteByDefault", 159, args);
            return retVal[0];
        } 
    
    /**
     * Slot 160; boxed Boolean.
     */
    public void setIsFootnoteByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsFootnoteByDefault", 160, args);
            return ;
        } 
    
    /**
     * Slot 161; X axis title default flag.
     */
    public boolean isXAxisTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isXAxisTitleByDefault", 161, args);
            return retVal[0];
        } 
    
    /**
     * Slot 162; boxed Boolean.
     */
    public void setIsXAxisTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsXAxisTitleByDefault", 162, args);
            return ;
        } 
    
    /**
     * Slot 163; Y axis title default flag.
     */
    public boolean isYAxisTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isYAxisTitleByDefault", 163, args);
            return retVal[0];
        } 
    
    /**
     * Slot 164; boxed Boolean.
     */
    public void setIsYAxisTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsYAxisTitleByDefault", 164, args);
            return ;
        } 
    
    /**
     * Slot 165; Z axis title default flag. The table has no matching flag for the second Y axis
     * title.
     */
    public boolean isZAxisTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isZAxisTitleByDefault", 165, args);
            return retVal[0];
        } 
    
    /**
     * Slot 166; boxed Boolean.
     */
    public void setIsZAxisTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsZAxisTitleByDefault", 166, args);
            return ;
        } 
    
    /**
     * Slot 167. The auto scale flags are members separate from the auto range flags at slots 102
     * to 107, each with its own slot.
     */
    public boolean isEnableAutoScaleDataAxis()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isEnableAutoScaleDataAxis", 167, args);
            return retVal[0];
        } 
    
    /**
     * Slot 168; boxed Boolean.
     */
    public void setEnableAutoScaleDataAxis( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setEnableAutoScaleDataAxis", 168, args);
            return ;
        } 
    
    /**
     * Slot 169; second data axis auto scale.
     */
    public boolean isEnableAutoScaleData2Axis()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isEnableAutoScaleData2Axis", 169, args);
            return retVal[0];
        } 
    
    /**
     * Slot 170; boxed Boolean.
     */
    public void setEnableAutoScaleData2Axis( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setEnableAutoScaleData2Axis", 170, args);
            return ;
        } 
    
    /**
     * Slot 171; series axis auto scale.
     */
    public boolean isEnableAutoScaleSeriesAxis()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isEnableAutoScaleSeriesAxis", 171, args);
            return retVal[0];
        } 
    
    /**
     * Slot 172; boxed Boolean.
     */
    public void setEnableAutoScaleSeriesAxis( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setEnableAutoScaleSeriesAxis", 172, args);
            return ;
        } 
    
    /**
     * Slot 173; legend layout under its own type id, separate from legend position.
     */
    public int getLegendLayout()  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getLegendLayout", 173, args);
            return retVal[0];
        } 
    
    /**
     * Slot 174; boxed int.
     */
    public void setLegendLayout( int  pLegendLayout )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(pLegendLayout),retVal };
            vtblInvoke("setLegendLayout", 174, args);
            return ;
        } 
    
    /**
     * Slot 175. The index goes first in args, ahead of the result array, matching the descriptor's
     * order of an index parameter followed by the sort order output; with index 2 the array is {2,
     * retVal}.
     */
    public int getConditionFieldSortOrder( int  index )  throws java.io.IOException, AutomationException 
        {  
            int[] retVal = new int[] { 0 };
            // The index is boxed and sent without a bounds check, so any out-of-range value is
            // left for the bridge call to reject.
            Object[] args = new Object[] { new Integer(index),retVal };
            vtblInvoke("getConditionFieldSortOrder", 175, args);
            return retVal[0];
        } 
    
    /**
     * Slot 176. args holds index, then sort order, then the empty slot, matching the descriptor's
     * three parameters; for example index 0 and order 1 send {0, 1, null}.
     */
    public void setConditionFieldSortOrder( int  index,int  pSortOrder )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(index),new Integer(pSortOrder),retVal };
            vtblInvoke("setConditionFieldSortOrder", 176, args);
            return ;
        } 
    
    /**
     * Slot 177; takes an index like the sort order getter and returns the group array as a plain
     * Object, null if nothing is written.
     */
    public Object getSpecifiedGroups( int  index )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { new Integer(index),retVal };
            vtblInvoke("getSpecifiedGroups", 177, args);
            return retVal[0];
        } 
    
    /**
     * Slot 178; the group array is passed unchanged between the boxed index and the trailing slot,
     * and its descriptor declares a variant type so any Object is accepted here.
     */
    public void setSpecifiedGroups( int  index, Object  pSpecifedGroupArray )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Integer(index),pSpecifedGroupArray,retVal };
            vtblInvoke("setSpecifiedGroups", 178, args);
            return ;
        } 
    
    /**
     * Slot 179; data title string. These title strings come after the indexed members rather than
     * with the other titles at slots 42 to 57.
     */
    public String getDataTitle()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getDataTitle", 179, args);
            return retVal[0];
        } 
    
    /**
     * Slot 180; string passed unchanged.
     */
    public void setDataTitle( String  ppDataTitle )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppDataTitle,retVal };
            vtblInvoke("setDataTitle", 180, args);
            return ;
        } 
    
    /**
     * Slot 181; second data title.
     */
    public String getData2Title()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getData2Title", 181, args);
            return retVal[0];
        } 
    
    /**
     * Slot 182; string passed unchanged.
     */
    public void setData2Title( String  ppData2Title )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppData2Title,retVal };
            vtblInvoke("setData2Title", 182, args);
            return ;
        } 
    
    /**
     * Slot 183; another is and setIs pair like those at slots 155 to 166.
     */
    public boolean isGroupsTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isGroupsTitleByDefault", 183, args);
            return retVal[0];
        } 
    
    /**
     * Slot 184; boxed Boolean.
     */
    public void setIsGroupsTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsGroupsTitleByDefault", 184, args);
            return ;
        } 
    
    /**
     * Slot 185; series title default flag.
     */
    public boolean isSeriesTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isSeriesTitleByDefault", 185, args);
            return retVal[0];
        } 
    
    /**
     * Slot 186; boxed Boolean.
     */
    public void setIsSeriesTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsSeriesTitleByDefault", 186, args);
            return ;
        } 
    
    /**
     * Slot 187; data title default flag.
     */
    public boolean isDataTitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isDataTitleByDefault", 187, args);
            return retVal[0];
        } 
    
    /**
     * Slot 188; boxed Boolean.
     */
    public void setIsDataTitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsDataTitleByDefault", 188, args);
            return ;
        } 
    
    /**
     * Slot 189; second data title default flag.
     */
    public boolean isData2TitleByDefault()  throws java.io.IOException, AutomationException 
        {  
            boolean[] retVal = new boolean[] { false };
            Object[] args = new Object[] { retVal };
            vtblInvoke("isData2TitleByDefault", 189, args);
            return retVal[0];
        } 
    
    /**
     * Slot 190; boxed Boolean.
     */
    public void setIsData2TitleByDefault( boolean  pBool )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { new Boolean(pBool),retVal };
            vtblInvoke("setIsData2TitleByDefault", 190, args);
            return ;
        } 
    
    /**
     * Slot 191; second data title font, which uses the shared font type id like slots 135 to 154.
     */
    public Object getData2TitleFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getData2TitleFont", 191, args);
            return retVal[0];
        } 
    
    /**
     * Slot 192; font object passed unchanged.
     */
    public void setData2TitleFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setData2TitleFontByRef", 192, args);
            return ;
        } 
    
    /**
     * Slot 193; second data label font.
     */
    public Object getData2LabelFont()  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getData2LabelFont", 193, args);
            return retVal[0];
        } 
    
    /**
     * Slot 194; font object passed unchanged.
     */
    public void setData2LabelFontByRef( Object  ppFont )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppFont,retVal };
            vtblInvoke("setData2LabelFontByRef", 194, args);
            return ;
        } 
    
    /**
     * Slot 195. The formula type is an Object sent ahead of the result array without conversion,
     * and the descriptor declares it as a variant; the formula text comes back as a String, or
     * null if not written.
     */
    public String getConditionFormula( Object  formulaType )  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { formulaType,retVal };
            vtblInvoke("getConditionFormula", 195, args);
            return retVal[0];
        } 
    
    /**
     * Slot 196; args is formula type, formula text, then the empty slot, in the order the
     * descriptor lists them.
     */
    public void setConditionFormula( Object  formulaType, String  pVal )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { formulaType,pVal,retVal };
            vtblInvoke("setConditionFormula", 196, args);
            return ;
        } 
    
    /**
     * Slot 197; CSS class string, the last getter in the table.
     */
    public String getCssClass()  throws java.io.IOException, AutomationException 
        {  
            String[] retVal = new String[] { null };
            Object[] args = new Object[] { retVal };
            vtblInvoke("getCssClass", 197, args);
            return retVal[0];
        } 
    
    /**
     * Slot 198, the final slot; any member added later would take 199 and need a descriptor
     * appended at the end of the table to keep the two in step.
     */
    public void setCssClass( String  ppCssClass )  throws java.io.IOException, AutomationException 
        {  
            Object[] retVal = new Object[] { null};
            Object[] args = new Object[] { ppCssClass,retVal };
            vtblInvoke("setCssClass", 198, args);
            return ;
        } 
    
    /**
     * Class.forName here uses this class's loader and initializes the named class. A missing class
     * becomes NoClassDefFoundError carrying only the message; since that is an Error, it leaves
     * the static initializer unwrapped and leaves this proxy unusable.
     */
    static Class loadClass( String className) { 
        try { 
            return Class.forName(className); 
        } catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage());  
        }
    }
}
