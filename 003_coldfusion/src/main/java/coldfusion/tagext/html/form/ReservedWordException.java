/*
 * Application exception holding the reserved word found and the attribute it appeared in.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.ApplicationException;

public class ReservedWordException extends ApplicationException {
    public String word;
    public String attrib;

    public ReservedWordException(String word, String attribute) {
        this.word = word;
        attrib = attribute;
    }
}
