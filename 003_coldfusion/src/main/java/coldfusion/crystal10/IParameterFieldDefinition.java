/*
 * Declares the Java side of a COM report parameter field. It covers read-only facts about the
 * field and get and put pairs for its prompt, limits, edit mask and grouping flags. It also covers
 * indexed operations over its default values, current values and current ranges. The string
 * constants record which Java method each dispatch id maps to. Every method declares IOException
 * and AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IParameterFieldDefinition extends Serializable{
	public static final int xxDummy = 0;

	// Constants for implemented Interfaces
	public static final int IIDaf376812_6120_4e28_96dd_63fd2dc27b7a = 1;

	// Constant for the DISPID of each item
	// Interface IParameterFieldDefinition - af376812-6120-4e28-96dd-63fd2dc27b7a

	public static final String IID = "af376812-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * The number in each constant's name is the dispatch id. GET_NAME marks a property read,
	 * PUT_NAME a property write, and a bare NAME a plain method call.
	 */
	public static final String DISPID_101_GET_NAME = "getKind";
	public static final String DISPID_162_GET_NAME = "getValueType";
	public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
	public static final String DISPID__800_GET_NAME = "getName";
	public static final String DISPID_121_GET_NAME = "getValue";
	public static final String DISPID_188_GET_NAME = "getParameterFieldName";
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_290_GET_NAME = "getPreviousValue";
	public static final String DISPID_291_GET_NAME = "getNextValue";
	public static final String DISPID_296_GET_NAME = "getPrompt";
	/**
	 * A GET and a PUT constant that share a number, like the prompt here, are the two sides of one
	 * property.
	 */
	public static final String DISPID_296_PUT_NAME = "setPrompt";
	public static final String DISPID_297_GET_NAME = "isDefaultValueSet";
	public static final String DISPID_298_GET_NAME = "getReportName";
	public static final String DISPID_299_GET_NAME = "isNeedsCurrentValue";
	public static final String DISPID_300_GET_NAME = "isCurrentValueSet";
	public static final String DISPID_301_GET_NAME = "getCurrentValue";
	public static final String DISPID_302_GET_NAME = "getDefaultValue";
	/**
	 * setCurrentValue and setDefaultValue are listed as plain methods with their own ids, not as
	 * PUT halves of the getCurrentValue and getDefaultValue ids.
	 */
	public static final String DISPID_303_NAME = "setCurrentValue";
	public static final String DISPID_304_NAME = "setDefaultValue";
	public static final String DISPID_387_GET_NAME = "isEnableRangeLimit";
	public static final String DISPID_387_PUT_NAME = "setEnableRangeLimit";
	public static final String DISPID_388_GET_NAME = "getMinimumValue";
	public static final String DISPID_388_PUT_NAME = "setMinimumValue";
	public static final String DISPID_389_GET_NAME = "getMaximumValue";
	public static final String DISPID_389_PUT_NAME = "setMaximumValue";
	public static final String DISPID_390_GET_NAME = "getEditMask";
	public static final String DISPID_390_PUT_NAME = "setEditMask";
	public static final String DISPID_391_GET_NAME = "getParameterType";
	public static final String DISPID_392_GET_NAME = "isDisallowEditing";
	public static final String DISPID_392_PUT_NAME = "setDisallowEditing";
	public static final String DISPID_393_GET_NAME = "getNumberOfDefaultValues";
	/**
	 * The default-value list operations each have a separate id. All but addDefaultValue take a
	 * position.
	 */
	public static final String DISPID_397_NAME = "getNthDefaultValue";
	public static final String DISPID_394_NAME = "setNthDefaultValue";
	public static final String DISPID_395_NAME = "addDefaultValue";
	public static final String DISPID_396_NAME = "deleteNthDefaultValue";
	public static final String DISPID_439_GET_NAME = "isEnableNullValue";
	public static final String DISPID_439_PUT_NAME = "setEnableNullValue";
	public static final String DISPID_440_GET_NAME = "isEnableMultipleValues";
	public static final String DISPID_440_PUT_NAME = "setEnableMultipleValues";
	public static final String DISPID_441_GET_NAME = "getDiscreteOrRangeKind";
	public static final String DISPID_441_PUT_NAME = "setDiscreteOrRangeKind";
	public static final String DISPID_442_GET_NAME = "isPlaceInGroup";
	public static final String DISPID_442_PUT_NAME = "setPlaceInGroup";
	public static final String DISPID_220_GET_NAME = "getGroupNumber";
	public static final String DISPID_220_PUT_NAME = "setGroupNumber";
	public static final String DISPID_443_GET_NAME = "isEnableExclusiveGroup";
	public static final String DISPID_443_PUT_NAME = "setEnableExclusiveGroup";
	public static final String DISPID_444_GET_NAME = "getNumberOfCurrentValues";
	public static final String DISPID_445_GET_NAME = "getNumberOfCurrentRanges";
	public static final String DISPID_446_NAME = "getNthCurrentValue";
	public static final String DISPID_447_NAME = "addCurrentValue";
	public static final String DISPID_448_NAME = "getNthCurrentRange";
	public static final String DISPID_449_NAME = "addCurrentRange";
	public static final String DISPID_450_NAME = "clearCurrentValueAndRange";
	/**
	 * The description property shares id 466 for get and put, even though both Java methods take a
	 * valueNumber, so it is an indexed property.
	 */
	public static final String DISPID_466_GET_NAME = "getNthValueDescription";
	public static final String DISPID_466_PUT_NAME = "setNthValueDescription";
	public static final String DISPID_467_GET_NAME = "isEnableShowDescriptionOnly";
	public static final String DISPID_467_PUT_NAME = "setEnableShowDescriptionOnly";
	public static final String DISPID_468_GET_NAME = "getPicklistSortMethod";
	public static final String DISPID_468_PUT_NAME = "setPicklistSortMethod";
	public static final String DISPID_469_GET_NAME = "isEnableSortBasedOnDesc";
	public static final String DISPID_469_PUT_NAME = "setEnableSortBasedOnDesc";

	// Interface IParameterFieldDefinition - af376812-6120-4e28-96dd-63fd2dc27b7a
	public int getKind() throws IOException,AutomationException;
	public int getValueType() throws IOException,AutomationException;
	/**
	 * Counts and sizes in this interface are typed short, so anything above 32767 cannot be
	 * represented.
	 */
	public short getNumberOfBytes() throws IOException,AutomationException;
	public java.lang.String getName() throws IOException,AutomationException;
	/**
	 * getValue, getPreviousValue and getNextValue return Object, so callers need to check the
	 * runtime type before casting.
	 */
	public java.lang.Object getValue() throws IOException,AutomationException;
	public java.lang.String getParameterFieldName() throws IOException,AutomationException;
	/**
	 * The parent of a parameter field is typed as IReport, not as the IPageGenerator used by the
	 * page interfaces.
	 */
	public coldfusion.crystal10.IReport getParent() throws IOException,AutomationException;
	public java.lang.Object getPreviousValue() throws IOException,AutomationException;
	public java.lang.Object getNextValue() throws IOException,AutomationException;
	public java.lang.String getPrompt() throws IOException,AutomationException;
	public void setPrompt(java.lang.String val) throws IOException,AutomationException;
	public boolean isDefaultValueSet() throws IOException,AutomationException;
	public java.lang.String getReportName() throws IOException,AutomationException;
	public boolean isNeedsCurrentValue() throws IOException,AutomationException;
	public boolean isCurrentValueSet() throws IOException,AutomationException;
	public java.lang.Object getCurrentValue() throws IOException,AutomationException;
	public java.lang.Object getDefaultValue() throws IOException,AutomationException;
	/**
	 * Takes two objects named currentValue and currentValue2, which map to the plain method id
	 * 303.
	 */
	public void setCurrentValue(java.lang.Object currentValue, Object currentValue2) throws IOException,AutomationException;
	public void setDefaultValue(java.lang.Object defaultValue, Object defaultValue2) throws IOException,AutomationException;
	/**
	 * The range limit is an on/off flag plus minimum and maximum values typed as Object.
	 */
	public boolean isEnableRangeLimit() throws IOException,AutomationException;
	public void setEnableRangeLimit(boolean val) throws IOException,AutomationException;
	public java.lang.Object getMinimumValue() throws IOException,AutomationException;
	public void setMinimumValue(java.lang.Object val) throws IOException,AutomationException;
	public java.lang.Object getMaximumValue() throws IOException,AutomationException;
	public void setMaximumValue(java.lang.Object val) throws IOException,AutomationException;
	public java.lang.String getEditMask() throws IOException,AutomationException;
	public void setEditMask(java.lang.String val) throws IOException,AutomationException;
	public int getParameterType() throws IOException,AutomationException;
	public boolean isDisallowEditing() throws IOException,AutomationException;
	public void setDisallowEditing(boolean val) throws IOException,AutomationException;
	/**
	 * The count here bounds the valueNumber accepted by the Nth default-value methods that follow.
	 */
	public short getNumberOfDefaultValues() throws IOException,AutomationException;
	public java.lang.Object getNthDefaultValue(short valueNumber) throws IOException,AutomationException;
	public void setNthDefaultValue(short valueNumber,java.lang.Object val) throws IOException,AutomationException;
	public void addDefaultValue(java.lang.Object val) throws IOException,AutomationException;
	/**
	 * The parameter is named rangeOrValueNumber although the method works on the default-value
	 * list.
	 */
	public void deleteNthDefaultValue(short rangeOrValueNumber) throws IOException,AutomationException;
	public boolean isEnableNullValue() throws IOException,AutomationException;
	public void setEnableNullValue(boolean val) throws IOException,AutomationException;
	public boolean isEnableMultipleValues() throws IOException,AutomationException;
	public void setEnableMultipleValues(boolean val) throws IOException,AutomationException;
	/**
	 * The kind is read and written as an int code.
	 */
	public int getDiscreteOrRangeKind() throws IOException,AutomationException;
	public void setDiscreteOrRangeKind(int val) throws IOException,AutomationException;
	public boolean isPlaceInGroup() throws IOException,AutomationException;
	public void setPlaceInGroup(boolean val) throws IOException,AutomationException;
	public short getGroupNumber() throws IOException,AutomationException;
	public void setGroupNumber(short val) throws IOException,AutomationException;
	public boolean isEnableExclusiveGroup() throws IOException,AutomationException;
	public void setEnableExclusiveGroup(boolean val) throws IOException,AutomationException;
	/**
	 * Current values and current ranges are counted separately, and each has its own Nth accessor
	 * and add method.
	 */
	public short getNumberOfCurrentValues() throws IOException,AutomationException;
	public short getNumberOfCurrentRanges() throws IOException,AutomationException;
	public java.lang.Object getNthCurrentValue(short valueNumber) throws IOException,AutomationException;
	public void addCurrentValue(java.lang.Object val) throws IOException,AutomationException;
	/**
	 * Gives back no return value. The caller supplies arrays for the lower bound, upper bound and
	 * bound type, which carry the selected range back.
	 */
	public void getNthCurrentRange(short valueNumber, java.lang.Object[] lowerBound, java.lang.Object[] upperBound, int[] boundType) throws IOException,AutomationException;
	/**
	 * Takes the same three pieces by value, so the bound type is a single int here rather than an
	 * array.
	 */
	public void addCurrentRange(java.lang.Object lowerBound, java.lang.Object upperBound, int boundType) throws IOException,AutomationException;
	public void clearCurrentValueAndRange() throws IOException,AutomationException;
	/**
	 * The description accessors are indexed by the same kind of short valueNumber as the Nth value
	 * methods.
	 */
	public java.lang.String getNthValueDescription(short valueNumber) throws IOException,AutomationException;
	public void setNthValueDescription(short valueNumber, java.lang.String val) throws IOException,AutomationException;
	public boolean isEnableShowDescriptionOnly() throws IOException,AutomationException;
	public void setEnableShowDescriptionOnly(boolean val) throws IOException,AutomationException;
	/**
	 * The picklist sort method is read and written as an int code, and the flag below it is a
	 * separate boolean property.
	 */
	public int getPicklistSortMethod() throws IOException,AutomationException;
	public void setPicklistSortMethod(int val) throws IOException,AutomationException;
	public boolean isEnableSortBasedOnDesc() throws IOException,AutomationException;
	public void setEnableSortBasedOnDesc(boolean val) throws IOException,AutomationException;

}
