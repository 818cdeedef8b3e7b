/*
 * Describes, as a Java interface, a COM automation object for a graph placed in a report section,
 * so Java code can read and change it through the J-Integra bridge. The constant table at the top
 * pairs each dispatch number with the Java accessor name that serves it. The abstract methods
 * below follow the same order as that table. Most properties come as a getter and setter pair over
 * ints, doubles, booleans or strings. A few return further interfaces (section, field collections,
 * cross-tab) so callers can move from the graph to related objects.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Every method declares both IOException and AutomationException, so callers must handle both even
 * for a plain getter; AutomationException is the J-Integra type for errors reported by the
 * automation side. Extending Serializable means implementations are expected to support Java
 * serialization.
 */
public abstract interface IGraphObject extends Serializable
{
  /**
   * The COM interface identifier in hyphenated GUID text form; the next constant spells the same
   * identifier with underscores in its name.
   */
  public static final String IID = "af376824-6120-4e28-96dd-63fd2dc27b7a";
  public static final int IIDaf376824_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Every string in this table equals the name of a method declared below. GET strings name the
   * reader, PUT strings the plain setter, and PUTREF strings the by-reference setter. Renaming a
   * method without changing its string here leaves the string naming a method that no longer
   * exists.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  /**
   * Kind has a GET entry and no PUT entry, matching the lack of a setKind method. Parent,
   * DataType, ConditionFields, SummaryFields and CrossTabObject are read-only in the same way.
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
   * Boolean properties take an "is" prefix on the reader, so the setter name here is
   * "setHasDropShadow", not "setIsHasDropShadow". You cannot derive one name from the other just
   * by swapping prefixes.
   */
  public static final String DISPID_111_GET_NAME = "isHasDropShadow";
  public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
  public static final String DISPID_112_GET_NAME = "getBackColor";
  public static final String DISPID_112_PUT_NAME = "setBackColor";
  public static final String DISPID_113_GET_NAME = "getBorderColor";
  public static final String DISPID_113_PUT_NAME = "setBorderColor";
  /**
   * Parent's entry sits between the border colour and Suppress, out of numeric order. The table
   * keeps declaration order, not dispatch-number order.
   */
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
  public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
  public static final String DISPID_116_GET_NAME = "isKeepTogether";
  public static final String DISPID_116_PUT_NAME = "setKeepTogether";
  public static final String DISPID_199_GET_NAME = "getDataType";
  /**
   * Entries from here on cover properties specific to graphs: type, titles, axes, legend, sizes
   * and formats, as opposed to the layout and border properties above.
   */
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
   * The AutoRange entries are distinct from the AutoScale entries further down. Each of the three
   * axes (Data, Data2, Series) has one of each, under different dispatch numbers.
   */
  public static final String DISPID_427_GET_NAME = "isAutoRangeDataAxis";
  public static final String DISPID_427_PUT_NAME = "setAutoRangeDataAxis";
  public static final String DISPID_428_GET_NAME = "isAutoRangeData2Axis";
  public static final String DISPID_428_PUT_NAME = "setAutoRangeData2Axis";
  public static final String DISPID_429_GET_NAME = "isAutoRangeSeriesAxis";
  public static final String DISPID_429_PUT_NAME = "setAutoRangeSeriesAxis";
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
  public static final String DISPID_566_GET_NAME = "getConditionFields";
  public static final String DISPID_567_GET_NAME = "getSummaryFields";
  public static final String DISPID_568_GET_NAME = "isEnableForEachRecord";
  public static final String DISPID_568_PUT_NAME = "setEnableForEachRecord";
  public static final String DISPID_569_GET_NAME = "isEnableSummarizeValues";
  public static final String DISPID_569_PUT_NAME = "setEnableSummarizeValues";
  public static final String DISPID_570_GET_NAME = "getCrossTabObject";
  /**
   * Font properties have a GET entry and a PUTREF entry but no PUT entry. The only way listed to
   * change a font is a by-reference assignment, the COM form that hands over an object reference
   * rather than a copied value.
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
   * The setter keeps "Is" in its name (setIsTitleByDefault) while the getter is isTitleByDefault.
   * All the ByDefault pairs below follow this pattern, unlike isHasDropShadow / setHasDropShadow
   * above.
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
  public static final String DISPID_528_GET_NAME = "isEnableAutoScaleDataAxis";
  public static final String DISPID_528_PUT_NAME = "setEnableAutoScaleDataAxis";
  public static final String DISPID_529_GET_NAME = "isEnableAutoScaleData2Axis";
  public static final String DISPID_529_PUT_NAME = "setEnableAutoScaleData2Axis";
  public static final String DISPID_530_GET_NAME = "isEnableAutoScaleSeriesAxis";
  public static final String DISPID_530_PUT_NAME = "setEnableAutoScaleSeriesAxis";
  public static final String DISPID_531_GET_NAME = "getLegendLayout";
  public static final String DISPID_531_PUT_NAME = "setLegendLayout";
  /**
   * These two properties are indexed, and their methods take an int index as the first argument.
   * The table records only the name, so the extra parameter is visible only in the method
   * signatures.
   */
  public static final String DISPID_724_GET_NAME = "getConditionFieldSortOrder";
  public static final String DISPID_724_PUT_NAME = "setConditionFieldSortOrder";
  public static final String DISPID_722_GET_NAME = "getSpecifiedGroups";
  public static final String DISPID_722_PUT_NAME = "setSpecifiedGroups";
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
  public static final String DISPID_718_GET_NAME = "getData2TitleFont";
  public static final String DISPID_718_PUTREF_NAME = "setData2TitleFontByRef";
  public static final String DISPID_719_GET_NAME = "getData2LabelFont";
  public static final String DISPID_719_PUTREF_NAME = "setData2LabelFontByRef";
  /**
   * ConditionFormula is keyed by an Object formula name rather than an index. Its getter and
   * setter both take that key first.
   */
  public static final String DISPID_760_GET_NAME = "getConditionFormula";
  public static final String DISPID_760_PUT_NAME = "setConditionFormula";
  public static final String DISPID_549_GET_NAME = "getCssClass";
  public static final String DISPID_549_PUT_NAME = "setCssClass";
  
  /**
   * The name is read and written as a String. Neither this method nor its setter declares a null
   * or empty-string rule.
   */
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract void setName(String name)
    throws IOException, AutomationException;
  
  /**
   * Read-only int. No setter exists, so the kind of a graph object cannot be changed through this
   * interface.
   */
  public abstract int getKind()
    throws IOException, AutomationException;
  
  /**
   * Position and size are four independent int properties: Left, Top, Width and Height. Nothing at
   * this level links them, so moving the object means setting Left and Top separately, and
   * resizing means setting Width and Height separately.
   */
  public abstract int getLeft()
    throws IOException, AutomationException;
  
  public abstract void setLeft(int left)
    throws IOException, AutomationException;
  
  public abstract int getTop()
    throws IOException, AutomationException;
  
  public abstract void setTop(int top)
    throws IOException, AutomationException;
  
  public abstract int getWidth()
    throws IOException, AutomationException;
  
  public abstract void setWidth(int width)
    throws IOException, AutomationException;
  
  public abstract int getHeight()
    throws IOException, AutomationException;
  
  public abstract void setHeight(int height)
    throws IOException, AutomationException;
  
  /**
   * Each border side has its own line-style int, so giving the whole border one style takes four
   * setter calls: left, right, top and bottom.
   */
  public abstract int getLeftLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setLeftLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  public abstract int getRightLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setRightLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  public abstract int getTopLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setTopLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  public abstract int getBottomLineStyle()
    throws IOException, AutomationException;
  
  public abstract void setBottomLineStyle(int lineStyle)
    throws IOException, AutomationException;
  
  /**
   * A boolean flag for the drop shadow. It is independent of the border line styles and colours on
   * either side of it.
   */
  public abstract boolean isHasDropShadow()
    throws IOException, AutomationException;
  
  public abstract void setHasDropShadow(boolean hasDropShadow)
    throws IOException, AutomationException;
  
  /**
   * Back and border colours are plain ints. The interface does not split them into components or
   * limit their range.
   */
  public abstract int getBackColor()
    throws IOException, AutomationException;
  
  public abstract void setBackColor(int color)
    throws IOException, AutomationException;
  
  public abstract int getBorderColor()
    throws IOException, AutomationException;
  
  public abstract void setBorderColor(int color)
    throws IOException, AutomationException;
  
  /**
   * Returns the containing section as an ISection, letting callers move from the graph up to its
   * section. There is no setter, so the graph cannot be moved to another section through this
   * interface.
   */
  public abstract ISection getParent()
    throws IOException, AutomationException;
  
  /**
   * Suppress, CloseAtPageBreak and KeepTogether are independent booleans, each with its own getter
   * and setter. Setting one does not change the others through this interface.
   */
  public abstract boolean isSuppress()
    throws IOException, AutomationException;
  
  public abstract void setSuppress(boolean suppress)
    throws IOException, AutomationException;
  
  public abstract boolean isCloseAtPageBreak()
    throws IOException, AutomationException;
  
  public abstract void setCloseAtPageBreak(boolean closeAtPageBreak)
    throws IOException, AutomationException;
  
  public abstract boolean isKeepTogether()
    throws IOException, AutomationException;
  
  public abstract void setKeepTogether(boolean keepTogether)
    throws IOException, AutomationException;
  
  /**
   * Read-only int that is separate from the writable GraphType below. Changing the graph type does
   * not give any way to set this value directly.
   */
  public abstract int getDataType()
    throws IOException, AutomationException;
  
  /**
   * The graph type is an int code. Any int is accepted by the signature, and the meaning of each
   * value is not defined in this interface.
   */
  public abstract int getGraphType()
    throws IOException, AutomationException;
  
  public abstract void setGraphType(int graphType)
    throws IOException, AutomationException;
  
  /**
   * Title, subtitle and footnote are plain String properties. The matching isTitleByDefault,
   * isSubTitleByDefault and isFootnoteByDefault flags are separate properties declared further
   * down.
   */
  public abstract String getTitle()
    throws IOException, AutomationException;
  
  public abstract void setTitle(String title)
    throws IOException, AutomationException;
  
  public abstract String getSubTitle()
    throws IOException, AutomationException;
  
  public abstract void setSubTitle(String subTitle)
    throws IOException, AutomationException;
  
  public abstract String getFootNote()
    throws IOException, AutomationException;
  
  public abstract void setFootNote(String footNote)
    throws IOException, AutomationException;
  
  /**
   * Groups and series titles, followed by X, Y and Y2 axis titles. Each is a String property with
   * its own getter and setter pair.
   */
  public abstract String getGroupsTitle()
    throws IOException, AutomationException;
  
  public abstract void setGroupsTitle(String title)
    throws IOException, AutomationException;
  
  public abstract String getSeriesTitle()
    throws IOException, AutomationException;
  
  public abstract void setSeriesTitle(String title)
    throws IOException, AutomationException;
  
  public abstract String getXAxisTitle()
    throws IOException, AutomationException;
  
  public abstract void setXAxisTitle(String title)
    throws IOException, AutomationException;
  
  public abstract String getYAxisTitle()
    throws IOException, AutomationException;
  
  public abstract void setYAxisTitle(String title)
    throws IOException, AutomationException;
  
  public abstract String getY2AxisTitle()
    throws IOException, AutomationException;
  
  public abstract void setY2AxisTitle(String title)
    throws IOException, AutomationException;
  
  /**
   * Min and max values are doubles, one pair per axis: Data, Data2 and Series. Nothing here
   * relates a min to its max, and the AutoRange and AutoScale flags for the same axis are separate
   * calls.
   */
  public abstract double getMaxDataAxisValue()
    throws IOException, AutomationException;
  
  public abstract void setMaxDataAxisValue(double value)
    throws IOException, AutomationException;
  
  public abstract double getMinDataAxisValue()
    throws IOException, AutomationException;
  
  public abstract void setMinDataAxisValue(double value)
    throws IOException, AutomationException;
  
  public abstract double getMaxData2AxisValue()
    throws IOException, AutomationException;
  
  public abstract void setMaxData2AxisValue(double value)
    throws IOException, AutomationException;
  
  public abstract double getMinData2AxisValue()
    throws IOException, AutomationException;
  
  public abstract void setMinData2AxisValue(double value)
    throws IOException, AutomationException;
  
  public abstract double getMaxSeriesAxisValue()
    throws IOException, AutomationException;
  
  public abstract void setMaxSeriesAxisValue(double value)
    throws IOException, AutomationException;
  
  public abstract double getMinSeriesAxisValue()
    throws IOException, AutomationException;
  
  public abstract void setMinSeriesAxisValue(double value)
    throws IOException, AutomationException;
  
  /**
   * DataPoint is an int property with no index argument, unlike the indexed sort-order and group
   * properties further down.
   */
  public abstract int getDataPoint()
    throws IOException, AutomationException;
  
  public abstract void setDataPoint(int dataPoint)
    throws IOException, AutomationException;
  
  /**
   * Gridlines are four int properties, one per axis: Group, Series, Data and Data2. Unlike the
   * value range, the Group axis has a gridline setting here.
   */
  public abstract int getGroupAxisGridline()
    throws IOException, AutomationException;
  
  public abstract void setGroupAxisGridline(int gridline)
    throws IOException, AutomationException;
  
  public abstract int getSeriesAxisGridline()
    throws IOException, AutomationException;
  
  public abstract void setSeriesAxisGridline(int gridline)
    throws IOException, AutomationException;
  
  public abstract int getDataAxisGridline()
    throws IOException, AutomationException;
  
  public abstract void setDataAxisGridline(int gridline)
    throws IOException, AutomationException;
  
  public abstract int getData2AxisGridline()
    throws IOException, AutomationException;
  
  public abstract void setData2AxisGridline(int gridline)
    throws IOException, AutomationException;
  
  /**
   * isEnableShowLegend toggles the legend, while LegendPosition here and LegendLayout further down
   * describe it. The three are independent properties set by separate calls.
   */
  public abstract boolean isEnableShowLegend()
    throws IOException, AutomationException;
  
  public abstract void setEnableShowLegend(boolean enable)
    throws IOException, AutomationException;
  
  public abstract int getLegendPosition()
    throws IOException, AutomationException;
  
  public abstract void setLegendPosition(int position)
    throws IOException, AutomationException;
  
  /**
   * Graph direction is an int code with a getter and setter. No enumeration is declared alongside
   * it.
   */
  public abstract int getGraphDirection()
    throws IOException, AutomationException;
  
  public abstract void setGraphDirection(int direction)
    throws IOException, AutomationException;
  
  /**
   * Pie size, slice detachment, bar size, marker size and marker shape are separate int
   * properties. Each has its own getter and setter, and no range is declared.
   */
  public abstract int getPieSize()
    throws IOException, AutomationException;
  
  public abstract void setPieSize(int pieSize)
    throws IOException, AutomationException;
  
  public abstract int getSliceDetachment()
    throws IOException, AutomationException;
  
  public abstract void setSliceDetachment(int sliceDetachment)
    throws IOException, AutomationException;
  
  public abstract int getBarSize()
    throws IOException, AutomationException;
  
  public abstract void setBarSize(int barSize)
    throws IOException, AutomationException;
  
  public abstract int getMarkerSize()
    throws IOException, AutomationException;
  
  public abstract void setMarkerSize(int markerSize)
    throws IOException, AutomationException;
  
  public abstract int getMarkerShape()
    throws IOException, AutomationException;
  
  public abstract void setMarkerShape(int markerShape)
    throws IOException, AutomationException;
  
  /**
   * Number formats are ints per axis: Data, Data2 and Series. The format for data values shown on
   * the graph is a separate property, getDataValueNumberFormat, further down.
   */
  public abstract int getDataAxisNumberFormat()
    throws IOException, AutomationException;
  
  public abstract void setDataAxisNumberFormat(int numberFormat)
    throws IOException, AutomationException;
  
  public abstract int getData2AxisNumberFormat()
    throws IOException, AutomationException;
  
  public abstract void setData2AxisNumberFormat(int numberFormat)
    throws IOException, AutomationException;
  
  public abstract int getSeriesAxisNumberFormat()
    throws IOException, AutomationException;
  
  public abstract void setSeriesAxisNumberFormat(int numberFormat)
    throws IOException, AutomationException;
  
  /**
   * One AutoRange boolean per axis, mirroring the min/max pairs above. Setting an axis's min or
   * max does not call these methods, so a caller changing both makes two calls.
   */
  public abstract boolean isAutoRangeDataAxis()
    throws IOException, AutomationException;
  
  public abstract void setAutoRangeDataAxis(boolean autoRange)
    throws IOException, AutomationException;
  
  public abstract boolean isAutoRangeData2Axis()
    throws IOException, AutomationException;
  
  public abstract void setAutoRangeData2Axis(boolean autoRange)
    throws IOException, AutomationException;
  
  public abstract boolean isAutoRangeSeriesAxis()
    throws IOException, AutomationException;
  
  public abstract void setAutoRangeSeriesAxis(boolean autoRange)
    throws IOException, AutomationException;
  
  /**
   * Division method and division number are parallel int properties, each with one per axis (Data,
   * Data2, Series). Changing the method and the count for an axis means setting both.
   */
  public abstract int getDataAxisDivisionMethod()
    throws IOException, AutomationException;
  
  public abstract void setDataAxisDivisionMethod(int divisionMethod)
    throws IOException, AutomationException;
  
  public abstract int getData2AxisDivisionMethod()
    throws IOException, AutomationException;
  
  public abstract void setData2AxisDivisionMethod(int divisionMethod)
    throws IOException, AutomationException;
  
  public abstract int getSeriesAxisDivisionMethod()
    throws IOException, AutomationException;
  
  public abstract void setSeriesAxisDivisionMethod(int divisionMethod)
    throws IOException, AutomationException;
  
  public abstract int getDataAxisDivisionNumber()
    throws IOException, AutomationException;
  
  public abstract void setDataAxisDivisionNumber(int divisionNumber)
    throws IOException, AutomationException;
  
  public abstract int getData2AxisDivisionNumber()
    throws IOException, AutomationException;
  
  public abstract void setData2AxisDivisionNumber(int divisionNumber)
    throws IOException, AutomationException;
  
  public abstract int getSeriesAxisDivisionNumber()
    throws IOException, AutomationException;
  
  public abstract void setSeriesAxisDivisionNumber(int divisionNumber)
    throws IOException, AutomationException;
  
  /**
   * Graph colour, data value number format and viewing angle are plain ints, not tied to any
   * single axis.
   */
  public abstract int getGraphColor()
    throws IOException, AutomationException;
  
  public abstract void setGraphColor(int graphColor)
    throws IOException, AutomationException;
  
  public abstract int getDataValueNumberFormat()
    throws IOException, AutomationException;
  
  public abstract void setDataValueNumberFormat(int numberFormat)
    throws IOException, AutomationException;
  
  public abstract int getViewingAngle()
    throws IOException, AutomationException;
  
  public abstract void setViewingAngle(int viewingAngle)
    throws IOException, AutomationException;
  
  /**
   * The Z axis has only a title and a ByDefault flag in this interface. Unlike the Data, Data2 and
   * Series axes, it has no min/max, gridline, format or division properties.
   */
  public abstract String getZAxisTitle()
    throws IOException, AutomationException;
  
  public abstract void setZAxisTitle(String title)
    throws IOException, AutomationException;
  
  /**
   * Returns the condition fields as an IFieldDefinitions collection. There is no setter, so
   * changes go through the returned object rather than replacing it.
   */
  public abstract IFieldDefinitions getConditionFields()
    throws IOException, AutomationException;
  
  /**
   * Returns the summary fields as an IObjectSummaryFieldDefinitions collection. Like the condition
   * fields, it is read-only as a reference.
   */
  public abstract IObjectSummaryFieldDefinitions getSummaryFields()
    throws IOException, AutomationException;
  
  /**
   * isEnableForEachRecord and isEnableSummarizeValues are two separate booleans. Setting one does
   * not change the other through this interface.
   */
  public abstract boolean isEnableForEachRecord()
    throws IOException, AutomationException;
  
  public abstract void setEnableForEachRecord(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableSummarizeValues()
    throws IOException, AutomationException;
  
  public abstract void setEnableSummarizeValues(boolean enable)
    throws IOException, AutomationException;
  
  /**
   * Returns the related cross-tab as an ICrossTabObject. There is no setter, so the link cannot be
   * reassigned here.
   */
  public abstract ICrossTabObject getCrossTabObject()
    throws IOException, AutomationException;
  
  /**
   * Fonts are returned as untyped Object, so callers must cast to whatever font type the bridge
   * supplies. Each font has only a getter and a ByRef setter.
   */
  public abstract Object getTitleFont()
    throws IOException, AutomationException;
  
  /**
   * The ByRef setter passes the font object by reference, matching the PUTREF entry in the table.
   * The font is typed as Object, so any value compiles and mismatches show up only at call time.
   */
  public abstract void setTitleFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getSubTitleFont()
    throws IOException, AutomationException;
  
  public abstract void setSubTitleFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getFootnoteFont()
    throws IOException, AutomationException;
  
  public abstract void setFootnoteFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getGroupTitleFont()
    throws IOException, AutomationException;
  
  public abstract void setGroupTitleFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getDataTitleFont()
    throws IOException, AutomationException;
  
  public abstract void setDataTitleFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getSeriesTitleFont()
    throws IOException, AutomationException;
  
  public abstract void setSeriesTitleFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getLegendFont()
    throws IOException, AutomationException;
  
  public abstract void setLegendFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getGroupLabelFont()
    throws IOException, AutomationException;
  
  public abstract void setGroupLabelFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getDataLabelFont()
    throws IOException, AutomationException;
  
  public abstract void setDataLabelFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getSeriesLabelFont()
    throws IOException, AutomationException;
  
  public abstract void setSeriesLabelFontByRef(Object font)
    throws IOException, AutomationException;
  
  /**
   * Each ByDefault flag sits beside the String property of the same name above, such as
   * isTitleByDefault next to getTitle. The interface treats them as independent reads and writes.
   */
  public abstract boolean isTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isSubTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsSubTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isFootnoteByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsFootnoteByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isXAxisTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsXAxisTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isYAxisTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsYAxisTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isZAxisTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsZAxisTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  /**
   * AutoScale is a separate property from the AutoRange flags above. Each axis has both, and this
   * interface does not show how they interact.
   */
  public abstract boolean isEnableAutoScaleDataAxis()
    throws IOException, AutomationException;
  
  public abstract void setEnableAutoScaleDataAxis(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableAutoScaleData2Axis()
    throws IOException, AutomationException;
  
  public abstract void setEnableAutoScaleData2Axis(boolean enable)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableAutoScaleSeriesAxis()
    throws IOException, AutomationException;
  
  public abstract void setEnableAutoScaleSeriesAxis(boolean enable)
    throws IOException, AutomationException;
  
  /**
   * Legend layout is an int code, set apart from legend position and the show-legend flag.
   * Changing the legend fully may take all three calls.
   */
  public abstract int getLegendLayout()
    throws IOException, AutomationException;
  
  public abstract void setLegendLayout(int legendLayout)
    throws IOException, AutomationException;
  
  /**
   * Sort order is read and written per condition field by int index. The signature declares no
   * valid range for the index, and a bad index surfaces only as one of the declared exceptions.
   */
  public abstract int getConditionFieldSortOrder(int index)
    throws IOException, AutomationException;
  
  public abstract void setConditionFieldSortOrder(int index, int sortOrder)
    throws IOException, AutomationException;
  
  /**
   * Specified groups are addressed by int index and typed as Object in both directions, so the
   * caller decides what shape of value to pass.
   */
  public abstract Object getSpecifiedGroups(int index)
    throws IOException, AutomationException;
  
  public abstract void setSpecifiedGroups(int index, Object groups)
    throws IOException, AutomationException;
  
  /**
   * Titles for the Data and Data2 axes as Strings. These are separate from the Y and Y2 axis
   * titles above and have their own ByDefault flags below.
   */
  public abstract String getDataTitle()
    throws IOException, AutomationException;
  
  public abstract void setDataTitle(String title)
    throws IOException, AutomationException;
  
  public abstract String getData2Title()
    throws IOException, AutomationException;
  
  public abstract void setData2Title(String title)
    throws IOException, AutomationException;
  
  /**
   * Groups, Series, Data and Data2 ByDefault flags, declared in table order. Series comes before
   * Data here even though its dispatch number is higher.
   */
  public abstract boolean isGroupsTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsGroupsTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isSeriesTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsSeriesTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isDataTitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsDataTitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isData2TitleByDefault()
    throws IOException, AutomationException;
  
  public abstract void setIsData2TitleByDefault(boolean byDefault)
    throws IOException, AutomationException;
  
  /**
   * Data2 title and label fonts use the same untyped Object getter and ByRef setter pattern as the
   * other fonts above.
   */
  public abstract Object getData2TitleFont()
    throws IOException, AutomationException;
  
  public abstract void setData2TitleFontByRef(Object font)
    throws IOException, AutomationException;
  
  public abstract Object getData2LabelFont()
    throws IOException, AutomationException;
  
  public abstract void setData2LabelFontByRef(Object font)
    throws IOException, AutomationException;
  
  /**
   * The formula is looked up by an Object key and returned as a String. The setter takes the same
   * key first, then the formula text.
   */
  public abstract String getConditionFormula(Object formulaName)
    throws IOException, AutomationException;
  
  public abstract void setConditionFormula(Object formulaName, String formula)
    throws IOException, AutomationException;
  
  /**
   * The CSS class name is a plain String property, the last entry in the table.
   */
  public abstract String getCssClass()
    throws IOException, AutomationException;
  
  public abstract void setCssClass(String cssClass)
    throws IOException, AutomationException;
}
