/*
 * Checked exception that carries a message and, through its second constructor, the cause it
 * wraps.
 */
package coldfusion.xml.rpc;

public class CFCInvocationException
        extends Exception {

    public CFCInvocationException(String msg) {
        super(msg);
    }

    public CFCInvocationException(String msg, Throwable t) {
        super(msg, t);
    }
}
