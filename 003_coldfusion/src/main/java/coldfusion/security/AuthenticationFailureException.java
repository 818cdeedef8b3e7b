/*
 * Exception carrying the user name and domain whose authentication failed, readable through public
 * fields.
 */
package coldfusion.security;

import coldfusion.runtime.ApplicationException;

public class AuthenticationFailureException extends ApplicationException
{
   public String username = "";
   public String domain = "";

   public AuthenticationFailureException(String username, String domain) {
      this.username = username;
      this.domain = domain;
   }
}
