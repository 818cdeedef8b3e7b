package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Alignment Styles
 */
public interface CRAlignment extends Serializable {

  /**
   *  Default alignment.
   */
  public static final int crDefaultAlign = 0;

  /**
   *  Aligns to the Left Margin.
   */
  public static final int crLeftAlign = 1;

  /**
   *  Aligns Horizontally Centered in Area.
   */
  public static final int crHorCenterAlign = 2;

  /**
   *  Aligns to the Right of Area.
   */
  public static final int crRightAlign = 3;

  /**
   *  Justified alignment.
   */
  public static final int crJustified = 4;
}
