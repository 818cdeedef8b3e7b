package coldfusion.flex.rmi;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.FileInputStream;
import java.security.KeyStore;

/**
 * Builds a TLS context from a single JKS keystore that supplies both the server's keys and the
 * trusted certificates.
 */
public class SSLContextBuilder
{    	
	/**
	 *	Setup an SSLContext using the key and trust managers from the given keystore.
	 *	The keystore specified should be a JKS format keystore file.  
	 */
	 
	public static SSLContext buildSSLContext(
			String keystoreFile, 
			char [] keystorePassword)
	throws SSLInitializationException
	{   			
		if (keystoreFile == null) 
		{
			throw new SSLInitializationException("you must specify a keystore file");
		}		  		    
	
		// An empty password is refused along with null, before any file is opened.
		if ((keystorePassword == null) || (keystorePassword.length == 0)) 
		{
		    throw new SSLInitializationException("no keystore password provided");
		}
			   	
		// Initialize the keystore.
		
		KeyStore ks;
		
		try
		{	
			ks = KeyStore.getInstance("JKS");	    
		    // The stream is never closed on either the success or the failure path.
		    ks.load(new FileInputStream(keystoreFile), keystorePassword);		    
		}
		catch (Exception e)
		{
		    throw new SSLInitializationException("unable to load keystore file", e);
		} 
	
		// Set up a KeyManagerFactory.
	
		KeyManagerFactory kmf;
		
		try
		{
		    kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		    // The store password is also used as the private key password, so keys protected by
		    // any other password fail here.
		    kmf.init(ks, keystorePassword);		    
		}
		catch (Exception e)
		{
		    throw new SSLInitializationException("unable to set up key manager factory", e);
		}
	
		// Set up a TrustManagerFactory.
	
		TrustManagerFactory tmf;
		
		try
		{
		    tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		    // The same keystore serves as the trust store, so only certificates it contains are
		    // trusted.
		    tmf.init(ks);
		}
		catch (Exception e)
		{
		    throw new SSLInitializationException("unable to set up trust manager factory", e);
		}
	
		// Get an initialized SSLContext using the key and trust managers.
	
		try
		{
		    SSLContext sslContext = SSLContext.getInstance("TLS");
		    // A null SecureRandom makes the context use its default source of randomness.
		    sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
	
		    return sslContext;
		}
		catch (Exception e)
		{
		    throw new SSLInitializationException("unable to get SSL context", e);
		}
	}
}
