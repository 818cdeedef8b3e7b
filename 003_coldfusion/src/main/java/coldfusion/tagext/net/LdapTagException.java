/*
 * Exception for a failed cfldap operation, holding an action prefix followed by the JNDI error
 * message.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;

public class LdapTagException extends ApplicationException {

    private String operation;

    public LdapTagException(String oper) {
        this.operation = oper;
    }

    public String getOperation() {
        return operation;
    }
}
