/*
 * Secure variant of the ColdFusion AMF endpoint, differing only in reporting itself as secure.
 */
package coldfusion.flash.messaging;

public class SecureCFAMFEndPoint extends CFAMFEndPoint {

    public SecureCFAMFEndPoint() {
        this(false);
    }

    public SecureCFAMFEndPoint(boolean enableManagement) {
        super(enableManagement);
    }


    public boolean isSecure() {
        return true;
    }
}
