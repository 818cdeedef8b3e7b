/*
 * Signals a failed CFLocaleMgr lookup; localename holds the requested name.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.NeoException;

public class CFLocaleMgrException extends NeoException
{
   public String localename ;

   public CFLocaleMgrException ( String name )
   {
      localename = name ;
   }
}
