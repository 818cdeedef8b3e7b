/*
 * Declares the Java view of a report parameter field: its name and type, prompt, default and
 * current values, ranges and limits, grouping and pick-list settings, and the report it belongs
 * to. Each DISPID constant maps a dispatch-id number to the Java method name for that member. GET
 * and PUT variants share a number when a property can be both read and written. Every method can
 * throw IOException or AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IParameterFieldDefinition extends Serializable {
    public static final int IIDaf376812_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * The interface id string for this type, in the same form the proxies in this package register
     * and bind with.
     */
    public static final String IID = "af376812-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * The number in each constant's name is the member's dispatch id, and the string is the Java
     * method bound to it.
     */
    public static final String DISPID_101_GET_NAME = "getKind";

    public static final String DISPID_162_GET_NAME = "getValueType";

    public static final String DISPID_163_GET_NAME = "getNumberOfBytes";

    public static final String DISPID__800_GET_NAME = "getName";

    public static final String DISPID_121_GET_NAME = "getValue";

    public static final String DISPID_188_GET_NAME = "getParameterFieldName";

    /**
     * getParent yields an IReport here, unlike the page interfaces, whose parent is an
     * IPageGenerator.
     */
    public static final String DISPID_100_GET_NAME = "getParent";

    public static final String DISPID_290_GET_NAME = "getPreviousValue";

    public static final String DISPID_291_GET_NAME = "getNextValue";

    public static final String DISPID_296_GET_NAME = "getPrompt";

    /**
     * Shares 296 with getPrompt: the prompt is a read/write property, so its getter and setter map
     * to the same dispatch id.
     */
    public static final String DISPID_296_PUT_NAME = "setPrompt";

    public static final String DISPID_297_GET_NAME = "isDefaultValueSet";

    public static final String DISPID_298_GET_NAME = "getReportName";

    public static final String DISPID_299_GET_NAME = "isNeedsCurrentValue";

    public static final String DISPID_300_GET_NAME = "isCurrentValueSet";

    public static final String DISPID_301_GET_NAME = "getCurrentValue";

    public static final String DISPID_302_GET_NAME = "getDefaultValue";

    /**
     * Constants ending in plain _NAME, like this one, map ids to ordinary methods rather than to a
     * property getter or setter.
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
     * Ids 394 to 397 belong to the default-value list methods; getNthDefaultValue has 397, not
     * 394, so the numbers do not follow declaration order.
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
     * The Nth value description is an indexed property: its GET and PUT names both use 466, and
     * the Java methods take the short index.
     */
    public static final String DISPID_466_GET_NAME = "getNthValueDescription";

    public static final String DISPID_466_PUT_NAME = "setNthValueDescription";

    public static final String DISPID_467_GET_NAME = "isEnableShowDescriptionOnly";

    public static final String DISPID_467_PUT_NAME = "setEnableShowDescriptionOnly";

    public static final String DISPID_468_GET_NAME = "getPicklistSortMethod";

    public static final String DISPID_468_PUT_NAME = "setPicklistSortMethod";

    public static final String DISPID_469_GET_NAME = "isEnableSortBasedOnDesc";

    public static final String DISPID_469_PUT_NAME = "setEnableSortBasedOnDesc";

    public int getKind() throws IOException, AutomationException;

    public int getValueType() throws IOException, AutomationException;

    public short getNumberOfBytes() throws IOException, AutomationException;

    public String getName() throws IOException, AutomationException;

    /**
     * getValue, like getPreviousValue and getNextValue, returns an untyped Object, so callers must
     * check the runtime type before casting.
     */
    public Object getValue() throws IOException, AutomationException;

    public String getParameterFieldName() throws IOException, AutomationException;

    public IReport getParent() throws IOException, AutomationException;

    public Object getPreviousValue() throws IOException, AutomationException;

    public Object getNextValue() throws IOException, AutomationException;

    public String getPrompt() throws IOException, AutomationException;

    public void setPrompt(final String p0) throws IOException, AutomationException;

    public boolean isDefaultValueSet() throws IOException, AutomationException;

    public String getReportName() throws IOException, AutomationException;

    public boolean isNeedsCurrentValue() throws IOException, AutomationException;

    public boolean isCurrentValueSet() throws IOException, AutomationException;

    public Object getCurrentValue() throws IOException, AutomationException;

    public Object getDefaultValue() throws IOException, AutomationException;

    public void setCurrentValue(final Object p0, final Object p1) throws IOException, AutomationException;

    public void setDefaultValue(final Object p0, final Object p1) throws IOException, AutomationException;

    /**
     * Range limiting is a boolean switch; the limits themselves go through setMinimumValue and
     * setMaximumValue as Objects rather than as numbers.
     */
    public boolean isEnableRangeLimit() throws IOException, AutomationException;

    public void setEnableRangeLimit(final boolean p0) throws IOException, AutomationException;

    public Object getMinimumValue() throws IOException, AutomationException;

    public void setMinimumValue(final Object p0) throws IOException, AutomationException;

    public Object getMaximumValue() throws IOException, AutomationException;

    public void setMaximumValue(final Object p0) throws IOException, AutomationException;

    public String getEditMask() throws IOException, AutomationException;

    public void setEditMask(final String p0) throws IOException, AutomationException;

    public int getParameterType() throws IOException, AutomationException;

    public boolean isDisallowEditing() throws IOException, AutomationException;

    public void setDisallowEditing(final boolean p0) throws IOException, AutomationException;

    /**
     * Counts and indexes of the default-value list are shorts, so from Java the list can be
     * addressed only up to Short.MAX_VALUE, 32767.
     */
    public short getNumberOfDefaultValues() throws IOException, AutomationException;

    /**
     * The short index selects an entry of the default-value list whose size
     * getNumberOfDefaultValues reports; this declaration fixes no index base.
     */
    public Object getNthDefaultValue(final short p0) throws IOException, AutomationException;

    public void setNthDefaultValue(final short p0, final Object p1) throws IOException, AutomationException;

    public void addDefaultValue(final Object p0) throws IOException, AutomationException;

    public void deleteNthDefaultValue(final short p0) throws IOException, AutomationException;

    public boolean isEnableNullValue() throws IOException, AutomationException;

    public void setEnableNullValue(final boolean p0) throws IOException, AutomationException;

    public boolean isEnableMultipleValues() throws IOException, AutomationException;

    public void setEnableMultipleValues(final boolean p0) throws IOException, AutomationException;

    public int getDiscreteOrRangeKind() throws IOException, AutomationException;

    public void setDiscreteOrRangeKind(final int p0) throws IOException, AutomationException;

    public boolean isPlaceInGroup() throws IOException, AutomationException;

    public void setPlaceInGroup(final boolean p0) throws IOException, AutomationException;

    /**
     * getGroupNumber and setGroupNumber share id 220, well apart from the 439 to 443 ids of the
     * neighbouring grouping flags.
     */
    public short getGroupNumber() throws IOException, AutomationException;

    public void setGroupNumber(final short p0) throws IOException, AutomationException;

    public boolean isEnableExclusiveGroup() throws IOException, AutomationException;

    public void setEnableExclusiveGroup(final boolean p0) throws IOException, AutomationException;

    /**
     * Current values and current ranges have separate counts and separate Nth getters.
     */
    public short getNumberOfCurrentValues() throws IOException, AutomationException;

    public short getNumberOfCurrentRanges() throws IOException, AutomationException;

    public Object getNthCurrentValue(final short p0) throws IOException, AutomationException;

    public void addCurrentValue(final Object p0) throws IOException, AutomationException;

    /**
     * Returns void, so results can only come back through the array arguments, whose contents the
     * callee can write into. p1 and p2 are Object arrays and p3 an int array, mirroring the two
     * Object bounds and the int taken by addCurrentRange.
     */
    public void getNthCurrentRange(final short p0, final Object[] p1, final Object[] p2, final int[] p3) throws IOException, AutomationException;

    /**
     * Adds one range from two Object bounds and an int, the same shape that getNthCurrentRange
     * reads back through its arrays.
     */
    public void addCurrentRange(final Object p0, final Object p1, final int p2) throws IOException, AutomationException;

    public void clearCurrentValueAndRange() throws IOException, AutomationException;

    public String getNthValueDescription(final short p0) throws IOException, AutomationException;

    public void setNthValueDescription(final short p0, final String p1) throws IOException, AutomationException;

    public boolean isEnableShowDescriptionOnly() throws IOException, AutomationException;

    public void setEnableShowDescriptionOnly(final boolean p0) throws IOException, AutomationException;

    public int getPicklistSortMethod() throws IOException, AutomationException;

    public void setPicklistSortMethod(final int p0) throws IOException, AutomationException;

    public boolean isEnableSortBasedOnDesc() throws IOException, AutomationException;

    public void setEnableSortBasedOnDesc(final boolean p0) throws IOException, AutomationException;
}
