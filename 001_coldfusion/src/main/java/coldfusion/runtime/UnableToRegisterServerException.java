package coldfusion.runtime;

/**
 * Turning on the data services integration could not register this server with its message
 * broker.
 */
public class UnableToRegisterServerException extends ApplicationException {

    public UnableToRegisterServerException() {
        super();
    }

    /**
     * Keeps the registration failure as the cause.
     */
    public UnableToRegisterServerException(Throwable cause) {
        super(cause);
    }
}
