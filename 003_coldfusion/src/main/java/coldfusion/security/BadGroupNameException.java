/*
 * Exception for an unknown group that keeps the user, group and domain in public fields, passing
 * user and domain to the superclass.
 */
package coldfusion.security;

public class BadGroupNameException extends UserNotInDirException {

    public String username = "";
    public String domain = "";
    public String groupname = "";

    public BadGroupNameException(String username, String groupname, String domain) {
        super(username, domain);
        this.username = username;
        this.domain = domain;
        this.groupname = groupname;
    }
}
