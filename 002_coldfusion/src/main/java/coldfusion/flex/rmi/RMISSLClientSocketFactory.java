package coldfusion.flex.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * Travels with the remote stub to the caller and opens its connections over SSL with the
 * caller's default SSL settings.
 */
public class RMISSLClientSocketFactory implements RMIClientSocketFactory, Serializable
{
	public Socket createSocket(String host, int port) throws IOException
	{
		return SSLSocketFactory.getDefault().createSocket(host, port);
	}

	/**
	 * All instances are equal, so RMI can treat stubs carrying different instances as using the
	 * same factory. hashCode agrees with this.
	 */
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass() == getClass();
	}

	public int hashCode()
	{
		return getClass().hashCode();
	}
}
