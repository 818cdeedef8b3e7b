package coldfusion.security;

import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class provide utility API's to get sslContext, keyManagers and trustManagers.
 */
public class SSLUtils {
	
	private static final String TLS = "TLS";

	/**
	 * This method returns an sslContext built from the given configuration.
	 */
	public static SSLContext getSslContext(SSLConfig sslConfig) throws Exception {
		KeyManager[] keyManagers = getKeyManagers(sslConfig);
		// Falls back to the generic "TLS" protocol name when the configuration gives none.
		SSLContext sslContext = SSLContext.getInstance(sslConfig.getProtocol() != null ? sslConfig.getProtocol(): TLS);
		// A null manager array makes SSLContext use its default key or trust source, so a missing
		// store path falls back to the platform defaults.
		sslContext.init(sslConfig.getKeyStorePath() == null ? null: keyManagers,
				sslConfig.getTrustStorePath() == null ? null: getTrustManagers(sslConfig), null);
		return sslContext;
	}
	
	/**
	 * This method returns array of keyManagers which can be used to create SSLContext.
	 */
	public static KeyManager[] getKeyManagers(SSLConfig sslConfig) throws Exception {
		KeyStore keyStore = KeyStoreUtils.getKeyStore(sslConfig.getKeyStorePath(), sslConfig.getKeyStoreType(),
				sslConfig.getKeyStorePassword(), sslConfig.getKeyStoreProvider());
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The key store password also serves as the key password here.
		keyManagerFactory.init(keyStore, sslConfig.getKeyStorePassword() == null ? null: sslConfig.getKeyStorePassword().toCharArray());
		return keyManagerFactory.getKeyManagers();
	}
	
	/**
	 * This method returns array of trustManagers which can be used to create SSLContext.
	 */
	public static TrustManager[] getTrustManagers(SSLConfig sslConfig) throws Exception {
		KeyStore trustStore = KeyStoreUtils.getKeyStore(sslConfig.getTrustStorePath(), sslConfig.getTrustStoreType(),
				sslConfig.getTrustStorePassword(), sslConfig.getTrustStoreProvider());
		if (trustStore != null) {
			TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustFactory.init(trustStore);
			return trustFactory.getTrustManagers();
		}
		// Callers must accept null; passed to SSLContext.init it means default trust.
		return null;
	}
}
