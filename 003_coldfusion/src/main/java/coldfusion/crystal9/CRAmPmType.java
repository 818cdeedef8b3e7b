package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Allows control over where in the time format the AM/PM marker will appear
 */
public interface CRAmPmType extends Serializable {

  /**
   *  AM/PM marker before the time.
   */
  public static final int crAmPmBefore = 0;

  /**
   *  AM/PM marker after the time.
   */
  public static final int crAmPmAfter = 1;
}
