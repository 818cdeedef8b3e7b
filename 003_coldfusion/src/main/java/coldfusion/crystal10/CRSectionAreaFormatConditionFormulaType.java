/*
 * Integer codes 0 through 11 that pick which section-area format setting a condition formula
 * drives. The settings include suppression, printing at the page bottom, page breaks,
 * keep-together, page-number reset, underlay, background color, showing the area, drill-down
 * hiding and CSS class.
 */
package coldfusion.crystal10;

public interface CRSectionAreaFormatConditionFormulaType extends java.io.Serializable
{
public static final int crSectionAreaEnableSuppressConditionFormulaType = 0;
public static final int crSectionAreaEnablePrintAtBottomOfPageConditionFormulaType = 1;
public static final int crSectionAreaEnableNewPageAfterConditionFormulaType = 2;
public static final int crSectionAreaEnableNewPageBeforeConditionFormulaType = 3;
public static final int crSectionAreaEnableKeepTogetherConditionFormulaType = 4;
public static final int crSectionAreaEnableSuppressIfBlankConditionFormulaType = 5;
public static final int crSectionAreaEnableResetPageNumberAfterConditionFormulaType = 6;
public static final int crSectionAreaEnableUnderlaySectionConditionFormulaType = 7;
public static final int crSectionAreaBackgroundColorConditionFormulaType = 8;
public static final int crSectionAreaShowAreaConditionFormulaType = 9;
public static final int crSectionAreaEnableHideForDrillDownConditionFormulaType = 10;
/**
 * This is the highest code in the set, and the codes run from 0 with no gaps.
 */
public static final int crSectionAreaCssClassConditionFormulaType = 11;
}
