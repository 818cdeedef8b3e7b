package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Defines the width of the bars as values of this enumeration
 */
public interface CRBarSize extends Serializable {

  /**
   *  Minimum bar size
   */
  public static final int crMinimumBarSize = 0;

  /**
   *  Small bar size
   */
  public static final int crSmallBarSize = 1;

  /**
   *  Average bar size
   */
  public static final int crAverageBarSize = 2;

  /**
   *  Large bar size
   */
  public static final int crLargeBarSize = 3;

  /**
   *  Maximum bar size
   */
  public static final int crMaximumBarSize = 4;
}
