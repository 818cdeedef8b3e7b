package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Condition Formula Types Specific to Boolean Fields.
 */
public interface CRBooleanFieldFormatConditionFormulaType extends Serializable {

  /**
   *  Boolean output format formula type
   */
  public static final int crOutputFormatConditionFormulaType = 20;
}
