package coldfusion.security;

/**
 * The settings an SSLContext is built from (SSLUtils): the protocol and the key and trust stores,
 * each with its path, type, password and provider. A null path means the platform default.
 */
public class SSLConfig {

	/**
	 * The class has no setters, so a config stays as constructed; build a new one to change any
	 * setting.
	 */
	private String protocol;
	private String keyStorePath;
	private String keyStoreType;
	private String keyStorePassword;
	private String keyStoreProvider;
	private String trustStorePath;
	private String trustStoreType;
	private String trustStorePassword;
	private String trustStoreProvider;

	/**
	 * Every value is kept as given, nulls included, and none is checked here. A bad protocol or
	 * store type only shows up when the SSLContext is built from it.
	 */
	public SSLConfig(String protocol, String keyStorePath, String keyStoreType, String keyStorePassword,
			String keyStoreProvider, String trustStorePath, String trustStoreType, String trustStorePassword,
			String trustStoreProvider) {
		this.protocol = protocol;
		this.keyStorePath = keyStorePath;
		this.keyStoreType = keyStoreType;
		this.keyStorePassword = keyStorePassword;
		this.keyStoreProvider = keyStoreProvider;
		this.trustStorePath = trustStorePath;
		this.trustStoreType = trustStoreType;
		this.trustStorePassword = trustStorePassword;
		this.trustStoreProvider = trustStoreProvider;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public String getKeyStoreProvider() {
		return keyStoreProvider;
	}

	public String getTrustStorePath() {
		return trustStorePath;
	}

	public String getTrustStoreType() {
		return trustStoreType;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public String getTrustStoreProvider() {
		return trustStoreProvider;
	}
}
