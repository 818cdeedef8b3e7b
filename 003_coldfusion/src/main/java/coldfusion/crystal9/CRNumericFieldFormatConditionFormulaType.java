package coldfusion.crystal9;

/**
 * The crystal numeric field format condition formula type
 *

 */

public abstract interface CRNumericFieldFormatConditionFormulaType extends java.io.Serializable { 
    
    /** The number of decimal places. */
    public static final int crNDecimalPlacesConditionFormulaType = 0x00000064;
    
    /** The rounding format. */
    public static final int crRoundingFormatConditionFormulaType = 0x00000065;
    
    /** Enable use leading zero. */
    public static final int crEnableUseLeadZeroConditionFormulaType = 0x00000066;
    
    /** The negative format. */
    public static final int crNegativeFormatConditionFormulaType = 0x00000067;
    
    /** The currency symbol format. */
    public static final int crCurrencySymbolFormatConditionFormulaType = 0x00000068;
    
    /** Enable suppress if zero. */
    public static final int crEnableSuppressIfZeroConditionFormulaType = 0x00000069;
    
    /** The thousand separator. */
    public static final int crThousandsSeparatorConditionFormulaType = 0x0000006A;
    
    /** The thousand symbol. */
    public static final int crThousandSymbolConditionFormulaType = 0x0000006B;
    
    /** The decimal symbol. */
    public static final int crDecimalSymbolConditionFormulaType = 0x0000006C;
    
    /** The currency symbol. */
    public static final int crCurrencySymbolConditionFormulaType = 0x0000006D;
    
    /** The has one symbol per page. */
    public static final int crHasOneSymbolPerPageConditionFormulaType = 0x0000006E;
    
    /** The currency position. */
    public static final int crCurrencyPositionConditionFormulaType = 0x0000006F;
    
    /** The display reverse sign. */
    public static final int crDisplayReverseSignConditionFormulaType = 0x00000070;
    
    /** The zero value string. */
    public static final int crZeroValueStringConditionFormulaType = 0x00000071;
    
    /** Enable field clipping. */
    public static final int crAllowFieldClippingConditionFormulaType = 0x00000072;
    
}
