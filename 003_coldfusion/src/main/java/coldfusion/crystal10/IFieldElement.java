/*
 * Declares the Java side of a dispatch interface for one field element, identified by the IID
 * string, as getters and setters for formatting and layout properties plus links to a parent text
 * object and a field definition. The DISPID constants tie each numeric dispatch id to the Java
 * method name that reads or writes it, so a caller holding only an id can find the matching
 * accessor. Every method declares IOException and J-Integra's AutomationException, so each
 * property access is a call that can fail and must be handled. IFieldElements.getItem hands out
 * objects of this type, and IFieldElementsProxy names this IID and IFieldElementProxy for that
 * returned value.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface IFieldElement extends Serializable {

	public static final int IIDaf37680a_6120_4e28_96dd_63fd2dc27b7a = 1;

	public static final int xxDummy = 0;

	/**
	 * Equals the IID that IFieldElementsProxy lists, together with IFieldElementProxy, for the
	 * ppFieldElement result of getItem.
	 */
	public static final String IID = "af37680a-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Each constant below pairs one numeric dispatch id with a Java method name: GET_NAME for the
	 * reader and PUT_NAME for the writer, except id 118, whose writer is listed as PUTREF_NAME and
	 * is setFontByRef rather than a plain setter.
	 */
	public static final String DISPID_118_GET_NAME = "getFont";

	public static final String DISPID_118_PUTREF_NAME = "setFontByRef";

	public static final String DISPID_762_GET_NAME = "getColor";

	public static final String DISPID_762_PUT_NAME = "setColor";

	/**
	 * Id 763 moves IFieldDefinition objects in both directions rather than primitive values.
	 */
	public static final String DISPID_763_GET_NAME = "getFieldDefinition";

	public static final String DISPID_763_PUT_NAME = "setFieldDefinition";

	/**
	 * Id 100 has only a GET name because getParent has no setter; IFieldElements maps the same id
	 * to its own getParent.
	 */
	public static final String DISPID_100_GET_NAME = "getParent";

	/**
	 * Boolean properties such as id 123 name their reader with an "is" prefix, so code that looks
	 * up a method by id must use the string stored here rather than building "get" plus the
	 * property name.
	 */
	public static final String DISPID_123_GET_NAME = "isSuppressIfDuplicated";

	public static final String DISPID_123_PUT_NAME = "setSuppressIfDuplicated";

	public static final String DISPID_125_GET_NAME = "isUseSystemDefaults";

	public static final String DISPID_125_PUT_NAME = "setUseSystemDefaults";

	public static final String DISPID_124_GET_NAME = "isSuppressIfZero";

	public static final String DISPID_124_PUT_NAME = "setSuppressIfZero";

	public static final String DISPID_126_GET_NAME = "getNegativeType";

	public static final String DISPID_126_PUT_NAME = "setNegativeType";

	public static final String DISPID_127_GET_NAME = "isThousandsSeparators";

	public static final String DISPID_127_PUT_NAME = "setThousandsSeparators";

	public static final String DISPID_128_GET_NAME = "isUseLeadingZero";

	public static final String DISPID_128_PUT_NAME = "setUseLeadingZero";

	/**
	 * Id 129's accessors use short rather than int, as do those of id 156; every other numeric
	 * property in this list is an int or, for line spacing, a double.
	 */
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

	public static final String DISPID_137_GET_NAME = "getBooleanOutputType";

	public static final String DISPID_137_PUT_NAME = "setBooleanOutputType";

	/**
	 * Ids 138 to 156 cover date and time layout as a mix of int codes and String separators, so
	 * each needs its own getter and setter pair rather than one shared format value.
	 */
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
	 * Ids are not contiguous here: the list jumps from 156 to 399 and later to 497 and 760, so no
	 * id can be derived from its neighbour.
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
	 * Id 497 is another boolean, read through an "is" method like ids 123 to 128 and 134.
	 */
	public static final String DISPID_497_GET_NAME = "isDisplayReverseSign";

	public static final String DISPID_497_PUT_NAME = "setDisplayReverseSign";

	public static final String DISPID_498_GET_NAME = "getZeroValueString";

	public static final String DISPID_498_PUT_NAME = "setZeroValueString";

	public static final String DISPID_499_GET_NAME = "getCharacterSpacing";

	public static final String DISPID_499_PUT_NAME = "setCharacterSpacing";

	/**
	 * Ids 500 and 501 have GET names only: line spacing and its type are read separately but
	 * written together through the method listed under id 503.
	 */
	public static final String DISPID_500_GET_NAME = "getLineSpacing";

	public static final String DISPID_501_GET_NAME = "getLineSpacingType";

	/**
	 * This constant has no GET or PUT suffix because setLineSpacing is an ordinary two-argument
	 * method, not a single-value property writer.
	 */
	public static final String DISPID_503_NAME = "setLineSpacing";

	public static final String DISPID_504_GET_NAME = "getFirstLineIndent";

	public static final String DISPID_504_PUT_NAME = "setFirstLineIndent";

	public static final String DISPID_505_GET_NAME = "getLeftIndent";

	public static final String DISPID_505_PUT_NAME = "setLeftIndent";

	public static final String DISPID_506_GET_NAME = "getRightIndent";

	public static final String DISPID_506_PUT_NAME = "setRightIndent";

	public static final String DISPID_507_GET_NAME = "getTextFormat";

	public static final String DISPID_507_PUT_NAME = "setTextFormat";

	/**
	 * Id 760's accessors take a conditionType argument alongside the value, so the formula read or
	 * written depends on that extra key.
	 */
	public static final String DISPID_760_GET_NAME = "getConditionFormula";

	public static final String DISPID_760_PUT_NAME = "setConditionFormula";

	/**
	 * Ids 776 and 777 are read-only; neither has a PUT name or a setter.
	 */
	public static final String DISPID_776_GET_NAME = "getBeginPosition";

	public static final String DISPID_777_GET_NAME = "getEndPosition";

	/**
	 * Returns a plain Object rather than a typed interface, so callers must cast or pass it on
	 * unchanged; setFontByRef is the only writer for this property.
	 */
	public java.lang.Object getFont() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Named ByRef to match the PUTREF constant for id 118; it accepts the same Object type that
	 * getFont returns.
	 */
	public void setFontByRef(java.lang.Object rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Even a simple int read like this one declares IOException and AutomationException, so a
	 * caller cannot treat any accessor here as a plain field read.
	 */
	public int getColor() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setColor(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public coldfusion.crystal10.IFieldDefinition getFieldDefinition()
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public void setFieldDefinition(coldfusion.crystal10.IFieldDefinition rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Returns the owning ITextObject; there is no setter, so an element cannot be attached to
	 * another parent through this interface.
	 */
	public coldfusion.crystal10.ITextObject getParent()
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public boolean isSuppressIfDuplicated() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setSuppressIfDuplicated(boolean rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public boolean isUseSystemDefaults() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setUseSystemDefaults(boolean rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public boolean isSuppressIfZero() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setSuppressIfZero(boolean rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Settings such as this one travel as raw int codes; this interface defines no constants for
	 * their allowed values, so callers must supply the numbers themselves.
	 */
	public int getNegativeType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setNegativeType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public boolean isThousandsSeparators() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setThousandsSeparators(boolean rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public boolean isUseLeadingZero() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setUseLeadingZero(boolean rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Decimal places travel as a short, so an int must be range-checked before the cast: a plain
	 * narrowing cast wraps, turning 40000 into 40000 - 65536 = -25536.
	 */
	public short getDecimalPlaces() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDecimalPlaces(short rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getRoundingType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setRoundingType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Symbols and separators are plain Strings; the interface places no constraint on null or
	 * empty text, so any such handling rests with the implementing class.
	 */
	public String getThousandSymbol() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setThousandSymbol(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getDecimalSymbol() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDecimalSymbol(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getCurrencySymbolType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setCurrencySymbolType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public boolean isUseOneSymbolPerPage() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setUseOneSymbolPerPage(boolean rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public int getCurrencyPositionType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setCurrencyPositionType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getCurrencySymbol() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setCurrencySymbol(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getBooleanOutputType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setBooleanOutputType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Another int-coded setting; like the other date and time codes below, its accepted values are
	 * not enumerated in this interface.
	 */
	public int getDateWindowsDefaultType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDateWindowsDefaultType(int rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public int getDateOrder() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDateOrder(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getYearType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setYearType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getMonthType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setMonthType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getDayType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDayType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getLeadingDayType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setLeadingDayType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * The separator strings from here to setDateSecondSeparator are set independently, so changing
	 * one leaves the others as they were.
	 */
	public String getLeadingDaySeparator() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setLeadingDaySeparator(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getDateFirstSeparator() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDateFirstSeparator(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getDateSecondSeparator() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDateSecondSeparator(String rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public int getTimeBase() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setTimeBase(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getAmPmType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setAmPmType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getHourType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setHourType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getMinuteType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setMinuteType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getSecondType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setSecondType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getPmString() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setPmString(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getAmString() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setAmString(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getMinuteSecondSeparator() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setMinuteSecondSeparator(String rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public String getHourMinuteSeparator() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setHourMinuteSeparator(String rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Also a short, so a value above 32767 cannot be expressed and an int argument needs the same
	 * range check as setDecimalPlaces.
	 */
	public short getMaxNumberOfLines() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setMaxNumberOfLines(short rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getLeadingDayPosition() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setLeadingDayPosition(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getDateEraType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDateEraType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getDateCalendarType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDateCalendarType(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public String getDatePrefixSeparator() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDatePrefixSeparator(String rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public String getDateSuffixSeparator() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDateSuffixSeparator(String rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public boolean isDisplayReverseSign() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setDisplayReverseSign(boolean rhs)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * The zero-value text is a String distinct from the isSuppressIfZero flag; the two are read
	 * and written through separate methods.
	 */
	public String getZeroValueString() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setZeroValueString(String rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getCharacterSpacing() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setCharacterSpacing(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Reads the spacing amount as a double, while getLineSpacingType reads the companion int code.
	 */
	public double getLineSpacing() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getLineSpacingType() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * The only writer for line spacing: amount and type are always supplied together, so to change
	 * one, read the other with getLineSpacing or getLineSpacingType and pass it back unchanged.
	 */
	public void setLineSpacing(double lineSpacing, int typeOfLineSpacing)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * The three indents are ints, unlike the double used for line spacing; no unit conversion
	 * happens in this interface.
	 */
	public int getFirstLineIndent() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setFirstLineIndent(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getLeftIndent() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setLeftIndent(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getRightIndent() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setRightIndent(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getTextFormat() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public void setTextFormat(int rhs) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * The conditionType key is an untyped Object, so the compiler accepts any value; which keys
	 * are valid is decided by the implementation.
	 */
	public String getConditionFormula(java.lang.Object conditionType)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public void setConditionFormula(java.lang.Object conditionType,
			String formula) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	/**
	 * Both positions are read-only ints with no setter.
	 */
	public int getBeginPosition() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public int getEndPosition() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

}
