/*
 * Declares the Java face of an object reached through the com.linar.jintegra automation bridge as
 * a large set of getter and setter pairs for position, borders, titles, axis limits and formats,
 * legend, fonts, grouping and links. The constant block maps each dispatch number, carried in a
 * field name, to the exact Java method name that reads or writes that property. GET names point to
 * readers, PUT names to value setters, and PUTREF names to the ByRef setters that take an Object.
 * Every method declares IOException and AutomationException, so each property access is a call
 * that can fail. The interface holds no state; only its implementations do.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extending Serializable makes every implementation a serializable type; the interface itself adds
 * nothing to serialize, since all of its fields are static constants.
 */
public interface IGraphObject extends Serializable
{
    /**
     * The text of IID reappears in this field's name, prefixed with IID and with underscores in
     * place of hyphens. Only the name ties the two together, so changing IID without renaming this
     * field would leave them disagreeing.
     */
    public static final int IIDaf376824_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * Hyphenated GUID form with no braces; keep it identical, character for character, to the text
     * embedded in the int field name above.
     */
    public static final String IID = "af376824-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each DISPID constant holds the exact name of a method declared below, and the number in the
     * field name is the dispatch number that name answers to. Renaming a method without updating
     * its string leaves the two out of step. This pair's field names have a double underscore
     * before the number, unlike every other DISPID field, so a search for DISPID_800 will not
     * match them.
     */
    public static final String DISPID__800_GET_NAME = "getName";
    public static final String DISPID__800_PUT_NAME = "setName";
    /**
     * Number 101 has only a GET name, and getKind has no setter below, so this property is
     * read-only through this interface.
     */
    public static final String DISPID_101_GET_NAME = "getKind";
    public static final String DISPID_102_GET_NAME = "getLeft";
    public static final String DISPID_102_PUT_NAME = "setLeft";
    public static final String DISPID_103_GET_NAME = "getTop";
    public static final String DISPID_103_PUT_NAME = "setTop";
    public static final String DISPID_104_GET_NAME = "getWidth";
    public static final String DISPID_104_PUT_NAME = "setWidth";
    public static final String DISPID_105_GET_NAME = "getHeight";
    public static final String DISPID_105_PUT_NAME = "setHeight";
    public static final String DISPID_106_GET_NAME = "getLeftLineStyle";
    public static final String DISPID_106_PUT_NAME = "setLeftLineStyle";
    public static final String DISPID_107_GET_NAME = "getRightLineStyle";
    public static final String DISPID_107_PUT_NAME = "setRightLineStyle";
    public static final String DISPID_108_GET_NAME = "getTopLineStyle";
    public static final String DISPID_108_PUT_NAME = "setTopLineStyle";
    public static final String DISPID_109_GET_NAME = "getBottomLineStyle";
    public static final String DISPID_109_PUT_NAME = "setBottomLineStyle";
    /**
     * Boolean properties name their getter with an is prefix, so the GET string is isHasDropShadow
     * rather than getHasDropShadow. Any code that forms getter names from property names must
     * follow the same rule.
     */
    public static final String DISPID_111_GET_NAME = "isHasDropShadow";
    public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
    public static final String DISPID_112_GET_NAME = "getBackColor";
    public static final String DISPID_112_PUT_NAME = "setBackColor";
    public static final String DISPID_113_GET_NAME = "getBorderColor";
    public static final String DISPID_113_PUT_NAME = "setBorderColor";
    /**
     * Number 100 comes after 113 here. The block is not sorted by dispatch number, so nothing may
     * rely on field order to locate a number. This property is read-only, matching getParent with
     * no setter.
     */
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_114_GET_NAME = "isSuppress";
    public static final String DISPID_114_PUT_NAME = "setSuppress";
    public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
    public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
    public static final String DISPID_116_GET_NAME = "isKeepTogether";
    public static final String DISPID_116_PUT_NAME = "setKeepTogether";
    /**
     * Read-only like 101: 199 has no PUT name, and getDataType has no setter below.
     */
    public static final String DISPID_199_GET_NAME = "getDataType";
    public static final String DISPID_353_GET_NAME = "getGraphType";
    public static final String DISPID_353_PUT_NAME = "setGraphType";
    public static final String DISPID_354_GET_NAME = "getTitle";
    public static final String DISPID_354_PUT_NAME = "setTitle";
    public static final String DISPID_355_GET_NAME = "getSubTitle";
    public static final String DISPID_355_PUT_NAME = "setSubTitle";
    public static final String DISPID_356_GET_NAME = "getFootNote";
    public static final String DISPID_356_PUT_NAME = "setFootNote";
    public static final String DISPID_357_GET_NAME = "getGroupsTitle";
    public static final String DISPID_357_PUT_NAME = "setGroupsTitle";
    public static final String DISPID_358_GET_NAME = "getSeriesTitle";
    public static final String DISPID_358_PUT_NAME = "setSeriesTitle";
    public static final String DISPID_359_GET_NAME = "getXAxisTitle";
    public static final String DISPID_359_PUT_NAME = "setXAxisTitle";
    public static final String DISPID_360_GET_NAME = "getYAxisTitle";
    public static final String DISPID_360_PUT_NAME = "setYAxisTitle";
    public static final String DISPID_361_GET_NAME = "getY2AxisTitle";
    public static final String DISPID_361_PUT_NAME = "setY2AxisTitle";
    /**
     * The six axis limits (362/363, 367/368 and 413/414) are the only properties whose methods
     * below use double. Every other numeric property is int.
     */
    public static final String DISPID_362_GET_NAME = "getMaxDataAxisValue";
    public static final String DISPID_362_PUT_NAME = "setMaxDataAxisValue";
    public static final String DISPID_363_GET_NAME = "getMinDataAxisValue";
    public static final String DISPID_363_PUT_NAME = "setMinDataAxisValue";
    public static final String DISPID_367_GET_NAME = "getMaxData2AxisValue";
    public static final String DISPID_367_PUT_NAME = "setMaxData2AxisValue";
    public static final String DISPID_368_GET_NAME = "getMinData2AxisValue";
    public static final String DISPID_368_PUT_NAME = "setMinData2AxisValue";
    public static final String DISPID_413_GET_NAME = "getMaxSeriesAxisValue";
    public static final String DISPID_413_PUT_NAME = "setMaxSeriesAxisValue";
    public static final String DISPID_414_GET_NAME = "getMinSeriesAxisValue";
    public static final String DISPID_414_PUT_NAME = "setMinSeriesAxisValue";
    public static final String DISPID_364_GET_NAME = "getDataPoint";
    public static final String DISPID_364_PUT_NAME = "setDataPoint";
    public static final String DISPID_415_GET_NAME = "getGroupAxisGridline";
    public static final String DISPID_415_PUT_NAME = "setGroupAxisGridline";
    public static final String DISPID_416_GET_NAME = "getSeriesAxisGridline";
    public static final String DISPID_416_PUT_NAME = "setSeriesAxisGridline";
    public static final String DISPID_417_GET_NAME = "getDataAxisGridline";
    public static final String DISPID_417_PUT_NAME = "setDataAxisGridline";
    public static final String DISPID_418_GET_NAME = "getData2AxisGridline";
    public static final String DISPID_418_PUT_NAME = "setData2AxisGridline";
    /**
     * This boolean setter keeps the plain set prefix (setEnableShowLegend). The ByDefault flags
     * further down instead insert Is into the setter name.
     */
    public static final String DISPID_366_GET_NAME = "isEnableShowLegend";
    public static final String DISPID_366_PUT_NAME = "setEnableShowLegend";
    public static final String DISPID_412_GET_NAME = "getLegendPosition";
    public static final String DISPID_412_PUT_NAME = "setLegendPosition";
    public static final String DISPID_372_GET_NAME = "getGraphDirection";
    public static final String DISPID_372_PUT_NAME = "setGraphDirection";
    public static final String DISPID_419_GET_NAME = "getPieSize";
    public static final String DISPID_419_PUT_NAME = "setPieSize";
    public static final String DISPID_420_GET_NAME = "getSliceDetachment";
    public static final String DISPID_420_PUT_NAME = "setSliceDetachment";
    public static final String DISPID_421_GET_NAME = "getBarSize";
    public static final String DISPID_421_PUT_NAME = "setBarSize";
    public static final String DISPID_422_GET_NAME = "getMarkerSize";
    public static final String DISPID_422_PUT_NAME = "setMarkerSize";
    public static final String DISPID_423_GET_NAME = "getMarkerShape";
    public static final String DISPID_423_PUT_NAME = "setMarkerShape";
    public static final String DISPID_424_GET_NAME = "getDataAxisNumberFormat";
    public static final String DISPID_424_PUT_NAME = "setDataAxisNumberFormat";
    public static final String DISPID_425_GET_NAME = "getData2AxisNumberFormat";
    public static final String DISPID_425_PUT_NAME = "setData2AxisNumberFormat";
    public static final String DISPID_426_GET_NAME = "getSeriesAxisNumberFormat";
    public static final String DISPID_426_PUT_NAME = "setSeriesAxisNumberFormat";
    /**
     * The AutoRange flags 427 to 429 and the AutoScale flags 528 to 530 cover the same three axes
     * by name. They are still separate dispatch numbers with separate methods, so changing one
     * family does not go through the other's methods.
     */
    public static final String DISPID_427_GET_NAME = "isAutoRangeDataAxis";
    public static final String DISPID_427_PUT_NAME = "setAutoRangeDataAxis";
    public static final String DISPID_428_GET_NAME = "isAutoRangeData2Axis";
    public static final String DISPID_428_PUT_NAME = "setAutoRangeData2Axis";
    public static final String DISPID_429_GET_NAME = "isAutoRangeSeriesAxis";
    public static final String DISPID_429_PUT_NAME = "setAutoRangeSeriesAxis";
    /**
     * Division method (430 to 432) and division number (433 to 435) come as parallel triples for
     * the data, second data and series axes, all int-typed.
     */
    public static final String DISPID_430_GET_NAME = "getDataAxisDivisionMethod";
    public static final String DISPID_430_PUT_NAME = "setDataAxisDivisionMethod";
    public static final String DISPID_431_GET_NAME = "getData2AxisDivisionMethod";
    public static final String DISPID_431_PUT_NAME = "setData2AxisDivisionMethod";
    public static final String DISPID_432_GET_NAME = "getSeriesAxisDivisionMethod";
    public static final String DISPID_432_PUT_NAME = "setSeriesAxisDivisionMethod";
    public static final String DISPID_433_GET_NAME = "getDataAxisDivisionNumber";
    public static final String DISPID_433_PUT_NAME = "setDataAxisDivisionNumber";
    public static final String DISPID_434_GET_NAME = "getData2AxisDivisionNumber";
    public static final String DISPID_434_PUT_NAME = "setData2AxisDivisionNumber";
    public static final String DISPID_435_GET_NAME = "getSeriesAxisDivisionNumber";
    public static final String DISPID_435_PUT_NAME = "setSeriesAxisDivisionNumber";
    public static final String DISPID_436_GET_NAME = "getGraphColor";
    public static final String DISPID_436_PUT_NAME = "setGraphColor";
    public static final String DISPID_437_GET_NAME = "getDataValueNumberFormat";
    public static final String DISPID_437_PUT_NAME = "setDataValueNumberFormat";
    public static final String DISPID_438_GET_NAME = "getViewingAngle";
    public static final String DISPID_438_PUT_NAME = "setViewingAngle";
    public static final String DISPID_458_GET_NAME = "getZAxisTitle";
    public static final String DISPID_458_PUT_NAME = "setZAxisTitle";
    /**
     * Numbers 566 and 567 have GET names only. Their getters return other interface types from
     * this package rather than plain values, and no setter exists for either.
     */
    public static final String DISPID_566_GET_NAME = "getConditionFields";
    public static final String DISPID_567_GET_NAME = "getSummaryFields";
    public static final String DISPID_568_GET_NAME = "isEnableForEachRecord";
    public static final String DISPID_568_PUT_NAME = "setEnableForEachRecord";
    public static final String DISPID_569_GET_NAME = "isEnableSummarizeValues";
    public static final String DISPID_569_PUT_NAME = "setEnableSummarizeValues";
    /**
     * Number 570 is read-only too: getCrossTabObject returns an ICrossTabObject and has no setter
     * here.
     */
    public static final String DISPID_570_GET_NAME = "getCrossTabObject";
    /**
     * Font properties use PUTREF instead of PUT. Their setters end in ByRef and take Object, and
     * their getters return Object, so the compiler checks nothing about the font value passed in
     * or returned.
     */
    public static final String DISPID_508_GET_NAME = "getTitleFont";
    public static final String DISPID_508_PUTREF_NAME = "setTitleFontByRef";
    public static final String DISPID_509_GET_NAME = "getSubTitleFont";
    public static final String DISPID_509_PUTREF_NAME = "setSubTitleFontByRef";
    public static final String DISPID_510_GET_NAME = "getFootnoteFont";
    public static final String DISPID_510_PUTREF_NAME = "setFootnoteFontByRef";
    public static final String DISPID_511_GET_NAME = "getGroupTitleFont";
    public static final String DISPID_511_PUTREF_NAME = "setGroupTitleFontByRef";
    public static final String DISPID_512_GET_NAME = "getDataTitleFont";
    public static final String DISPID_512_PUTREF_NAME = "setDataTitleFontByRef";
    public static final String DISPID_513_GET_NAME = "getSeriesTitleFont";
    public static final String DISPID_513_PUTREF_NAME = "setSeriesTitleFontByRef";
    public static final String DISPID_514_GET_NAME = "getLegendFont";
    public static final String DISPID_514_PUTREF_NAME = "setLegendFontByRef";
    public static final String DISPID_515_GET_NAME = "getGroupLabelFont";
    public static final String DISPID_515_PUTREF_NAME = "setGroupLabelFontByRef";
    public static final String DISPID_516_GET_NAME = "getDataLabelFont";
    public static final String DISPID_516_PUTREF_NAME = "setDataLabelFontByRef";
    public static final String DISPID_517_GET_NAME = "getSeriesLabelFont";
    public static final String DISPID_517_PUTREF_NAME = "setSeriesLabelFontByRef";
    /**
     * For the ByDefault flags, the setter name is not set plus the getter's stem: isTitleByDefault
     * pairs with setIsTitleByDefault. The same holds for 714 to 717 below, so any name derivation
     * must read these strings rather than build them.
     */
    public static final String DISPID_520_GET_NAME = "isTitleByDefault";
    public static final String DISPID_520_PUT_NAME = "setIsTitleByDefault";
    public static final String DISPID_521_GET_NAME = "isSubTitleByDefault";
    public static final String DISPID_521_PUT_NAME = "setIsSubTitleByDefault";
    public static final String DISPID_522_GET_NAME = "isFootnoteByDefault";
    public static final String DISPID_522_PUT_NAME = "setIsFootnoteByDefault";
    public static final String DISPID_525_GET_NAME = "isXAxisTitleByDefault";
    public static final String DISPID_525_PUT_NAME = "setIsXAxisTitleByDefault";
    public static final String DISPID_526_GET_NAME = "isYAxisTitleByDefault";
    public static final String DISPID_526_PUT_NAME = "setIsYAxisTitleByDefault";
    public static final String DISPID_527_GET_NAME = "isZAxisTitleByDefault";
    public static final String DISPID_527_PUT_NAME = "setIsZAxisTitleByDefault";
    /**
     * Unlike the ByDefault flags just above, the AutoScale setters keep the plain set prefix, as
     * in setEnableAutoScaleDataAxis.
     */
    public static final String DISPID_528_GET_NAME = "isEnableAutoScaleDataAxis";
    public static final String DISPID_528_PUT_NAME = "setEnableAutoScaleDataAxis";
    public static final String DISPID_529_GET_NAME = "isEnableAutoScaleData2Axis";
    public static final String DISPID_529_PUT_NAME = "setEnableAutoScaleData2Axis";
    public static final String DISPID_530_GET_NAME = "isEnableAutoScaleSeriesAxis";
    public static final String DISPID_530_PUT_NAME = "setEnableAutoScaleSeriesAxis";
    public static final String DISPID_531_GET_NAME = "getLegendLayout";
    public static final String DISPID_531_PUT_NAME = "setLegendLayout";
    /**
     * Numbers 724 and 722 name indexed properties. Their getters below take an int argument, and
     * their setters take that int plus the new value, so the GET and PUT names here refer to
     * methods with one and two parameters respectively.
     */
    public static final String DISPID_724_GET_NAME = "getConditionFieldSortOrder";
    public static final String DISPID_724_PUT_NAME = "setConditionFieldSortOrder";
    public static final String DISPID_722_GET_NAME = "getSpecifiedGroups";
    public static final String DISPID_722_PUT_NAME = "setSpecifiedGroups";
    /**
     * The second data axis (Data2) has its own number for each feature: 713 title, 716 default
     * flag, 718 and 719 fonts, plus 367/368, 418, 425, 428, 431, 434 and 529. Anything added for
     * the data axis needs a separate Data2 entry of its own.
     */
    public static final String DISPID_712_GET_NAME = "getDataTitle";
    public static final String DISPID_712_PUT_NAME = "setDataTitle";
    public static final String DISPID_713_GET_NAME = "getData2Title";
    public static final String DISPID_713_PUT_NAME = "setData2Title";
    public static final String DISPID_714_GET_NAME = "isGroupsTitleByDefault";
    public static final String DISPID_714_PUT_NAME = "setIsGroupsTitleByDefault";
    public static final String DISPID_717_GET_NAME = "isSeriesTitleByDefault";
    public static final String DISPID_717_PUT_NAME = "setIsSeriesTitleByDefault";
    public static final String DISPID_715_GET_NAME = "isDataTitleByDefault";
    public static final String DISPID_715_PUT_NAME = "setIsDataTitleByDefault";
    public static final String DISPID_716_GET_NAME = "isData2TitleByDefault";
    public static final String DISPID_716_PUT_NAME = "setIsData2TitleByDefault";
    /**
     * Numbers 718 and 719 are PUTREF pairs with Object-typed methods, like the fonts at 508 to
     * 517.
     */
    public static final String DISPID_718_GET_NAME = "getData2TitleFont";
    public static final String DISPID_718_PUTREF_NAME = "setData2TitleFontByRef";
    public static final String DISPID_719_GET_NAME = "getData2LabelFont";
    public static final String DISPID_719_PUTREF_NAME = "setData2LabelFontByRef";
    /**
     * Number 760 is keyed by an Object. getConditionFormula takes an Object, and
     * setConditionFormula takes that Object followed by the formula String.
     */
    public static final String DISPID_760_GET_NAME = "getConditionFormula";
    public static final String DISPID_760_PUT_NAME = "setConditionFormula";
    public static final String DISPID_549_GET_NAME = "getCssClass";
    public static final String DISPID_549_PUT_NAME = "setCssClass";
    public static final String DISPID_901_GET_NAME = "getHyperlinkType";
    public static final String DISPID_901_PUT_NAME = "setHyperlinkType";
    public static final String DISPID_902_GET_NAME = "getHyperlinkText";
    public static final String DISPID_902_PUT_NAME = "setHyperlinkText";

    /**
     * Every accessor has one shape. Getters take no argument unless the property is indexed, and
     * setters return void and take the new value as p1. None return a status, so failure shows
     * only as one of the declared exceptions.
     */
    public String getName() throws IOException, AutomationException;

    public void setName(String p1) throws IOException, AutomationException;

    public int getKind() throws IOException, AutomationException;

    /**
     * Position and size are four separate int properties, each set by its own call that may throw.
     * No single method here sets all four at once.
     */
    public int getLeft() throws IOException, AutomationException;

    public void setLeft(int p1) throws IOException, AutomationException;

    public int getTop() throws IOException, AutomationException;

    public void setTop(int p1) throws IOException, AutomationException;

    public int getWidth() throws IOException, AutomationException;

    public void setWidth(int p1) throws IOException, AutomationException;

    public int getHeight() throws IOException, AutomationException;

    public void setHeight(int p1) throws IOException, AutomationException;

    /**
     * Each edge has its own style property (left, right, top and bottom). Changing all four takes
     * four setter calls, since there is no combined border setter.
     */
    public int getLeftLineStyle() throws IOException, AutomationException;

    public void setLeftLineStyle(int p1) throws IOException, AutomationException;

    public int getRightLineStyle() throws IOException, AutomationException;

    public void setRightLineStyle(int p1) throws IOException, AutomationException;

    public int getTopLineStyle() throws IOException, AutomationException;

    public void setTopLineStyle(int p1) throws IOException, AutomationException;

    public int getBottomLineStyle() throws IOException, AutomationException;

    public void setBottomLineStyle(int p1) throws IOException, AutomationException;

    public boolean isHasDropShadow() throws IOException, AutomationException;

    public void setHasDropShadow(boolean p1) throws IOException, AutomationException;

    /**
     * Colors are plain ints. This interface defines no constants or packing rule for them, so
     * valid values come from the implementation's conventions.
     */
    public int getBackColor() throws IOException, AutomationException;

    public void setBackColor(int p1) throws IOException, AutomationException;

    public int getBorderColor() throws IOException, AutomationException;

    public void setBorderColor(int p1) throws IOException, AutomationException;

    /**
     * Returns the parent as an ISection. No setter exists, so the parent cannot be changed through
     * this interface.
     */
    public ISection getParent() throws IOException, AutomationException;

    public boolean isSuppress() throws IOException, AutomationException;

    public void setSuppress(boolean p1) throws IOException, AutomationException;

    public boolean isCloseAtPageBreak() throws IOException, AutomationException;

    public void setCloseAtPageBreak(boolean p1) throws IOException, AutomationException;

    public boolean isKeepTogether() throws IOException, AutomationException;

    public void setKeepTogether(boolean p1) throws IOException, AutomationException;

    public int getDataType() throws IOException, AutomationException;

    /**
     * Graph type is an int with no constants defined in this interface. Passing an arbitrary int
     * compiles, and only the implementation decides whether the value is accepted.
     */
    public int getGraphType() throws IOException, AutomationException;

    public void setGraphType(int p1) throws IOException, AutomationException;

    /**
     * The text properties from here to setY2AxisTitle take and return String. Nothing in these
     * signatures says whether null is allowed, so that depends on the implementation behind the
     * bridge.
     */
    public String getTitle() throws IOException, AutomationException;

    public void setTitle(String p1) throws IOException, AutomationException;

    public String getSubTitle() throws IOException, AutomationException;

    public void setSubTitle(String p1) throws IOException, AutomationException;

    public String getFootNote() throws IOException, AutomationException;

    public void setFootNote(String p1) throws IOException, AutomationException;

    public String getGroupsTitle() throws IOException, AutomationException;

    public void setGroupsTitle(String p1) throws IOException, AutomationException;

    public String getSeriesTitle() throws IOException, AutomationException;

    public void setSeriesTitle(String p1) throws IOException, AutomationException;

    public String getXAxisTitle() throws IOException, AutomationException;

    public void setXAxisTitle(String p1) throws IOException, AutomationException;

    public String getYAxisTitle() throws IOException, AutomationException;

    public void setYAxisTitle(String p1) throws IOException, AutomationException;

    public String getY2AxisTitle() throws IOException, AutomationException;

    public void setY2AxisTitle(String p1) throws IOException, AutomationException;

    /**
     * The axis limits are double. An int argument is widened to double by Java at the call site,
     * so setMaxDataAxisValue(100) passes 100.0.
     */
    public double getMaxDataAxisValue() throws IOException, AutomationException;

    public void setMaxDataAxisValue(double p1) throws IOException, AutomationException;

    public double getMinDataAxisValue() throws IOException, AutomationException;

    public void setMinDataAxisValue(double p1) throws IOException, AutomationException;

    public double getMaxData2AxisValue() throws IOException, AutomationException;

    public void setMaxData2AxisValue(double p1) throws IOException, AutomationException;

    public double getMinData2AxisValue() throws IOException, AutomationException;

    public void setMinData2AxisValue(double p1) throws IOException, AutomationException;

    public double getMaxSeriesAxisValue() throws IOException, AutomationException;

    public void setMaxSeriesAxisValue(double p1) throws IOException, AutomationException;

    public double getMinSeriesAxisValue() throws IOException, AutomationException;

    public void setMinSeriesAxisValue(double p1) throws IOException, AutomationException;

    /**
     * getDataPoint and the gridline properties below are all int-typed, one value per property,
     * with no range stated in these signatures.
     */
    public int getDataPoint() throws IOException, AutomationException;

    public void setDataPoint(int p1) throws IOException, AutomationException;

    public int getGroupAxisGridline() throws IOException, AutomationException;

    public void setGroupAxisGridline(int p1) throws IOException, AutomationException;

    public int getSeriesAxisGridline() throws IOException, AutomationException;

    public void setSeriesAxisGridline(int p1) throws IOException, AutomationException;

    public int getDataAxisGridline() throws IOException, AutomationException;

    public void setDataAxisGridline(int p1) throws IOException, AutomationException;

    public int getData2AxisGridline() throws IOException, AutomationException;

    public void setData2AxisGridline(int p1) throws IOException, AutomationException;

    public boolean isEnableShowLegend() throws IOException, AutomationException;

    public void setEnableShowLegend(boolean p1) throws IOException, AutomationException;

    public int getLegendPosition() throws IOException, AutomationException;

    public void setLegendPosition(int p1) throws IOException, AutomationException;

    public int getGraphDirection() throws IOException, AutomationException;

    public void setGraphDirection(int p1) throws IOException, AutomationException;

    /**
     * PieSize, SliceDetachment, BarSize, MarkerSize and MarkerShape are independent int
     * properties. This interface ties none of them to the graph type, so any such rule lives in
     * the implementation.
     */
    public int getPieSize() throws IOException, AutomationException;

    public void setPieSize(int p1) throws IOException, AutomationException;

    public int getSliceDetachment() throws IOException, AutomationException;

    public void setSliceDetachment(int p1) throws IOException, AutomationException;

    public int getBarSize() throws IOException, AutomationException;

    public void setBarSize(int p1) throws IOException, AutomationException;

    public int getMarkerSize() throws IOException, AutomationException;

    public void setMarkerSize(int p1) throws IOException, AutomationException;

    public int getMarkerShape() throws IOException, AutomationException;

    public void setMarkerShape(int p1) throws IOException, AutomationException;

    /**
     * The number format properties for the data, second data and series axes are ints, set one
     * axis at a time.
     */
    public int getDataAxisNumberFormat() throws IOException, AutomationException;

    public void setDataAxisNumberFormat(int p1) throws IOException, AutomationException;

    public int getData2AxisNumberFormat() throws IOException, AutomationException;

    public void setData2AxisNumberFormat(int p1) throws IOException, AutomationException;

    public int getSeriesAxisNumberFormat() throws IOException, AutomationException;

    public void setSeriesAxisNumberFormat(int p1) throws IOException, AutomationException;

    /**
     * The AutoRange flag and the min/max values above are separate properties. Setting a limit
     * does not change the flag through this interface, and the order of those calls is left to the
     * caller.
     */
    public boolean isAutoRangeDataAxis() throws IOException, AutomationException;

    public void setAutoRangeDataAxis(boolean p1) throws IOException, AutomationException;

    public boolean isAutoRangeData2Axis() throws IOException, AutomationException;

    public void setAutoRangeData2Axis(boolean p1) throws IOException, AutomationException;

    public boolean isAutoRangeSeriesAxis() throws IOException, AutomationException;

    public void setAutoRangeSeriesAxis(boolean p1) throws IOException, AutomationException;

    public int getDataAxisDivisionMethod() throws IOException, AutomationException;

    public void setDataAxisDivisionMethod(int p1) throws IOException, AutomationException;

    public int getData2AxisDivisionMethod() throws IOException, AutomationException;

    public void setData2AxisDivisionMethod(int p1) throws IOException, AutomationException;

    public int getSeriesAxisDivisionMethod() throws IOException, AutomationException;

    public void setSeriesAxisDivisionMethod(int p1) throws IOException, AutomationException;

    public int getDataAxisDivisionNumber() throws IOException, AutomationException;

    public void setDataAxisDivisionNumber(int p1) throws IOException, AutomationException;

    public int getData2AxisDivisionNumber() throws IOException, AutomationException;

    public void setData2AxisDivisionNumber(int p1) throws IOException, AutomationException;

    public int getSeriesAxisDivisionNumber() throws IOException, AutomationException;

    public void setSeriesAxisDivisionNumber(int p1) throws IOException, AutomationException;

    public int getGraphColor() throws IOException, AutomationException;

    public void setGraphColor(int p1) throws IOException, AutomationException;

    public int getDataValueNumberFormat() throws IOException, AutomationException;

    public void setDataValueNumberFormat(int p1) throws IOException, AutomationException;

    public int getViewingAngle() throws IOException, AutomationException;

    public void setViewingAngle(int p1) throws IOException, AutomationException;

    public String getZAxisTitle() throws IOException, AutomationException;

    public void setZAxisTitle(String p1) throws IOException, AutomationException;

    /**
     * Returns another interface type from this package rather than a value, and has no setter
     * here.
     */
    public IFieldDefinitions getConditionFields() throws IOException, AutomationException;

    /**
     * Read-only like getConditionFields, returning an IObjectSummaryFieldDefinitions object rather
     * than a primitive.
     */
    public IObjectSummaryFieldDefinitions getSummaryFields() throws IOException, AutomationException;

    public boolean isEnableForEachRecord() throws IOException, AutomationException;

    public void setEnableForEachRecord(boolean p1) throws IOException, AutomationException;

    public boolean isEnableSummarizeValues() throws IOException, AutomationException;

    public void setEnableSummarizeValues(boolean p1) throws IOException, AutomationException;

    public ICrossTabObject getCrossTabObject() throws IOException, AutomationException;

    /**
     * Returns Object, so the caller must cast to whatever type the implementation supplies. The
     * matching setter is setTitleFontByRef, not setTitleFont.
     */
    public Object getTitleFont() throws IOException, AutomationException;

    /**
     * Takes Object. The compiler checks nothing about p1, so a value of the wrong type is only
     * caught, if at all, at run time.
     */
    public void setTitleFontByRef(Object p1) throws IOException, AutomationException;

    public Object getSubTitleFont() throws IOException, AutomationException;

    public void setSubTitleFontByRef(Object p1) throws IOException, AutomationException;

    public Object getFootnoteFont() throws IOException, AutomationException;

    public void setFootnoteFontByRef(Object p1) throws IOException, AutomationException;

    public Object getGroupTitleFont() throws IOException, AutomationException;

    public void setGroupTitleFontByRef(Object p1) throws IOException, AutomationException;

    public Object getDataTitleFont() throws IOException, AutomationException;

    public void setDataTitleFontByRef(Object p1) throws IOException, AutomationException;

    public Object getSeriesTitleFont() throws IOException, AutomationException;

    public void setSeriesTitleFontByRef(Object p1) throws IOException, AutomationException;

    public Object getLegendFont() throws IOException, AutomationException;

    public void setLegendFontByRef(Object p1) throws IOException, AutomationException;

    public Object getGroupLabelFont() throws IOException, AutomationException;

    public void setGroupLabelFontByRef(Object p1) throws IOException, AutomationException;

    public Object getDataLabelFont() throws IOException, AutomationException;

    public void setDataLabelFontByRef(Object p1) throws IOException, AutomationException;

    public Object getSeriesLabelFont() throws IOException, AutomationException;

    public void setSeriesLabelFontByRef(Object p1) throws IOException, AutomationException;

    /**
     * ByDefault getters use the is prefix. Their setters below insert Is, as the PUT strings above
     * record.
     */
    public boolean isTitleByDefault() throws IOException, AutomationException;

    public void setIsTitleByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isSubTitleByDefault() throws IOException, AutomationException;

    public void setIsSubTitleByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isFootnoteByDefault() throws IOException, AutomationException;

    public void setIsFootnoteByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isXAxisTitleByDefault() throws IOException, AutomationException;

    public void setIsXAxisTitleByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isYAxisTitleByDefault() throws IOException, AutomationException;

    public void setIsYAxisTitleByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isZAxisTitleByDefault() throws IOException, AutomationException;

    public void setIsZAxisTitleByDefault(boolean p1) throws IOException, AutomationException;

    /**
     * The three AutoScale booleans follow the ordinary is/set pattern for the data, second data
     * and series axes.
     */
    public boolean isEnableAutoScaleDataAxis() throws IOException, AutomationException;

    public void setEnableAutoScaleDataAxis(boolean p1) throws IOException, AutomationException;

    public boolean isEnableAutoScaleData2Axis() throws IOException, AutomationException;

    public void setEnableAutoScaleData2Axis(boolean p1) throws IOException, AutomationException;

    public boolean isEnableAutoScaleSeriesAxis() throws IOException, AutomationException;

    public void setEnableAutoScaleSeriesAxis(boolean p1) throws IOException, AutomationException;

    public int getLegendLayout() throws IOException, AutomationException;

    public void setLegendLayout(int p1) throws IOException, AutomationException;

    /**
     * Indexed getter: p1 is the index argument, and this signature states no range for it.
     */
    public int getConditionFieldSortOrder(int p1) throws IOException, AutomationException;

    /**
     * p1 is the same index the getter takes and p2 is the new value. Both are int, so swapping
     * them still compiles.
     */
    public void setConditionFieldSortOrder(int p1, int p2) throws IOException, AutomationException;

    /**
     * Indexed the same way as the sort order, with an int argument in and an untyped Object out.
     */
    public Object getSpecifiedGroups(int p1) throws IOException, AutomationException;

    /**
     * p1 matches the getter's int argument. p2 is Object, so the compiler accepts any value for
     * it.
     */
    public void setSpecifiedGroups(int p1, Object p2) throws IOException, AutomationException;

    /**
     * The data and second data titles are String properties with their own ByDefault flags below,
     * reached through separate dispatch numbers.
     */
    public String getDataTitle() throws IOException, AutomationException;

    public void setDataTitle(String p1) throws IOException, AutomationException;

    public String getData2Title() throws IOException, AutomationException;

    public void setData2Title(String p1) throws IOException, AutomationException;

    public boolean isGroupsTitleByDefault() throws IOException, AutomationException;

    public void setIsGroupsTitleByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isSeriesTitleByDefault() throws IOException, AutomationException;

    public void setIsSeriesTitleByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isDataTitleByDefault() throws IOException, AutomationException;

    public void setIsDataTitleByDefault(boolean p1) throws IOException, AutomationException;

    public boolean isData2TitleByDefault() throws IOException, AutomationException;

    public void setIsData2TitleByDefault(boolean p1) throws IOException, AutomationException;

    /**
     * The second data axis fonts follow the same Object get and ByRef set shape as the other
     * fonts.
     */
    public Object getData2TitleFont() throws IOException, AutomationException;

    public void setData2TitleFontByRef(Object p1) throws IOException, AutomationException;

    public Object getData2LabelFont() throws IOException, AutomationException;

    public void setData2LabelFontByRef(Object p1) throws IOException, AutomationException;

    /**
     * Takes an Object key and returns the formula as a String. The key's expected type is not
     * fixed by this signature.
     */
    public String getConditionFormula(Object p1) throws IOException, AutomationException;

    /**
     * Key first, formula text second; p1 must be the same kind of Object the getter takes.
     */
    public void setConditionFormula(Object p1, String p2) throws IOException, AutomationException;

    public String getCssClass() throws IOException, AutomationException;

    public void setCssClass(String p1) throws IOException, AutomationException;

    /**
     * HyperlinkType is int and HyperlinkText is String. They are separate properties, so each
     * needs its own setter call.
     */
    public int getHyperlinkType() throws IOException, AutomationException;

    public void setHyperlinkType(int p1) throws IOException, AutomationException;

    public String getHyperlinkText() throws IOException, AutomationException;

    public void setHyperlinkText(String p1) throws IOException, AutomationException;
}
