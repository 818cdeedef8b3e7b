/*
 * Declares the Java side of a report object's properties, reached through J-Integra automation:
 * each property has a getter and, where writable, a setter, and every member can fail with
 * IOException or AutomationException. The string constants tie each member's DISPID, which is
 * written into the constant's name, to the Java method name. A getter and its setter share one
 * DISPID and differ only by GET or PUT in the constant name. The interface is Serializable and
 * holds its interface id in IID.
 */
package coldfusion.crystal10;

/**
 * The interface extends Serializable, so its implementations can be serialized; every member
 * declares IOException and AutomationException, so callers must handle both even for a simple
 * read.
 */
public interface IReportObject
    extends java.io.Serializable
{

    /** marker field named after the interface id */
    public static final int IIDaf376808_6120_4e28_96dd_63fd2dc27b7a = 0x0001;

    /** placeholder field */
    public static final int xxDummy = 0;

    /** interface id (IID) for this interface */
    public static final String IID = "af376808-6120-4e28-96dd-63fd2dc27b7a";

    /*--------------------------------------------------------------
     * member names, keyed by the DISPID in the constant name
     *--------------------------------------------------------------
     */

    public static final String DISPID__800_GET_NAME = "getName";

    /**
     * A double underscore stands for a minus sign, so DISPID__800 is DISPID -800;
     * IReportObjectsProxy writes DISPID__4 as DISPID=-4 in the same way. The getter and the setter
     * of Name share this one id.
     */
    public static final String DISPID__800_PUT_NAME = "setName";

    /**
     * Kind has a GET constant but no PUT constant, and the interface declares getKind with no
     * setter, so the property is read-only here.
     */
    public static final String DISPID_101_GET_NAME = "getKind";

    /**
     * Left, Top, Width and Height use DISPIDs 102 to 105 and are int read-write pairs; the code
     * gives no unit or range for them.
     */
    public static final String DISPID_102_GET_NAME = "getLeft";

    public static final String DISPID_102_PUT_NAME = "setLeft";

    public static final String DISPID_103_GET_NAME = "getTop";

    public static final String DISPID_103_PUT_NAME = "setTop";

    public static final String DISPID_104_GET_NAME = "getWidth";

    public static final String DISPID_104_PUT_NAME = "setWidth";

    public static final String DISPID_105_GET_NAME = "getHeight";

    public static final String DISPID_105_PUT_NAME = "setHeight";

    /**
     * The four line-style properties use DISPIDs 106 to 109 in the order left, right, top, bottom,
     * which differs from the Left, Top order used for position.
     */
    public static final String DISPID_106_GET_NAME = "getLeftLineStyle";

    public static final String DISPID_106_PUT_NAME = "setLeftLineStyle";

    public static final String DISPID_107_GET_NAME = "getRightLineStyle";

    public static final String DISPID_107_PUT_NAME = "setRightLineStyle";

    public static final String DISPID_108_GET_NAME = "getTopLineStyle";

    public static final String DISPID_108_PUT_NAME = "setTopLineStyle";

    public static final String DISPID_109_GET_NAME = "getBottomLineStyle";

    public static final String DISPID_109_PUT_NAME = "setBottomLineStyle";

    /**
     * A boolean property takes the is prefix for its getter, so the GET constant for DISPID 110 is
     * isEnableTightHorizontal, not getEnableTightHorizontal; any lookup by name must use this
     * exact string.
     */
    public static final String DISPID_110_GET_NAME = "isEnableTightHorizontal";

    public static final String DISPID_110_PUT_NAME = "setEnableTightHorizontal";

    public static final String DISPID_111_GET_NAME = "isHasDropShadow";

    public static final String DISPID_111_PUT_NAME = "setHasDropShadow";

    /**
     * BackColor and BorderColor are carried as plain ints; this interface defines no packing or
     * channel order for them.
     */
    public static final String DISPID_112_GET_NAME = "getBackColor";

    public static final String DISPID_112_PUT_NAME = "setBackColor";

    public static final String DISPID_113_GET_NAME = "getBorderColor";

    public static final String DISPID_113_PUT_NAME = "setBorderColor";

    /**
     * The constants follow declaration order, not DISPID order: Parent has DISPID 100, which is
     * lower than the ids 101 to 116 around it. It is read-only and typed ISection, the same return
     * type as IReportObjects.getParent.
     */
    public static final String DISPID_100_GET_NAME = "getParent";

    /**
     * Suppress, CloseAtPageBreak and KeepTogether (DISPIDs 114 to 116) are boolean read-write
     * pairs, so each getter name starts with is.
     */
    public static final String DISPID_114_GET_NAME = "isSuppress";

    public static final String DISPID_114_PUT_NAME = "setSuppress";

    public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";

    public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";

    public static final String DISPID_116_GET_NAME = "isKeepTogether";

    public static final String DISPID_116_PUT_NAME = "setKeepTogether";

    /**
     * ConditionFormula is the only indexed property here: both accessors take an extra Object type
     * argument before the value, so DISPID 760 is read and written with a key the caller picks,
     * and the interface does not restrict what that Object may be.
     */
    public static final String DISPID_760_GET_NAME = "getConditionFormula";

    public static final String DISPID_760_PUT_NAME = "setConditionFormula";

    /**
     * The DISPIDs are not contiguous (549, then 760, then 901 and 902), and each value exists only
     * in the constant's name, so renaming a constant also changes the id it records.
     */
    public static final String DISPID_549_GET_NAME = "getCssClass";

    public static final String DISPID_549_PUT_NAME = "setCssClass";

    /**
     * HyperlinkType is an int and HyperlinkText is a String; the two are separate read-write pairs
     * on ids 901 and 902.
     */
    public static final String DISPID_901_GET_NAME = "getHyperlinkType";

    public static final String DISPID_901_PUT_NAME = "setHyperlinkType";

    public static final String DISPID_902_GET_NAME = "getHyperlinkText";

    /**
     * This is the last constant, and every GET or PUT constant above names a method declared below
     * with exactly that string, so the two lists must change together.
     */
    public static final String DISPID_902_PUT_NAME = "setHyperlinkText";

    /*================================================================
     * properties
     *================================================================
     */

    /** 
     * get property Name
     */
    public String getName()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property Name
     */
    public void setName(String arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Kind
     */
    public int getKind()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Left
     */
    public int getLeft()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property Left
     */
    public void setLeft(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Top
     */
    public int getTop()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property Top
     */
    public void setTop(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Width
     */
    public int getWidth()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property Width
     */
    public void setWidth(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Height
     */
    public int getHeight()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property Height
     */
    public void setHeight(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property LeftLineStyle
     */
    public int getLeftLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property LeftLineStyle
     */
    public void setLeftLineStyle(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property RightLineStyle
     */
    public int getRightLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property RightLineStyle
     */
    public void setRightLineStyle(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property TopLineStyle
     */
    public int getTopLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property TopLineStyle
     */
    public void setTopLineStyle(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property BottomLineStyle
     */
    public int getBottomLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property BottomLineStyle
     */
    public void setBottomLineStyle(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property EnableTightHorizontal
     */
    public boolean isEnableTightHorizontal()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property EnableTightHorizontal
     */
    public void setEnableTightHorizontal(boolean arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property HasDropShadow
     */
    public boolean isHasDropShadow()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property HasDropShadow
     */
    public void setHasDropShadow(boolean arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property BackColor
     */
    public int getBackColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property BackColor
     */
    public void setBackColor(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property BorderColor
     */
    public int getBorderColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property BorderColor
     */
    public void setBorderColor(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Parent
     */
    public ISection getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Suppress
     */
    public boolean isSuppress()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property Suppress
     */
    public void setSuppress(boolean arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property CloseAtPageBreak
     */
    public boolean isCloseAtPageBreak()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property CloseAtPageBreak
     */
    public void setCloseAtPageBreak(boolean arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property KeepTogether
     */
    public boolean isKeepTogether()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property KeepTogether
     */
    public void setKeepTogether(boolean arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property ConditionFormula
     */
    public String getConditionFormula(Object type)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property ConditionFormula
     */
    public void setConditionFormula(Object type, String arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property CssClass
     */
    public String getCssClass()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property CssClass
     */
    public void setCssClass(String arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property HyperlinkType
     */
    public int getHyperlinkType()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property HyperlinkType
     */
    public void setHyperlinkType(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property HyperlinkText
     */
    public String getHyperlinkText()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property HyperlinkText
     */
    public void setHyperlinkText(String arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

}
