package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies the calendar type of a display field
 */
public interface CRDateCalendarType extends Serializable {

  /**
   *  Specifies the Gregorian calendar
   */
  public static final int crGregorianCalendar = 1;

  /**
   *  Specifies the Gregorian calendar used in U.S. English
   */
  public static final int crGregorianUSCalendar = 2;

  /**
   * Specifies the Japanese calendar
   */
  public static final int crJapaneseCalendar = 3;

  /**
   * Specifies the Taiwanese calendar
   */
  public static final int crTaiwaneseCalendar = 4;

  /**
   *  Specifies the Korean calendar
   */
  public static final int crKoreanCalendar = 5;

  /**
   *  Specifies the Hijri calendar
   */
  public static final int crHijriCalendar = 6;

  /**
   *  Specifies the Thai calendar
   */
  public static final int crThaiCalendar = 7;

  /**
   *  Specifies the Hebrew calendar
   */
  public static final int crHebrewCalendar = 8;

  /**
   *  Specifies the GregorianMEFrench calendar
   */
  public static final int crGregorianMEFrenchCalendar = 9;

  /**
   *  Specifies the GregorianArabic calendar
   */
  public static final int crGregorianArabicCalendar = 10;

  /**
   *  Specifies the GregorianXlitEnglish calendar
   */
  public static final int crGregorianXlitEnglishCalendar = 11;

  /**
   *  Specifies the GregorianXlitFrench calendar
   */
  public static final int crGregorianXlitFrenchCalendar = 12;
}
