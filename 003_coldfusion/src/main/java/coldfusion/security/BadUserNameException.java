/*
 * Exception for an unknown user; the name and domain go to the superclass and are kept here.
 */
package coldfusion.security;

public class BadUserNameException extends UserNotInDirException {

    public String username = "";
    public String domain = "";

    public BadUserNameException(String username, String domain) {
        super(username, domain);
        this.username = username;
        this.domain = domain;
   }
}
