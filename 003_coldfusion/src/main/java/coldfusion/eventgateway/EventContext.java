package coldfusion.eventgateway;

/**
 * Holds the state of a single event dispatched to a CFC.
 */
public class EventContext {

	/**
	 * The fields are filled by invokeCFC; returnValue is left empty for the component filter chain
	 * to set.
	 */
	public String gwID;
	public String originatorID;
	public String gwType;
	public CFEvent data;
	public String sessionId;
	public String cfcPath;
	public String cfcMethod;
	public Integer cfcTimeout;
	/**
	 * Read back after invocation; a non-empty map here becomes an outgoing event.
	 */
	public Object returnValue;
    
}
