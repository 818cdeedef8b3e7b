package coldfusion.crystal10;

/**
 * A single condition-formula code, 200, for how a string field's text is interpreted.
 */
public interface CRStringFieldConditionFormulaType extends java.io.Serializable
{
public static final int crTextInterpretationConditionFormulaType = 200;
}
