/*
 * Loads keystores from files and pulls a key pair out of them, and builds new self-signed key
 * pairs and keystores for SAML service-provider metadata. Loading tries JKS first and then PKCS12
 * through the Bouncy Castle provider. Generation runs generateSAMLSPMetadataKeyPair, then
 * generateKeyStore, which creates the pair, makes an empty store, then signs and stores a
 * certificate for it. The Bouncy Castle provider lives in the JVM-wide Security list, so each
 * method that needs it registers it and removes it afterwards only if that method added it.
 * Failures surface as the nested ApplicationException subclasses.
 */
package coldfusion.util;

import coldfusion.runtime.ApplicationException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.RandomStringUtils;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class KeystoreUtils {

	/**
	 * Provider name used both to look the provider up in Security and to request keystore and key
	 * pair instances from it.
	 */
	private final static String BC = "BC";
	private final static String JKS_TYPE = "jks";
	/**
	 * The private getKeyStore compares store types with ==, so callers must pass this constant
	 * itself for the PKCS12 path to be taken.
	 */
	private final static String PKCS12_TYPE = "pkcs12";

	/**
	 * Any failure other than an ApplicationException, such as a wrong format or a bad password,
	 * triggers a second attempt as PKCS12. If that also fails, only the second error is kept,
	 * wrapped in InvalidKeystoreException.
	 */
	public static KeyStore getKeyStore(String keystoreFile, String keystorePassword)  {
		try {
			return getKeyStore(keystoreFile, keystorePassword, JKS_TYPE);
		} catch (ApplicationException ae) {
			throw ae;
		} catch (Exception e) {
			try {
				return getKeyStore(keystoreFile, keystorePassword, PKCS12_TYPE);
			} catch (ApplicationException ae) {
				throw ae;
			} catch(Throwable t) {
				throw new InvalidKeystoreException(t);
			}
		}
	}

	private static KeyStore getKeyStore(String keystoreFile, String keystorePassword, String storeType) throws Exception{
		FileInputStream fis = null;
		// Short-circuits for JKS, so JKS loading never touches the provider list; for PKCS12 the
		// flag is true only when this call registered Bouncy Castle.
		boolean isAdded = ((storeType == PKCS12_TYPE) && addBCProvider());
		try {
			fis = new FileInputStream(keystoreFile);
			KeyStore keystore = (storeType == PKCS12_TYPE) ? KeyStore.getInstance(storeType, BC) : KeyStore.getInstance(storeType);
			keystore.load(fis, keystorePassword != null ? keystorePassword.toCharArray() : null);
			return keystore;
		} finally {
			if(fis != null) {
				fis.close();
			}
			if (isAdded) {
				removeBCProvider();
			}
		}
	}

	/**
	 * Reads the keys keystore, keystorePassword, keypairPassword and keystoreAlias. A missing
	 * keypairPassword falls back to the keystore password. A null, empty or whitespace-only
	 * keystore path throws InvalidKeystoreException with no cause.
	 */
	public static KeyPair getKeyPair(Map config) {

		String keyStoreFilePath = (String)config.get("keystore");
		if(keyStoreFilePath != null && keyStoreFilePath.trim().isEmpty() == false) {

			String keystorePassword = (String) config.get("keystorePassword");
			KeyStore keyStore = getKeyStore(keyStoreFilePath, keystorePassword);

			String keyPairPassword = (String) config.get("keypairPassword");

			return getKeyPair(keyStore, (String) config.get("keystoreAlias"),
					keyPairPassword != null ? keyPairPassword : keystorePassword);
		}
		throw new InvalidKeystoreException();
	}

	/**
	 * Without an alias, a store with zero or several entries is rejected, because there is no way
	 * to choose among them.
	 */
	private static KeyPair getKeyPair(KeyStore keyStore, String keyAlias, String keyPassword) {
		try {
			if(keyAlias == null) {
				/* No keypair alias given.
					So, first check if the keystore has exactly one entry.
					If so, use it. If not, throw an exception.
				*/
				if(keyStore.size() != 1) {
					throw new MissingKeyPairAliasException();
				}
				keyAlias = (String) keyStore.aliases().nextElement();
			}

			// Only a key entry that yields a PrivateKey and also has a certificate succeeds,
			// because the public half is taken from that certificate. A null key or a secret key
			// ends in InvalidKeypairEntryException.
			java.security.Key keyPair = keyStore.getKey(keyAlias, keyPassword != null ? keyPassword.toCharArray() : null);
			if(keyPair instanceof PrivateKey) {
				Certificate cert = keyStore.getCertificate(keyAlias);
				if(cert != null) {
					PublicKey publicKey = cert.getPublicKey();
					return new KeyPair(publicKey, (PrivateKey)keyPair);
				}
			}
			throw new InvalidKeypairEntryException();
		} catch(Exception e) {
			throw new InvalidKeypairEntryException(e);
		}
	}

	/**
	 * Which alias comes first depends on the keystore's enumeration order. An empty store returns
	 * null.
	 */
	public static String getKeyAlias(KeyStore keystore) throws KeyStoreException {
		Enumeration aliases = keystore.aliases();
		if(aliases.hasMoreElements()) {
			/* Return the first alias found in the keystore.
			 */
			return (String) aliases.nextElement();
		}
		return null;
	}

	/**
	 * The password comes from SecureRandom, while the name uses default randomness and only labels
	 * the store and the default subject DN. For example, name "ab12cd34ef" gives
	 * CN=cfserviceprovider_ab12cd34ef_signer. The returned alias "signing" matches the entry name
	 * used in generateSAMLSPMetadataKeyPairs.
	 */
	public static Map<String, Object> generateSAMLSPMetadataKeyPair() {

		SamlKeyPairGeneratorData signingKeyPairGeneratorData = new SamlKeyPairGeneratorData();

		String keyStorePassword = RandomStringUtils.random(10, 0, 0, true, true, null, new SecureRandom());
		String keyStoreName = RandomStringUtils.random(10, true, true);
		signingKeyPairGeneratorData.setSubjectDN(getSubjectDN(signingKeyPairGeneratorData.getSubjectDN(), keyStoreName));

		KeyStore keyStore = generateSAMLSPMetadataKeyPairs(signingKeyPairGeneratorData, keyStorePassword);

		Map<String, Object> keyStoreInfo = new HashMap<String, Object>();
		keyStoreInfo.put("keystorename", keyStoreName);
		keyStoreInfo.put("keystorepassword", keyStorePassword);
		keyStoreInfo.put("keystore", keyStore);
		keyStoreInfo.put("keystorealias", "signing");

		return keyStoreInfo;

	}

	/**
	 * A whitespace-only DN counts as missing, just as null does.
	 */
	protected static String getSubjectDN(String subjectDN, String spName) {
		if(subjectDN == null || subjectDN.trim().length() == 0) {
			/* No subjectDN given, so construct a default one
			 * from the service provider name.
			 */
			subjectDN = "CN=" + "cfserviceprovider_" + spName + "_signer";
		}
		return subjectDN;
	}

	public static KeyStore generateSAMLSPMetadataKeyPairs(SamlKeyPairGeneratorData signingKeyPairGeneratorData, String keyStorePassword) {
		KeyStore keyStore = generateKeyStore(signingKeyPairGeneratorData, keyStorePassword, "signing", PKCS12_TYPE);
		return keyStore;
	}

	/**
	 * The key pair is made before the store, so policy or algorithm errors surface first. Both
	 * catch blocks replace the underlying exception with a localized message and do not keep it as
	 * the cause.
	 */
	public static KeyStore generateKeyStore(SamlKeyPairGeneratorData keyPairGeneratorData, String password,
			String keyEntryName, String type) {
		KeyPair keyPair = generateKeyPair(keyPairGeneratorData);
		KeyStore keyStore = null;
		try {
			keyStore = getNewKeystore(type, password);
		} catch(GeneralSecurityException | IOException e) {
			throw new KeystoreException(RB.getString(KeystoreUtils.class, "KeystoreCreateError"));
		}
		try {
			saveKeyPairToKeyStore(keyStore, keyEntryName, password, keyPair, keyPairGeneratorData);
			return keyStore;
		} catch(GeneralSecurityException | IOException e) {
			throw new KeystoreException(RB.getString(KeystoreUtils.class, "KeystoreSaveError"));
		}
	}

	/**
	 * With a restricted crypto policy, any key size above 128 is refused. For example, 2048 fails
	 * while 128 passes. The generator stays bound to the Bouncy Castle instance it came from, so
	 * it still initializes after the provider is removed.
	 */
	public static KeyPair generateKeyPair(SamlKeyPairGeneratorData keyPairGeneratorData) {
		KeyPairGenerator keyPairGenerator = null;

		if (!isPolicyFilesInstalled() && (keyPairGeneratorData.getKeySize() > 128)) {
			throw new KeystoreException(RB.getString(KeystoreUtils.class, "UnlimitedStrengthPolicyFilesError"));
		}

		boolean bcAdded = addBCProvider();
		try {
			keyPairGenerator = KeyPairGenerator.getInstance(keyPairGeneratorData.getAlgorithm(), BC);
		} catch (NoSuchAlgorithmException |	NoSuchProviderException e) {
			throw new KeystoreException(RB.getString(KeystoreUtils.class, "KeyPairError"));
		} finally {
			if (bcAdded) {
				removeBCProvider();
			}
		}
		keyPairGenerator.initialize(keyPairGeneratorData.getKeySize(), new SecureRandom());
		KeyPair keypair = keyPairGenerator.generateKeyPair();
		return keypair;
	}

	/**
	 * The return value tells callers whether they own the registration and must later call
	 * removeBCProvider.
	 */
	public static boolean addBCProvider() {
		if (Security.getProvider(BC) == null) {
			BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
			Security.addProvider(bouncyCastleProvider);
			return true;
		}
		return false;
	}

	/**
	 * Removes the provider regardless of who registered it, so callers only invoke it when their
	 * addBCProvider call returned true.
	 */
	public static void removeBCProvider() {
		if (Security.getProvider(BC) != null) {
			Security.removeProvider(BC);
		}
	}

	/**
	 * Unlimited strength means the AES limit is Integer.MAX_VALUE. Any finite limit, such as 128,
	 * counts as not installed, and so does a missing AES.
	 */
	private static boolean isPolicyFilesInstalled() {
		try {
			int keyLength = Cipher.getMaxAllowedKeyLength("AES");
			if (keyLength != Integer.MAX_VALUE) {
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	public static KeyStore getNewKeystore(String type, String password)
			throws GeneralSecurityException, IOException {
		// Like getKeyStore, this removes BC afterwards only if it added it, also on an exception.
		// A null password throws NullPointerException.
		boolean bcAdded = addBCProvider();
		try {
			KeyStore instance = null;
			// The type check here ignores case, unlike the identity check in the private
			// getKeyStore.
			if (PKCS12_TYPE.equalsIgnoreCase(type)) {
				instance = KeyStore.getInstance(type, BC);
			} else {
				instance = KeyStore.getInstance(type);
			}

			// Loading from a null stream initializes an empty store instead of reading one.
			instance.load(null, password.toCharArray());
			return instance;
		} finally {
			if (bcAdded) {
				removeBCProvider();
			}
		}
	}

	public static void saveKeyPairToKeyStore(KeyStore keyStore, String keyEntryName,
			String password, KeyPair keyPair, SamlKeyPairGeneratorData keyPairGeneratorData)
					throws GeneralSecurityException, IOException {
		boolean bcAdded = addBCProvider();
		// The certificate is generated while BC is registered, and this call removes BC afterwards
		// only if it was not already present before.
		try {
			// The entry uses the store password and a one-element chain holding the self-signed
			// certificate.
			keyStore.setKeyEntry(keyEntryName, keyPair.getPrivate(), password.toCharArray(),
					new java.security.cert.Certificate[] { generateCertificate(keyPair, keyPairGeneratorData) });
		} finally {
			if (bcAdded) {
				removeBCProvider();
			}
		}
	}

	public static X509Certificate generateCertificate(KeyPair keyPair,
			SamlKeyPairGeneratorData keyPairData) throws GeneralSecurityException {
		
		// The length checked here is the public key's encoded size in bytes. A 2048-bit RSA key
		// encodes to 294 bytes, so it is refused under a restricted policy.
		if (!isPolicyFilesInstalled() && (keyPair.getPublic().getEncoded().length > 128)) {
			throw new KeystoreException(RB.getString(KeystoreUtils.class, "UnlimitedStrengthPolicyFilesError"));
		}

        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        X500Principal dnName = new X500Principal(keyPairData.getSubjectDN());

        certGen.setSerialNumber(BigInteger.valueOf(Math.abs((new Random()).nextInt())));
        certGen.setSubjectDN(dnName);
        // The certificate is self-signed: issuer equals subject, and it is signed with the pair's
        // own private key below.
        certGen.setIssuerDN(dnName); // use the same
        certGen.setNotBefore(new Date(System.currentTimeMillis()));
        // The validity is given in days and converted to milliseconds; for example, 365 days adds
        // 31,536,000,000 ms.
        certGen.setNotAfter(new Date(System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(keyPairData.getValidityPeriod(), TimeUnit.DAYS)));
        certGen.setPublicKey(keyPair.getPublic());
        certGen.setSignatureAlgorithm(keyPairData.getSignatureAlgorithm());
        KeyUsage usage = new KeyUsage(KeyUsage.digitalSignature | KeyUsage.dataEncipherment);
        // Passing false marks the key-usage extension as non-critical.
        certGen.addExtension(X509Extensions.KeyUsage, false, usage);

        return certGen.generate(keyPair.getPrivate());
    }

	/**
	 * The caller owns the stream and must close it; this method only writes.
	 */
	public static void writeKeystoreToFile(KeyStore keystore, OutputStream os, char[] password)
			throws FileNotFoundException, KeyStoreException, IOException, java.security.cert.CertificateException, NoSuchAlgorithmException {
		
		keystore.store(os, password);
	}

	/**
	 * The message is stored in a public field rather than passed to the superclass.
	 */
	public static class KeystoreException extends ApplicationException {
		public String exceptionMessage = "";

		public KeystoreException(String exceptionMessage) {
			this.exceptionMessage = exceptionMessage;
		}
	}

	public static class CertificateException extends ApplicationException {
		public String exceptionMessage = "";

		public CertificateException(String exceptionMessage) {
			this.exceptionMessage = exceptionMessage;
		}
	}
	
	/**
	 * The no-argument form signals a missing keystore path, and the cause form wraps a load
	 * failure.
	 */
	public static class InvalidKeystoreException extends ApplicationException {
		private static final long serialVersionUID = 1L;
		public InvalidKeystoreException(Throwable e) {
			super(e);
		}
		public InvalidKeystoreException() {
		}
	}
	
	public static class InvalidKeypairEntryException extends ApplicationException {
		private static final long serialVersionUID = 1L;
		public InvalidKeypairEntryException(Throwable e) {
			super(e);
		}
		public InvalidKeypairEntryException() {
		}
	}
	
	public static class MissingKeyPairAliasException extends ApplicationException {
		private static final long serialVersionUID = 1L;
		public MissingKeyPairAliasException() {
		}
	}
}
