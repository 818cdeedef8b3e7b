/*
 * Declares the Java side of a COM automation interface for a field object, used through the
 * com.linar.jintegra bridge. Each property is a getter, a setter or both. Each method is preceded
 * by a String constant that holds its Java name, keyed by dispatch id and by a GET, PUT or PUTREF
 * suffix. The properties cover placement and size, borders and colours, suppression and page-break
 * flags, number, currency, boolean, date and time formatting, text layout, condition formulas and
 * hyperlinks. Every method declares both IOException and AutomationException, so each call can
 * fail, and callers must handle or pass on both.
 */
package coldfusion.crystal10;

/**
 * Represents a Field Object.
 */
public interface IFieldObject extends java.io.Serializable
{
    /**
     * Carries the interface identifier in its name, with hyphens turned into underscores so that
     * it is a legal Java identifier; the same hex digits appear in the IID string below.
     */
    static final int IIDaf376809_6120_4e28_96dd_63fd2dc27b7a = 1;

    static final int xxDummy = 0;

    /**
     * Interface identifier in hyphenated GUID text form; its hex digits match those in the
     * constant name above, since both denote this one interface.
     */
    static final String IID = "af376809-6120-4e28-96dd-63fd2dc27b7a";

    // Each DISPID_*_NAME constant names the Java method bound to that COM dispatch id.

    static final String DISPID__800_GET_NAME = "getName";

    java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Shares its dispatch id with getName, and only the GET or PUT suffix tells the read side from
     * the write side; the paired properties below follow the same pattern, except the font, which
     * uses PUTREF.
     */
    static final String DISPID__800_PUT_NAME = "setName";

    void setName(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Read-only: id 101 has a GET constant but no PUT constant and no setKind, so the kind cannot
     * be changed through this interface, and no named values for the returned int are declared
     * here.
     */
    static final String DISPID_101_GET_NAME = "getKind";

    int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Left, top, width and height use ids 102 to 105 in that order, all read-write ints; no unit
     * or range is declared here, so any int compiles and this interface adds no bound check.
     */
    static final String DISPID_102_GET_NAME = "getLeft";

    int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_102_PUT_NAME = "setLeft";

    /**
     * There is no combined move or resize method, so repositioning takes one call per coordinate,
     * and each call can throw independently of the others.
     */
    void setLeft(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_103_GET_NAME = "getTop";

    int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_103_PUT_NAME = "setTop";

    void setTop(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_104_GET_NAME = "getWidth";

    int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_104_PUT_NAME = "setWidth";

    void setWidth(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_105_GET_NAME = "getHeight";

    int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_105_PUT_NAME = "setHeight";

    void setHeight(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Line styles use ids 106 to 109 in the order left, right, top, bottom, which differs from the
     * left, top order of the position properties above.
     */
    static final String DISPID_106_GET_NAME = "getLeftLineStyle";

    int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_106_PUT_NAME = "setLeftLineStyle";

    void setLeftLineStyle(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_107_GET_NAME = "getRightLineStyle";

    int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_107_PUT_NAME = "setRightLineStyle";

    void setRightLineStyle(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_108_GET_NAME = "getTopLineStyle";

    int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_108_PUT_NAME = "setTopLineStyle";

    void setTopLineStyle(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_109_GET_NAME = "getBottomLineStyle";

    int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_109_PUT_NAME = "setBottomLineStyle";

    void setBottomLineStyle(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_110_GET_NAME = "isEnableTightHorizontal";

    boolean isEnableTightHorizontal() throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Boolean properties get an is prefix on the getter even when the name already reads as a
     * verb, so lookups by name must use the exact strings held in these constants rather than a
     * guessed form.
     */
    static final String DISPID_110_PUT_NAME = "setEnableTightHorizontal";
    void setEnableTightHorizontal(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_111_GET_NAME = "isHasDropShadow";

    boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_111_PUT_NAME = "setHasDropShadow";
    /**
     * Same is/set naming as the other flags; the setter replaces the flag outright, and there is
     * no toggle form.
     */
    void setHasDropShadow(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Colours are plain ints here: back colour (112), border colour (113) and text colour (117)
     * are all int-typed, and this interface declares no packing or named values for them.
     */
    static final String DISPID_112_GET_NAME = "getBackColor";

    int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_112_PUT_NAME = "setBackColor";

    void setBackColor(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_113_GET_NAME = "getBorderColor";

    int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_113_PUT_NAME = "setBorderColor";

    void setBorderColor(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Id 100 is declared after 113, out of numeric order; getParent is read-only and is the only
     * getter here that returns a type from this package rather than a primitive, String or Object.
     */
    static final String DISPID_100_GET_NAME = "getParent";

    coldfusion.crystal10.ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Ids 114 to 116 are read-write boolean flags; each has its own setter, so setting several of
     * them takes one call per flag.
     */
    static final String DISPID_114_GET_NAME = "isSuppress";

    boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_114_PUT_NAME = "setSuppress";
    void setSuppress(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";

    boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
    void setCloseAtPageBreak(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_116_GET_NAME = "isKeepTogether";

    boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_116_PUT_NAME = "setKeepTogether";
    void setKeepTogether(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_117_GET_NAME = "getTextColor";

    int getTextColor() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_117_PUT_NAME = "setTextColor";

    void setTextColor(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * getFont returns a plain Object, so callers must cast the result themselves; the write side
     * is setFontByRef under a PUTREF constant, which sets the font by object reference rather than
     * by value.
     */
    static final String DISPID_118_GET_NAME = "getFont";

    java.lang.Object getFont() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_118_PUTREF_NAME = "setFontByRef";

    void setFontByRef(java.lang.Object p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Read-only and typed as Object, so callers must cast the result; id 119 has no PUT constant
     * and no setter here.
     */
    static final String DISPID_119_GET_NAME = "getField";

    java.lang.Object getField() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_120_GET_NAME = "getHorAlignment";

    int getHorAlignment() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_120_PUT_NAME = "setHorAlignment";

    void setHorAlignment(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * getValue is read-only and returns Object; with getPreviousValue (290) and getNextValue (291)
     * further down, it forms three read-only Object values, none typed more narrowly in this
     * interface.
     */
    static final String DISPID_121_GET_NAME = "getValue";

    java.lang.Object getValue() throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Ids 122 to 125 are read-write boolean flags under the same is/set naming.
     */
    static final String DISPID_122_GET_NAME = "isCanGrow";

    boolean isCanGrow() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_122_PUT_NAME = "setCanGrow";
    void setCanGrow(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_123_GET_NAME = "isSuppressIfDuplicated";

    boolean isSuppressIfDuplicated() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_123_PUT_NAME = "setSuppressIfDuplicated";
    void setSuppressIfDuplicated(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Id 125 is declared before 124; declaration order does not follow dispatch ids, so find a
     * property by its constant name, not by its position in this file.
     */
    static final String DISPID_125_GET_NAME = "isUseSystemDefaults";

    boolean isUseSystemDefaults() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_125_PUT_NAME = "setUseSystemDefaults";
    void setUseSystemDefaults(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_124_GET_NAME = "isSuppressIfZero";

    boolean isSuppressIfZero() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_124_PUT_NAME = "setSuppressIfZero";
    void setSuppressIfZero(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Number formatting starts here, with ids 126 to 132 covering negative type, thousands
     * separators, leading zero, decimal places, rounding type and the thousand and decimal
     * symbols.
     */
    static final String DISPID_126_GET_NAME = "getNegativeType";

    int getNegativeType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_126_PUT_NAME = "setNegativeType";

    void setNegativeType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * The getter keeps the is prefix even though the property name is plural, so its name string
     * is isThousandsSeparators.
     */
    static final String DISPID_127_GET_NAME = "isThousandsSeparators";

    boolean isThousandsSeparators() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_127_PUT_NAME = "setThousandsSeparators";
    void setThousandsSeparators(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_128_GET_NAME = "isUseLeadingZero";

    boolean isUseLeadingZero() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_128_PUT_NAME = "setUseLeadingZero";
    void setUseLeadingZero(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Decimal places are short on both sides, so an int literal needs a cast, as in
     * setDecimalPlaces((short) 2), and a value above 32767 cannot be passed at all.
     */
    static final String DISPID_129_GET_NAME = "getDecimalPlaces";

    short getDecimalPlaces() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_129_PUT_NAME = "setDecimalPlaces";

    void setDecimalPlaces(short p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_130_GET_NAME = "getRoundingType";

    int getRoundingType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_130_PUT_NAME = "setRoundingType";

    void setRoundingType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Symbol and separator properties here are plain Strings, and the signatures exclude neither
     * null nor the empty string.
     */
    static final String DISPID_131_GET_NAME = "getThousandSymbol";

    java.lang.String getThousandSymbol() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_131_PUT_NAME = "setThousandSymbol";

    void setThousandSymbol(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_132_GET_NAME = "getDecimalSymbol";

    java.lang.String getDecimalSymbol() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_132_PUT_NAME = "setDecimalSymbol";

    void setDecimalSymbol(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Currency settings span ids 133 to 136: symbol type, the one-symbol-per-page flag, position
     * type and the symbol text itself; the int types have no named values in this interface.
     */
    static final String DISPID_133_GET_NAME = "getCurrencySymbolType";

    int getCurrencySymbolType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_133_PUT_NAME = "setCurrencySymbolType";

    void setCurrencySymbolType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_134_GET_NAME = "isUseOneSymbolPerPage";

    boolean isUseOneSymbolPerPage() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_134_PUT_NAME = "setUseOneSymbolPerPage";
    void setUseOneSymbolPerPage(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_135_GET_NAME = "getCurrencyPositionType";

    int getCurrencyPositionType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_135_PUT_NAME = "setCurrencyPositionType";

    void setCurrencyPositionType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_136_GET_NAME = "getCurrencySymbol";

    java.lang.String getCurrencySymbol() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_136_PUT_NAME = "setCurrencySymbol";

    void setCurrencySymbol(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * The boolean output type is an int with no named values declared here, so valid choices
     * cannot be checked against this interface.
     */
    static final String DISPID_137_GET_NAME = "getBooleanOutputType";

    int getBooleanOutputType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_137_PUT_NAME = "setBooleanOutputType";

    void setBooleanOutputType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Date formatting runs from id 138 to 146 (default type, order, year, month and day types,
     * leading day type and separator, then first and second separators) and continues at 399 to
     * 403 further down.
     */
    static final String DISPID_138_GET_NAME = "getDateWindowsDefaultType";

    int getDateWindowsDefaultType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_138_PUT_NAME = "setDateWindowsDefaultType";

    void setDateWindowsDefaultType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_139_GET_NAME = "getDateOrder";

    int getDateOrder() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_139_PUT_NAME = "setDateOrder";

    void setDateOrder(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_140_GET_NAME = "getYearType";

    int getYearType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_140_PUT_NAME = "setYearType";

    void setYearType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_141_GET_NAME = "getMonthType";

    int getMonthType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_141_PUT_NAME = "setMonthType";

    void setMonthType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_142_GET_NAME = "getDayType";

    int getDayType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_142_PUT_NAME = "setDayType";

    void setDayType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_143_GET_NAME = "getLeadingDayType";

    int getLeadingDayType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_143_PUT_NAME = "setLeadingDayType";

    void setLeadingDayType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_144_GET_NAME = "getLeadingDaySeparator";

    java.lang.String getLeadingDaySeparator() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_144_PUT_NAME = "setLeadingDaySeparator";

    void setLeadingDaySeparator(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_145_GET_NAME = "getDateFirstSeparator";

    java.lang.String getDateFirstSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_145_PUT_NAME = "setDateFirstSeparator";

    void setDateFirstSeparator(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_146_GET_NAME = "getDateSecondSeparator";

    java.lang.String getDateSecondSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_146_PUT_NAME = "setDateSecondSeparator";

    void setDateSecondSeparator(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Time formatting spans ids 147 to 155: time base, AM/PM type, hour, minute and second types,
     * the PM and AM strings (PM at 152 before AM at 153), and two separators.
     */
    static final String DISPID_147_GET_NAME = "getTimeBase";

    int getTimeBase() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_147_PUT_NAME = "setTimeBase";

    void setTimeBase(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_148_GET_NAME = "getAmPmType";

    int getAmPmType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_148_PUT_NAME = "setAmPmType";

    void setAmPmType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_149_GET_NAME = "getHourType";

    int getHourType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_149_PUT_NAME = "setHourType";

    void setHourType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_150_GET_NAME = "getMinuteType";

    int getMinuteType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_150_PUT_NAME = "setMinuteType";

    void setMinuteType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_151_GET_NAME = "getSecondType";

    int getSecondType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_151_PUT_NAME = "setSecondType";

    void setSecondType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_152_GET_NAME = "getPmString";

    java.lang.String getPmString() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_152_PUT_NAME = "setPmString";

    void setPmString(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_153_GET_NAME = "getAmString";

    java.lang.String getAmString() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_153_PUT_NAME = "setAmString";

    void setAmString(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_154_GET_NAME = "getMinuteSecondSeparator";

    java.lang.String getMinuteSecondSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_154_PUT_NAME = "setMinuteSecondSeparator";

    void setMinuteSecondSeparator(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_155_GET_NAME = "getHourMinuteSeparator";

    java.lang.String getHourMinuteSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_155_PUT_NAME = "setHourMinuteSeparator";

    void setHourMinuteSeparator(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Like decimal places, the maximum number of lines is a short in both directions, so an int
     * literal needs a (short) cast.
     */
    static final String DISPID_156_GET_NAME = "getMaxNumberOfLines";

    short getMaxNumberOfLines() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_156_PUT_NAME = "setMaxNumberOfLines";

    void setMaxNumberOfLines(short p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Ids 290 and 291 are read-only and take no argument, so the caller cannot choose which
     * neighbouring value is returned; both come back as untyped Object.
     */
    static final String DISPID_290_GET_NAME = "getPreviousValue";

    java.lang.Object getPreviousValue() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_291_GET_NAME = "getNextValue";

    java.lang.Object getNextValue() throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Ids 399 to 403 continue the date settings: leading day position, era type, calendar type and
     * the prefix and suffix separators.
     */
    static final String DISPID_399_GET_NAME = "getLeadingDayPosition";

    int getLeadingDayPosition() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_399_PUT_NAME = "setLeadingDayPosition";

    void setLeadingDayPosition(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_400_GET_NAME = "getDateEraType";

    int getDateEraType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_400_PUT_NAME = "setDateEraType";

    void setDateEraType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_401_GET_NAME = "getDateCalendarType";

    int getDateCalendarType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_401_PUT_NAME = "setDateCalendarType";

    void setDateCalendarType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_402_GET_NAME = "getDatePrefixSeparator";

    java.lang.String getDatePrefixSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_402_PUT_NAME = "setDatePrefixSeparator";

    void setDatePrefixSeparator(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_403_GET_NAME = "getDateSuffixSeparator";

    java.lang.String getDateSuffixSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_403_PUT_NAME = "setDateSuffixSeparator";

    void setDateSuffixSeparator(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /*
     * Method dispatch id: (DISPID)474
     */
    static final String DISPID_474_NAME = "setUnboundFieldSource";

    /**
     * Id 474 is a method rather than a property: its constant has no GET or PUT suffix and there
     * is no matching getter, so a source set here cannot be read back through this interface.
     */
    void setUnboundFieldSource(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Ids 497 to 499 add reverse-sign display, a zero value string and character spacing, all
     * read-write.
     */
    static final String DISPID_497_GET_NAME = "isDisplayReverseSign";

    boolean isDisplayReverseSign() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_497_PUT_NAME = "setDisplayReverseSign";
    void setDisplayReverseSign(boolean p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_498_GET_NAME = "getZeroValueString";

    java.lang.String getZeroValueString() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_498_PUT_NAME = "setZeroValueString";

    void setZeroValueString(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_499_GET_NAME = "getCharacterSpacing";

    int getCharacterSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_499_PUT_NAME = "setCharacterSpacing";

    void setCharacterSpacing(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Line spacing is read through two getters with separate ids, 500 for the double value and 501
     * for the int type, but written only through the single method 503, which sets both at once.
     */
    static final String DISPID_500_GET_NAME = "getLineSpacing";

    double getLineSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_501_GET_NAME = "getLineSpacingType";

    /**
     * To change only one part, read the other first and pass it back; for example,
     * setLineSpacing(getLineSpacing(), newType) keeps the current value and replaces only the
     * type.
     */
    int getLineSpacingType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    /*
     * Sets the line spacing value together with its spacing type.
     */
    static final String DISPID_503_NAME = "setLineSpacing";

    /**
     * p0 is the double spacing and p1 the int type, in the same order as getLineSpacing and
     * getLineSpacingType; there are no separate setters for either part.
     */
    void setLineSpacing(double p0, int p1) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Id 502 belongs to text rotation even though it falls numerically between the line spacing
     * getters and the setter at 503; the angle is an int, and no unit or range is declared here.
     */
    static final String DISPID_502_GET_NAME = "getTextRotationAngle";

    int getTextRotationAngle() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_502_PUT_NAME = "setTextRotationAngle";

    void setTextRotationAngle(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Indents use ids 504 to 506 for first line, left and right, each a read-write int with no
     * declared unit.
     */
    static final String DISPID_504_GET_NAME = "getFirstLineIndent";

    int getFirstLineIndent() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_504_PUT_NAME = "setFirstLineIndent";

    void setFirstLineIndent(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_505_GET_NAME = "getLeftIndent";

    int getLeftIndent() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_505_PUT_NAME = "setLeftIndent";

    void setLeftIndent(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_506_GET_NAME = "getRightIndent";

    int getRightIndent() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_506_PUT_NAME = "setRightIndent";

    void setRightIndent(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Text format is a read-write int at id 507, with no named values in this interface.
     */
    static final String DISPID_507_GET_NAME = "getTextFormat";

    int getTextFormat() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_507_PUT_NAME = "setTextFormat";

    void setTextFormat(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /*
     * Returns the condition formula for the given condition.
     */
    static final String DISPID_760_GET_NAME = "getConditionFormula";

    /**
     * The same id 760 serves both read and write, which makes this an indexed property rather than
     * a plain getter; p0 is typed Object, so the signature places no type limit on the condition
     * key.
     */
    java.lang.String getConditionFormula(java.lang.Object p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /*
     * Sets the condition formula for the given condition.
     */
    static final String DISPID_760_PUT_NAME = "setConditionFormula";

    /**
     * The key comes first and the formula String second; if the key is also a String, swapping the
     * two still compiles, so check the argument order at call sites.
     */
    void setConditionFormula(java.lang.Object p0, java.lang.String p1) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * The CSS class is a read-write String at id 549, placed here after the 760 formula methods
     * rather than in numeric order.
     */
    static final String DISPID_549_GET_NAME = "getCssClass";

    java.lang.String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_549_PUT_NAME = "setCssClass";

    void setCssClass(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    /**
     * Hyperlink settings use ids 901 and 902, with the type as an int and the text as a String;
     * each is set through its own call.
     */
    static final String DISPID_901_GET_NAME = "getHyperlinkType";

    int getHyperlinkType() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_901_PUT_NAME = "setHyperlinkType";

    void setHyperlinkType(int p0) throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_902_GET_NAME = "getHyperlinkText";

    java.lang.String getHyperlinkText() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_902_PUT_NAME = "setHyperlinkText";

    void setHyperlinkText(java.lang.String p0) throws java.io.IOException, com.linar.jintegra.AutomationException;

}
