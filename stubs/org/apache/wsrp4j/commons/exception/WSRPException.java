// Stand-in for org.apache.wsrp4j.commons.exception.WSRPException of Apache WSRP4J, served by no
// registry: a producer failure with its WSRP4J error code and cause. Only the members the program calls.
package org.apache.wsrp4j.commons.exception;

public class WSRPException extends Exception {

    private final int errorCode;

    public WSRPException(int errorCode, Throwable t) {
        super("WSRP error " + errorCode + (t == null ? "" : ": " + t), t);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
