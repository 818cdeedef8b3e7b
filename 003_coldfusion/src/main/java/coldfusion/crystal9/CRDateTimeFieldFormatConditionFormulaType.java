package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Condition Formula Picture Types Specific to DateTime Fields (All Are Picture Types).
 */
public interface CRDateTimeFieldFormatConditionFormulaType extends Serializable {

  /**
   *  date time order the field value formatter
   */
  public static final int crDateTimeOrderConditionFormulaType = 140;

  /**
   *  datetime separator
   */
  public static final int crDateTimeSeparatorConditionFormulaType = 141;
}
