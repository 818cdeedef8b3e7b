package coldfusion.crystal9;

import java.io.Serializable;

/**
 * specifies the text Crystal will output when formatting a boolean value to be displayed
 */
public interface CRBooleanOutputType extends Serializable {

  /**
   *  Outputs "true" or "false"
   */
  public static final int crTrueOrFalse = 0;

  /**
   *  Outputs "T" or "F"
   */
  public static final int crTOrF = 1;

  /**
   *  Outputs "Yes" or "No"
   */
  public static final int crYesOrNo = 2;

  /**
   *  Outputs "Y" or "N"
   */
  public static final int crYOrN = 3;

  /**
   *  Outputs "1" or "0"
   */
  public static final int crOneOrZero = 4;
}
