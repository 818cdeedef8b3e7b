package coldfusion.runtime;

/**
 * Error that arises when calling an 
 * event handler such as onRequest
 * or onSessionStart.
 */

public class EventHandlerException extends NeoException
{

    /**
     *  name of handler
     */
    public String name;

    /**
     * The handler name is kept with its cause so the error shows which handler failed.
     */
    public EventHandlerException(Throwable x, String name)
    {
    	super(x);
    	this.name = name;
    }
}
