package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Condition Formula Picture Types Specific to Date-Related Field Types (All Are Picture Types).
 */
public interface CRDateFieldFormatConditionFormulaType extends Serializable {

  /**
   *  year the field value formatter
   */
  public static final int crYearFormatConditionFormulaType = 120;

  /**
   *  month the field value formatter
   */
  public static final int crMonthFormatConditionFormulaType = 121;

  /**
   *  day the field value formatter
   */
  public static final int crDayFormatConditionFormulaType = 122;

  /**
   *  windows default type the field value formatter
   */
  public static final int crWindowsDefaultTypeConditionFormulaType = 123;

  /**
   *  date order the field value formatter
   */
  public static final int crDateOrderConditionFormulaType = 124;

  /**
   *  day of week type the field value formatter
   */
  public static final int crDayOfWeekTypeConditionFormulaType = 125;

  /**
   *  day of week separator the field value formatter
   */
  public static final int crDayOfWeekSeparatorConditionFormulaType = 126;

  /**
   *  day of week position the field value formatter
   */
  public static final int crDayOfWeekPositionConditionFormulaType = 127;

  /**
   *  date first separator the field value formatter
   */
  public static final int crDateFirstSeparatorConditionFormulaType = 128;

  /**
   *  date second separator the field value formatter
   */
  public static final int crDateSecondSeparatorConditionFormulaType = 129;

  /**
   *  era type the field value formatter
   */
  public static final int crEraTypeConditionFormulaType = 130;

  /**
   *  calendar type the field value formatter
   */
  public static final int crCalendarTypeConditionFormulaType = 131;

  /**
   *  date prefix separator the field value formatter
   */
  public static final int crDatePrefixSeparatorConditionFormulaType = 132;

  /**
   *  date suffix separator the field value formatter
   */
  public static final int crDateSuffixSeparatorConditionFormulaType = 133;

  /**
   *  day of week enclosure the field value formatter
   */
  public static final int crDayOfWeekEnclosureConditionFormulaType = 134;
}
