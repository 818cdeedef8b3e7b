package coldfusion.runtime;

/**   <ENCODINGEXCEPTION 
 *           CHARSET      = "String"
 *           MESSAGE      = "String"/> 
 */

public class EncodingException extends TemplateException
{
   public String encoding;

   /**
    * @param     encoding   name of character set that resulted in error
    */
   public EncodingException( String encoding )
   {
      this.encoding = encoding;
   }
}
