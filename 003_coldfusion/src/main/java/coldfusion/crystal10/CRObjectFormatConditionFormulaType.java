package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kinds of object format's condition formulas
 * 
 */
public interface CRObjectFormatConditionFormulaType extends Serializable
{
    /**
     * Enable suppress condition formula type
     */
    public static final int crEnableSuppressConditionFormulaType = 60;
    /**
     * Enable keep together condition formula type
     */
    public static final int crEnableKeepTogetherConditionFormulaType = 61;
    /**
     * Enable close at page break condition formula type
     */
    public static final int crEnableCloseAtPageBreakConditionFormulaType = 62;
    /**
     * Horizontal alignment condition formula type
     */
    public static final int crHorizontalAlignmentConditionFormulaType = 63;
    /**
     * Enable can grow condition formula type
     */
    public static final int crEnableCanGrowConditionFormulaType = 64;
    /**
     * Tool tip text condition formula type
     */
    public static final int crToolTipTextConditionFormulaType = 65;
    /**
     * Rotation condition formula type
     */
    public static final int crRotationConditionFormulaType = 66;
    /**
     * Hyperlink condition formula type
     */
    public static final int crHyperLinkConditionFormulaType = 67;
    /**
     * CSS class condition formula type
     */
    public static final int crCssClassConditionFormulaType = 68;

}
