/*
 * ApplicationException that holds the given attribute string in its public value field.
 */
package coldfusion.mail.core;

import coldfusion.runtime.ApplicationException;

public class UnsupportedMimeAttachException extends ApplicationException {
    public String value = null;

    public UnsupportedMimeAttachException(String attr) {
        value = attr;
    }
}
