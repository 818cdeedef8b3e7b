package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies whether values are discrete, ranges, or both
 */
public interface CRDiscreteOrRangeKind extends Serializable {

  /**
   *  Specifies discrete values
   */
  public static final int crDiscreteValue = 0;

  /**
   *  Specifies range values
   */
  public static final int crRangeValue = 1;

  /**
   *  Specifies both discrete and range values
   */
  public static final int crDiscreteAndRangeValue = 2;
}
