/*
 * Declares the property interface for a positioned, formatted field object that lives in a
 * section, reached through the J-Integra COM bridge. Callers use it to read and change the
 * object's geometry, borders, colours, font and suppression flags, and its number, currency,
 * boolean, date and time formatting. They also use it to read its current, previous and next
 * value. The string constants tie dispatch ids, written into their names, to the Java method that
 * serves each one. Every method can throw IOException or AutomationException, so any read or write
 * can fail at the bridge rather than return a value. Apart from line spacing, which is set in one
 * call, no call order is imposed.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extends Serializable, so implementations must keep any state they hold serializable, or
 * serialization will fail at run time.
 */
public abstract interface IFieldObject extends Serializable {
    /**
     * The name of this constant repeats IID with its hyphens replaced by underscores. If the
     * interface id is ever changed, change both together.
     */
    public static final int IIDaf376809_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * Interface identifier in the standard hyphenated GUID form; the DISPID constants below belong
     * to this interface.
     */
    public static final String IID = "af376809-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each DISPID constant name carries a dispatch id and an access kind. GET marks a read, PUT a
     * write by value, PUTREF a write by reference, and a bare NAME a plain method. The value is
     * the exact name of the Java method below that serves it, so renaming a method without
     * changing its string breaks the mapping. The id 800 is written with a doubled underscore,
     * unlike every other id here.
     */
    public static final String DISPID__800_GET_NAME = "getName";
    public static final String DISPID__800_PUT_NAME = "setName";
    /**
     * Dispatch id 101 has a GET entry and no PUT, which matches the missing setter below. The same
     * holds for ids 100, 119, 121, 290 and 291, the read-only parent, field, value, previous value
     * and next value.
     */
    public static final String DISPID_101_GET_NAME = "getKind";
    /**
     * Position and size, ids 102 to 105, are get/put pairs over int; the interface itself puts no
     * bound on the values.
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
     * Each of the four edges has its own line style id, 106 to 109, so one edge can be changed
     * without touching the others.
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
     * For boolean properties the GET string starts with "is" rather than "get", matching the
     * boolean accessors below; a lookup that assumes a "get" prefix would miss them.
     */
    public static final String DISPID_110_GET_NAME = "isEnableTightHorizontal";
    public static final String DISPID_110_PUT_NAME = "setEnableTightHorizontal";
    public static final String DISPID_111_GET_NAME = "isHasDropShadow";
    public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
    public static final String DISPID_112_GET_NAME = "getBackColor";
    public static final String DISPID_112_PUT_NAME = "setBackColor";
    public static final String DISPID_113_GET_NAME = "getBorderColor";
    public static final String DISPID_113_PUT_NAME = "setBorderColor";
    /**
     * Id 100 appears after 113, and 125 appears before 124, so the constants are not in id order.
     * Find an entry by its constant name, never by its position in the list.
     */
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_114_GET_NAME = "isSuppress";
    public static final String DISPID_114_PUT_NAME = "setSuppress";
    public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
    public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
    public static final String DISPID_116_GET_NAME = "isKeepTogether";
    public static final String DISPID_116_PUT_NAME = "setKeepTogether";
    public static final String DISPID_117_GET_NAME = "getTextColor";
    public static final String DISPID_117_PUT_NAME = "setTextColor";
    public static final String DISPID_118_GET_NAME = "getFont";
    /**
     * Id 118 has a PUTREF entry instead of a PUT. The font is handed over as an object reference
     * through setFontByRef, not copied in as a value.
     */
    public static final String DISPID_118_PUTREF_NAME = "setFontByRef";
    public static final String DISPID_119_GET_NAME = "getField";
    public static final String DISPID_120_GET_NAME = "getHorAlignment";
    public static final String DISPID_120_PUT_NAME = "setHorAlignment";
    public static final String DISPID_121_GET_NAME = "getValue";
    public static final String DISPID_122_GET_NAME = "isCanGrow";
    public static final String DISPID_122_PUT_NAME = "setCanGrow";
    public static final String DISPID_123_GET_NAME = "isSuppressIfDuplicated";
    public static final String DISPID_123_PUT_NAME = "setSuppressIfDuplicated";
    /**
     * Ids 125 and 124 are listed out of order; the mapping does not depend on declaration order.
     */
    public static final String DISPID_125_GET_NAME = "isUseSystemDefaults";
    public static final String DISPID_125_PUT_NAME = "setUseSystemDefaults";
    public static final String DISPID_124_GET_NAME = "isSuppressIfZero";
    public static final String DISPID_124_PUT_NAME = "setSuppressIfZero";
    /**
     * Ids 126 to 136 cover number and currency formatting: negative style, separators, leading
     * zero, decimal places, rounding, symbols and symbol position.
     */
    public static final String DISPID_126_GET_NAME = "getNegativeType";
    public static final String DISPID_126_PUT_NAME = "setNegativeType";
    public static final String DISPID_127_GET_NAME = "isThousandsSeparators";
    public static final String DISPID_127_PUT_NAME = "setThousandsSeparators";
    public static final String DISPID_128_GET_NAME = "isUseLeadingZero";
    public static final String DISPID_128_PUT_NAME = "setUseLeadingZero";
    public static final String DISPID_129_GET_NAME = "getDecimalPlaces";
    public static final String DISPID_129_PUT_NAME = "setDecimalPlaces";
    public static final String DISPID_130_GET_NAME = "getRoundingType";
    public static final String DISPID_130_PUT_NAME = "setRoundingType";
    public static final String DISPID_131_GET_NAME = "getThousandSymbol";
    public static final String DISPID_131_PUT_NAME = "setThousandSymbol";
    public static final String DISPID_132_GET_NAME = "getDecimalSymbol";
    public static final String DISPID_132_PUT_NAME = "setDecimalSymbol";
    public static final String DISPID_133_GET_NAME = "getCurrencySymbolType";
    public static final String DISPID_133_PUT_NAME = "setCurrencySymbolType";
    public static final String DISPID_134_GET_NAME = "isUseOneSymbolPerPage";
    public static final String DISPID_134_PUT_NAME = "setUseOneSymbolPerPage";
    public static final String DISPID_135_GET_NAME = "getCurrencyPositionType";
    public static final String DISPID_135_PUT_NAME = "setCurrencyPositionType";
    public static final String DISPID_136_GET_NAME = "getCurrencySymbol";
    public static final String DISPID_136_PUT_NAME = "setCurrencySymbol";
    /**
     * Ids 137 to 146 cover boolean output and date formatting: default style, order, year, month
     * and day styles, and the separators between date parts.
     */
    public static final String DISPID_137_GET_NAME = "getBooleanOutputType";
    public static final String DISPID_137_PUT_NAME = "setBooleanOutputType";
    public static final String DISPID_138_GET_NAME = "getDateWindowsDefaultType";
    public static final String DISPID_138_PUT_NAME = "setDateWindowsDefaultType";
    public static final String DISPID_139_GET_NAME = "getDateOrder";
    public static final String DISPID_139_PUT_NAME = "setDateOrder";
    public static final String DISPID_140_GET_NAME = "getYearType";
    public static final String DISPID_140_PUT_NAME = "setYearType";
    public static final String DISPID_141_GET_NAME = "getMonthType";
    public static final String DISPID_141_PUT_NAME = "setMonthType";
    public static final String DISPID_142_GET_NAME = "getDayType";
    public static final String DISPID_142_PUT_NAME = "setDayType";
    public static final String DISPID_143_GET_NAME = "getLeadingDayType";
    public static final String DISPID_143_PUT_NAME = "setLeadingDayType";
    public static final String DISPID_144_GET_NAME = "getLeadingDaySeparator";
    public static final String DISPID_144_PUT_NAME = "setLeadingDaySeparator";
    public static final String DISPID_145_GET_NAME = "getDateFirstSeparator";
    public static final String DISPID_145_PUT_NAME = "setDateFirstSeparator";
    public static final String DISPID_146_GET_NAME = "getDateSecondSeparator";
    public static final String DISPID_146_PUT_NAME = "setDateSecondSeparator";
    /**
     * Ids 147 to 155 cover time formatting: time base, AM/PM style and strings, hour, minute and
     * second styles, and the two separators.
     */
    public static final String DISPID_147_GET_NAME = "getTimeBase";
    public static final String DISPID_147_PUT_NAME = "setTimeBase";
    public static final String DISPID_148_GET_NAME = "getAmPmType";
    public static final String DISPID_148_PUT_NAME = "setAmPmType";
    public static final String DISPID_149_GET_NAME = "getHourType";
    public static final String DISPID_149_PUT_NAME = "setHourType";
    public static final String DISPID_150_GET_NAME = "getMinuteType";
    public static final String DISPID_150_PUT_NAME = "setMinuteType";
    public static final String DISPID_151_GET_NAME = "getSecondType";
    public static final String DISPID_151_PUT_NAME = "setSecondType";
    public static final String DISPID_152_GET_NAME = "getPmString";
    public static final String DISPID_152_PUT_NAME = "setPmString";
    public static final String DISPID_153_GET_NAME = "getAmString";
    public static final String DISPID_153_PUT_NAME = "setAmString";
    public static final String DISPID_154_GET_NAME = "getMinuteSecondSeparator";
    public static final String DISPID_154_PUT_NAME = "setMinuteSecondSeparator";
    public static final String DISPID_155_GET_NAME = "getHourMinuteSeparator";
    public static final String DISPID_155_PUT_NAME = "setHourMinuteSeparator";
    public static final String DISPID_156_GET_NAME = "getMaxNumberOfLines";
    public static final String DISPID_156_PUT_NAME = "setMaxNumberOfLines";
    /**
     * Ids 290 and 291 are read-only and return neighbouring values. No setter exists for them,
     * just as none exists for the current value at 121.
     */
    public static final String DISPID_290_GET_NAME = "getPreviousValue";
    public static final String DISPID_291_GET_NAME = "getNextValue";
    /**
     * Ids 399 to 403 continue the date settings with leading day position, era, calendar type and
     * the prefix and suffix separators.
     */
    public static final String DISPID_399_GET_NAME = "getLeadingDayPosition";
    public static final String DISPID_399_PUT_NAME = "setLeadingDayPosition";
    public static final String DISPID_400_GET_NAME = "getDateEraType";
    public static final String DISPID_400_PUT_NAME = "setDateEraType";
    public static final String DISPID_401_GET_NAME = "getDateCalendarType";
    public static final String DISPID_401_PUT_NAME = "setDateCalendarType";
    public static final String DISPID_402_GET_NAME = "getDatePrefixSeparator";
    public static final String DISPID_402_PUT_NAME = "setDatePrefixSeparator";
    public static final String DISPID_403_GET_NAME = "getDateSuffixSeparator";
    public static final String DISPID_403_PUT_NAME = "setDateSuffixSeparator";
    /**
     * Id 474 is a bare method entry with no GET counterpart, so the unbound field source can be
     * set but not read back through this interface.
     */
    public static final String DISPID_474_NAME = "setUnboundFieldSource";
    public static final String DISPID_497_GET_NAME = "isDisplayReverseSign";
    public static final String DISPID_497_PUT_NAME = "setDisplayReverseSign";
    public static final String DISPID_498_GET_NAME = "getZeroValueString";
    public static final String DISPID_498_PUT_NAME = "setZeroValueString";
    public static final String DISPID_499_GET_NAME = "getCharacterSpacing";
    public static final String DISPID_499_PUT_NAME = "setCharacterSpacing";
    /**
     * Line spacing has two read ids, 500 and 501, but one write entry, 503, that takes both values
     * at once.
     */
    public static final String DISPID_500_GET_NAME = "getLineSpacing";
    public static final String DISPID_501_GET_NAME = "getLineSpacingType";
    public static final String DISPID_503_NAME = "setLineSpacing";
    public static final String DISPID_502_GET_NAME = "getTextRotationAngle";
    public static final String DISPID_502_PUT_NAME = "setTextRotationAngle";
    public static final String DISPID_504_GET_NAME = "getFirstLineIndent";
    public static final String DISPID_504_PUT_NAME = "setFirstLineIndent";
    public static final String DISPID_505_GET_NAME = "getLeftIndent";
    public static final String DISPID_505_PUT_NAME = "setLeftIndent";
    public static final String DISPID_506_GET_NAME = "getRightIndent";
    public static final String DISPID_506_PUT_NAME = "setRightIndent";
    public static final String DISPID_507_GET_NAME = "getTextFormat";
    public static final String DISPID_507_PUT_NAME = "setTextFormat";
    /**
     * Id 760 is an indexed property: both the get and the put take a formula name that picks which
     * condition formula is read or written.
     */
    public static final String DISPID_760_GET_NAME = "getConditionFormula";
    public static final String DISPID_760_PUT_NAME = "setConditionFormula";
    /**
     * Id 549 follows 760 in the list, another sign that the constants are not sorted by id.
     */
    public static final String DISPID_549_GET_NAME = "getCssClass";
    public static final String DISPID_549_PUT_NAME = "setCssClass";

    /**
     * Like every method in this interface, this declares IOException and AutomationException.
     * Callers must catch or pass on both, because the value travels across the COM bridge and the
     * call can fail there.
     */
    public abstract String getName() throws IOException, AutomationException;

    public abstract void setName(String name)
            throws IOException, AutomationException;

    /**
     * Returns an int code with no setter, so an object's kind cannot be changed through this
     * interface.
     */
    public abstract int getKind() throws IOException, AutomationException;

    /**
     * Left, top, width and height are plain ints; the interface does not state their unit or check
     * them against the section's size.
     */
    public abstract int getLeft() throws IOException, AutomationException;

    public abstract void setLeft(int left)
            throws IOException, AutomationException;

    public abstract int getTop() throws IOException, AutomationException;

    public abstract void setTop(int top)
            throws IOException, AutomationException;

    public abstract int getWidth() throws IOException, AutomationException;

    public abstract void setWidth(int width)
            throws IOException, AutomationException;

    public abstract int getHeight() throws IOException, AutomationException;

    public abstract void setHeight(int height)
            throws IOException, AutomationException;

    /**
     * Line styles are exchanged as int codes; the interface defines no named values for them.
     */
    public abstract int getLeftLineStyle() throws IOException, AutomationException;

    public abstract void setLeftLineStyle(int lineStyle)
            throws IOException, AutomationException;

    public abstract int getRightLineStyle() throws IOException, AutomationException;

    public abstract void setRightLineStyle(int lineStyle)
            throws IOException, AutomationException;

    public abstract int getTopLineStyle() throws IOException, AutomationException;

    public abstract void setTopLineStyle(int lineStyle)
            throws IOException, AutomationException;

    public abstract int getBottomLineStyle() throws IOException, AutomationException;

    public abstract void setBottomLineStyle(int lineStyle)
            throws IOException, AutomationException;

    public abstract boolean isEnableTightHorizontal() throws IOException, AutomationException;

    public abstract void setEnableTightHorizontal(boolean enableTightHorizontal)
            throws IOException, AutomationException;

    public abstract boolean isHasDropShadow() throws IOException, AutomationException;

    public abstract void setHasDropShadow(boolean hasDropShadow)
            throws IOException, AutomationException;

    /**
     * Colours travel as single ints, for back, border and text colour alike.
     */
    public abstract int getBackColor() throws IOException, AutomationException;

    public abstract void setBackColor(int color)
            throws IOException, AutomationException;

    public abstract int getBorderColor() throws IOException, AutomationException;

    public abstract void setBorderColor(int color)
            throws IOException, AutomationException;

    /**
     * Returns the ISection this object reports as its parent. There is no setter, so an object
     * cannot be moved to another section through this interface.
     */
    public abstract ISection getParent() throws IOException, AutomationException;

    public abstract boolean isSuppress() throws IOException, AutomationException;

    public abstract void setSuppress(boolean suppress)
            throws IOException, AutomationException;

    public abstract boolean isCloseAtPageBreak() throws IOException, AutomationException;

    public abstract void setCloseAtPageBreak(boolean closeAtPageBreak)
            throws IOException, AutomationException;

    public abstract boolean isKeepTogether() throws IOException, AutomationException;

    public abstract void setKeepTogether(boolean keepTogether)
            throws IOException, AutomationException;

    public abstract int getTextColor() throws IOException, AutomationException;

    public abstract void setTextColor(int color)
            throws IOException, AutomationException;

    /**
     * The font is typed as Object on both read and write, so the compiler checks nothing. The
     * caller must cast the result and must pass an object the bridge can hand over by reference to
     * setFontByRef.
     */
    public abstract Object getFont() throws IOException, AutomationException;

    public abstract void setFontByRef(Object font)
            throws IOException, AutomationException;

    /**
     * Returns an untyped Object with no setter; the caller must test its type before casting.
     */
    public abstract Object getField() throws IOException, AutomationException;

    public abstract int getHorAlignment() throws IOException, AutomationException;

    public abstract void setHorAlignment(int alignment)
            throws IOException, AutomationException;

    /**
     * The current value comes back as Object, so its Java type depends on the field. Check it with
     * instanceof before casting.
     */
    public abstract Object getValue() throws IOException, AutomationException;

    public abstract boolean isCanGrow() throws IOException, AutomationException;

    public abstract void setCanGrow(boolean canGrow)
            throws IOException, AutomationException;

    public abstract boolean isSuppressIfDuplicated() throws IOException, AutomationException;

    public abstract void setSuppressIfDuplicated(boolean suppressIfDuplicated)
            throws IOException, AutomationException;

    public abstract boolean isUseSystemDefaults() throws IOException, AutomationException;

    public abstract void setUseSystemDefaults(boolean useSystemDefaults)
            throws IOException, AutomationException;

    public abstract boolean isSuppressIfZero() throws IOException, AutomationException;

    public abstract void setSuppressIfZero(boolean suppressIfZero)
            throws IOException, AutomationException;

    /**
     * The negative-number style is an int code; the interface gives no list of accepted codes.
     */
    public abstract int getNegativeType() throws IOException, AutomationException;

    public abstract void setNegativeType(int negativeType)
            throws IOException, AutomationException;

    public abstract boolean isThousandsSeparators() throws IOException, AutomationException;

    public abstract void setThousandsSeparators(boolean thousandsSeparators)
            throws IOException, AutomationException;

    public abstract boolean isUseLeadingZero() throws IOException, AutomationException;

    public abstract void setUseLeadingZero(boolean useLeadingZero)
            throws IOException, AutomationException;

    /**
     * Decimal places use short, which allows -32768 to 32767. An int literal needs a cast, for
     * example setDecimalPlaces((short) 2).
     */
    public abstract short getDecimalPlaces() throws IOException, AutomationException;

    public abstract void setDecimalPlaces(short decimalPlaces)
            throws IOException, AutomationException;

    public abstract int getRoundingType() throws IOException, AutomationException;

    public abstract void setRoundingType(int roundingType)
            throws IOException, AutomationException;

    /**
     * The thousands, decimal and currency symbols are Strings, so a symbol may be longer than one
     * character.
     */
    public abstract String getThousandSymbol() throws IOException, AutomationException;

    public abstract void setThousandSymbol(String symbol)
            throws IOException, AutomationException;

    public abstract String getDecimalSymbol() throws IOException, AutomationException;

    public abstract void setDecimalSymbol(String symbol)
            throws IOException, AutomationException;

    public abstract int getCurrencySymbolType() throws IOException, AutomationException;

    public abstract void setCurrencySymbolType(int symbolType)
            throws IOException, AutomationException;

    public abstract boolean isUseOneSymbolPerPage() throws IOException, AutomationException;

    public abstract void setUseOneSymbolPerPage(boolean useOneSymbolPerPage)
            throws IOException, AutomationException;

    public abstract int getCurrencyPositionType() throws IOException, AutomationException;

    public abstract void setCurrencyPositionType(int positionType)
            throws IOException, AutomationException;

    public abstract String getCurrencySymbol() throws IOException, AutomationException;

    public abstract void setCurrencySymbol(String symbol)
            throws IOException, AutomationException;

    public abstract int getBooleanOutputType() throws IOException, AutomationException;

    public abstract void setBooleanOutputType(int outputType)
            throws IOException, AutomationException;

    /**
     * Date style settings are exchanged as int codes.
     */
    public abstract int getDateWindowsDefaultType() throws IOException, AutomationException;

    public abstract void setDateWindowsDefaultType(int defaultType)
            throws IOException, AutomationException;

    public abstract int getDateOrder() throws IOException, AutomationException;

    public abstract void setDateOrder(int dateOrder)
            throws IOException, AutomationException;

    public abstract int getYearType() throws IOException, AutomationException;

    public abstract void setYearType(int yearType)
            throws IOException, AutomationException;

    public abstract int getMonthType() throws IOException, AutomationException;

    public abstract void setMonthType(int monthType)
            throws IOException, AutomationException;

    public abstract int getDayType() throws IOException, AutomationException;

    public abstract void setDayType(int dayType)
            throws IOException, AutomationException;

    public abstract int getLeadingDayType() throws IOException, AutomationException;

    public abstract void setLeadingDayType(int leadingDayType)
            throws IOException, AutomationException;

    /**
     * Date and time separators are Strings, set one part at a time. A date using "/" in both gaps
     * needs two calls, setDateFirstSeparator("/") and setDateSecondSeparator("/").
     */
    public abstract String getLeadingDaySeparator() throws IOException, AutomationException;

    public abstract void setLeadingDaySeparator(String separator)
            throws IOException, AutomationException;

    public abstract String getDateFirstSeparator() throws IOException, AutomationException;

    public abstract void setDateFirstSeparator(String separator)
            throws IOException, AutomationException;

    public abstract String getDateSecondSeparator() throws IOException, AutomationException;

    public abstract void setDateSecondSeparator(String separator)
            throws IOException, AutomationException;

    /**
     * Time style settings, from time base to second style, are int codes.
     */
    public abstract int getTimeBase() throws IOException, AutomationException;

    public abstract void setTimeBase(int timeBase)
            throws IOException, AutomationException;

    public abstract int getAmPmType() throws IOException, AutomationException;

    public abstract void setAmPmType(int amPmType)
            throws IOException, AutomationException;

    public abstract int getHourType() throws IOException, AutomationException;

    public abstract void setHourType(int hourType)
            throws IOException, AutomationException;

    public abstract int getMinuteType() throws IOException, AutomationException;

    public abstract void setMinuteType(int minuteType)
            throws IOException, AutomationException;

    public abstract int getSecondType() throws IOException, AutomationException;

    public abstract void setSecondType(int secondType)
            throws IOException, AutomationException;

    /**
     * The AM and PM strings are separate properties, each set on its own.
     */
    public abstract String getPmString() throws IOException, AutomationException;

    public abstract void setPmString(String pmString)
            throws IOException, AutomationException;

    public abstract String getAmString() throws IOException, AutomationException;

    public abstract void setAmString(String amString)
            throws IOException, AutomationException;

    public abstract String getMinuteSecondSeparator() throws IOException, AutomationException;

    public abstract void setMinuteSecondSeparator(String separator)
            throws IOException, AutomationException;

    public abstract String getHourMinuteSeparator() throws IOException, AutomationException;

    public abstract void setHourMinuteSeparator(String separator)
            throws IOException, AutomationException;

    /**
     * Short like decimal places, so passing an int needs a cast, for example
     * setMaxNumberOfLines((short) 3).
     */
    public abstract short getMaxNumberOfLines() throws IOException, AutomationException;

    public abstract void setMaxNumberOfLines(short maxNumberOfLines)
            throws IOException, AutomationException;

    /**
     * The previous and next values are read-only Objects; as with getValue, test their type before
     * casting.
     */
    public abstract Object getPreviousValue() throws IOException, AutomationException;

    public abstract Object getNextValue() throws IOException, AutomationException;

    public abstract int getLeadingDayPosition() throws IOException, AutomationException;

    public abstract void setLeadingDayPosition(int position)
            throws IOException, AutomationException;

    public abstract int getDateEraType() throws IOException, AutomationException;

    public abstract void setDateEraType(int eraType)
            throws IOException, AutomationException;

    public abstract int getDateCalendarType() throws IOException, AutomationException;

    public abstract void setDateCalendarType(int calendarType)
            throws IOException, AutomationException;

    public abstract String getDatePrefixSeparator() throws IOException, AutomationException;

    public abstract void setDatePrefixSeparator(String separator)
            throws IOException, AutomationException;

    public abstract String getDateSuffixSeparator() throws IOException, AutomationException;

    public abstract void setDateSuffixSeparator(String separator)
            throws IOException, AutomationException;

    /**
     * Write-only: nothing here returns the source once it is set, so a caller that needs it later
     * must keep its own copy.
     */
    public abstract void setUnboundFieldSource(String source)
            throws IOException, AutomationException;

    public abstract boolean isDisplayReverseSign() throws IOException, AutomationException;

    public abstract void setDisplayReverseSign(boolean displayReverseSign)
            throws IOException, AutomationException;

    public abstract String getZeroValueString() throws IOException, AutomationException;

    public abstract void setZeroValueString(String zeroValueString)
            throws IOException, AutomationException;

    public abstract int getCharacterSpacing() throws IOException, AutomationException;

    public abstract void setCharacterSpacing(int spacing)
            throws IOException, AutomationException;

    /**
     * Spacing and its type are read apart but can only be written together. To change just the
     * type, pass the current spacing back: setLineSpacing(getLineSpacing(), newType).
     */
    public abstract double getLineSpacing() throws IOException, AutomationException;

    public abstract int getLineSpacingType() throws IOException, AutomationException;

    /**
     * Both arguments are sent in one call under id 503, so spacing and type never sit half-updated
     * between two separate writes.
     */
    public abstract void setLineSpacing(double lineSpacing, int lineSpacingType)
            throws IOException, AutomationException;

    /**
     * The rotation angle is an int; the interface does not limit which angles are accepted.
     */
    public abstract int getTextRotationAngle() throws IOException, AutomationException;

    public abstract void setTextRotationAngle(int angle)
            throws IOException, AutomationException;

    /**
     * First-line, left and right indents are separate int properties, each with its own get and
     * put.
     */
    public abstract int getFirstLineIndent() throws IOException, AutomationException;

    public abstract void setFirstLineIndent(int indent)
            throws IOException, AutomationException;

    public abstract int getLeftIndent() throws IOException, AutomationException;

    public abstract void setLeftIndent(int indent)
            throws IOException, AutomationException;

    public abstract int getRightIndent() throws IOException, AutomationException;

    public abstract void setRightIndent(int indent)
            throws IOException, AutomationException;

    /**
     * The text format is an int code, read and written on its own.
     */
    public abstract int getTextFormat() throws IOException, AutomationException;

    public abstract void setTextFormat(int textFormat)
            throws IOException, AutomationException;

    /**
     * The formula name is typed Object, so any key compiles. Use the same key in
     * setConditionFormula to replace the formula that this call returns.
     */
    public abstract String getConditionFormula(Object formulaName)
            throws IOException, AutomationException;

    public abstract void setConditionFormula(Object formulaName, String formula)
            throws IOException, AutomationException;

    /**
     * The CSS class is a plain String property.
     */
    public abstract String getCssClass() throws IOException, AutomationException;

    public abstract void setCssClass(String cssClass)
            throws IOException, AutomationException;
}
