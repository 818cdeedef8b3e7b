/*
 * Unchecked exception that carries the rejected log directory path.
 */
package coldfusion.log;

public class InvalidLogDirectoryException
   extends java.lang.RuntimeException
{
   public String logDirectory;

   InvalidLogDirectoryException (String path){
      logDirectory = path;
   }
}
