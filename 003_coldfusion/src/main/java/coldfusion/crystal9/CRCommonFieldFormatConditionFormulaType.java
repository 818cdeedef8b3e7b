package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Condition Formula Types Common to All Field Types.
 */
public interface CRCommonFieldFormatConditionFormulaType extends Serializable {

  /**
   *  Suppress if duplicated the field value formatter
   */
  public static final int crSuppressIfDuplicatedConditionFormulaType = 80;

  /**
   *  Use system default formatting the field value formatter
   */
  public static final int crUseSystemDefaultConditionFormulaType = 81;
}
