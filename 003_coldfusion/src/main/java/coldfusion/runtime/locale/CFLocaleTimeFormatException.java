/*
 * Time-mask variant of CFLocaleFormatException, passing the mask to its superclass.
 */
package coldfusion.runtime.locale;

public class CFLocaleTimeFormatException extends CFLocaleFormatException
{
   public CFLocaleTimeFormatException ( String mask )
   {
      super ( mask ) ;
   }
}
