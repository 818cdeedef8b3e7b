/*
 * Holds one process-wide seed and uses it to encrypt and decrypt stored passwords with
 * AES/CBC/PKCS5Padding, Base64 encoded by default. The first getInstance(rootDir) call reads the
 * seed from seed.properties under the lib folder of that directory. That call must come before
 * getInstance() or any static helper that can throw SeedException, because those helpers build the
 * inner exception from the stored instance. setSeed hashes a new value, writes it to the file with
 * the algorithm name and notifies observers. addObserver admits only a fixed set of service types
 * and passes each one the current seed at once. Static re-encrypt helpers move values to a new
 * seed, and from the 3DES scheme of older releases, based on the version that wrote them.
 */
package coldfusion.util;

import coldfusion.archivedeploy.ArchiveDeployServiceImpl;
import coldfusion.cloud.VendorCredentialService;
import coldfusion.cloud.config.CloudConfigService;
import coldfusion.log.CFLogs;
import coldfusion.server.NoSQLService;
import coldfusion.osgi.services.CronService;
import coldfusion.osgi.services.SamlService;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Encryptor;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.StructUtils;
import coldfusion.security.SecurityUtils;
import coldfusion.server.DocumentService;
import coldfusion.server.FlexAssemblerService;
import coldfusion.server.MailSpoolService;
import coldfusion.server.MonitoringService;
import coldfusion.server.PDFGService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.SolrService;
import coldfusion.server.WebSocketService;
import coldfusion.server.XmlRpcService;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.sql.Executive;
import coldfusion.tagext.io.cache.GenericCache;
import coldfusion.wddx.Base64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * By Default AES Encryption is used.
 */
public class PasswordUtils extends Observable {
	/**
	 * Pad byte appended to an AES key when the seed has fewer than 16 UTF-8 bytes.
	 */
	private static final char PADCHAR = '#';
	/**
	 * JCE name of the 3DES cipher, used only for values from older releases and by reEncryptForSM.
	 */
	private static final String DESALGORITHM = "DESede";

	private static final String AES_CBC_PKCS5_ALGORITHM = "AES/CBC/PKCS5Padding";

	private static final String SEEDFILE = "seed.properties";

	private static final String BASEENCODING = "Base64";

	// UU encoding, used when decrypting 3DES values stored without Base64 encoding.
	private static final String DEFAULT_ENCODING = "UU";

	/**
	 * Property keys in the seed file; loadSeedForMigration also uses them as the keys of the
	 * struct it returns.
	 */
	public static final String SEED = "seed";
	public static final String ALGORITHM = "algorithm";

	/**
	 * The only algorithm accepted when loading the seed file or decrypting with an explicit
	 * algorithm, compared case-insensitively.
	 */
	public static final String CURRENT_ALGORITHM = "AES/CBC/PKCS5Padding";

	// Releases with a major version above 9, and release 9.5 itself, use AES encryption.
	// Other releases use 3DES.
	public static final int FORAES_START_MAJOR_VERSION = 9;
	public static final int FORAES_START_MINOR_VERSION = 5;

	/**
	 * Set once by the first getInstance(rootDir); later calls ignore their argument.
	 */
	private static String ROOTDIR;
	private static String SEEDFILEPATH;
	/**
	 * Stays null until getInstance(rootDir) succeeds, and the static helpers dereference it to
	 * create SeedException and UnknownAlgorithmException.
	 */
	private static PasswordUtils instance = null;
	/**
	 * Null when the file has no seed and isLambdaEnv is false.
	 */
	private String seedValue;
	private Properties seedProperties = new Properties();
	/**
	 * Static so loadSeedForMigration can compare a requested path against the file that was
	 * loaded.
	 */
	private static File seedFileObj;

	/**
	 * The class lock means only the first caller sets the paths and loads the seed. If the
	 * constructor throws ServiceException, instance stays null and a later call tries again.
	 */
	public static PasswordUtils getInstance(final String rootDir) throws ServiceException {
		PasswordUtils result = null;
		synchronized (PasswordUtils.class) {
			if (instance == null) {
				ROOTDIR = rootDir;
				SEEDFILEPATH = ROOTDIR + File.separatorChar + "lib" + File.separatorChar + SEEDFILE;

				instance = new PasswordUtils();
			}
			result = instance;
		}

		return result;
	}

	/**
	 * Returns null until getInstance(rootDir) has succeeded.
	 */
	public static PasswordUtils getInstance() {
		return instance;
	}

	private PasswordUtils() throws ServiceException {
		loadSeed();
	}

	/**
	 * A missing seed file is not an error: the read exception is swallowed only when the file does
	 * not exist, leaving seedProperties empty. A failed read of an existing file becomes a
	 * ServiceException.
	 */
	private void loadSeed() throws ServiceException {
		seedFileObj = new File(SEEDFILEPATH);

		FileInputStream finput = null;

		try {
			finput = new FileInputStream(seedFileObj);
			seedProperties.load(finput);

		} catch (Throwable t) {
			if (seedFileObj.exists())
				throw new ServiceException(t);
		} finally {
			try {
				finput.close();
			} catch (Throwable t) {
			}
		}

		// Read seed from properties
		String seed = seedProperties.getProperty(SEED);
		String algoValue = seedProperties.getProperty(ALGORITHM);

		// Seed is present; only the current algorithm is accepted
		if (seed != null && algoValue != null && seed.length() > 0 && algoValue.length() > 0) {
			seedValue = seed;

			// A seed recorded under any other algorithm fails construction with SeedException.
			if (!algoValue.equalsIgnoreCase(CURRENT_ALGORITHM))
				throw new SeedException();
		}
		// If no seed is found in the properties, generate a new random one in the lambda environment.
		else {
			// The generated seed is kept only in memory and is not written to the seed file;
			// outside Lambda a missing seed leaves seedValue null.
			if (ServerlessUtil.isLambdaEnv()) {
				seedValue = generateSeed();
				algoValue = CURRENT_ALGORITHM;// Assuming AES/CBC/PKCS5Padding as the current algorithm..
			}
		}

	}

	/*
	 * This function is defined to generate a random seed (SHA-256)
	 */
	private String generateSeed() {

		// ISO-8859-1 maps each random byte to one char and back; the string only feeds the
		// digest.
		String randomString = new String(generateRandom(), StandardCharsets.ISO_8859_1); // random value generated here
		String encoding = "ISO-8859-1";
		MessageDigest digest;
		try {
			// Hashes 20 random bytes with SHA-256 and hex-encodes the 32-byte digest into 64
			// characters; either failure path returns null.
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {

			return null;
		}

		digest.reset();

		byte input[];
		try {
			input = randomString.getBytes(encoding);

			digest.update(input);

			input = digest.digest();
		} catch (UnsupportedEncodingException e) {

			return null;
		}

		return stringify(input);
	}

	/*
	 * This function generates a 20-byte random salt using SecureRandom
	 */
	private byte[] generateRandom() {
		int numBytes = 20;
		Random r = new SecureRandom();
		byte[] salt = new byte[numBytes];
		r.nextBytes(salt);
		return salt;
	}

	/**
	 * Encodes each byte as two uppercase hex characters, high nibble first. For example, 0x3F
	 * gives h=3 and l=15, which become "3F", and 0x0A becomes "0A".
	 */
	private static String stringify(byte[] buf) {
		StringBuffer sb = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			int h = (buf[i] & 0xF0) >> 4;
			int l = (buf[i] & 0x0F);
			sb.append((char) (h > 9 ? 'A' + h - 10 : '0' + h));
			sb.append((char) (l > 9 ? 'A' + l - 10 : '0' + l));
		}
		return sb.toString();
	}

	/**
	 * The stored seed is the first 16 characters of the SHA-256 hash of the argument, so the same
	 * input always yields the same seed. Repeating a call with an unchanged seed returns early
	 * with no write and no notification.
	 */
	public void setSeed(String seedVal) throws Exception {
		// Prepare seed value for storage
		// Take first 16 characters of the seed's SHA-256 hash.
		if (seedVal != null) {
			String digest = SecurityUtils.hash(seedVal, "SHA-256", "", "");
			seedVal = digest.substring(0, 16);

			if (seedVal.equals(seedValue)) {
				return;
			} else {
				seedValue = seedVal;

				// The privileged block lets the file write proceed under a security manager even
				// when callers further down the stack lack file permission.
				AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						seedProperties.setProperty(SEED, seedValue);
						seedProperties.setProperty(ALGORITHM, CURRENT_ALGORITHM);

						// Storing the algorithm next to the seed lets loadSeed accept the file on
						// the next start.
						storeSeedProperties();

						return null;
					}
				});

				// Notify observers that seed has changed.
				setChanged();
				// Observers get the new seed as the update argument. A ServiceRuntimeException
				// from storeSeedProperties propagates out before this point, so no notification is
				// sent when the write fails.
				notifyObservers(seedValue);
			}
		} else {
			throw new RuntimeException("Seed cannot be null");
		}
	}

	public String getSeedValue() {
		return seedValue;
	}

	// Only modules under below list can observe this.
	public synchronized void addObserver(Observer o) {
		if (o == null) {
			throw new NullPointerException();
		}

		boolean isSolrServiceInstace = false;
		// Some services are matched through their own isInstance methods rather than instanceof; a
		// service the factory returns as null never matches.
		SolrService solrService = ServiceFactory.getSolrService();
		if (solrService != null && solrService.isSolrServiceInstance(o)) {
			isSolrServiceInstace = true;
		}

		boolean isdocumentServiceInstance = false;
		DocumentService documentService = ServiceFactory.getDocumentService(false);
		if (documentService != null && documentService.isInstanceOfDocumentService(o)) {
			isdocumentServiceInstance = true;
		}

		boolean isPDFGService = false;
		PDFGService pdfgService = ServiceFactory.getPDFGService();
		if (pdfgService != null && pdfgService.isInstanceOfPDFGService(o)) {
			isPDFGService = true;
		}

		boolean isSamlService = false;
		SamlService samlService = ServiceFactory.getSamlService(false);
		if (samlService != null && samlService.isInstaceOfSamlService(o)) {
			isSamlService = true;
		}

		boolean isWebsocketService = false;
		WebSocketService webSocketService = ServiceFactory.getWebsocketService();
		if (webSocketService != null && webSocketService.isInstanceOfwebSocketService(o)) {
			isWebsocketService = true;
		}

		boolean isXmlRpcService = false;
		XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
		if (xmlRpcService != null && xmlRpcService.isInstanceOfXmlRpcService(o)) {
			isXmlRpcService = true;
		}

		boolean isMonitoringService = false;
		MonitoringService monitoringService = ServiceFactory.getMonitoringService();
		if (monitoringService != null && monitoringService.isInstanceOfMonitoringService(o)) {
			isMonitoringService = true;
		}

		// An observer that matches none of the listed types is rejected with SeedException and is
		// not registered.
		if (!(o instanceof RuntimeServiceImpl) && !isSolrServiceInstace && !(o instanceof coldfusion.security.SecurityManager) && !(o instanceof Executive) && !(o instanceof FlexAssemblerService)
				&& !(o instanceof CronService) && !isMonitoringService && !(o instanceof MailSpoolService) && !isXmlRpcService && !(o instanceof ArchiveDeployServiceImpl) && !isdocumentServiceInstance
				&& !isPDFGService && !isWebsocketService && !isSamlService && !(o instanceof VendorCredentialService) && !(o instanceof CloudConfigService) && !(o instanceof NoSQLService)
				&& !(o instanceof GenericCache)

		) {
			throw new SeedException();
		} else {
			super.addObserver(o);

			// A new observer is called at once with the current seed, which may be null, so it
			// does not wait for the next setSeed.
			o.update(PasswordUtils.instance, seedValue);
		}
	}

	/**
	 * Passes noEncodingForDecryption as false, so 3DES input is read as Base64.
	 */
	public static String reEncryptWithNewSeed(String encryptedStr, String oldSeed, String newSeed, String oldAlgoValue, int majorVersion, int minorVersion) {
		return reEncryptWithNewSeed(encryptedStr, oldSeed, newSeed, false, oldAlgoValue, majorVersion, minorVersion);
	}

	/**
	 * Examples: a 9.0 value takes the 3DES branch, is decrypted with oldSeed and is re-encrypted
	 * with AES under newSeed. A 10.x value recorded under AES/CBC/PKCS5Padding with equal seeds
	 * comes back unchanged, and so does a 10.x value recorded under any other algorithm name.
	 */
	public static String reEncryptWithNewSeed(String encryptedStr, String oldSeed, String newSeed, boolean noEncodingForDecryption, String oldAlgoValue, int majorVersion, int minorVersion) {
		// Nothing encrypted return what you have.
		if (encryptedStr == null || (encryptedStr != null && encryptedStr.equals("")))
			return encryptedStr;

		// An unknown server version cannot be handled.
		if (majorVersion == 0)
			throw (PasswordUtils.instance).new SeedException();

		// AES releases: re-encrypt only if the seed changed; other releases used 3DES.
		if (isAESS(majorVersion, minorVersion)) {
			// AES-era values must record their algorithm; a null or empty name is rejected with
			// SeedException.
			if (oldAlgoValue == null || (oldAlgoValue != null && oldAlgoValue.length() <= 0)) {
				throw (PasswordUtils.instance).new SeedException();
			} else if (oldAlgoValue.equalsIgnoreCase(CURRENT_ALGORITHM)) {
				// oldSeed must be non-null here because it is dereferenced.
				if (oldSeed.equals(newSeed)) {
					return encryptedStr;
				} else {
					return encryptWithAES_CBC_PKCS5(decryptWithAES_CBC_PKCS5(encryptedStr, oldSeed), newSeed);
				}
			} else {
				return encryptedStr;
			}
		} else {
			// 3DES values are always upgraded to AES, even when the seed is unchanged.
			return encryptWithAES_CBC_PKCS5(decryptWith3DES(encryptedStr, oldSeed, noEncodingForDecryption), newSeed);
		}

	}

	// Decrypts with AES and re-encrypts with 3DES using the new seed.
	public static String reEncryptForSM(String encryptedStr, String oldSeed, String newSeed) {
		// Nothing encrypted return what you have.
		if (encryptedStr == null || (encryptedStr != null && encryptedStr.equals("")))
			return encryptedStr;

		// Don't re-encrypt if old and new seed are same.
		if (oldSeed != null && oldSeed.equals(newSeed))
			return encryptedStr;

		// A null oldSeed does not return early; it reaches generateAesKey, which throws
		// SeedException. The output is 3DES under newSeed, Base64 encoded.
		return encryptWith3DES(decryptWithAES_CBC_PKCS5(encryptedStr, oldSeed), newSeed);
	}

	/**
	 * Null or empty input and equal seeds return the value untouched; otherwise the value is
	 * decrypted with the old seed's AES key and encrypted with the new one.
	 */
	public static String reEncryptWithNewSeed(String encryptedStr, String oldSeed, String newSeed) {
		// Nothing encrypted return what you have.
		if (encryptedStr == null || (encryptedStr != null && encryptedStr.equals("")))
			return encryptedStr;

		// Don't re-encrypt if old and new seed are same.
		if (oldSeed != null && oldSeed.equals(newSeed))
			return encryptedStr;

		return encryptWithAES_CBC_PKCS5(decryptWithAES_CBC_PKCS5(encryptedStr, oldSeed), newSeed);
	}

	/**
	 * A null or empty algoValue skips decryption and returns null. Any name other than the current
	 * algorithm is logged and thrown as UnknownAlgorithmException.
	 */
	public static String decryptPassword(String encryptedPassword, String seedval, String algoValue) {
		if (encryptedPassword == null || (encryptedPassword != null && encryptedPassword.equals("")))
			return encryptedPassword;

		if (seedval == null)
			throw new RuntimeException("Seed passed for encryption in null.");

		String pwd = null;

		if (algoValue != null && algoValue.length() > 0) {
			if (algoValue.equalsIgnoreCase(CURRENT_ALGORITHM)) {
				pwd = decryptWithAES_CBC_PKCS5(encryptedPassword, seedval);
			} else {
				CFLogs.SERVER_LOG.error("Unknown Algorithm Specified.");
				throw (PasswordUtils.instance).new UnknownAlgorithmException();
			}
		}

		return pwd;
	}

	/**
	 * Assumes AES/CBC/PKCS5Padding with Base64 input; null or empty input is returned as is.
	 */
	public static String decryptPassword(String encryptedPassword, String seedval) {
		if (encryptedPassword == null || (encryptedPassword != null && encryptedPassword.equals("")))
			return encryptedPassword;

		if (seedval == null)
			throw new RuntimeException("Seed passed for encryption in null.");

		String pwd = null;

		pwd = decryptWithAES_CBC_PKCS5(encryptedPassword, seedval);

		return pwd;
	}

	/**
	 * Null and empty passwords are returned unchanged, and the matching early return in
	 * decryptPassword hands them back the same way.
	 */
	public static String encryptPassword(String p, String seedval) {
		if (p == null || (p != null && p.equals("")))
			return p;

		if (seedval == null)
			throw new RuntimeException("Seed passed for encryption in null.");

		// Generate key...
		return encryptWithAES_CBC_PKCS5(p, seedval);

	}

	/**
	 * Generate Encrypted password with given seed key
	 * 
	 * @param p - password
	 * @param seedval - seed details
	 * @return the encrypted password, Base64 encoded
	 */
	public static String encryptWith3DES(String p, String seedval) {
		// Encryptor derives the 3DES key string from the seed; within this class only
		// reEncryptForSM calls this method.
		String secKey = Encryptor.generate3DesKey(seedval);
		return Encryptor.encrypt(p, secKey, DESALGORITHM, BASEENCODING, null, 0);
	}

	/**
	 * This method should be used to return decrypted password encrypted with 3DES. This method would support all uses where you have to decrypt old value with version <AES version seed value.
	 */
	private static String decryptWith3DES(String p, String seedval, boolean noEncodingForDecryption) {
		// Generate key... (use seed)
		String pwd = null;
		String secKey = Encryptor.generate3DesKey(seedval);

		// Possible that password can be encrypted with out Base64 encoding.
		if (noEncodingForDecryption)
			pwd = Encryptor.decrypt(p, secKey, DESALGORITHM, DEFAULT_ENCODING, null, 0);
		else
			pwd = Encryptor.decrypt(p, secKey, DESALGORITHM, BASEENCODING, null, 0);

		return pwd;
	}

	private static String decryptWithAES_CBC_PKCS5(String p, String seedval) {
		// Generate key...
		String pwd = null;
		// The key is rebuilt from the seed on every call; nothing is cached.
		String secKey = generateAesKey(seedval);

		pwd = Encryptor.decrypt(p, secKey, AES_CBC_PKCS5_ALGORITHM, BASEENCODING, null, 0);
		return pwd;
	}

	private static String decryptWithAES_CBC_PKCS5(String p, String seedval, String enc) {
		// Generate key...
		String pwd = null;
		String secKey = generateAesKey(seedval);

		// A null or empty enc falls back to Base64, so this overload then behaves like the
		// two-argument one.
		if (enc != null && enc.length() > 0)
			pwd = Encryptor.decrypt(p, secKey, AES_CBC_PKCS5_ALGORITHM, enc, null, 0);
		else
			pwd = Encryptor.decrypt(p, secKey, AES_CBC_PKCS5_ALGORITHM, BASEENCODING, null, 0);

		return pwd;

	}

	private static String encryptWithAES_CBC_PKCS5(String p, String seedval) {
		// Generate key...
		String secKey = generateAesKey(seedval);
		return Encryptor.encrypt(p, secKey, AES_CBC_PKCS5_ALGORITHM, BASEENCODING, null, 0);
	}

	private static String encryptWithAES_CBC_PKCS5(String p, String seedval, String enc) {
		// Generate key...
		String secKey = generateAesKey(seedval);

		// The same Base64 fallback as decryption applies, so a value encrypted with a given enc
		// must be decrypted with the same enc.
		if (enc != null && enc.length() > 0)
			return Encryptor.encrypt(p, secKey, AES_CBC_PKCS5_ALGORITHM, enc, null, 0);
		else
			return Encryptor.encrypt(p, secKey, AES_CBC_PKCS5_ALGORITHM, BASEENCODING, null, 0);

	}

	/**
	 * The key is the seed's UTF-8 bytes, cut or padded to exactly 16 bytes for a 128-bit AES key.
	 * For example, a 10-byte seed gets six '#' bytes appended, and a 20-byte seed keeps only its
	 * first 16. Null or empty seeds throw SeedException.
	 */
	private static String generateAesKey(String seed) {
		if (seed == null || (seed != null && seed.length() == 0))
			throw (PasswordUtils.instance).new SeedException();

		byte[] seedBytes = null;

		try {
			seedBytes = seed.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			seedBytes = seed.getBytes();
		}

		int seedLen = seedBytes.length;
		seedBytes = Arrays.copyOf(seedBytes, 16);
		if (seedLen < 16) {
			for (int i = seedLen; i < 16; i++) {
				seedBytes[i] = (byte) PADCHAR;
			}
		}
		SecretKey secretKey = new SecretKeySpec(seedBytes, "AES");
		// Returned as a Base64 string, the form passed to Encryptor as the key argument.
		return Base64Encoder.encode(secretKey.getEncoded());
	}

	/**
	 * Overwrites the whole seed file with the current properties. A write failure is rethrown as
	 * ServiceRuntimeException, while failures to close the stream or to set the file mode are only
	 * logged.
	 */
	private final void storeSeedProperties() {
		FileOutputStream foutput = null;

		try {
			foutput = new FileOutputStream(SEEDFILEPATH);
			seedProperties.store(foutput, null);
		} catch (Exception ex) {
			throw new ServiceRuntimeException(ex);
		} finally {
			if (foutput != null) {
				try {
					foutput.close();
				} catch (Exception e) {
					CFLogs.SERVER_LOG.error(e);
				}
			}
		}

		// Restrict the file to its owner (mode 600).
		try {
			coldfusion.tagext.io.FileUtils.setUnixModes(SEEDFILEPATH, 600);
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
		}

	}

	/**
	 * Load seed from the given seed properties file.
	 * 
	 * @param filePath path of the seed properties file
	 * @throws ServiceException
	 */
	public static Map loadSeedForMigration(String filePath) throws ServiceException {
		// Calls the security service's admin authentication before any file is touched.
		ServiceFactory.getSecurityService().authenticateAdmin();

		// The struct stays empty when the path is null, the file is missing, it is the seed file
		// already loaded, or it cannot be read.
		Map struct = StructUtils.StructNew();

		Properties props = new Properties();

		if (filePath == null)
			return struct;

		File seedFile = new File(filePath);

		if (seedFile != null && !seedFile.exists())
			return struct;

		// File that we wanted to load is same as current object's seed file nothing need to be done
		try {
			// Paths are compared case-insensitively after canonicalising. If canonicalising fails,
			// the error is logged and loading continues.
			if (seedFileObj != null && seedFile != null && seedFileObj.getCanonicalPath().equalsIgnoreCase(seedFile.getCanonicalPath()))
				return struct;
		} catch (IOException a_e) {
			CFLogs.SERVER_LOG.error(a_e);
		}

		FileInputStream finput = null;

		try {
			finput = new FileInputStream(seedFile);
			props.load(finput);

		} catch (Throwable t) {
			// Do Nothing..
		} finally {
			try {
				finput.close();
			} catch (Throwable t) {
				CFLogs.SERVER_LOG.error(t);
			}
		}

		if (props != null) {
			// Read seed from properties
			String seed = props.getProperty(SEED);

			String algoValue = props.getProperty(ALGORITHM);

			// A key is added only when its value is present and non-empty, so callers must check
			// for each key separately.
			if (seed != null && seed.length() > 0)
				struct.put(SEED, seed);

			if (algoValue != null && algoValue.length() > 0)
				struct.put(ALGORITHM, algoValue);
		}

		return struct;
	}

	/**
	 * Examples: 10.0 and 11.2 give true and 9.5 gives true, while 9.0, 9.6 and any 8.x give false.
	 */
	public static boolean isAESS(int majorVersion, int minorVersion) {
		if (majorVersion > PasswordUtils.FORAES_START_MAJOR_VERSION) {
			return true;
		} else if (majorVersion == PasswordUtils.FORAES_START_MAJOR_VERSION && minorVersion == PasswordUtils.FORAES_START_MINOR_VERSION) {
			return true;
		}

		return false;
	}

	/**
	 * Like encryptPassword, but the caller chooses the output encoding; Base64 is used when enc is
	 * null or empty.
	 */
	public static String encryptWithEncoding(String p, String seedval, String enc) {
		if (p == null || (p != null && p.equals("")))
			return p;

		if (seedval == null)
			throw new RuntimeException("Seed passed for encryption in null.");

		// Generate key...
		return encryptWithAES_CBC_PKCS5(p, seedval, enc);
	}

	/**
	 * The counterpart of encryptWithEncoding; enc must match the encoding used to encrypt.
	 */
	public static String decryptWithEncoding(String encryptedPassword, String seedval, String enc) {
		if (encryptedPassword == null || (encryptedPassword != null && encryptedPassword.equals("")))
			return encryptedPassword;

		if (seedval == null)
			throw new RuntimeException("Seed passed for encryption in null.");

		String pwd = null;

		pwd = decryptWithAES_CBC_PKCS5(encryptedPassword, seedval, enc);

		return pwd;
	}

	// ################--Exception Classes--###############
	public class UnknownAlgorithmException extends ApplicationException {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * An inner class, so creating one needs a PasswordUtils instance. It is thrown for an
	 * unaccepted algorithm in the seed file, null or empty seeds, rejected observers, a zero major
	 * version and a missing AES algorithm name.
	 */
	public class SeedException extends ApplicationException {
		private static final long serialVersionUID = 1L;
	}
}
