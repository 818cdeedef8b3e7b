package coldfusion.crystal9;

/**
 * The crystal object format condition formula type
 *

 */

public abstract interface CRObjectFormatConditionFormulaType extends java.io.Serializable { 
    
    /** The enable suppress. */
    public static final int crEnableSuppressConditionFormulaType = 0x0000003C;
    
    /** The enable keep together. */
    public static final int crEnableKeepTogetherConditionFormulaType = 0x0000003D;
    
    /** The enable close at page break. */
    public static final int crEnableCloseAtPageBreakConditionFormulaType = 0x0000003E;
    
    /** The horizontal alignment. */
    public static final int crHorizontalAlignmentConditionFormulaType = 0x0000003F;
    
    /** The enable can grow. */
    public static final int crEnableCanGrowConditionFormulaType = 0x00000040;
    
    /** The tool tip. */
    public static final int crToolTipTextConditionFormulaType = 0x00000041;
    
    /** The rotation angle. */
    public static final int crRotationConditionFormulaType = 0x00000042;
    
    /** The hyperlink */
    public static final int crHyperLinkConditionFormulaType = 0x00000043;
    
}
