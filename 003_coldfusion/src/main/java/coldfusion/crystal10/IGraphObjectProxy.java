package coldfusion.crystal10;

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

/**
 * Proxy that forwards every IGraphObject call to a COM object through J-Integra, in the form of the
 * other proxies of this package. Each typed method calls vtblInvoke with a fixed slot number; the
 * static block registers the member table that the runtime uses to marshal those calls, so the
 * methods, the table and the slot numbers must stay in step (the order is that of IGraphObject).
 */
public class IGraphObjectProxy extends Dispatch
  implements IGraphObject, Serializable
{
    protected String getJintegraVersion() {return "2.2";}
    /**
     * Set once in the static block to the IGraphObject interface, the type this proxy stands for.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;

    /**
     * These are caches for class$ lookups. The "x == null ? x = class$(...) : x" form loads each
     * class at most once, even though stringClass and objectClass appear in many table entries. In
     * this class they are assigned only inside the static initializer.
     */
    static Class iCrossTabObjectProxyClass;
    static Class iFieldDefinitionsProxyClass;
    static Class iGraphObjectClass;
    static Class iGraphObjectProxyClass;
    static Class iObjectSummaryFieldDefinitionsProxyClass;
    static Class iSectionProxyClass;
    static Class objectClass;
    static Class stringClass;

    static {
        // The order of this block matters: init runs first, then targetClass, then the member
        // table. In that table, entry i is bound to slot 7 + i. getName is entry 0 and slot 7;
        // setHyperlinkText is entry 195 and slot 202, so there are 196 entries. Inserting,
        // removing or moving an entry shifts every later slot, and then each later typed method
        // calls the wrong member with no compile-time error.
        JIntegraInit.init();
        // targetClass is final and is assigned exactly once, here. A missing IGraphObject class
        // ends class initialization through class$.
        targetClass =
          (iGraphObjectClass == null ?
              iGraphObjectClass = class$("coldfusion.crystal10.IGraphObject") :
              iGraphObjectClass);

        // Registers the member table under this interface id. Entries go to consecutive slots
        // from 7 (getName) to 202 (setHyperlinkText) in the order listed.
        InterfaceDesc.add("af376824-6120-4e28-96dd-63fd2dc27b7a",
          iGraphObjectProxyClass == null ? iGraphObjectProxyClass = class$("coldfusion.crystal10.IGraphObjectProxy") : iGraphObjectProxyClass, null, 7,
            new MemberDesc[] {
                new MemberDesc("getName",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setName",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getKind",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("getLeft",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setLeft",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getTop",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setTop",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getWidth",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setWidth",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getHeight",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setHeight",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLeftLineStyle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setLeftLineStyle",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getRightLineStyle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setRightLineStyle",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getTopLineStyle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setTopLineStyle",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getBottomLineStyle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setBottomLineStyle",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isHasDropShadow",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setHasDropShadow",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getBackColor",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setBackColor",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getBorderColor",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setBorderColor",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getParent",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", iSectionProxyClass == null ? iSectionProxyClass = class$("coldfusion.crystal10.ISectionProxy") : iSectionProxyClass) }),
                new MemberDesc("isSuppress",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setSuppress",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isCloseAtPageBreak",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setCloseAtPageBreak",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isKeepTogether",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setKeepTogether",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataType",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("getGraphType",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setGraphType",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSubTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setSubTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getFootNote",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setFootNote",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getGroupsTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setGroupsTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSeriesTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setSeriesTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getXAxisTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setXAxisTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getYAxisTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setYAxisTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getY2AxisTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setY2AxisTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMaxDataAxisValue",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 5, 20, 8, null, null) }),
                new MemberDesc("setMaxDataAxisValue",
                    new Class[] { Double.TYPE },
                    new Param[] {
                        new Param("p1", 5, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMinDataAxisValue",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 5, 20, 8, null, null) }),
                new MemberDesc("setMinDataAxisValue",
                    new Class[] { Double.TYPE },
                    new Param[] {
                        new Param("p1", 5, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMaxData2AxisValue",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 5, 20, 8, null, null) }),
                new MemberDesc("setMaxData2AxisValue",
                    new Class[] { Double.TYPE },
                    new Param[] {
                        new Param("p1", 5, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMinData2AxisValue",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 5, 20, 8, null, null) }),
                new MemberDesc("setMinData2AxisValue",
                    new Class[] { Double.TYPE },
                    new Param[] {
                        new Param("p1", 5, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMaxSeriesAxisValue",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 5, 20, 8, null, null) }),
                new MemberDesc("setMaxSeriesAxisValue",
                    new Class[] { Double.TYPE },
                    new Param[] {
                        new Param("p1", 5, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMinSeriesAxisValue",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 5, 20, 8, null, null) }),
                new MemberDesc("setMinSeriesAxisValue",
                    new Class[] { Double.TYPE },
                    new Param[] {
                        new Param("p1", 5, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataPoint",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setDataPoint",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getGroupAxisGridline",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setGroupAxisGridline",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSeriesAxisGridline",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setSeriesAxisGridline",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataAxisGridline",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setDataAxisGridline",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getData2AxisGridline",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setData2AxisGridline",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableShowLegend",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableShowLegend",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLegendPosition",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setLegendPosition",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getGraphDirection",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setGraphDirection",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getPieSize",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setPieSize",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSliceDetachment",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setSliceDetachment",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getBarSize",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setBarSize",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMarkerSize",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setMarkerSize",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getMarkerShape",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setMarkerShape",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataAxisNumberFormat",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setDataAxisNumberFormat",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getData2AxisNumberFormat",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setData2AxisNumberFormat",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSeriesAxisNumberFormat",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setSeriesAxisNumberFormat",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isAutoRangeDataAxis",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setAutoRangeDataAxis",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isAutoRangeData2Axis",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setAutoRangeData2Axis",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isAutoRangeSeriesAxis",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setAutoRangeSeriesAxis",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataAxisDivisionMethod",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setDataAxisDivisionMethod",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getData2AxisDivisionMethod",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setData2AxisDivisionMethod",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSeriesAxisDivisionMethod",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setSeriesAxisDivisionMethod",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataAxisDivisionNumber",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setDataAxisDivisionNumber",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getData2AxisDivisionNumber",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setData2AxisDivisionNumber",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSeriesAxisDivisionNumber",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setSeriesAxisDivisionNumber",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getGraphColor",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setGraphColor",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataValueNumberFormat",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setDataValueNumberFormat",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getViewingAngle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setViewingAngle",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getZAxisTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setZAxisTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getConditionFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376851-6120-4e28-96dd-63fd2dc27b7a", iFieldDefinitionsProxyClass == null ? iFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IFieldDefinitionsProxy") : iFieldDefinitionsProxyClass) }),
                new MemberDesc("getSummaryFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376852-6120-4e28-96dd-63fd2dc27b7a", iObjectSummaryFieldDefinitionsProxyClass == null ? iObjectSummaryFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IObjectSummaryFieldDefinitionsProxy") : iObjectSummaryFieldDefinitionsProxyClass) }),
                new MemberDesc("isEnableForEachRecord",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableForEachRecord",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableSummarizeValues",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableSummarizeValues",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getCrossTabObject",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af37682a-6120-4e28-96dd-63fd2dc27b7a", iCrossTabObjectProxyClass == null ? iCrossTabObjectProxyClass = class$("coldfusion.crystal10.ICrossTabObjectProxy") : iCrossTabObjectProxyClass) }),
                new MemberDesc("getTitleFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setTitleFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSubTitleFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setSubTitleFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getFootnoteFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setFootnoteFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getGroupTitleFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setGroupTitleFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataTitleFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setDataTitleFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSeriesTitleFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setSeriesTitleFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLegendFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setLegendFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getGroupLabelFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setGroupLabelFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataLabelFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setDataLabelFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSeriesLabelFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setSeriesLabelFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isSubTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsSubTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isFootnoteByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsFootnoteByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isXAxisTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsXAxisTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isYAxisTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsYAxisTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isZAxisTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsZAxisTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableAutoScaleDataAxis",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableAutoScaleDataAxis",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableAutoScaleData2Axis",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableAutoScaleData2Axis",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableAutoScaleSeriesAxis",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableAutoScaleSeriesAxis",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLegendLayout",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setLegendLayout",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getConditionFieldSortOrder",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setConditionFieldSortOrder",
                    new Class[] { Integer.TYPE, Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("p2", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSpecifiedGroups",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setSpecifiedGroups",
                    new Class[] { Integer.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("p2", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDataTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setDataTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getData2Title",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setData2Title",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isGroupsTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsGroupsTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isSeriesTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsSeriesTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isDataTitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsDataTitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isData2TitleByDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setIsData2TitleByDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("p1", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getData2TitleFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setData2TitleFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getData2LabelFont",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setData2LabelFontByRef",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getConditionFormula",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setConditionFormula",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 12, 2, 8, null, null),
                        new Param("p2", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getCssClass",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setCssClass",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getHyperlinkType",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setHyperlinkType",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("p1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getHyperlinkText",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setHyperlinkText",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("p1", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) })
            }
        );
    }

    /**
     * Builds a new COM object from CLSID on the given host and binds it to this interface id.
     */
    public IGraphObjectProxy(String CLSID, String host, AuthInfo authInfo)
      throws UnknownHostException, IOException
    {
        // The interface id passed here must be the same string that the static block registers
        // with InterfaceDesc.add. The typed methods' slot numbers only have meaning against that
        // table.
        super(CLSID, "af376824-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * No-argument constructor with no binding, for the runtime and serialization.
     */
    public IGraphObjectProxy() {}

    /**
     * Wraps an existing COM reference, such as one returned by another proxy, as an IGraphObject.
     */
    public IGraphObjectProxy(Object obj) throws IOException
    {
        // obj is bound under the same interface id as the static block's table. Use this
        // constructor for references that are meant to be IGraphObject.
        super(obj, "af376824-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * This lets a subclass bind obj to another interface id. The typed methods still use this
     * class's slots 7 to 202 whatever iid is given.
     */
    protected IGraphObjectProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    /**
     * Same as the public host constructor, except that the caller picks the interface id. The slot
     * rule for the typed methods is unchanged.
     */
    protected IGraphObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo)
      throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Pure pass-through to Dispatch, made public here. Listeners are keyed by the iidStr given.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
      throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Pass-through to Dispatch. To undo a registration, use the same iidStr and listener that were
     * given to addListener.
     */
    public void removeListener(String iidStr, Object theListener)
      throws IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Late-bound property read by name; 2L selects the property-read form of invoke.
     */
    public Object getPropertyByName(String name)
      throws NoSuchFieldException, IOException, AutomationException
    {
        // Passes an empty array rather than null when the property takes no arguments.
        Variant[] parameters = new Variant[0];
        // The dispatch id comes from the name on every call. If that lookup throws, invoke is
        // never reached, because Java evaluates arguments first.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound property read with one argument; a null rhs is sent as an omitted argument.
     */
    public Object getPropertyByName(String name, Object rhs)
      throws NoSuchFieldException, IOException, AutomationException
    {
        // A null rhs becomes a type-10 Variant holding the fixed value 2147614724L, which this
        // class uses to send an omitted argument. Any other value is wrapped as type 12 and passed
        // on unchanged.
        Variant[] parameters = {
            rhs == null ?
            new Variant("rhs", 10, 2147614724L) :
            new Variant("rhs", 12, rhs)
        };
        // Uses the same property-read form (2L) as the no-argument overload, with exactly one
        // Variant.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound method call by name; null elements are sent as omitted arguments.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
      throws NoSuchMethodException, IOException, AutomationException
    {
        // A null parameters array throws NullPointerException here, before any COM call. An empty
        // array calls the method with no arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Each element becomes one positional Variant named by its index: "p0", "p1" and so
            // on. A null element becomes the same type-10 omitted-argument Variant as in
            // getPropertyByName, so it keeps its position and the list does not shrink. For
            // example, {"a", null} sends p0 = "a" and p1 as omitted.
            variantParameters[i] = parameters[i] == null ?
                new Variant("p" + i, 10, 2147614724L) :
                new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // 1L selects the method-call form of invoke, where the property reads above pass 2L.
            // The dispatch id is looked up by name on every call, and nothing is cached between
            // calls.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Entry 0, slot 7. This is the getter pattern used throughout: a one-element array is the out
     * slot for the single pVal entry (type 8 for String here). vtblInvoke fills element 0, and
     * that element is returned; if it is left unset, the result is null.
     */
    public String getName()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getName", 7, parameters);
        return retVal[0];
    }

    /**
     * Entry 1, slot 8. This is the setter pattern: the value comes first and a spare Object[1]
     * comes last. They match p1 and the trailing entry named "" with type 24. Nothing is read back
     * from the spare slot, and a null p1 is passed along as is.
     */
    public void setName(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setName", 8, parameters);
    }

    /**
     * Entry 2, slot 9, int (type 3). There is no setter, so getLeft follows directly at slot 10.
     * An unset out slot returns 0.
     */
    public int getKind()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getKind", 9, parameters);
        return retVal[0];
    }

    /**
     * Entry 3, slot 10. Returns int 0 if the out slot stays unset.
     */
    public int getLeft()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLeft", 10, parameters);
        return retVal[0];
    }

    /**
     * Entry 4, slot 11. p1 is boxed as Integer to match the int (type 3) entry.
     */
    public void setLeft(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setLeft", 11, parameters);
    }

    /**
     * Entry 5, slot 12. Returns int 0 if unset.
     */
    public int getTop()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getTop", 12, parameters);
        return retVal[0];
    }

    /**
     * Entry 6, slot 13. p1 is boxed as Integer.
     */
    public void setTop(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setTop", 13, parameters);
    }

    /**
     * Entry 7, slot 14. Returns int 0 if unset.
     */
    public int getWidth()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getWidth", 14, parameters);
        return retVal[0];
    }

    /**
     * Entry 8, slot 15. p1 is boxed as Integer.
     */
    public void setWidth(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setWidth", 15, parameters);
    }

    /**
     * Entry 9, slot 16. Returns int 0 if unset.
     */
    public int getHeight()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getHeight", 16, parameters);
        return retVal[0];
    }

    /**
     * Entry 10, slot 17. p1 is boxed as Integer.
     */
    public void setHeight(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setHeight", 17, parameters);
    }

    /**
     * Entry 11, slot 18. The first of four line-style pairs, which occupy slots 18 to 25 in left,
     * right, top, bottom order.
     */
    public int getLeftLineStyle()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLeftLineStyle", 18, parameters);
        return retVal[0];
    }

    /**
     * Entry 12, slot 19. p1 is boxed as Integer.
     */
    public void setLeftLineStyle(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setLeftLineStyle", 19, parameters);
    }

    /**
     * Entry 13, slot 20. Returns int 0 if unset.
     */
    public int getRightLineStyle()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getRightLineStyle", 20, parameters);
        return retVal[0];
    }

    /**
     * Entry 14, slot 21. p1 is boxed as Integer.
     */
    public void setRightLineStyle(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setRightLineStyle", 21, parameters);
    }

    /**
     * Entry 15, slot 22. Returns int 0 if unset.
     */
    public int getTopLineStyle()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getTopLineStyle", 22, parameters);
        return retVal[0];
    }

    /**
     * Entry 16, slot 23. p1 is boxed as Integer.
     */
    public void setTopLineStyle(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setTopLineStyle", 23, parameters);
    }

    /**
     * Entry 17, slot 24. Returns int 0 if unset.
     */
    public int getBottomLineStyle()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getBottomLineStyle", 24, parameters);
        return retVal[0];
    }

    /**
     * Entry 18, slot 25. p1 is boxed as Integer.
     */
    public void setBottomLineStyle(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setBottomLineStyle", 25, parameters);
    }

    /**
     * Entry 19, slot 26, boolean (type 11). Returns false if the out slot stays unset, which
     * cannot be told apart from a real false.
     */
    public boolean isHasDropShadow()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isHasDropShadow", 26, parameters);
        return retVal[0];
    }

    /**
     * Entry 20, slot 27. p1 is boxed as Boolean to match the type-11 entry.
     */
    public void setHasDropShadow(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setHasDropShadow", 27, parameters);
    }

    /**
     * Entry 21, slot 28. Returns int 0 if unset.
     */
    public int getBackColor()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getBackColor", 28, parameters);
        return retVal[0];
    }

    /**
     * Entry 22, slot 29. p1 is boxed as Integer.
     */
    public void setBackColor(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setBackColor", 29, parameters);
    }

    /**
     * Entry 23, slot 30. Returns int 0 if unset.
     */
    public int getBorderColor()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getBorderColor", 30, parameters);
        return retVal[0];
    }

    /**
     * Entry 24, slot 31. p1 is boxed as Integer.
     */
    public void setBorderColor(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setBorderColor", 31, parameters);
    }

    /**
     * Entry 25, slot 32, read-only. Its table entry names ISectionProxy and an interface id for
     * the out value. Returns null if unset.
     */
    public ISection getParent()
      throws IOException, AutomationException
    {
        ISection[] retVal = new ISection[1];
        Object[] parameters = {retVal};
        vtblInvoke("getParent", 32, parameters);
        return retVal[0];
    }

    /**
     * Entry 26, slot 33. Returns false if unset.
     */
    public boolean isSuppress()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isSuppress", 33, parameters);
        return retVal[0];
    }

    /**
     * Entry 27, slot 34. p1 is boxed as Boolean.
     */
    public void setSuppress(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setSuppress", 34, parameters);
    }

    /**
     * Entry 28, slot 35. Returns false if unset.
     */
    public boolean isCloseAtPageBreak()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isCloseAtPageBreak", 35, parameters);
        return retVal[0];
    }

    /**
     * Entry 29, slot 36. p1 is boxed as Boolean.
     */
    public void setCloseAtPageBreak(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setCloseAtPageBreak", 36, parameters);
    }

    /**
     * Entry 30, slot 37. Returns false if unset.
     */
    public boolean isKeepTogether()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isKeepTogether", 37, parameters);
        return retVal[0];
    }

    /**
     * Entry 31, slot 38. p1 is boxed as Boolean.
     */
    public void setKeepTogether(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setKeepTogether", 38, parameters);
    }

    /**
     * Entry 32, slot 39, read-only. There is no setter, so getGraphType follows at slot 40.
     */
    public int getDataType()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataType", 39, parameters);
        return retVal[0];
    }

    /**
     * Entry 33, slot 40. Returns int 0 if unset.
     */
    public int getGraphType()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGraphType", 40, parameters);
        return retVal[0];
    }

    /**
     * Entry 34, slot 41. p1 is boxed as Integer.
     */
    public void setGraphType(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setGraphType", 41, parameters);
    }

    /**
     * Entry 35, slot 42, String (type 8). Returns null if unset.
     */
    public String getTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getTitle", 42, parameters);
        return retVal[0];
    }

    /**
     * Entry 36, slot 43. A null p1 is passed as is.
     */
    public void setTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setTitle", 43, parameters);
    }

    /**
     * Entry 37, slot 44. Returns null if unset.
     */
    public String getSubTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSubTitle", 44, parameters);
        return retVal[0];
    }

    /**
     * Entry 38, slot 45. A null p1 is passed as is.
     */
    public void setSubTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setSubTitle", 45, parameters);
    }

    /**
     * Entry 39, slot 46. Returns null if unset.
     */
    public String getFootNote()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getFootNote", 46, parameters);
        return retVal[0];
    }

    /**
     * Entry 40, slot 47. A null p1 is passed as is.
     */
    public void setFootNote(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setFootNote", 47, parameters);
    }

    /**
     * Entry 41, slot 48. Returns null if unset.
     */
    public String getGroupsTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGroupsTitle", 48, parameters);
        return retVal[0];
    }

    /**
     * Entry 42, slot 49. A null p1 is passed as is.
     */
    public void setGroupsTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setGroupsTitle", 49, parameters);
    }

    /**
     * Entry 43, slot 50. Returns null if unset.
     */
    public String getSeriesTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSeriesTitle", 50, parameters);
        return retVal[0];
    }

    /**
     * Entry 44, slot 51. A null p1 is passed as is.
     */
    public void setSeriesTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setSeriesTitle", 51, parameters);
    }

    /**
     * Entry 45, slot 52. Returns null if unset.
     */
    public String getXAxisTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getXAxisTitle", 52, parameters);
        return retVal[0];
    }

    /**
     * Entry 46, slot 53. A null p1 is passed as is.
     */
    public void setXAxisTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setXAxisTitle", 53, parameters);
    }

    /**
     * Entry 47, slot 54. Returns null if unset.
     */
    public String getYAxisTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getYAxisTitle", 54, parameters);
        return retVal[0];
    }

    /**
     * Entry 48, slot 55. A null p1 is passed as is.
     */
    public void setYAxisTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setYAxisTitle", 55, parameters);
    }

    /**
     * Entry 49, slot 56. Returns null if unset.
     */
    public String getY2AxisTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getY2AxisTitle", 56, parameters);
        return retVal[0];
    }

    /**
     * Entry 50, slot 57. A null p1 is passed as is.
     */
    public void setY2AxisTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setY2AxisTitle", 57, parameters);
    }

    /**
     * Entry 51, slot 58, double (type 5). Returns 0.0 if unset.
     */
    public double getMaxDataAxisValue()
      throws IOException, AutomationException
    {
        double[] retVal = new double[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMaxDataAxisValue", 58, parameters);
        return retVal[0];
    }

    /**
     * Entry 52, slot 59. p1 is boxed as Double to match the type-5 entry.
     */
    public void setMaxDataAxisValue(double p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Double(p1), retVal};
        vtblInvoke("setMaxDataAxisValue", 59, parameters);
    }

    /**
     * Entry 53, slot 60. Returns 0.0 if unset.
     */
    public double getMinDataAxisValue()
      throws IOException, AutomationException
    {
        double[] retVal = new double[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMinDataAxisValue", 60, parameters);
        return retVal[0];
    }

    /**
     * Entry 54, slot 61. p1 is boxed as Double.
     */
    public void setMinDataAxisValue(double p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Double(p1), retVal};
        vtblInvoke("setMinDataAxisValue", 61, parameters);
    }

    /**
     * Entry 55, slot 62. Returns 0.0 if unset.
     */
    public double getMaxData2AxisValue()
      throws IOException, AutomationException
    {
        double[] retVal = new double[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMaxData2AxisValue", 62, parameters);
        return retVal[0];
    }

    /**
     * Entry 56, slot 63. p1 is boxed as Double.
     */
    public void setMaxData2AxisValue(double p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Double(p1), retVal};
        vtblInvoke("setMaxData2AxisValue", 63, parameters);
    }

    /**
     * Entry 57, slot 64. Returns 0.0 if unset.
     */
    public double getMinData2AxisValue()
      throws IOException, AutomationException
    {
        double[] retVal = new double[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMinData2AxisValue", 64, parameters);
        return retVal[0];
    }

    /**
     * Entry 58, slot 65. p1 is boxed as Double.
     */
    public void setMinData2AxisValue(double p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Double(p1), retVal};
        vtblInvoke("setMinData2AxisValue", 65, parameters);
    }

    /**
     * Entry 59, slot 66. Returns 0.0 if unset.
     */
    public double getMaxSeriesAxisValue()
      throws IOException, AutomationException
    {
        double[] retVal = new double[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMaxSeriesAxisValue", 66, parameters);
        return retVal[0];
    }

    /**
     * Entry 60, slot 67. p1 is boxed as Double.
     */
    public void setMaxSeriesAxisValue(double p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Double(p1), retVal};
        vtblInvoke("setMaxSeriesAxisValue", 67, parameters);
    }

    /**
     * Entry 61, slot 68. Returns 0.0 if unset.
     */
    public double getMinSeriesAxisValue()
      throws IOException, AutomationException
    {
        double[] retVal = new double[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMinSeriesAxisValue", 68, parameters);
        return retVal[0];
    }

    /**
     * Entry 62, slot 69. p1 is boxed as Double.
     */
    public void setMinSeriesAxisValue(double p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Double(p1), retVal};
        vtblInvoke("setMinSeriesAxisValue", 69, parameters);
    }

    /**
     * Entry 63, slot 70. Returns int 0 if unset.
     */
    public int getDataPoint()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataPoint", 70, parameters);
        return retVal[0];
    }

    /**
     * Entry 64, slot 71. p1 is boxed as Integer.
     */
    public void setDataPoint(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setDataPoint", 71, parameters);
    }

    /**
     * Entry 65, slot 72. Returns int 0 if unset.
     */
    public int getGroupAxisGridline()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGroupAxisGridline", 72, parameters);
        return retVal[0];
    }

    /**
     * Entry 66, slot 73. p1 is boxed as Integer.
     */
    public void setGroupAxisGridline(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setGroupAxisGridline", 73, parameters);
    }

    /**
     * Entry 67, slot 74. Returns int 0 if unset.
     */
    public int getSeriesAxisGridline()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSeriesAxisGridline", 74, parameters);
        return retVal[0];
    }

    /**
     * Entry 68, slot 75. p1 is boxed as Integer.
     */
    public void setSeriesAxisGridline(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setSeriesAxisGridline", 75, parameters);
    }

    /**
     * Entry 69, slot 76. Returns int 0 if unset.
     */
    public int getDataAxisGridline()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataAxisGridline", 76, parameters);
        return retVal[0];
    }

    /**
     * Entry 70, slot 77. p1 is boxed as Integer.
     */
    public void setDataAxisGridline(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setDataAxisGridline", 77, parameters);
    }

    /**
     * Entry 71, slot 78. Returns int 0 if unset.
     */
    public int getData2AxisGridline()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getData2AxisGridline", 78, parameters);
        return retVal[0];
    }

    /**
     * Entry 72, slot 79. p1 is boxed as Integer.
     */
    public void setData2AxisGridline(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setData2AxisGridline", 79, parameters);
    }

    /**
     * Entry 73, slot 80. Returns false if unset.
     */
    public boolean isEnableShowLegend()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableShowLegend", 80, parameters);
        return retVal[0];
    }

    /**
     * Entry 74, slot 81. p1 is boxed as Boolean.
     */
    public void setEnableShowLegend(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setEnableShowLegend", 81, parameters);
    }

    /**
     * Entry 75, slot 82. Returns int 0 if unset.
     */
    public int getLegendPosition()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLegendPosition", 82, parameters);
        return retVal[0];
    }

    /**
     * Entry 76, slot 83. p1 is boxed as Integer.
     */
    public void setLegendPosition(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setLegendPosition", 83, parameters);
    }

    /**
     * Entry 77, slot 84. Returns int 0 if unset.
     */
    public int getGraphDirection()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGraphDirection", 84, parameters);
        return retVal[0];
    }

    /**
     * Entry 78, slot 85. p1 is boxed as Integer.
     */
    public void setGraphDirection(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setGraphDirection", 85, parameters);
    }

    /**
     * Entry 79, slot 86. Returns int 0 if unset.
     */
    public int getPieSize()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPieSize", 86, parameters);
        return retVal[0];
    }

    /**
     * Entry 80, slot 87. p1 is boxed as Integer.
     */
    public void setPieSize(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setPieSize", 87, parameters);
    }

    /**
     * Entry 81, slot 88. Returns int 0 if unset.
     */
    public int getSliceDetachment()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSliceDetachment", 88, parameters);
        return retVal[0];
    }

    /**
     * Entry 82, slot 89. p1 is boxed as Integer.
     */
    public void setSliceDetachment(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setSliceDetachment", 89, parameters);
    }

    /**
     * Entry 83, slot 90. Returns int 0 if unset.
     */
    public int getBarSize()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getBarSize", 90, parameters);
        return retVal[0];
    }

    /**
     * Entry 84, slot 91. p1 is boxed as Integer.
     */
    public void setBarSize(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setBarSize", 91, parameters);
    }

    /**
     * Entry 85, slot 92. Returns int 0 if unset.
     */
    public int getMarkerSize()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMarkerSize", 92, parameters);
        return retVal[0];
    }

    /**
     * Entry 86, slot 93. p1 is boxed as Integer.
     */
    public void setMarkerSize(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setMarkerSize", 93, parameters);
    }

    /**
     * Entry 87, slot 94. Returns int 0 if unset.
     */
    public int getMarkerShape()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getMarkerShape", 94, parameters);
        return retVal[0];
    }

    /**
     * Entry 88, slot 95. p1 is boxed as Integer.
     */
    public void setMarkerShape(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setMarkerShape", 95, parameters);
    }

    /**
     * Entry 89, slot 96. The first of three number-format pairs, in data, data2, series order.
     */
    public int getDataAxisNumberFormat()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataAxisNumberFormat", 96, parameters);
        return retVal[0];
    }

    /**
     * Entry 90, slot 97. p1 is boxed as Integer.
     */
    public void setDataAxisNumberFormat(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setDataAxisNumberFormat", 97, parameters);
    }

    /**
     * Entry 91, slot 98. Returns int 0 if unset.
     */
    public int getData2AxisNumberFormat()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getData2AxisNumberFormat", 98, parameters);
        return retVal[0];
    }

    /**
     * Entry 92, slot 99. p1 is boxed as Integer.
     */
    public void setData2AxisNumberFormat(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setData2AxisNumberFormat", 99, parameters);
    }

    /**
     * Entry 93, slot 100. Returns int 0 if unset.
     */
    public int getSeriesAxisNumberFormat()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSeriesAxisNumberFormat", 100, parameters);
        return retVal[0];
    }

    /**
     * Entry 94, slot 101. p1 is boxed as Integer.
     */
    public void setSeriesAxisNumberFormat(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setSeriesAxisNumberFormat", 101, parameters);
    }

    /**
     * Entry 95, slot 102. Returns false if unset.
     */
    public boolean isAutoRangeDataAxis()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isAutoRangeDataAxis", 102, parameters);
        return retVal[0];
    }

    /**
     * Entry 96, slot 103. p1 is boxed as Boolean.
     */
    public void setAutoRangeDataAxis(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setAutoRangeDataAxis", 103, parameters);
    }

    /**
     * Entry 97, slot 104. Returns false if unset.
     */
    public boolean isAutoRangeData2Axis()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isAutoRangeData2Axis", 104, parameters);
        return retVal[0];
    }

    /**
     * Entry 98, slot 105. p1 is boxed as Boolean.
     */
    public void setAutoRangeData2Axis(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setAutoRangeData2Axis", 105, parameters);
    }

    /**
     * Entry 99, slot 106. Returns false if unset.
     */
    public boolean isAutoRangeSeriesAxis()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isAutoRangeSeriesAxis", 106, parameters);
        return retVal[0];
    }

    /**
     * Entry 100, slot 107. p1 is boxed as Boolean.
     */
    public void setAutoRangeSeriesAxis(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setAutoRangeSeriesAxis", 107, parameters);
    }

    /**
     * Entry 101, slot 108. Returns int 0 if unset.
     */
    public int getDataAxisDivisionMethod()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataAxisDivisionMethod", 108, parameters);
        return retVal[0];
    }

    /**
     * Entry 102, slot 109. p1 is boxed as Integer.
     */
    public void setDataAxisDivisionMethod(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setDataAxisDivisionMethod", 109, parameters);
    }

    /**
     * Entry 103, slot 110. Returns int 0 if unset.
     */
    public int getData2AxisDivisionMethod()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getData2AxisDivisionMethod", 110, parameters);
        return retVal[0];
    }

    /**
     * Entry 104, slot 111. p1 is boxed as Integer.
     */
    public void setData2AxisDivisionMethod(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setData2AxisDivisionMethod", 111, parameters);
    }

    /**
     * Entry 105, slot 112. Returns int 0 if unset.
     */
    public int getSeriesAxisDivisionMethod()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSeriesAxisDivisionMethod", 112, parameters);
        return retVal[0];
    }

    /**
     * Entry 106, slot 113. p1 is boxed as Integer.
     */
    public void setSeriesAxisDivisionMethod(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setSeriesAxisDivisionMethod", 113, parameters);
    }

    /**
     * Entry 107, slot 114. Returns int 0 if unset.
     */
    public int getDataAxisDivisionNumber()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataAxisDivisionNumber", 114, parameters);
        return retVal[0];
    }

    /**
     * Entry 108, slot 115. p1 is boxed as Integer.
     */
    public void setDataAxisDivisionNumber(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setDataAxisDivisionNumber", 115, parameters);
    }

    /**
     * Entry 109, slot 116. Returns int 0 if unset.
     */
    public int getData2AxisDivisionNumber()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getData2AxisDivisionNumber", 116, parameters);
        return retVal[0];
    }

    /**
     * Entry 110, slot 117. p1 is boxed as Integer.
     */
    public void setData2AxisDivisionNumber(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setData2AxisDivisionNumber", 117, parameters);
    }

    /**
     * Entry 111, slot 118. Returns int 0 if unset.
     */
    public int getSeriesAxisDivisionNumber()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSeriesAxisDivisionNumber", 118, parameters);
        return retVal[0];
    }

    /**
     * Entry 112, slot 119. p1 is boxed as Integer.
     */
    public void setSeriesAxisDivisionNumber(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setSeriesAxisDivisionNumber", 119, parameters);
    }

    /**
     * Entry 113, slot 120. Returns int 0 if unset.
     */
    public int getGraphColor()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGraphColor", 120, parameters);
        return retVal[0];
    }

    /**
     * Entry 114, slot 121. p1 is boxed as Integer.
     */
    public void setGraphColor(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setGraphColor", 121, parameters);
    }

    /**
     * Entry 115, slot 122. Returns int 0 if unset.
     */
    public int getDataValueNumberFormat()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataValueNumberFormat", 122, parameters);
        return retVal[0];
    }

    /**
     * Entry 116, slot 123. p1 is boxed as Integer.
     */
    public void setDataValueNumberFormat(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setDataValueNumberFormat", 123, parameters);
    }

    /**
     * Entry 117, slot 124. Returns int 0 if unset.
     */
    public int getViewingAngle()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getViewingAngle", 124, parameters);
        return retVal[0];
    }

    /**
     * Entry 118, slot 125. p1 is boxed as Integer.
     */
    public void setViewingAngle(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setViewingAngle", 125, parameters);
    }

    /**
     * Entry 119, slot 126. Returns null if unset.
     */
    public String getZAxisTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getZAxisTitle", 126, parameters);
        return retVal[0];
    }

    /**
     * Entry 120, slot 127. A null p1 is passed as is.
     */
    public void setZAxisTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setZAxisTitle", 127, parameters);
    }

    /**
     * Entry 121, slot 128, read-only. The entry names IFieldDefinitionsProxy and an interface id.
     * Returns null if unset.
     */
    public IFieldDefinitions getConditionFields()
      throws IOException, AutomationException
    {
        IFieldDefinitions[] retVal = new IFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getConditionFields", 128, parameters);
        return retVal[0];
    }

    /**
     * Entry 122, slot 129, read-only. The entry names IObjectSummaryFieldDefinitionsProxy. Returns
     * null if unset.
     */
    public IObjectSummaryFieldDefinitions getSummaryFields()
      throws IOException, AutomationException
    {
        IObjectSummaryFieldDefinitions[] retVal = new IObjectSummaryFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSummaryFields", 129, parameters);
        return retVal[0];
    }

    /**
     * Entry 123, slot 130. Returns false if unset.
     */
    public boolean isEnableForEachRecord()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableForEachRecord", 130, parameters);
        return retVal[0];
    }

    /**
     * Entry 124, slot 131. p1 is boxed as Boolean.
     */
    public void setEnableForEachRecord(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setEnableForEachRecord", 131, parameters);
    }

    /**
     * Entry 125, slot 132. Returns false if unset.
     */
    public boolean isEnableSummarizeValues()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableSummarizeValues", 132, parameters);
        return retVal[0];
    }

    /**
     * Entry 126, slot 133. p1 is boxed as Boolean.
     */
    public void setEnableSummarizeValues(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setEnableSummarizeValues", 133, parameters);
    }

    /**
     * Entry 127, slot 134, read-only. The entry names ICrossTabObjectProxy. Returns null if unset.
     */
    public ICrossTabObject getCrossTabObject()
      throws IOException, AutomationException
    {
        ICrossTabObject[] retVal = new ICrossTabObject[1];
        Object[] parameters = {retVal};
        vtblInvoke("getCrossTabObject", 134, parameters);
        return retVal[0];
    }

    /**
     * Entry 128, slot 135, Object (type 12). The value is returned as Object with no conversion
     * here, so callers must cast. The font pairs run to slot 154.
     */
    public Object getTitleFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getTitleFont", 135, parameters);
        return retVal[0];
    }

    /**
     * Entry 129, slot 136. p1 fills the type-12 entry, and a null p1 is passed as is.
     */
    public void setTitleFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setTitleFontByRef", 136, parameters);
    }

    /**
     * Entry 130, slot 137. Returns null if unset.
     */
    public Object getSubTitleFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSubTitleFont", 137, parameters);
        return retVal[0];
    }

    /**
     * Entry 131, slot 138. p1 is passed through without conversion.
     */
    public void setSubTitleFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setSubTitleFontByRef", 138, parameters);
    }

    /**
     * Entry 132, slot 139. Returns null if unset.
     */
    public Object getFootnoteFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getFootnoteFont", 139, parameters);
        return retVal[0];
    }

    /**
     * Entry 133, slot 140. p1 is passed through without conversion.
     */
    public void setFootnoteFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setFootnoteFontByRef", 140, parameters);
    }

    /**
     * Entry 134, slot 141. Returns null if unset.
     */
    public Object getGroupTitleFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGroupTitleFont", 141, parameters);
        return retVal[0];
    }

    /**
     * Entry 135, slot 142. p1 is passed through without conversion.
     */
    public void setGroupTitleFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setGroupTitleFontByRef", 142, parameters);
    }

    /**
     * Entry 136, slot 143. Returns null if unset.
     */
    public Object getDataTitleFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataTitleFont", 143, parameters);
        return retVal[0];
    }

    /**
     * Entry 137, slot 144. p1 is passed through without conversion.
     */
    public void setDataTitleFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setDataTitleFontByRef", 144, parameters);
    }

    /**
     * Entry 138, slot 145. Returns null if unset.
     */
    public Object getSeriesTitleFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSeriesTitleFont", 145, parameters);
        return retVal[0];
    }

    /**
     * Entry 139, slot 146. p1 is passed through without conversion.
     */
    public void setSeriesTitleFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setSeriesTitleFontByRef", 146, parameters);
    }

    /**
     * Entry 140, slot 147. Returns null if unset.
     */
    public Object getLegendFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLegendFont", 147, parameters);
        return retVal[0];
    }

    /**
     * Entry 141, slot 148. p1 is passed through without conversion.
     */
    public void setLegendFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setLegendFontByRef", 148, parameters);
    }

    /**
     * Entry 142, slot 149. Returns null if unset.
     */
    public Object getGroupLabelFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGroupLabelFont", 149, parameters);
        return retVal[0];
    }

    /**
     * Entry 143, slot 150. p1 is passed through without conversion.
     */
    public void setGroupLabelFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setGroupLabelFontByRef", 150, parameters);
    }

    /**
     * Entry 144, slot 151. Returns null if unset.
     */
    public Object getDataLabelFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataLabelFont", 151, parameters);
        return retVal[0];
    }

    /**
     * Entry 145, slot 152. p1 is passed through without conversion.
     */
    public void setDataLabelFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setDataLabelFontByRef", 152, parameters);
    }

    /**
     * Entry 146, slot 153. Returns null if unset.
     */
    public Object getSeriesLabelFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSeriesLabelFont", 153, parameters);
        return retVal[0];
    }

    /**
     * Entry 147, slot 154. p1 is passed through without conversion.
     */
    public void setSeriesLabelFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setSeriesLabelFontByRef", 154, parameters);
    }

    /**
     * Entry 148, slot 155. The getter is named isX while its pair is setIsX, and both names must
     * match the table entries exactly.
     */
    public boolean isTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isTitleByDefault", 155, parameters);
        return retVal[0];
    }

    /**
     * Entry 149, slot 156. p1 is boxed as Boolean.
     */
    public void setIsTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsTitleByDefault", 156, parameters);
    }

    /**
     * Entry 150, slot 157. Returns false if unset.
     */
    public boolean isSubTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isSubTitleByDefault", 157, parameters);
        return retVal[0];
    }

    /**
     * Entry 151, slot 158. p1 is boxed as Boolean.
     */
    public void setIsSubTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsSubTitleByDefault", 158, parameters);
    }

    /**
     * Entry 152, slot 159. Returns false if unset.
     */
    public boolean isFootnoteByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isFootnoteByDefault", 159, parameters);
        return retVal[0];
    }

    /**
     * Entry 153, slot 160. p1 is boxed as Boolean.
     */
    public void setIsFootnoteByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsFootnoteByDefault", 160, parameters);
    }

    /**
     * Entry 154, slot 161. Returns false if unset.
     */
    public boolean isXAxisTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isXAxisTitleByDefault", 161, parameters);
        return retVal[0];
    }

    /**
     * Entry 155, slot 162. p1 is boxed as Boolean.
     */
    public void setIsXAxisTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsXAxisTitleByDefault", 162, parameters);
    }

    /**
     * Entry 156, slot 163. Returns false if unset.
     */
    public boolean isYAxisTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isYAxisTitleByDefault", 163, parameters);
        return retVal[0];
    }

    /**
     * Entry 157, slot 164. p1 is boxed as Boolean.
     */
    public void setIsYAxisTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsYAxisTitleByDefault", 164, parameters);
    }

    /**
     * Entry 158, slot 165. Returns false if unset.
     */
    public boolean isZAxisTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isZAxisTitleByDefault", 165, parameters);
        return retVal[0];
    }

    /**
     * Entry 159, slot 166. p1 is boxed as Boolean.
     */
    public void setIsZAxisTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsZAxisTitleByDefault", 166, parameters);
    }

    /**
     * Entry 160, slot 167. Returns false if unset.
     */
    public boolean isEnableAutoScaleDataAxis()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableAutoScaleDataAxis", 167, parameters);
        return retVal[0];
    }

    /**
     * Entry 161, slot 168. p1 is boxed as Boolean.
     */
    public void setEnableAutoScaleDataAxis(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setEnableAutoScaleDataAxis", 168, parameters);
    }

    /**
     * Entry 162, slot 169. Returns false if unset.
     */
    public boolean isEnableAutoScaleData2Axis()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableAutoScaleData2Axis", 169, parameters);
        return retVal[0];
    }

    /**
     * Entry 163, slot 170. p1 is boxed as Boolean.
     */
    public void setEnableAutoScaleData2Axis(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setEnableAutoScaleData2Axis", 170, parameters);
    }

    /**
     * Entry 164, slot 171. Returns false if unset.
     */
    public boolean isEnableAutoScaleSeriesAxis()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableAutoScaleSeriesAxis", 171, parameters);
        return retVal[0];
    }

    /**
     * Entry 165, slot 172. p1 is boxed as Boolean.
     */
    public void setEnableAutoScaleSeriesAxis(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setEnableAutoScaleSeriesAxis", 172, parameters);
    }

    /**
     * Entry 166, slot 173. Returns int 0 if unset.
     */
    public int getLegendLayout()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLegendLayout", 173, parameters);
        return retVal[0];
    }

    /**
     * Entry 167, slot 174. p1 is boxed as Integer.
     */
    public void setLegendLayout(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setLegendLayout", 174, parameters);
    }

    /**
     * Entry 168, slot 175. The boxed int p1 goes before the out slot, in the order the table lists
     * p1 then pVal. Returns 0 if unset.
     */
    public int getConditionFieldSortOrder(int p1)
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("getConditionFieldSortOrder", 175, parameters);
        return retVal[0];
    }

    /**
     * Entry 169, slot 176. p1 and p2 go in table order, each boxed as Integer, followed by the
     * spare trailing slot.
     */
    public void setConditionFieldSortOrder(int p1, int p2)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), new Integer(p2), retVal};
        vtblInvoke("setConditionFieldSortOrder", 176, parameters);
    }

    /**
     * Entry 170, slot 177. The boxed int p1 comes first, and the Object (type 12) out value comes
     * last. Returns null if unset.
     */
    public Object getSpecifiedGroups(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("getSpecifiedGroups", 177, parameters);
        return retVal[0];
    }

    /**
     * Entry 171, slot 178. p1 is boxed as Integer and p2 is passed through as the type-12 entry,
     * in that order.
     */
    public void setSpecifiedGroups(int p1, Object p2)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), p2, retVal};
        vtblInvoke("setSpecifiedGroups", 178, parameters);
    }

    /**
     * Entry 172, slot 179. Returns null if unset.
     */
    public String getDataTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDataTitle", 179, parameters);
        return retVal[0];
    }

    /**
     * Entry 173, slot 180. A null p1 is passed as is.
     */
    public void setDataTitle(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setDataTitle", 180, parameters);
    }

    /**
     * Entry 174, slot 181. Returns null if unset.
     */
    public String getData2Title()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getData2Title", 181, parameters);
        return retVal[0];
    }

    /**
     * Entry 175, slot 182. A null p1 is passed as is.
     */
    public void setData2Title(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setData2Title", 182, parameters);
    }

    /**
     * Entry 176, slot 183. Returns false if unset.
     */
    public boolean isGroupsTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isGroupsTitleByDefault", 183, parameters);
        return retVal[0];
    }

    /**
     * Entry 177, slot 184. p1 is boxed as Boolean.
     */
    public void setIsGroupsTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsGroupsTitleByDefault", 184, parameters);
    }

    /**
     * Entry 178, slot 185. Returns false if unset.
     */
    public boolean isSeriesTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isSeriesTitleByDefault", 185, parameters);
        return retVal[0];
    }

    /**
     * Entry 179, slot 186. p1 is boxed as Boolean.
     */
    public void setIsSeriesTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsSeriesTitleByDefault", 186, parameters);
    }

    /**
     * Entry 180, slot 187. Returns false if unset.
     */
    public boolean isDataTitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isDataTitleByDefault", 187, parameters);
        return retVal[0];
    }

    /**
     * Entry 181, slot 188. p1 is boxed as Boolean.
     */
    public void setIsDataTitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsDataTitleByDefault", 188, parameters);
    }

    /**
     * Entry 182, slot 189. Returns false if unset.
     */
    public boolean isData2TitleByDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isData2TitleByDefault", 189, parameters);
        return retVal[0];
    }

    /**
     * Entry 183, slot 190. p1 is boxed as Boolean.
     */
    public void setIsData2TitleByDefault(boolean p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(p1), retVal};
        vtblInvoke("setIsData2TitleByDefault", 190, parameters);
    }

    /**
     * Entry 184, slot 191. Returns null if unset.
     */
    public Object getData2TitleFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getData2TitleFont", 191, parameters);
        return retVal[0];
    }

    /**
     * Entry 185, slot 192. p1 is passed through without conversion.
     */
    public void setData2TitleFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setData2TitleFontByRef", 192, parameters);
    }

    /**
     * Entry 186, slot 193. Returns null if unset.
     */
    public Object getData2LabelFont()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("getData2LabelFont", 193, parameters);
        return retVal[0];
    }

    /**
     * Entry 187, slot 194. p1 is passed through without conversion.
     */
    public void setData2LabelFontByRef(Object p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setData2LabelFontByRef", 194, parameters);
    }

    /**
     * Entry 188, slot 195. The Object p1 (type 12) is passed unboxed, ahead of the String out
     * slot. Returns null if unset.
     */
    public String getConditionFormula(Object p1)
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("getConditionFormula", 195, parameters);
        return retVal[0];
    }

    /**
     * Entry 189, slot 196. The Object p1 comes first and the String p2 second, matching the
     * table's type 12 then type 8.
     */
    public void setConditionFormula(Object p1, String p2)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, p2, retVal};
        vtblInvoke("setConditionFormula", 196, parameters);
    }

    /**
     * Entry 190, slot 197. Returns null if unset.
     */
    public String getCssClass()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getCssClass", 197, parameters);
        return retVal[0];
    }

    /**
     * Entry 191, slot 198. A null p1 is passed as is.
     */
    public void setCssClass(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setCssClass", 198, parameters);
    }

    /**
     * Entry 192, slot 199. Returns int 0 if unset.
     */
    public int getHyperlinkType()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getHyperlinkType", 199, parameters);
        return retVal[0];
    }

    /**
     * Entry 193, slot 200. p1 is boxed as Integer.
     */
    public void setHyperlinkType(int p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(p1), retVal};
        vtblInvoke("setHyperlinkType", 200, parameters);
    }

    /**
     * Entry 194, slot 201. Returns null if unset.
     */
    public String getHyperlinkText()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getHyperlinkText", 201, parameters);
        return retVal[0];
    }

    /**
     * Entry 195, slot 202, the last table entry. A new member appended to the table would take
     * slot 203.
     */
    public void setHyperlinkText(String p1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {p1, retVal};
        vtblInvoke("setHyperlinkText", 202, parameters);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        // Any class named here must be on the classpath when the static initializer runs. A
        // ClassNotFoundException becomes a NoClassDefFoundError that keeps only the message.
        // Because it is an Error thrown during static initialization, it leaves class
        // initialization unwrapped, and later uses of this class fail as well.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
