/*
 * Exception for an unreachable domain controller, holding the user name and domain in public
 * fields.
 */
package coldfusion.security;

public class DomainControllerException extends UserNotInDirException {

    public String username = "";
    public String domain = "";

    public DomainControllerException(String username, String domain) {
        super(username, domain);
        this.username = username;
        this.domain = domain;
    }
}
