/*
 * Base expression exception for locale formatting, keeping the given mask in a public field.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.ExpressionException;

public class CFLocaleFormatException extends ExpressionException
{
  public String mask;

  public CFLocaleFormatException(String mask)
  {
    this.mask = mask;
  }
}
