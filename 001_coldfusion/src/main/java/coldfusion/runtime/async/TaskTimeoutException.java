package coldfusion.runtime.async;

import coldfusion.runtime.NeoException;

/**
 * This exception is thrown when an asynchronous execution routine does not
 * return within a expected time.
 */
public class TaskTimeoutException extends NeoException {

    public TaskTimeoutException(){
        super();
    }
}
