package coldfusion.crystal9;

import java.io.Serializable;

/**
 * specifies the arrangement of the elements of the date
 */
public interface CRDateOrder extends Serializable {

  /**
   *  Specifies the display in the YMD order
   */
  public static final int crYearMonthDay = 0;

  /**
   *  Specifies the display in the DMY order
   */
  public static final int crDayMonthYear = 1;

  /**
   *  Specifies the display in the MDY order
   */
  public static final int crMonthDayYear = 2;
}
