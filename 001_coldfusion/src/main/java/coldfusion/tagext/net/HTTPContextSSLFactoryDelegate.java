/*
 * Supplies TLS sockets to Apache HttpClient and can pick a client certificate for each connection.
 * If the HttpContext holds a "clientcert" path, a new factory is built for that socket from that
 * PKCS12 file and "clientcertpassword". Otherwise the instance's own context is used, built either
 * from a constructor key file or from the default. Any certificate loading failure becomes an
 * HttpTag.HttpBadCertificateException.
 */
package coldfusion.tagext.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;

public class HTTPContextSSLFactoryDelegate extends SSLConnectionSocketFactory {

	public HTTPContextSSLFactoryDelegate(File pKeyFile, String pKeyPassword) {
		super(getSSLContext(pKeyFile, pKeyPassword));
	}

	public HTTPContextSSLFactoryDelegate() {
		super(SSLContexts.createDefault());
	}
	
	@Override
	public Socket createLayeredSocket(final Socket socket, final String target, final int port, final HttpContext context) throws IOException {
		// A null context, or one with no clientcert attribute, falls through to this factory's own
		// SSL context.
		if(context != null){
			String clientCert = (String) context.getAttribute("clientcert");
			if (clientCert != null) {
				// The keystore file is read again and a new SSLContext is built for each layered
				// socket that names a client certificate.
				SSLConnectionSocketFactory sslConnFactory = new SSLConnectionSocketFactory(
						getSSLContext(new File(clientCert), (String) context.getAttribute("clientcertpassword")));
				return sslConnFactory.createLayeredSocket(socket, target, port, context);
			}
		}
		return super.createLayeredSocket(socket, target, port, context);
	}

	private static SSLContext getSSLContext(File pKeyFile, String pKeyPassword) {

        
        try {
            String keyManagerAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
            // Create a new keystore technically since we are going to create a new KeyManager
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyManagerAlgorithm);
            KeyStore keyStore = null;
            // With SunX509 the keystore comes from the key manager factory's provider; any other
            // algorithm uses the default PKCS12 provider.
            if (keyManagerAlgorithm.equals("SunX509")) {
                keyStore = KeyStore.getInstance("PKCS12", keyManagerFactory.getProvider());
            } else // Otherwise use the default provider
            {
                keyStore = KeyStore.getInstance("PKCS12");
            }

            // Load the key we received
            InputStream keyInput =  new FileInputStream(pKeyFile);

            // The same password unlocks the keystore and recovers the keys. A null password throws
            // NullPointerException, which the catch below wraps like any other failure.
            keyStore.load(keyInput, pKeyPassword.toCharArray());
            keyInput.close();

            keyManagerFactory.init(keyStore, pKeyPassword.toCharArray());
            // Intialize the SSLContext
            SSLContext context = SSLContext.getInstance("TLS");
            // Null trust managers make the context fall back to the default JSSE trust managers
            // for server verification.
            context.init(keyManagerFactory.getKeyManagers(),  null, new SecureRandom() );
            return context;
        } catch(Exception e) {
            // This method declares no checked exceptions, so it wraps every failure here.
            throw new HttpTag.HttpBadCertificateException(e);
        }
    }

}
