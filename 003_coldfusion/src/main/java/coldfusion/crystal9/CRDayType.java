package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies how the day will be displayed
 */
public interface CRDayType extends Serializable {

  /**
   *  Specifies a numeric day
   */
  public static final int crNumericDay = 0;

  /**
   *  Specifies a zero-lead numeric day
   */
  public static final int crLeadingZeroNumericDay = 1;

  /**
   *  Specifies that the day will not be output
   */
  public static final int crNoDay = 2;
}
