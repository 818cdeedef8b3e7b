/*
 * Single int code, 200, for the text-interpretation condition formula of string fields.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRStringFieldConditionFormulaType extends Serializable
{
  public static final int crTextInterpretationConditionFormulaType = 200;
}
