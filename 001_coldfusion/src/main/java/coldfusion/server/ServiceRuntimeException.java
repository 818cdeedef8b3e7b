/*
 * Unchecked service failure whose message combines an optional label with the root cause's class
 * name and message.
 */
package coldfusion.server;

import coldfusion.runtime.ApplicationException;

public class ServiceRuntimeException extends ApplicationException {

    public ServiceRuntimeException(String msg) {
        this.msg = msg;
    }

    public ServiceRuntimeException(Throwable t) {
        super(t);
    }
    
    public ServiceRuntimeException(String msg, Throwable t) {
        super(t);
        this.msg = msg;
    }

    private String msg = "";

    public String getMessage() {
        Throwable rootCause = getRootCause();

        if (rootCause == null) {
            return msg;
        }

        // Example: msg "load failed" with a root cause IOException "disk full" yields "[load
        // failed]java.io.IOException: disk full"; an empty msg drops the bracketed part.
        String prefix = msg.length() > 0 ? "[" + msg + "]" : "";

        return prefix + rootCause.getClass().getName() + ": "
                + rootCause.getMessage();
    }
}
