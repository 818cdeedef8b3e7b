/*
 * Two int codes, 220 and 221, for the subreport caption and drill-down tab text condition
 * formulas.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRSubreportConditionFormulaType extends Serializable
{
  public static final int crCaptionConditionFormulaType = 220;
  public static final int crDrillDownTabTextConditionFormulaType = 221;
}
