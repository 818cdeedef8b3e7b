package coldfusion.crystal9;

/**
 * The crystal report font color condition formula type.

 */
public abstract interface CRFontColorConditionFormulaType extends
		java.io.Serializable {

	/** The crColorConditionFormulaType. */
	public static final int crColorConditionFormulaType = 0x000000B4;

	/** The crFontConditionFormulaType. */
	public static final int crFontConditionFormulaType = 0x000000B5;

	/** The crFontStyleConditionFormulaType. */
	public static final int crFontStyleConditionFormulaType = 0x000000B6;

	/** The crFontSizeConditionFormulaType. */
	public static final int crFontSizeConditionFormulaType = 0x000000B7;

	/** The crFontStrikeOutConditionFormulaType. */
	public static final int crFontStrikeOutConditionFormulaType = 0x000000B8;

	/** The crFontUnderLineConditionFormulaType. */
	public static final int crFontUnderLineConditionFormulaType = 0x000000B9;

}
