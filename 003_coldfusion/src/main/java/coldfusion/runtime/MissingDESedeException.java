/*
 * Application exception that hands the given Throwable to ApplicationException's constructor.
 */
package coldfusion.runtime;

public class MissingDESedeException extends ApplicationException {
    public MissingDESedeException(Throwable e) {
        super(e);
    }
}
