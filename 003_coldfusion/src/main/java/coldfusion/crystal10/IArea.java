/*
 * Declares the COM interface for one report area: its name, kind, sections and parent report,
 * printing and page-break flags, group sorting and conditions, top-or-bottom-N grouping,
 * hierarchical grouping and condition formulas. Each read or write of a property is its own Java
 * method, and the DISPID constants record, for each dispatch id, the Java name for reading (GET)
 * and for writing (PUT). A getter and setter share one dispatch id, except the ParentIDField and
 * InstanceIDField setters, which have their own ids. Properties with only a GET constant, such as
 * kind, sections, group number and the detail sizes, have no setter.
 */
package coldfusion.crystal10;

public interface IArea extends java.io.Serializable
{
    // DispIDs
    public static final int IIDaf376805_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * Interface id as text, unrelated to the numeric dispatch ids in the constant names.
     */
    public static final String IID = "af376805-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * A GET and a PUT constant with the same number map the read and write sides of one property
     * to its getter and setter.
     */
    public static final String DISPID__800_GET_NAME = "getName";
    public static final String DISPID__800_PUT_NAME = "setName";
    /**
     * Read-only properties such as this one list only a GET name, matching the lack of a setter
     * below.
     */
    public static final String DISPID_101_GET_NAME = "getKind";
    public static final String DISPID_167_GET_NAME = "getSections";
    public static final String DISPID_100_GET_NAME = "getParent";
    /**
     * Boolean properties map to is-prefixed getters in JavaBeans style, while their setters keep
     * the set prefix.
     */
    public static final String DISPID_114_GET_NAME = "isSuppress";
    public static final String DISPID_114_PUT_NAME = "setSuppress";
    public static final String DISPID_219_GET_NAME = "isHideForDrillDown";
    public static final String DISPID_219_PUT_NAME = "setHideForDrillDown";
    public static final String DISPID_220_GET_NAME = "getGroupNumber";
    public static final String DISPID_221_GET_NAME = "getCopiesToPrint";
    public static final String DISPID_221_PUT_NAME = "setCopiesToPrint";
    public static final String DISPID_116_GET_NAME = "isKeepTogether";
    public static final String DISPID_116_PUT_NAME = "setKeepTogether";
    public static final String DISPID_194_GET_NAME = "isNewPageAfter";
    public static final String DISPID_194_PUT_NAME = "setNewPageAfter";
    public static final String DISPID_193_GET_NAME = "isNewPageBefore";
    public static final String DISPID_193_PUT_NAME = "setNewPageBefore";
    public static final String DISPID_196_GET_NAME = "isPrintAtBottomOfPage";
    public static final String DISPID_196_PUT_NAME = "setPrintAtBottomOfPage";
    public static final String DISPID_195_GET_NAME = "isResetPageNumberAfter";
    public static final String DISPID_195_PUT_NAME = "setResetPageNumberAfter";
    public static final String DISPID_222_GET_NAME = "getSortDirection";
    public static final String DISPID_222_PUT_NAME = "setSortDirection";
    public static final String DISPID_223_GET_NAME = "isRepeatGroupHeader";
    public static final String DISPID_223_PUT_NAME = "setRepeatGroupHeader";
    public static final String DISPID_224_GET_NAME = "isKeepGroupTogether";
    public static final String DISPID_224_PUT_NAME = "setKeepGroupTogether";
    public static final String DISPID_225_GET_NAME = "getGroupCondition";
    public static final String DISPID_225_PUT_NAME = "setGroupCondition";
    public static final String DISPID_226_GET_NAME = "getGroupConditionField";
    public static final String DISPID_226_PUT_NAME = "setGroupConditionField";
    public static final String DISPID_338_GET_NAME = "getDetailWidth";
    public static final String DISPID_339_GET_NAME = "getDetailHeight";
    public static final String DISPID_340_GET_NAME = "getHorizontalGap";
    public static final String DISPID_373_GET_NAME = "getTopOrBottomNGroupSortOrder";
    public static final String DISPID_373_PUT_NAME = "setTopOrBottomNGroupSortOrder";
    public static final String DISPID_374_GET_NAME = "getNumberOfTopOrBottomNGroups";
    public static final String DISPID_374_PUT_NAME = "setNumberOfTopOrBottomNGroups";
    public static final String DISPID_375_GET_NAME = "isDiscardOtherGroups";
    public static final String DISPID_375_PUT_NAME = "setDiscardOtherGroups";
    public static final String DISPID_376_GET_NAME = "getTopOrBottomNSortField";
    public static final String DISPID_376_PUT_NAME = "setTopOrBottomNSortField";
    public static final String DISPID_535_GET_NAME = "isEnableHierarchicalGroupSorting";
    public static final String DISPID_535_PUT_NAME = "setEnableHierarchicalGroupSorting";
    public static final String DISPID_536_GET_NAME = "getParentIDField";
    /**
     * This setter has a plain NAME constant and its own dispatch id, 704, instead of a PUT entry
     * under the getter's 536.
     */
    public static final String DISPID_704_NAME = "setParentIDField";
    public static final String DISPID_537_GET_NAME = "getInstanceIDField";
    /**
     * Same split as ParentIDField: the setter uses 705 while the getter uses 537.
     */
    public static final String DISPID_705_NAME = "setInstanceIDField";
    public static final String DISPID_538_GET_NAME = "getGroupIndent";
    public static final String DISPID_538_PUT_NAME = "setGroupIndent";
    public static final String DISPID_722_GET_NAME = "getSpecifiedGroups";
    public static final String DISPID_722_PUT_NAME = "setSpecifiedGroups";
    /**
     * Both constants map to methods that take a group condition field as an extra argument.
     */
    public static final String DISPID_759_GET_NAME = "getConditionFormula";
    public static final String DISPID_759_PUT_NAME = "setConditionFormula";

    // Properties:
    public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Writes the name under the same dispatch id that getName reads.
     */
    public void setName(java.lang.String pName) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Kind is returned as an int code and cannot be set.
     */
    public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Returns this area's sections as the ISections interface.
     */
    public ISections getSections() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setSuppress(boolean pSuppress) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isHideForDrillDown() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setHideForDrillDown(boolean pHideForDrillDown) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Group number is read-only and returned as a short.
     */
    public short getGroupNumber() throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Copies to print is a short, read and written under one dispatch id.
     */
    public short getCopiesToPrint() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setCopiesToPrint(short pCopiesToPrint) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setKeepTogether(boolean pKeepTogether) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isNewPageAfter() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setNewPageAfter(boolean pNewPageAfter) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isNewPageBefore() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setNewPageBefore(boolean pNewPageBefore) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isPrintAtBottomOfPage() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setPrintAtBottomOfPage(boolean pPrintAtBottomOfPage) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isResetPageNumberAfter() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setResetPageNumberAfter(boolean pResetPageNumberAfter) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Sort direction is an int code, and its allowed values are not declared in this interface.
     */
    public int getSortDirection() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setSortDirection(int pSortDirection) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isRepeatGroupHeader() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setRepeatGroupHeader(boolean pRepeatGroupHeader) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isKeepGroupTogether() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setKeepGroupTogether(boolean pKeepGroupTogether) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Group condition is an int code, while the field it applies to is set separately through
     * setGroupConditionField.
     */
    public int getGroupCondition() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setGroupCondition(int pGroupCondition) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Typed Object in both directions, so the value read back needs a runtime type check.
     */
    public java.lang.Object getGroupConditionField() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setGroupConditionField(java.lang.Object pIGroupConditionField) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Detail width, detail height and horizontal gap are read-only int values.
     */
    public int getDetailWidth() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public int getDetailHeight() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public int getHorizontalGap() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public int getTopOrBottomNGroupSortOrder() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setTopOrBottomNGroupSortOrder(int pTopOrBottomNGroupSortOrder) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * The count of top or bottom N groups is a short, and its setter's argument is named parameter
     * rather than after the property.
     */
    public short getNumberOfTopOrBottomNGroups() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setNumberOfTopOrBottomNGroups(short parameter) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isDiscardOtherGroups() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setDiscardOtherGroups(boolean pDiscardOtherGroups) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * The sort field is an ISummaryFieldDefinition in both directions, unlike the other field
     * properties here, which take Object when written.
     */
    public ISummaryFieldDefinition getTopOrBottomNSortField() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setTopOrBottomNSortField(ISummaryFieldDefinition field) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean isEnableHierarchicalGroupSorting() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setEnableHierarchicalGroupSorting(boolean pEnableHierarchicalGroupSorting) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Returns IFieldDefinition, but setParentIDField accepts any Object, so the types read and
     * written differ.
     */
    public IFieldDefinition getParentIDField() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setParentIDField(java.lang.Object pIParentIDField) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Same shape as ParentIDField: a typed getter, an Object setter and separate dispatch ids.
     */
    public IFieldDefinition getInstanceIDField() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setInstanceIDField(java.lang.Object pIInstanceIDField) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Group indent is an int, read and written under one dispatch id.
     */
    public int getGroupIndent() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setGroupIndent(int pGroupIndent) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Specified groups are passed as a bare Object, and this interface does not describe their
     * structure.
     */
    public java.lang.Object getSpecifiedGroups() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setSpecifiedGroups(java.lang.Object pSpecifiedGroups) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Takes the group condition field as an argument, so the formula returned depends on which
     * field is passed.
     */
    public java.lang.String getConditionFormula(java.lang.Object pIGroupConditionField) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Takes the field first and the formula string second, matching the getter's argument.
     */
    public void setConditionFormula(java.lang.Object pIGroupConditionField, java.lang.String pConditionFormula) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
