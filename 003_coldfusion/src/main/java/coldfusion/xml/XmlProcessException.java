/*
 * Carries a processor name and a message in public fields; nothing is passed to
 * ExpressionException.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlProcessException extends ExpressionException{
    public String ExceptionMessage;
    public String proc;

    public XmlProcessException(  String Proc, String Message ) {
        proc = Proc;
        ExceptionMessage = Message;
    }
}
