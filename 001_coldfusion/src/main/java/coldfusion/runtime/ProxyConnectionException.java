/*
 * Application exception that wraps the cause of a failed proxy connection and exposes the proxy
 * host and port as public fields.
 */
package coldfusion.runtime;

public class ProxyConnectionException extends ApplicationException
{
	private static final long serialVersionUID = 1L;

	public String host;
	public int port;

	public ProxyConnectionException (String host, int port, Throwable e) {
		super (e);
		this.host = host;
		this.port = port;
	}
}
