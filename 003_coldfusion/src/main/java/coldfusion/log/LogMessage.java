/*
 * Abstract unchecked exception base with a public application name field.
 */
package coldfusion.log;

import java.io.Serializable;

public abstract class LogMessage
   extends RuntimeException
   implements Serializable
{
   public String application;
}
