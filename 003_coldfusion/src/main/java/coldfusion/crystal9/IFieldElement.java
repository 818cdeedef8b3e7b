/*
 * Declares the Java side of a COM Automation field element reached through J-Integra. It holds a
 * table of name constants, one for each dispatch member, and the matching typed getters and
 * setters. Together they cover font, color, suppression, number, currency, boolean, date, time,
 * line-spacing, indent and text-format settings. Each constant's name carries a dispatch ID and
 * the kind of access: GET reads, PUT writes by value, PUTREF writes by reference. Each constant's
 * value is the Java method that serves that member. Elements are handed out by
 * IFieldElements.getItem, and getParent leads back to the owning ITextObject.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Serializable is part of this type, so every implementing class must be serializable too. Every
 * accessor declares IOException and AutomationException, so callers must handle both even for a
 * simple getter.
 */
public interface IFieldElement extends Serializable
{
	public static final int IIDaf37680a_6120_4e28_96dd_63fd2dc27b7a		= 1;

	static final int xxDummy = 0;
	/**
	 * IFieldElementsProxy passes this identifier string as the IID of the element that getItem
	 * returns, together with the class coldfusion.crystal9.IFieldElementProxy. If the string is
	 * changed, the collection's registration no longer matches this interface.
	 */
	public static final String IID = "af37680a-6120-4e28-96dd-63fd2dc27b7a";


	// Properties
	public static final String DISPID_118_GET_NAME				= "getFont";
	/**
	 * The font is written by reference (PUTREF), not by value, so its setter is setFontByRef and
	 * not setFont. getFont and setFontByRef share dispatch ID 118 even though their Java names
	 * differ.
	 */
	public static final String DISPID_118_PUTREF_NAME			= "setFontByRef";
	/**
	 * From here on, a writable property has a GET and a PUT constant with the same dispatch ID. A
	 * property that has only a GET constant has no setter in this interface: parent (100), line
	 * spacing type (501), begin position (776) and end position (777).
	 */
	public static final String DISPID_762_GET_NAME				= "getColor";
	public static final String DISPID_762_PUT_NAME				= "setColor";
	/**
	 * The field definition is read and replaced as a whole IFieldDefinition object. The setter
	 * takes the object itself, not a name or an index.
	 */
	public static final String DISPID_763_GET_NAME				= "getFieldDefinition";
	public static final String DISPID_763_PUT_NAME				= "setFieldDefinition";
	/**
	 * Read-only, because there is no PUT constant for ID 100. It returns the same ITextObject type
	 * that IFieldElements.getParent returns.
	 */
	public static final String DISPID_100_GET_NAME				= "getParent";
	/**
	 * Boolean properties use the is prefix for their getter names. IFieldElementsProxy registers
	 * its members under strings like these, so each value must match its Java method name
	 * character for character, prefix included.
	 */
	public static final String DISPID_123_GET_NAME				= "isSuppressIfDuplicated";
	public static final String DISPID_123_PUT_NAME				= "setSuppressIfDuplicated";
	public static final String DISPID_125_GET_NAME				= "isUseSystemDefaults";
	public static final String DISPID_125_PUT_NAME				= "setUseSystemDefaults";
	public static final String DISPID_124_GET_NAME				= "isSuppressIfZero";
	public static final String DISPID_124_PUT_NAME				= "setSuppressIfZero";
	/**
	 * Int properties whose names end in Type, such as NegativeType and RoundingType, carry codes
	 * whose allowed values belong to the COM object. Nothing in this interface checks or limits
	 * them.
	 */
	public static final String DISPID_126_GET_NAME				= "getNegativeType";
	public static final String DISPID_126_PUT_NAME				= "setNegativeType";
	public static final String DISPID_127_GET_NAME				= "isThousandsSeparators";
	public static final String DISPID_127_PUT_NAME				= "setThousandsSeparators";
	public static final String DISPID_128_GET_NAME				= "isUseLeadingZero";
	public static final String DISPID_128_PUT_NAME				= "setUseLeadingZero";
	/**
	 * Decimal places travel as a short, not an int like the code-valued properties beside it. A
	 * caller holding an int must cast, and a value outside the short range is lost in the cast.
	 */
	public static final String DISPID_129_GET_NAME				= "getDecimalPlaces";
	public static final String DISPID_129_PUT_NAME				= "setDecimalPlaces";
	public static final String DISPID_130_GET_NAME				= "getRoundingType";
	public static final String DISPID_130_PUT_NAME				= "setRoundingType";
	/**
	 * The thousands and decimal symbols are Strings, so a caller can pass text of any length. This
	 * interface sets no length limit.
	 */
	public static final String DISPID_131_GET_NAME				= "getThousandSymbol";
	public static final String DISPID_131_PUT_NAME				= "setThousandSymbol";
	public static final String DISPID_132_GET_NAME				= "getDecimalSymbol";
	public static final String DISPID_132_PUT_NAME				= "setDecimalSymbol";
	/**
	 * Four currency properties sit together here: an int symbol type, a boolean
	 * one-symbol-per-page flag, an int position type and the currency symbol String from ID 136.
	 */
	public static final String DISPID_133_GET_NAME				= "getCurrencySymbolType";
	public static final String DISPID_133_PUT_NAME				= "setCurrencySymbolType";
	public static final String DISPID_134_GET_NAME				= "isUseOneSymbolPerPage";
	public static final String DISPID_134_PUT_NAME				= "setUseOneSymbolPerPage";
	public static final String DISPID_135_GET_NAME				= "getCurrencyPositionType";
	public static final String DISPID_135_PUT_NAME				= "setCurrencyPositionType";
	public static final String DISPID_136_GET_NAME				= "getCurrencySymbol";
	public static final String DISPID_136_PUT_NAME				= "setCurrencySymbol";
	public static final String DISPID_137_GET_NAME				= "getBooleanOutputType";
	public static final String DISPID_137_PUT_NAME				= "setBooleanOutputType";
	/**
	 * The date block runs from ID 138 to 146. Ordering and the year, month and day styles are int
	 * codes, while the leading-day and first and second date separators are Strings.
	 */
	public static final String DISPID_138_GET_NAME				= "getDateWindowsDefaultType";
	public static final String DISPID_138_PUT_NAME				= "setDateWindowsDefaultType";
	public static final String DISPID_139_GET_NAME				= "getDateOrder";
	public static final String DISPID_139_PUT_NAME				= "setDateOrder";
	public static final String DISPID_140_GET_NAME				= "getYearType";
	public static final String DISPID_140_PUT_NAME				= "setYearType";
	public static final String DISPID_141_GET_NAME				= "getMonthType";
	public static final String DISPID_141_PUT_NAME				= "setMonthType";
	public static final String DISPID_142_GET_NAME				= "getDayType";
	public static final String DISPID_142_PUT_NAME				= "setDayType";
	public static final String DISPID_143_GET_NAME				= "getLeadingDayType";
	public static final String DISPID_143_PUT_NAME				= "setLeadingDayType";
	public static final String DISPID_144_GET_NAME				= "getLeadingDaySeparator";
	public static final String DISPID_144_PUT_NAME				= "setLeadingDaySeparator";
	public static final String DISPID_145_GET_NAME				= "getDateFirstSeparator";
	public static final String DISPID_145_PUT_NAME				= "setDateFirstSeparator";
	public static final String DISPID_146_GET_NAME				= "getDateSecondSeparator";
	public static final String DISPID_146_PUT_NAME				= "setDateSecondSeparator";
	/**
	 * The time block runs from ID 147 to 155. Base, AM/PM, hour, minute and second styles are int
	 * codes, while the AM and PM texts and the two time separators are Strings.
	 */
	public static final String DISPID_147_GET_NAME				= "getTimeBase";
	public static final String DISPID_147_PUT_NAME				= "setTimeBase";
	public static final String DISPID_148_GET_NAME				= "getAmPmType";
	public static final String DISPID_148_PUT_NAME				= "setAmPmType";
	public static final String DISPID_149_GET_NAME				= "getHourType";
	public static final String DISPID_149_PUT_NAME				= "setHourType";
	public static final String DISPID_150_GET_NAME				= "getMinuteType";
	public static final String DISPID_150_PUT_NAME				= "setMinuteType";
	public static final String DISPID_151_GET_NAME				= "getSecondType";
	public static final String DISPID_151_PUT_NAME				= "setSecondType";
	public static final String DISPID_152_GET_NAME				= "getPmString";
	public static final String DISPID_152_PUT_NAME				= "setPmString";
	public static final String DISPID_153_GET_NAME				= "getAmString";
	public static final String DISPID_153_PUT_NAME				= "setAmString";
	public static final String DISPID_154_GET_NAME				= "getMinuteSecondSeparator";
	public static final String DISPID_154_PUT_NAME				= "setMinuteSecondSeparator";
	public static final String DISPID_155_GET_NAME				= "getHourMinuteSeparator";
	public static final String DISPID_155_PUT_NAME				= "setHourMinuteSeparator";
	/**
	 * The maximum number of lines is a short, like decimal places, so values beyond the short
	 * range cannot be expressed.
	 */
	public static final String DISPID_156_GET_NAME				= "getMaxNumberOfLines";
	public static final String DISPID_156_PUT_NAME				= "setMaxNumberOfLines";
	/**
	 * IDs 399 to 403 add more date settings, out of numeric order with the 138 to 146 block.
	 * Member lookup goes by name, so the order of these constants has no effect.
	 */
	public static final String DISPID_399_GET_NAME				= "getLeadingDayPosition";
	public static final String DISPID_399_PUT_NAME				= "setLeadingDayPosition";
	public static final String DISPID_400_GET_NAME				= "getDateEraType";
	public static final String DISPID_400_PUT_NAME				= "setDateEraType";
	public static final String DISPID_401_GET_NAME				= "getDateCalendarType";
	public static final String DISPID_401_PUT_NAME				= "setDateCalendarType";
	public static final String DISPID_402_GET_NAME				= "getDatePrefixSeparator";
	public static final String DISPID_402_PUT_NAME				= "setDatePrefixSeparator";
	public static final String DISPID_403_GET_NAME				= "getDateSuffixSeparator";
	public static final String DISPID_403_PUT_NAME				= "setDateSuffixSeparator";
	/**
	 * Reverse-sign display is a boolean. The zero-value replacement is free text, and character
	 * spacing is an int.
	 */
	public static final String DISPID_497_GET_NAME				= "isDisplayReverseSign";
	public static final String DISPID_497_PUT_NAME				= "setDisplayReverseSign";
	public static final String DISPID_498_GET_NAME				= "getZeroValueString";
	public static final String DISPID_498_PUT_NAME				= "setZeroValueString";
	public static final String DISPID_499_GET_NAME				= "getCharacterSpacing";
	public static final String DISPID_499_PUT_NAME				= "setCharacterSpacing";
	/**
	 * Line spacing has two read members, 500 for the amount and 501 for its type, but only one
	 * write member, 503.
	 */
	public static final String DISPID_500_GET_NAME				= "getLineSpacing";
	public static final String DISPID_501_GET_NAME				= "getLineSpacingType";
	/**
	 * This constant has no _PUT_ part in its name because setLineSpacing takes two arguments and
	 * is listed as a plain method, not a property write.
	 */
	public static final String DISPID_503_NAME					= "setLineSpacing";
	public static final String DISPID_504_GET_NAME				= "getFirstLineIndent";
	public static final String DISPID_504_PUT_NAME				= "setFirstLineIndent";
	public static final String DISPID_505_GET_NAME				= "getLeftIndent";
	public static final String DISPID_505_PUT_NAME				= "setLeftIndent";
	public static final String DISPID_506_GET_NAME				= "getRightIndent";
	public static final String DISPID_506_PUT_NAME				= "setRightIndent";
	public static final String DISPID_507_GET_NAME				= "getTextFormat";
	public static final String DISPID_507_PUT_NAME				= "setTextFormat";
	/**
	 * The condition formula is read and written against a key, so each key addresses its own
	 * formula String.
	 */
	public static final String DISPID_760_GET_NAME				= "getConditionFormula";
	public static final String DISPID_760_PUT_NAME				= "setConditionFormula";
	/**
	 * Begin and end positions have only GET constants, so callers can read an element's position
	 * but cannot set it through this interface.
	 */
	public static final String DISPID_776_GET_NAME				= "getBeginPosition";
	public static final String DISPID_777_GET_NAME				= "getEndPosition";



	// Property getters and setters
	public Object getFont() throws IOException, AutomationException;
	/**
	 * The font is an untyped Object, so the compiler cannot check what kind of font object is
	 * passed. A wrong type only shows up when the call is made.
	 */
	public void setFontByRef(Object font) throws IOException, AutomationException;
	public int getColor() throws IOException, AutomationException;
	public void setColor(int color) throws IOException, AutomationException;
	/**
	 * Returns the element's field definition as an IFieldDefinition. This is the same object type
	 * the setter below accepts.
	 */
	public IFieldDefinition getFieldDefinition() throws IOException, AutomationException;
	public void setFieldDefinition(IFieldDefinition fieldDefinition) throws IOException, AutomationException;
	public ITextObject getParent() throws IOException, AutomationException;
	public boolean isSuppressIfDuplicated() throws IOException, AutomationException;
	public void setSuppressIfDuplicated(boolean suppressIfDuplicated) throws IOException, AutomationException;
	public boolean isUseSystemDefaults() throws IOException, AutomationException;
	public void setUseSystemDefaults(boolean useSystemDefaults) throws IOException, AutomationException;
	public boolean isSuppressIfZero() throws IOException, AutomationException;
	public void setSuppressIfZero(boolean suppressIfZero) throws IOException, AutomationException;
	public int getNegativeType() throws IOException, AutomationException;
	public void setNegativeType(int negativeType) throws IOException, AutomationException;
	public boolean isThousandsSeparators() throws IOException, AutomationException;
	public void setThousandsSeparators(boolean thousandsSeparators) throws IOException, AutomationException;
	public boolean isUseLeadingZero() throws IOException, AutomationException;
	public void setUseLeadingZero(boolean useLeadingZero) throws IOException, AutomationException;
	/**
	 * Returns a short, matching DISPID_129. Widening to int for arithmetic is safe, but storing
	 * back needs a cast.
	 */
	public short getDecimalPlaces() throws IOException, AutomationException;
	public void setDecimalPlaces(short decimalPlaces) throws IOException, AutomationException;
	public int getRoundingType() throws IOException, AutomationException;
	public void setRoundingType(int roundingType) throws IOException, AutomationException;
	public String getThousandSymbol() throws IOException, AutomationException;
	public void setThousandSymbol(String thousandSymbol) throws IOException, AutomationException;
	public String getDecimalSymbol() throws IOException, AutomationException;
	public void setDecimalSymbol(String decimalSymbol) throws IOException, AutomationException;
	public int getCurrencySymbolType() throws IOException, AutomationException;
	public void setCurrencySymbolType(int currencySymbolType) throws IOException, AutomationException;
	public boolean isUseOneSymbolPerPage() throws IOException, AutomationException;
	public void setUseOneSymbolPerPage(boolean useOneSymbolPerPage) throws IOException, AutomationException;
	public int getCurrencyPositionType() throws IOException, AutomationException;
	public void setCurrencyPositionType(int currencyPositionType) throws IOException, AutomationException;
	public String getCurrencySymbol() throws IOException, AutomationException;
	public void setCurrencySymbol(String currencySymbol) throws IOException, AutomationException;
	public int getBooleanOutputType() throws IOException, AutomationException;
	public void setBooleanOutputType(int booleanOutputType) throws IOException, AutomationException;
	public int getDateWindowsDefaultType() throws IOException, AutomationException;
	public void setDateWindowsDefaultType(int dateWindowsDefaultType) throws IOException, AutomationException;
	public int getDateOrder() throws IOException, AutomationException;
	public void setDateOrder(int dateOrder) throws IOException, AutomationException;
	public int getYearType() throws IOException, AutomationException;
	public void setYearType(int yearType) throws IOException, AutomationException;
	public int getMonthType() throws IOException, AutomationException;
	public void setMonthType(int monthType) throws IOException, AutomationException;
	public int getDayType() throws IOException, AutomationException;
	public void setDayType(int dayType) throws IOException, AutomationException;
	public int getLeadingDayType() throws IOException, AutomationException;
	public void setLeadingDayType(int leadingDayType) throws IOException, AutomationException;
	public String getLeadingDaySeparator() throws IOException, AutomationException;
	public void setLeadingDaySeparator(String leadingDaySeparator) throws IOException, AutomationException;
	public String getDateFirstSeparator() throws IOException, AutomationException;
	public void setDateFirstSeparator(String dateFirstSeparator) throws IOException, AutomationException;
	public String getDateSecondSeparator() throws IOException, AutomationException;
	public void setDateSecondSeparator(String dateSecondSeparator) throws IOException, AutomationException;
	public int getTimeBase() throws IOException, AutomationException;
	public void setTimeBase(int timeBase) throws IOException, AutomationException;
	public int getAmPmType() throws IOException, AutomationException;
	public void setAmPmType(int amPmType) throws IOException, AutomationException;
	public int getHourType() throws IOException, AutomationException;
	public void setHourType(int hourType) throws IOException, AutomationException;
	public int getMinuteType() throws IOException, AutomationException;
	public void setMinuteType(int minuteType) throws IOException, AutomationException;
	public int getSecondType() throws IOException, AutomationException;
	public void setSecondType(int secondType) throws IOException, AutomationException;
	public String getPmString() throws IOException, AutomationException;
	public void setPmString(String pmString) throws IOException, AutomationException;
	public String getAmString() throws IOException, AutomationException;
	public void setAmString(String amString) throws IOException, AutomationException;
	public String getMinuteSecondSeparator() throws IOException, AutomationException;
	public void setMinuteSecondSeparator(String minuteSecondSeparator) throws IOException, AutomationException;
	public String getHourMinuteSeparator() throws IOException, AutomationException;
	public void setHourMinuteSeparator(String hourMinuteSeparator) throws IOException, AutomationException;
	/**
	 * A short like getDecimalPlaces, so this getter and its setter follow the same casting rule.
	 */
	public short getMaxNumberOfLines() throws IOException, AutomationException;
	public void setMaxNumberOfLines(short maxNumberOfLines) throws IOException, AutomationException;
	public int getLeadingDayPosition() throws IOException, AutomationException;
	public void setLeadingDayPosition(int leadingDayPosition) throws IOException, AutomationException;
	public int getDateEraType() throws IOException, AutomationException;
	public void setDateEraType(int dateEraType) throws IOException, AutomationException;
	public int getDateCalendarType() throws IOException, AutomationException;
	public void setDateCalendarType(int dateCalendarType) throws IOException, AutomationException;
	public String getDatePrefixSeparator() throws IOException, AutomationException;
	public void setDatePrefixSeparator(String datePrefixSeparator) throws IOException, AutomationException;
	public String getDateSuffixSeparator() throws IOException, AutomationException;
	public void setDateSuffixSeparator(String dateSuffixSeparator) throws IOException, AutomationException;
	public boolean isDisplayReverseSign() throws IOException, AutomationException;
	public void setDisplayReverseSign(boolean displayReverseSign) throws IOException, AutomationException;
	public String getZeroValueString() throws IOException, AutomationException;
	public void setZeroValueString(String zeroValueString) throws IOException, AutomationException;
	public int getCharacterSpacing() throws IOException, AutomationException;
	public void setCharacterSpacing(int characterSpacing) throws IOException, AutomationException;
	/**
	 * The spacing amount is a double, while its kind comes separately from getLineSpacingType.
	 * Read both to interpret the spacing.
	 */
	public double getLineSpacing() throws IOException, AutomationException;
	public int getLineSpacingType() throws IOException, AutomationException;
	/**
	 * The amount and the type can only be written together in one call. To change one of them,
	 * read the other first and pass it back unchanged.
	 */
	public void setLineSpacing(double lineSpacing, int lineSpacingType) throws IOException, AutomationException;
	public int getFirstLineIndent() throws IOException, AutomationException;
	public void setFirstLineIndent(int firstLineIndent) throws IOException, AutomationException;
	public int getLeftIndent() throws IOException, AutomationException;
	public void setLeftIndent(int leftIndent) throws IOException, AutomationException;
	public int getRightIndent() throws IOException, AutomationException;
	public void setRightIndent(int rightIndent) throws IOException, AutomationException;
	public int getTextFormat() throws IOException, AutomationException;
	public void setTextFormat(int textFormat) throws IOException, AutomationException;
	/**
	 * The key is an untyped Object. This interface does not define which keys are valid; the COM
	 * object decides.
	 */
	public String getConditionFormula(Object key) throws IOException, AutomationException;
	/**
	 * Writes the formula for the same kind of key that getConditionFormula reads.
	 */
	public void setConditionFormula(Object key, String conditionFormula) throws IOException, AutomationException;
	/**
	 * Both positions are plain ints with no setters, matching the GET-only constants for 776 and
	 * 777.
	 */
	public int getBeginPosition() throws IOException, AutomationException;
	public int getEndPosition() throws IOException, AutomationException;

}
