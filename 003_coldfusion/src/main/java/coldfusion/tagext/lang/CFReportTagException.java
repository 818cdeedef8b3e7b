/*
 * Native CFX exception that also keeps its message text in a public field.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.NativeCFXException;

public class CFReportTagException
extends NativeCFXException {
    public String message;

    public CFReportTagException(String sMessage) {
        super(sMessage);
        this.message = sMessage;
    }
}
