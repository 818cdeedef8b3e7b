/*
 * Two int condition formula codes, 140 and 141, for date-time order and separator.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDateTimeFieldFormatConditionFormulaType extends Serializable
{

        public static final int crDateTimeOrderConditionFormulaType = 140;

        public static final int crDateTimeSeparatorConditionFormulaType = 141;
}
