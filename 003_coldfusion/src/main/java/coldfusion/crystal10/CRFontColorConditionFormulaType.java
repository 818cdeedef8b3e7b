package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a Text Object's Font Color Condition Formula
 * 
 */
public interface CRFontColorConditionFormulaType extends Serializable
{
    /**
     * A color formula 
     */
    public static final int crColorConditionFormulaType = 180;
    /**
     * A font formula 
     */
    public static final int crFontConditionFormulaType = 181;
    /**
     * A font style formula 
     */
    public static final int crFontStyleConditionFormulaType = 182;
    /**
     * A font size formula 
     */
    public static final int crFontSizeConditionFormulaType = 183;
    /**
     * A font strike out formula 
     */
    public static final int crFontStrikeOutConditionFormulaType = 184;
    /**
     * A font underline formula 
     */
    public static final int crFontUnderLineConditionFormulaType = 185;
}
