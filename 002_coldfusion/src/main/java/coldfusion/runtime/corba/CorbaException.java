/*
 * Carries either a text cause in rootCause or a wrapped Throwable, and getMessage prefers the
 * wrapped throwable's message; text given to the String constructor is kept only in rootCause and
 * is not returned by getMessage.
 */
package coldfusion.runtime.corba;

import coldfusion.runtime.NeoException;

public class CorbaException extends NeoException {

    public String rootCause;
    private Throwable t;

    public CorbaException(String value) {
        super();
        rootCause = value;
    }

    public CorbaException() {
        super();
    }

    public CorbaException(Throwable arg) {
        super();
        this.t = arg;
        rootCause = t.getMessage();
    }

    public Throwable getRootCause() {
        return t;
    }

    public String getMessage() {
        if(t != null) {
            return t.getMessage();
        }
        else {
            return super.getMessage();
        }
    }


}
