package coldfusion.crystal10;

/**
 * Condition-formula codes 220 and 221, for a subreport's caption and its drill-down tab text.
 */
public interface CRSubreportConditionFormulaType extends java.io.Serializable
{
public static final int crCaptionConditionFormulaType = 220;
public static final int crDrillDownTabTextConditionFormulaType = 221;
}
