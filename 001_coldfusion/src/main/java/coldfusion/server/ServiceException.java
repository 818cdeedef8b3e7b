/*
 * Checked service failure carrying either a message or a wrapped root cause.
 */
package coldfusion.server;

public class ServiceException extends Exception {

    private Throwable t;

    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(Throwable t) {
        this.t = t;
    }

    public Throwable getRootCause() {
        return t;
    }

    /**
     * With a wrapped cause, its message replaces the constructor text.
     */
    public String getMessage() {
        if (t == null) {
            return super.getMessage();
        } else {
            return t.getMessage();
        }
    }
}
