/*
 * Date-specific CFLocaleFormatException; CFLocaleBase throws it with a null mask for null dates.
 */
package coldfusion.runtime.locale;

public class CFLocaleDateFormatException extends CFLocaleFormatException
{
  public CFLocaleDateFormatException(String mask)
  {
    super(mask);
  }
}
