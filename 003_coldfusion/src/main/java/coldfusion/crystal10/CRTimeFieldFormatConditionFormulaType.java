package coldfusion.crystal10;

/**
 * Condition-formula codes 160 through 168 for time-field format settings: time base, AM/PM format,
 * hour, minute and second formats, the PM and AM strings, and the two separators. This range does
 * not overlap the string (200) or subreport (220, 221) codes in this package.
 */
public interface CRTimeFieldFormatConditionFormulaType extends java.io.Serializable
{
public static final int crTimeBaseConditionFormulaType = 160;
public static final int crAMPMFormatConditionFormulaType = 161;
public static final int crHourFormatConditionFormulaType = 162;
public static final int crMinuteFormatConditionFormulaType = 163;
public static final int crSecondFormatConditionFormulaType = 164;
public static final int crPMStringConditionFormulaType = 165;
public static final int crAMStringConditionFormulaType = 166;
public static final int crMinuteSecondSeparatorConditionFormulaType = 167;
public static final int crHourMinuteSeparatorConditionFormulaType = 168;
}
