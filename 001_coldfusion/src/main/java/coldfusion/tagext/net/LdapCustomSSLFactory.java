package coldfusion.tagext.net;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory for cfldap with a client certificate: JNDI calls the static getDefault()
 * (named by "java.naming.ldap.factory.socket"), and StartTLS negotiates with it. The keystore
 * path and password are the ones LdapTag publishes for the current thread in LdapThreadLocal;
 * without them the default SSL socket factory is used.
 */
public class LdapCustomSSLFactory extends SSLSocketFactory
{
	private final SSLSocketFactory factory;

	private LdapCustomSSLFactory(SSLSocketFactory factory)
	{
		this.factory = factory;
	}

	public static SSLSocketFactory getDefault()
	{
		// The settings are per thread, so concurrent cfldap calls each see their own keystore.
		LdapTag.LdapThreadLocal certs = LdapTag.LdapThreadLocal.get();
		if (certs == null || certs.getKeystorePath() == null)
			return new LdapCustomSSLFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
		try
		{
			// A null password loads the keystore without an integrity check; the same password
			// unlocks the keys.
			char[] pass = certs.getKeystorePassword() == null ? null : certs.getKeystorePassword().toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(certs.getKeystorePath());
			try
			{
				ks.load(in, pass);
			}
			finally
			{
				// The stream is closed whether or not loading succeeds.
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null trust managers and random source make the context use the platform defaults for
			// both.
			ctx.init(kmf.getKeyManagers(), null, null);
			return new LdapCustomSSLFactory(ctx.getSocketFactory());
		}
		catch (Exception e)
		{
			// A missing file, wrong password or bad keystore surfaces as an unchecked exception to
			// the JNDI caller.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every socket operation is delegated to the wrapped factory.
	 */
	public String[] getDefaultCipherSuites()
	{
		return factory.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites()
	{
		return factory.getSupportedCipherSuites();
	}

	public Socket createSocket() throws IOException
	{
		return factory.createSocket();
	}

	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		return factory.createSocket(s, host, port, autoClose);
	}

	public Socket createSocket(String host, int port) throws IOException
	{
		return factory.createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return factory.createSocket(host, port, localHost, localPort);
	}

	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return factory.createSocket(host, port);
	}

	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return factory.createSocket(address, port, localAddress, localPort);
	}
}
