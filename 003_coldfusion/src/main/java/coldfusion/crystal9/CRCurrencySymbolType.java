package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies the position of the currency symbol within the output string
 */
public interface CRCurrencySymbolType extends Serializable {

  /**
   *  Do not use a currency symbol.
   */
  public static final int crCSTNoSymbol = 0;

  /**
   *  Position the currency symbol in the same position in every field.
   */
  public static final int crCSTFixedSymbol = 1;

  /**
   *  Let the currency symbol float by placing it immediately before the first character of the output (number or currency symbol).
   */
  public static final int crCSTFloatingSymbol = 2;
}
