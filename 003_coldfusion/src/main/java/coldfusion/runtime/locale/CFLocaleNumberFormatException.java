/*
 * Number-mask variant of CFLocaleFormatException, passing the mask to its superclass.
 */
package coldfusion.runtime.locale;

public class CFLocaleNumberFormatException extends CFLocaleFormatException
{
   public CFLocaleNumberFormatException ( String mask )
   {
      super ( mask ) ;
   }
}
