/*
 * Int codes 160 through 168 that name the condition formulas for formatting time fields. They
 * cover the time base, AM/PM format, hour, minute and second formats, the AM and PM strings and
 * the two separators. The interface declares only these constants.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRTimeFieldFormatConditionFormulaType extends Serializable
{
  public static final int crTimeBaseConditionFormulaType = 160;
  public static final int crAMPMFormatConditionFormulaType = 161;
  public static final int crHourFormatConditionFormulaType = 162;
  public static final int crMinuteFormatConditionFormulaType = 163;
  public static final int crSecondFormatConditionFormulaType = 164;
  public static final int crPMStringConditionFormulaType = 165;
  public static final int crAMStringConditionFormulaType = 166;
  public static final int crMinuteSecondSeparatorConditionFormulaType = 167;
  public static final int crHourMinuteSeparatorConditionFormulaType = 168;
}
