/*
 * Exception for when a user's groups cannot be read, holding user name and domain fields.
 */
package coldfusion.security;

public class GetGroupException extends UserNotInDirException {

    public String username = "";
    public String domain = "";

    public GetGroupException(String username, String domain) {
        super(username, domain);
        this.username = username;
        this.domain = domain;
   }
}
