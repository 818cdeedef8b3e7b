/*
 * Two int condition formula codes, 80 and 81, under the common field format name.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRCommonFieldFormatConditionFormulaType extends Serializable
{

        public static final int crSuppressIfDuplicatedConditionFormulaType = 80;

        public static final int crUseSystemDefaultConditionFormulaType = 81;
}
