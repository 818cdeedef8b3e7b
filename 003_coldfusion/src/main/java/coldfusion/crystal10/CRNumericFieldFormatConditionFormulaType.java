/*
 * Defines the integer codes that pick which numeric field format property a condition formula
 * applies to, held as constants on a Serializable interface with no methods. The codes run without
 * gaps from 100 to 114, so they stay clear of the object format codes 60 to 68 and the font color
 * codes 180 to 185 in this package.
 */
package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kinds of numeric field's format condition formulas
 * 
 */
public interface CRNumericFieldFormatConditionFormulaType extends Serializable
{
    /**
     * Each later constant is one more than the one above it, ending with
     * crAllowFieldClippingConditionFormulaType at 114.
     */
    public static final int crNDecimalPlacesConditionFormulaType                  = 100;
    public static final int crRoundingFormatConditionFormulaType                  = 101;
    public static final int crEnableUseLeadZeroConditionFormulaType               = 102;
    public static final int crNegativeFormatConditionFormulaType                  = 103;
    public static final int crCurrencySymbolFormatConditionFormulaType            = 104;
    public static final int crEnableSuppressIfZeroConditionFormulaType            = 105;
    public static final int crThousandsSeparatorConditionFormulaType              = 106;
    public static final int crThousandSymbolConditionFormulaType                  = 107;
    public static final int crDecimalSymbolConditionFormulaType                   = 108;
    public static final int crCurrencySymbolConditionFormulaType                  = 109;
    public static final int crHasOneSymbolPerPageConditionFormulaType             = 110;
    public static final int crCurrencyPositionConditionFormulaType                = 111;
    public static final int crDisplayReverseSignConditionFormulaType              = 112;
    public static final int crZeroValueStringConditionFormulaType                 = 113;
    public static final int crAllowFieldClippingConditionFormulaType              = 114;
}
