/*
 * Expression error that keeps the currency text which failed to parse, readable through
 * getCurrency.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.ExpressionException;

public class CFLocaleParseCurrencyException extends ExpressionException
{
   private String currency ;

   public String getCurrency ()
   {
      return currency ;
   }

   public CFLocaleParseCurrencyException(String currStr)
   {
      currency = currStr ;
   }

}
