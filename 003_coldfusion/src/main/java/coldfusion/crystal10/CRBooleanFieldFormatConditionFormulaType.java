/*
 * Holds a single int condition formula code, 20, for boolean output.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRBooleanFieldFormatConditionFormulaType extends Serializable
{

        public static final int crOutputFormatConditionFormulaType = 20;
}
