package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Condition Formula Types Specific to Borders.
 */
public interface CRBorderConditionFormulaType extends Serializable {

  /**
   *  Left line style Formatting Formula
   */
  public static final int crLeftLineStyleConditionFormulaType = 40;

  /**
   *  Right line style Formatting Formula
   */
  public static final int crRightLineStyleConditionFormulaType = 41;

  /**
   *  Top line style Formatting Formula
   */
  public static final int crTopLineStyleConditionFormulaType = 42;

  /**
   *  Bottom line style Formatting Formula
   */
  public static final int crBottomLineStyleConditionFormulaType = 43;

  /**
   *  Has drop shadow border Formatting Formula
   */
  public static final int crHasDropShadowConditionFormulaType = 44;

  /**
   *  Background color Formatting Formula
   */
  public static final int crBackgroundColorConditionFormulaType = 45;

  /**
   *  Border color Formatting Formula
   */
  public static final int crBorderColorConditionFormulaType = 46;

  /**
   *  Tight horizontal Formatting Formula
   */
  public static final int crTightHorizontalConditionFormulaType = 47;

  /**
   *  Tight vertical Formatting Formula
   */
  public static final int crTightVerticalConditionFormulaType = 48;
}
