/*
 * Expression exception that stores the currency mask given at construction and returns it from
 * getMask.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.ExpressionException;

public class CFLocaleCurrencyFormatException extends ExpressionException
{
  private String mask;

  public String getMask()
  {
    return this.mask;
  }

  public CFLocaleCurrencyFormatException(String fmask)
  {
    this.mask = fmask;
  }
}
