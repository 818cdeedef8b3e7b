/*
 * Int condition formula type codes for border properties, numbered without gaps from 40 to 48.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRBorderConditionFormulaType extends Serializable
{

        public static final int crLeftLineStyleConditionFormulaType = 40;

        public static final int crRightLineStyleConditionFormulaType = 41;

        public static final int crTopLineStyleConditionFormulaType = 42;

        public static final int crBottomLineStyleConditionFormulaType = 43;

        /**
         * Drop shadow, background colour and border colour follow the four line-style codes, at 44
         * to 46.
         */
        public static final int crHasDropShadowConditionFormulaType = 44;

        public static final int crBackgroundColorConditionFormulaType = 45;

        public static final int crBorderColorConditionFormulaType = 46;

        /**
         * 47 and 48 end the range, after the colour codes.
         */
        public static final int crTightHorizontalConditionFormulaType = 47;

        public static final int crTightVerticalConditionFormulaType = 48;
}
