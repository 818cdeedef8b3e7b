package coldfusion.runtime.dotnet;

/**
 * A checked exception which is thrown by the proxy generation
 * to give the reason as to why the proxy generation has failed
 */
public class ProxyGenerationException extends Exception {
	
	/**
	 * Used when generation fails for a reason with no underlying exception.
	 */
	public ProxyGenerationException() { }
	
	public ProxyGenerationException(Throwable e) {
		super(e);
	}
}
