package coldfusion.security;

import coldfusion.runtime.ApplicationException;

/**
 *
 * A <code>UserNotInDirException</code> represents an exception thrown
 * if an ldap query with the username and directory parameters was not potent
 * enough find the user in the directory. 
 */
public class UserNotInDirException extends ApplicationException 
{

    /**
     * The user name and domain the directory lookup could not find; both default to empty.
     */
    public String username = "";
    public String domain = "";

    public UserNotInDirException(String username,String domain)
    {
        this.username = username;
        this.domain = domain;
    }
}
