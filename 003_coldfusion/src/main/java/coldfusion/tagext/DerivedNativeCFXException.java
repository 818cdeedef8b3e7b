/*
 * Native CFX error whose message and detail are kept in public fields; the message is also passed
 * to RuntimeException.
 */
package coldfusion.tagext;

public class DerivedNativeCFXException extends NativeCFXException {

    public String message;
    public String detail;

    public DerivedNativeCFXException(String mesg, String detail) {
        super(mesg);
        this.message = mesg;
        this.detail = detail;
    }
}
