package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies the position of the currency symbol relative to the output string
 */
public interface CRCurrencyPositionType extends Serializable {

  /**
   *  Position the currency symbol immediately before the number value. The negative sign appears outside the currency symbol.
   */
  public static final int crLeadingCurrencyInsideNegative = 0;

  /**
   *  Position the currency symbol immediately before the number value. The negative sign appears before currency symbol.
   */
  public static final int crLeadingCurrencyOutsideNegative = 1;

  /**
   *  Position the currency symbol immediately after the number value. The negative sign appears before the number value but after the currency symbol.
   */
  public static final int crTrailingCurrencyInsideNegative = 2;

  /**
   *  Position the currency symbol immediately after the number value. The negative sign appears first.
   */
  public static final int crTrailingCurrencyOutsideNegative = 3;
}
