/*
 * Int codes 0 through 10 that name which condition formula of a section area is meant, such as
 * suppress, new page before or after, keep together, background color or hide for drill-down. The
 * interface only holds constants and extends Serializable without declaring methods.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public interface CRSectionAreaFormatConditionFormulaType extends Serializable
{
  public final static int crSectionAreaEnableSuppressConditionFormulaType = 0;
  public final static int crSectionAreaEnablePrintAtBottomOfPageConditionFormulaType = 1;
  public final static int crSectionAreaEnableNewPageAfterConditionFormulaType = 2;
  public final static int crSectionAreaEnableNewPageBeforeConditionFormulaType = 3;
  public final static int crSectionAreaEnableKeepTogetherConditionFormulaType = 4;
  public final static int crSectionAreaEnableSuppressIfBlankConditionFormulaType = 5;
  public final static int crSectionAreaEnableResetPageNumberAfterConditionFormulaType = 6;
  public final static int crSectionAreaEnableUnderlaySectionConditionFormulaType = 7;
  /**
   * From 8 on, the constant names drop the Enable prefix that codes 0 to 7 carry; numbering stays
   * contiguous.
   */
  public final static int crSectionAreaBackgroundColorConditionFormulaType = 8;
  public final static int crSectionAreaShowAreaConditionFormulaType = 9;
  public final static int crSectionAreaEnableHideForDrillDownConditionFormulaType = 10;
}
