package coldfusion.flex.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Accepts RMI connections over SSL with the keys and trusted certificates of one JKS keystore
 * (see SSLContextBuilder). Null cipher suites or protocols leave the SSL defaults.
 */
public class RMISSLServerSocketFactory implements RMIServerSocketFactory
{
	private final SSLContext sslContext;
	private final String[] enabledCipherSuites;
	private final String[] enabledProtocols;

	public RMISSLServerSocketFactory(String keystoreFile, char[] keystorePassword,
			String[] enabledCipherSuites, String[] enabledProtocols)
	{
		// The keystore is read once here, so every server socket this factory creates shares the
		// same SSLContext.
		this.sslContext = SSLContextBuilder.buildSSLContext(keystoreFile, keystorePassword);
		this.enabledCipherSuites = enabledCipherSuites;
		this.enabledProtocols = enabledProtocols;
	}

	public ServerSocket createServerSocket(int port) throws IOException
	{
		// The cast holds because an SSLContext's server socket factory creates SSLServerSocket
		// instances. Port 0 lets the system pick a free port.
		SSLServerSocket socket = (SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket(port);
		if (enabledCipherSuites != null)
			socket.setEnabledCipherSuites(enabledCipherSuites);
		if (enabledProtocols != null)
			socket.setEnabledProtocols(enabledProtocols);
		return socket;
	}
}
