/*
 * Manages server update settings and the download and verification of update packages through one
 * shared instance. Settings are read from an XML file (pulled through CentralConfigClientUtil
 * first, else taken from lib under the runtime root) into a map, applied to fields by init, and
 * written back by store as a freshly built XML document that can also be pushed out. download
 * streams a package over HTTP to disk while computing an MD5 digest, then checks that digest
 * against the caller's checksum and checks the jar signatures against the JDK trust store.
 * Progress and errors are published through fields that callers poll. Local instance names are
 * also listed from instances.xml, optionally filtered to those lacking a given update.
 */
package coldfusion.server;

import coldfusion.centralconfig.client.CentralConfigClientUtil;
import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.util.RB;
import coldfusion.wddx.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateService {
	/**
	 * These keys are shared by the settings map and by the XML attribute and element names read in
	 * getSettings and written by store, so renaming one here changes the file format on both
	 * sides.
	 */
	private static final String SEND_UPDATE = "sendupdate";
	private static final String AUTO_CHECK = "autocheck";
	private static final String CHECK_INTERVAL = "checkinterval";
	private static final String CHECK_PERIODICALLY = "checkperiodically";
	private static final String URL = "url";
	private static final String PACKAGES_URL = "packagesurl";
	private static final String EMAIL_LIST = "emaillist";
	private static final String FROM_EMAIL = "fromemail";
	private static final String SETTINGS = "settings";
	private static final String UPDATE = "update";
	private static final String NOTIFICATION = "notification";
	/**
	 * File name looked up under the lib folder of the runtime root by readCertificate.
	 */
	private static final String CERTIFICATE_FILE = "adobe.cer";
	private static final String DEFAULT_URL = "defaulturl";
	private static final String DEFAULT_PACKAGES_URL = "defaultpackagesurl";
	private static final String PROXY = "proxy";
	private static final String PROXY_HOSTNAME = "hostname";
	private static final String PROXY_PORT = "port";
	private static final String PROXY_USER = "username";
	private static final String PROXY_PASSWORD = "password";

	/**
	 * Download progress polled through getPercentComplete while download runs: -1 after a failure,
	 * 0 to 90 while bytes arrive, and 100 only after both the checksum and the signatures pass. It
	 * is atomic so a reader outside the synchronized download sees each update.
	 */
	private AtomicInteger percentComplete = new AtomicInteger(0);
	/**
	 * Set on failure by download or handleError, and cleared at the start of each download and by
	 * reset.
	 */
	private String errorMessage;
	/**
	 * Absolute path of the downloaded file, set once the output file is opened; cleared at the
	 * start of each download and by reset.
	 */
	private String installerFilePath;
	private static UpdateService updateService;
	/**
	 * Loaded once by getKeyStore from the JDK cacerts file; verifyProviderCertificate builds its
	 * trusted-certificate list from it.
	 */
	private KeyStore keyStore;
	private boolean autoCheck = false;
	/**
	 * Check interval; the current value is kept when the settings carry no value or a non-numeric
	 * one.
	 */
	private int interval = 10;
	private boolean checkPeriodically = false;
	private String emails = "";
	private String fromemail = "";
	private String url = "";
	private String default_url = "";
	private String packagesurl = "";
	private String default_packagesurl = "";
	private String proxyHost = "";
	/**
	 * Stays 0 until a port is read or set, and store then writes 0 to the file.
	 */
	private int proxyPort;
	private String proxyUsername = "";
	private String proxyPassword = "";
	/**
	 * Null until a sendupdate value is read or defaulted; store writes the attribute only when
	 * this is non-null.
	 */
	private Boolean sendUpdate;

	// for BasicAuth
	private String host;
	/**
	 * These four fields are overwritten from the http.proxy* system properties on every
	 * getHTTPClient call. download reads host, user and password to decide on proxy credentials,
	 * so getHTTPClient must run first.
	 */
	private String port;
	private String user;
	private String password;

	// Constructor is made private because this is a singleton class.
	private UpdateService() {

		// Settings load first, then the trust store, so both are ready before getInstance hands
		// the instance out.
		this.init(null);
		this.getKeyStore();
	}

	// Initializes the update settings from the given map, or from the settings file
	public void init(Map updateSettings) {
		// A null map means reading the settings file. Each field below changes only when its key
		// is present, so keys missing from a partial map keep their current values.
		Map settingsMap = (updateSettings != null) ? updateSettings : getSettings();
		if (settingsMap.get(AUTO_CHECK) != null) {
			String value = (String) settingsMap.get(AUTO_CHECK);
			// Any value other than true, ignoring case, turns the flag off.
			if (value.equalsIgnoreCase("true")) {
				autoCheck = true;
			} else {
				autoCheck = false;
			}
		}

		if (settingsMap.get(CHECK_PERIODICALLY) != null) {
			String value = (String) settingsMap.get(CHECK_PERIODICALLY);
			if (value.equalsIgnoreCase("true")) {
				checkPeriodically = true;
			} else {
				checkPeriodically = false;
			}
		}

		if (settingsMap.get(CHECK_INTERVAL) != null) {
			String value = (String) settingsMap.get(CHECK_INTERVAL);
			try {
				interval = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				// ignore. Default value is set.
			}
		}

		if (settingsMap.get(EMAIL_LIST) != null) {
			// Email and URL values are trimmed; the proxy values further down are stored exactly
			// as given.
			emails = ((String) settingsMap.get(EMAIL_LIST)).trim();
		}

		if (settingsMap.get(FROM_EMAIL) != null) {
			fromemail = ((String) settingsMap.get(FROM_EMAIL)).trim();
		}

		if (settingsMap.get(URL) != null) {
			url = ((String) settingsMap.get(URL)).trim();
		}

		if (settingsMap.get(DEFAULT_URL) != null) {
			default_url = ((String) settingsMap.get(DEFAULT_URL)).trim();
		}

		if (settingsMap.get(PACKAGES_URL) != null) {
			packagesurl = ((String) settingsMap.get(PACKAGES_URL)).trim();
		}

		if (settingsMap.get(DEFAULT_PACKAGES_URL) != null) {
			default_packagesurl = ((String) settingsMap.get(DEFAULT_PACKAGES_URL)).trim();
		}

		if (settingsMap.get(SEND_UPDATE) != null) {
			String value = (String) settingsMap.get(SEND_UPDATE);
			// Only the sendUpdate field changes; the string itself is not kept.
			populateFlag(value);
		}

		if (settingsMap.get(PROXY_HOSTNAME) != null) {
			proxyHost = (String) settingsMap.get(PROXY_HOSTNAME);
		}

		if (settingsMap.get(PROXY_PORT) != null) {
			// A non-numeric port makes Integer.valueOf throw out of init. saveSettings then logs
			// the exception and skips store, and the fields already assigned above keep their new
			// values.
			proxyPort = Integer.valueOf((String) settingsMap.get(PROXY_PORT));
		}

		if (settingsMap.get(PROXY_USER) != null) {
			proxyUsername = (String) settingsMap.get(PROXY_USER);
		}

		if (settingsMap.get(PROXY_PASSWORD) != null) {
			proxyPassword = (String) settingsMap.get(PROXY_PASSWORD);
		}
	}

	public static UpdateService getInstance() {
		// Creates the single instance lazily; the second null check inside the lock keeps two
		// racing first callers from both constructing it.
		if (updateService == null) {
			synchronized (UpdateService.class) {
				if (updateService == null) {
					updateService = new UpdateService();
				}
			}
		}

		return updateService;
	}

	// This method downloads the file and generates an MD5 checksum on the fly to
	// compare with the checksum passed as the parameter.
	public synchronized void download(String downloadLink, final String location, String checksum) {
		InputStream inp = null;
		FileOutputStream fileop = null;
		// Synchronized so only one download at a time updates the shared progress, error and path
		// fields. The file name is the text after the last slash: a link ending in /pkg/update.jar
		// with location /tmp/dl gives /tmp/dl/update.jar.
		int index = downloadLink.lastIndexOf("/");
		String fileName = downloadLink.substring(index + 1);
		final String filePath = location + File.separator + fileName;

		try {
			// Reset before the request so a poller never sees the previous download's result.
			percentComplete.set(0);
			errorMessage = null;
			installerFilePath = null;

			// Called before the credential check below because it refreshes host, user and
			// password from the system properties.
			HttpClient httpClient = getHTTPClient();
			HttpGet httpGet = new HttpGet(downloadLink);
			HttpResponse response;
			HttpClientContext context = null;

			// Credentials go into a context only when host, user and password are all set;
			// otherwise context stays null and the request runs without a credentials provider.
			if ((host != null) && (user != null) && (password != null)) {
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				credsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
				context = HttpClientContext.create();
				context.setCredentialsProvider(credsProvider);
			}

			response = httpClient.execute(httpGet, context);
			// Any status other than 200, such as a redirect or a 404, goes to the else branch with
			// the reason phrase as the error.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				// Expected size in whole kilobytes, rounded down. A body under 1024 bytes, or one
				// of unknown length (-1), gives 0; the float division then yields Infinity, whose
				// int cast is capped below, so progress shows 90 from the first read.
				int size = (int) (response.getEntity().getContentLength() / 1024);

				// Directory and file creation run in a privileged block, and mkdir creates only
				// the last directory level. A checked failure inside comes out as
				// PrivilegedActionException and is reported as access denied.
				fileop = (FileOutputStream) AccessController.doPrivileged(new PrivilegedExceptionAction() {
					@Override
					public Object run() throws Exception {

						File downloadDir = new File(location);
						if (!downloadDir.exists()) {
							downloadDir.mkdir();
						}

						File installer = new File(filePath);
						if (!installer.exists()) {
							installer.createNewFile();
						}

						installerFilePath = installer.getAbsolutePath();
						return (new FileOutputStream(installer));
					}
				});
				// Counts reads, starting at 1, and treats each read as a full kilobyte. For a 500
				// KB body the first read shows 0 percent (1/500*100 = 0.2) and the 450th read
				// reaches the 90 cap.
				float percent = 1;

				byte buff[] = new byte[1024];
				int count;
				int complete;

				// Get the MD5 message digest object to compute the checksum on
				// the fly.
				MessageDigest md = MessageDigest.getInstance("md5");
				inp = response.getEntity().getContent();
				while ((count = inp.read(buff)) != -1) {
					// Progress is capped at 90% until the download has been verified.
					complete = (int) ((percent / size) * 100);
					if (complete >= 90) {
						complete = 90;
					}
					percentComplete.set(complete);
					fileop.write(buff, 0, count);
					percent++;
					// Only the count bytes actually read are digested, matching exactly what was
					// written to the file.
					md.update(buff, 0, count);
				}

				byte[] b = md.digest();
				StringBuffer fileChecksum = new StringBuffer();
				for (int i = 0; i < b.length; i++) {
					// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded
					// pair: byte 0x0A gives 266, hex 10a, then 0a.
					fileChecksum.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
				}

				// The comparison ignores case, so an uppercase checksum argument matches the
				// lowercase hex built above. A null checksum throws here and ends in the generic
				// catch.
				if (!checksum.equalsIgnoreCase(fileChecksum.toString())) {
					// The checksum failed so no need to proceed further.
					// Delete the contents of the file.
					handleError("DownloadService.checksumfalied", null, filePath, fileop, inp);
				} else {
					if (fileop != null) {
						// The stream is closed so the whole file is on disk before JarFile opens
						// it for the signature checks.
						fileop.close();
					}
					if (!verifySignature(filePath)) {
						handleError("DownloadService.signature_verification_failed", null, filePath, fileop, inp);
					} else {
						// 100 is set only after both the checksum and every jar signature pass.
						percentComplete.set(100);
					}

				}
			} else {
				percentComplete.set(-1);
				if (response != null) {
					errorMessage = response.getStatusLine().getReasonPhrase();
				} else {
					errorMessage = "Download Error";
				}

			}

		} catch (java.io.IOException fnfe) {
			// Network and file errors both land here, and the partial file is deleted.
			handleError("DownloadService.filenotfound", new Object[] { downloadLink }, filePath, fileop, inp);
		} catch (java.security.PrivilegedActionException e) {
			// filePath is passed as null, so no file is deleted on this path.
			handleError("DownloadService.accessdenied", new Object[] { location }, null, fileop, inp);
		} catch (Exception e) {
			// errorMessage is set before handleError, which keeps it because the key is null.
			errorMessage = e.getLocalizedMessage();
			handleError(null, null, filePath, fileop, inp);
		} finally {
			// The streams may already have been closed by handleError or by the checksum branch;
			// errors from closing them again are ignored.
			try {
				if (fileop != null) {
					fileop.close();
				}
				if (inp != null) {
					inp.close();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Builds a client whose default request config carries a 60 second connect timeout and, when
	 * http.proxyHost is set, the proxy from http.proxyHost and http.proxyPort. It also stores
	 * those properties and the proxy user and password in the fields that download reads next.
	 */
	private HttpClient getHTTPClient() {
		HttpHost proxy = null;
		RequestConfig.Builder requestBuilder = RequestConfig.custom();
		HttpGet httpget = new HttpGet(url);

		host = System.getProperty("http.proxyHost");
		port = System.getProperty("http.proxyPort");
		user = System.getProperty("http.proxyUser");
		password = System.getProperty("http.proxyPassword");
		if (host != null) {
			// http.proxyPort must be set and numeric whenever http.proxyHost is set; otherwise
			// NumberFormatException reaches download's generic catch.
			proxy = new HttpHost(host, Integer.parseInt(port));
			requestBuilder.setProxy(proxy);
			if (user != null) {
				String auth = (password == null) ? user : (user + ":" + password);
				BasicHeader header = new BasicHeader("Proxy-Authorization",
						"Basic " + Base64Encoder.encode(auth.getBytes()));
				httpget.setHeader(header);

			}

		}

		requestBuilder.setConnectTimeout(60 * 1000);

		return HttpClientBuilder.create().setDefaultRequestConfig(requestBuilder.build()).build();
	}

	/**
	 * Common failure path. It marks progress -1, replaces errorMessage with RB.getString for a
	 * non-null key (passing objects when given), closes both streams while ignoring errors, and
	 * deletes filePath when one is given.
	 */
	private void handleError(String key, Object[] objects, String filePath, FileOutputStream fileop,
							InputStream inp) {
		percentComplete.set(-1);
		if (key != null) {
			if (objects != null) {
				errorMessage = RB.getString(UpdateService.class, key, objects);
			} else {
				errorMessage = RB.getString(UpdateService.class, key);
			}
		}

		try {
			if (fileop != null) {
				fileop.close();
			}
			if (inp != null) {
				inp.close();
			}
		} catch (Exception e) {

		}
		if (filePath != null) {
			deleteFile(filePath);
		}

	}

	/**
	 * Returns false for a null or empty path, for an unreadable jar, or when verifyJarSignature
	 * throws, in which case the exception is logged; it returns true only when every check passes.
	 * The jar is closed in finally.
	 */
	public boolean verifySignature(final String filePath) {
		boolean result = true;
		JarFile jarFile = null;
		try {

			if (filePath != null && !filePath.equals("")) {
				jarFile = new JarFile(filePath);
			}
			if (jarFile != null) {
				verifyJarSignature(jarFile);
			} else {
				result = false;
			}
		} catch (Exception t) {
			result = false;

			CFLogs.SERVER_LOG.error(t.getMessage(), t);
		} finally {
			try {
				if (jarFile != null) {
					jarFile.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	// Reads each entry from the jarFile and verifies its signature
	private void verifyJarSignature(JarFile jarFile) throws CertificateException, IOException, KeyStoreException {

		// Order matters: an entry's certificates are available only after its bytes have been read
		// through, so the integrity pass runs before the provider check.
		if (jarFile != null) {
			// A jar without a manifest carries no signature data, so it is rejected at once.
			Manifest manifest = jarFile.getManifest();
			if (manifest == null) {
				// Signature information is not available.Raise an exception
				SecurityException e = new SecurityException(
						RB.getString(UpdateService.class, "DownloadService.incorrect_signature"));
				throw e;
			}
			// Reads each entry from the package and verifies its signature
			List<JarEntry> jarEntryList = verifyIntegrityForEntries(jarFile);

			// Verifies that the signer certificate belongs to the correct
			// provider.
			verifyProviderCertificate(jarEntryList);

		}
	}

	// Each signed entry must have a certificate chain that contains a certificate
	// from the trust store and whose signer subject is Adobe.
	private void verifyProviderCertificate(List<JarEntry> jarEntryList) throws KeyStoreException {

		// An entry passes when one signer chain in its certificate array links, through valid
		// signatures, to a certificate matching the trust store, and that chain's first
		// certificate has a subject holding one of the two accepted CN values, one of the two
		// accepted O values, and C=US. The first entry that fails throws SecurityException.
		if (jarEntryList != null) {
			Iterator<JarEntry> itr = jarEntryList.iterator();
			JarEntry entry;
			X509Certificate[] certChain = null;
			Certificate[] certs;
			int startIndex;
			boolean signatureVerified;
			List<Certificate> trustedCertificates = new ArrayList<Certificate>();
			Certificate cert = null;
			// Trusted certificates come from every alias of the key store. With no key store the
			// list stays empty, so every signed entry fails below.
			if (keyStore != null) {
				Enumeration<String> aliases = keyStore.aliases();
				if (aliases != null) {
					while (aliases.hasMoreElements()) {
						cert = keyStore.getCertificate((String) aliases.nextElement());
						if (cert != null) {
							trustedCertificates.add(cert);
						}
					}
				}
			}
			while (itr.hasNext()) {
				entry = itr.next();
				certs = entry.getCertificates();

				// Unsigned entries are allowed only under META-INF, where the manifest and
				// signature files themselves live.
				if (certs == null) {
					if (!entry.getName().startsWith("META-INF")) {
						// if the jar file is not signed then no certificates
						// are returned for that entry and we will raise an
						// error.

						SecurityException e = new SecurityException(
								RB.getString(UpdateService.class, "DownloadService.unsignedentry") + " - "
										+ entry.getName());
						throw e;
					}
					continue;
				}
				startIndex = 0;
				signatureVerified = false;
				String subjectName = null;
				boolean foundMatchingCertificate = false;

				// The array can hold several signers' chains back to back. Each pass takes the
				// next chain and startIndex then moves past it; the loop ends when
				// getCertificateChain returns null.
				while ((certChain = (X509Certificate[]) getCertificateChain(certs, startIndex)) != null) {
					foundMatchingCertificate = false;
					if (trustedCertificates != null) {
						// Searches from the root end down to index 1, so the leaf at index 0 is
						// never its own trust anchor; a match also needs the chain to be signed
						// from the leaf up to that certificate.
						for (int i = certChain.length - 1; i > 0; i--) {
							if (checkAgainstTrustStore(trustedCertificates, certChain[i])
									&& isChainSigned(certChain, i)) {
								foundMatchingCertificate = true;
								break;
							}
						}
					}

					if (foundMatchingCertificate) {
						// The leaf subject is matched by substring, so the accepted names can
						// appear anywhere in the distinguished-name string.
						subjectName = certChain[0].getSubjectDN().getName();
						if ((subjectName.contains("CN=Adobe Inc.")
								|| subjectName.contains("CN=Adobe Systems Incorporated"))
								&& (subjectName.contains("O=Adobe Inc.")
										|| subjectName.contains("O=Adobe Systems Incorporated"))
								&& subjectName.contains("C=US")) {
							// This certificate is a valid certificate issued by
							// Adobe.
							signatureVerified = true;
							break;
						}
					}
					startIndex += certChain.length;
				}
				// Reached when no chain passes both the trust check and the subject check.
				if (!signatureVerified) {
					SecurityException e = new SecurityException(
							RB.getString(UpdateService.class, "DownloadService.untrustedsignature"));
					throw e;
				}
			}
		}

	}

	// Returns the chain starting at startIndex, where each next certificate is the
	// issuer of the previous one, or null when no certificates are left.
	private static Certificate[] getCertificateChain(Certificate[] certs, int startIndex) {
		int i;

		// A start past the end means every chain has been consumed.
		if (startIndex > certs.length - 1) {
			return null;
		}

		// Stops at the first certificate whose successor's subject is not its issuer. For [A, B,
		// C, D], where B issued A, C issued B and D is unrelated, start 0 yields [A, B, C], start
		// 3 yields [D] and start 4 yields null.
		for (i = startIndex; i < certs.length - 1; i++) {
			if (!((X509Certificate) certs[i + 1]).getSubjectDN().equals(((X509Certificate) certs[i]).getIssuerDN())) {
				break;
			}
		}
		int certChainSize = (i - startIndex) + 1;
		X509Certificate[] ret = new X509Certificate[certChainSize];
		for (int j = 0; j < certChainSize; j++) {
			ret[j] = (X509Certificate) certs[startIndex + j];
		}
		return ret;
	}

	/**
	 * Reads every non-directory entry to the end and returns them in jar order. JarFile checks
	 * each entry's digest against the signed manifest as the bytes are read and throws
	 * SecurityException on a mismatch; only a fully read entry reports its certificates.
	 */
	private static ArrayList<JarEntry> verifyIntegrityForEntries(JarFile jarFile) throws IOException {
		/*
		 * Verify the entries and the content of each entry to make sure that the
		 * signature is not tampered.
		 */
		Enumeration<JarEntry> entries = jarFile.entries();
		JarEntry je;
		byte indbuf[] = new byte[1024];
		int n;
		ArrayList<JarEntry> entryList = new ArrayList<JarEntry>();
		while (entries.hasMoreElements()) {
			je = entries.nextElement();
			// Directories have no content to verify and are left out of the returned list.
			if (je.isDirectory()) {
				continue;
			}
			entryList.add(je);
			InputStream is = jarFile.getInputStream(je);
			// The bytes are discarded; reading them is what triggers the verification.
			while ((n = is.read(indbuf, 0, indbuf.length)) != -1) {
				// Read and "verify" every byte of both the jar file and the
				// inbuilt certificate.
			}
			try {
				is.close();
			} catch (Exception e) {
				// ignore error.
			}
		}
		return entryList;

	}

	/**
	 * Parses the given bytes as one X.509 certificate.
	 */
	private static Certificate getCertificate(byte[] validCertificate) throws CertificateException, IOException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		// Creates an input stream out of the raw bytes.
		ByteArrayInputStream inStream = new ByteArrayInputStream(validCertificate);

		// Generates a certificate object out of the X.509 codes
		X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);
		inStream.close();
		return cert;
	}

	// Reads the Adobe certificate bytes
	private static byte[] readCertificate() throws CertificateException, IOException {
		// Reads the whole certificate file into a buffer sized by available(), using a single read
		// call.
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();

		String rootDir = runtimeService.getRootDir();
		File settingsFile = new File(rootDir + File.separator + "lib" + File.separator + CERTIFICATE_FILE);
		CertificateFactory.getInstance("X.509");
		FileInputStream certFile = new FileInputStream(settingsFile);
		byte[] certBytes = new byte[certFile.available()];
		certFile.read(certBytes);
		try {
			certFile.close();
		} catch (Exception e) {
			// ignore
		}
		return certBytes;
	}

	public int getPercentComplete() {
		return percentComplete.get();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getInstallerFilePath() {
		return installerFilePath;
	}

	/**
	 * Clears the path and the error but leaves percentComplete unchanged.
	 */
	public void reset() {
		installerFilePath = null;
		errorMessage = null;
	}

	/**
	 * Returns the canonical parent directory of the runtime root; the instances file and the
	 * instance folders are looked up under it.
	 */
	public String getServerBaseDir() throws IOException {
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		String rootDir = runtimeService.getRootDir();
		java.io.File file = new java.io.File(rootDir);
		file = file.getParentFile();
		return file.getCanonicalPath();

	}

	// Get the list of child instances for this server.
	// If the updateId is provided then get the list of local instances
	// where the given update is not applied.
	public Array getColdFusionInstances(String updateId, String buildNo) {
		try {
			String rootDir = this.getServerBaseDir();
			String configDir = rootDir + File.separator + "config" + File.separator + "instances.xml";

			File fXmlFile = new File(configDir);
			// With no instances file there are no child instances, so a new Array is returned with
			// no names added.
			if (!fXmlFile.exists()) {
				return new Array(1);
			}
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// External entities are disabled on the factory before the builder is created, since
			// factory settings apply to builders made afterwards.
			disableExternalEntities(dbFactory);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);

			NodeList nList = doc.getElementsByTagName("server");
			if (nList != null) {
				Array serverList = new Array(1, nList.getLength());
				Node serverNode = null;
				Node nameNode = null;
				NodeList children = null;
				for (int i = 0; i < nList.getLength(); i++) {
					String childInstanceName;
					serverNode = nList.item(i);
					// Servers marked remote are skipped.
					if (!isLocalInstance(serverNode)) {
						continue;
					}

					children = serverNode.getChildNodes();
					if (children != null) {
						for (int j = 0; j < children.getLength(); j++) {

							nameNode = children.item(j);

							// Only element children named name count. Their first child's text,
							// trimmed, is the instance name, and a name element with no child is
							// skipped.
							if (nameNode.getNodeType() == Node.ELEMENT_NODE && nameNode.getNodeName().equals("name")) {
								if (nameNode.getFirstChild() != null) {
									childInstanceName = nameNode.getFirstChild().getNodeValue().trim();
									// When an updateId is given, an instance is listed only if the
									// update is not installed in it.
									if (updateId != null) {
										if (!isUpdateInstalled(rootDir, childInstanceName, updateId, buildNo)) {
											serverList.add(childInstanceName);
										}
									} else {
										serverList.add(childInstanceName);
									}
								}
							}
						}

					}
				}

				return serverList;
			}
		} catch (Exception e) {
			// Any parse or IO failure is logged and falls through to an empty result.
			CFLogs.SERVER_LOG.error(e);
		}

		return new Array(1);
	}

	/**
	 * An absent remote attribute, or any value other than true ignoring case, counts as local.
	 */
	private boolean isLocalInstance(Node serverNode) {
		if (serverNode.getAttributes() != null) {
			Node attribute = serverNode.getAttributes().getNamedItem("remote");
			if (attribute != null && attribute.getNodeValue().equalsIgnoreCase("true")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A missing file is a no-op. The delete runs in a privileged block and its boolean result is
	 * ignored, so a file that can't be deleted stays in place without an error.
	 */
	private void deleteFile(final String fileName) {
		final File f = new File(fileName);
		if (!f.exists()) {
			return;
		}

		try {
			java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
				@Override
				public Object run() {
					f.delete();
					return null;
				}
			});
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
		}
	}

	// Keeps the parser from resolving external entities and DTDs.
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// The features are set in order; if one is unsupported, the exception skips the rest,
		// leaving those at the parser's defaults.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
	}

	/**
	 * Returns the settings as a string map, or null when the file can't be parsed (the error is
	 * logged). The central config copy is tried first; if pulling it fails or yields null,
	 * lib/neo_updates.xml under the runtime root is used.
	 */
	public Map getSettings() {
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		String rootDir = runtimeService.getRootDir();
		File settingsFile = null;
		try {
			settingsFile = CentralConfigClientUtil.pullFromCCSFile("neo_updates.xml");
		} catch (Exception e1) {
			CFLogs.SERVER_LOG.error(e1);
		}
		if (settingsFile == null) {
			settingsFile = new File(rootDir + File.separator + "lib" + File.separator + "neo_updates.xml");
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(settingsFile);
			NodeList nodeList = doc.getElementsByTagName(UPDATE);
			Node node = null;
			Map settingsMap = new HashMap();
			if (nodeList != null) {
				// Only the first update element is read. Its autocheck, checkinterval and
				// checkperiodically attributes must be present, because a missing one makes
				// getNamedItem return null and the parse ends in the catch with a null result.
				node = nodeList.item(0);
				NamedNodeMap attributes = node.getAttributes();
				String value = null;
				if (attributes != null) {
					value = attributes.getNamedItem(AUTO_CHECK).getNodeValue().trim();
					settingsMap.put(AUTO_CHECK, value);
					value = attributes.getNamedItem(CHECK_INTERVAL).getNodeValue().trim();
					settingsMap.put(CHECK_INTERVAL, value);
					value = attributes.getNamedItem(CHECK_PERIODICALLY).getNodeValue().trim();
					settingsMap.put(CHECK_PERIODICALLY, value);

					Node valueNode = attributes.getNamedItem(SEND_UPDATE);
					if (valueNode != null && valueNode.getNodeValue() != null) {
						value = valueNode.getNodeValue().trim();
						settingsMap.put(SEND_UPDATE, value);
					} else {
						// A missing sendupdate attribute defaults to true, which is set both in
						// the map and on the sendUpdate field.
						value = "true";
						updateFlag(value, settingsMap);
					}
				}

				// Each text element is looked up anywhere in the document, and only the first
				// child text of its first occurrence is taken, untrimmed; an empty element leaves
				// its key out of the map.
				nodeList = doc.getElementsByTagName(URL);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						value = node.getFirstChild().getNodeValue();
						settingsMap.put(URL, value);
					}
				}

				nodeList = doc.getElementsByTagName(DEFAULT_URL);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						value = node.getFirstChild().getNodeValue();
						settingsMap.put(DEFAULT_URL, value);
					}
				}

				nodeList = doc.getElementsByTagName(PACKAGES_URL);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						value = node.getFirstChild().getNodeValue();
						settingsMap.put(PACKAGES_URL, value);
					}
				}

				nodeList = doc.getElementsByTagName(DEFAULT_PACKAGES_URL);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						value = node.getFirstChild().getNodeValue();
						settingsMap.put(DEFAULT_PACKAGES_URL, value);
					}
				}

				nodeList = doc.getElementsByTagName(EMAIL_LIST);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						value = node.getFirstChild().getNodeValue();
						settingsMap.put(EMAIL_LIST, value);
					}
				}

				nodeList = doc.getElementsByTagName(FROM_EMAIL);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						value = node.getFirstChild().getNodeValue();
						settingsMap.put(FROM_EMAIL, value);
					}
				}
			}

			// Proxy elements are read outside the update branch, by tag name anywhere in the
			// document.
			nodeList = doc.getElementsByTagName(PROXY);
			if (nodeList != null) {
				nodeList = doc.getElementsByTagName(PROXY_HOSTNAME);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						String value = node.getFirstChild().getNodeValue();
						settingsMap.put(PROXY_HOSTNAME, value);
					}
				}

				nodeList = doc.getElementsByTagName(PROXY_PORT);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						String value = node.getFirstChild().getNodeValue();
						settingsMap.put(PROXY_PORT, value);
					}
				}

				nodeList = doc.getElementsByTagName(PROXY_USER);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						String value = node.getFirstChild().getNodeValue();
						settingsMap.put(PROXY_USER, value);
					}
				}

				nodeList = doc.getElementsByTagName(PROXY_PASSWORD);
				if (nodeList != null) {
					node = nodeList.item(0);
					if (node.getFirstChild() != null) {
						String value = node.getFirstChild().getNodeValue();
						settingsMap.put(PROXY_PASSWORD, value);
					}
				}
			}
			return settingsMap;
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
		}
		return null;
	}

	/**
	 * Applies the map to the fields, then writes the file and broadcasts it; a null map does
	 * nothing. An exception from init skips store, and every exception is logged.
	 */
	public void saveSettings(Map updateSettings, boolean init) {
		if (updateSettings == null) {
			return;
		}
		try {
			this.init(updateSettings);
			this.store();

		} catch (Exception ex) {
			CFLogs.SERVER_LOG.error("error writting update setings - " + ex.getMessage());

		}
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Throws NumberFormatException for a non-numeric string.
	 */
	public void setProxyPort(String proxyPort) {
		this.proxyPort = Integer.parseInt(proxyPort);
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Writes the file and broadcasts the change.
	 */
	public void store() {
		this.store(true);
	}

	/**
	 * Rebuilds the whole settings file from the current fields rather than editing the existing
	 * XML, so anything else in the file is dropped. The old content is read first so it can be
	 * passed along with the new content when broadcast is true. If the file doesn't exist yet,
	 * that read throws and nothing is written.
	 */
	public void store(final boolean broadcast) {
		try {
			RuntimeService runtimeService = ServiceFactory.getRuntimeService();
			String rootDir = runtimeService.getRootDir();
			final File settingsFile = new File(
					rootDir + File.separator + "lib" + File.separator + "neo_updates.xml");
			final String oldData = new String(Files.readAllBytes(Paths.get(settingsFile.getAbsolutePath())));

			final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

			// creating xml document object from scratch
			final Document doc = builder.newDocument();
			Element settingsElement = doc.createElement(SETTINGS);

			Element updateNode = doc.createElement(UPDATE);
			updateNode.setAttribute(AUTO_CHECK, autoCheck ? "true" : "false");
			updateNode.setAttribute(CHECK_INTERVAL, interval + "");
			updateNode.setAttribute(CHECK_PERIODICALLY, checkPeriodically ? "true" : "false");

			if (sendUpdate != null) {
				updateNode.setAttribute(SEND_UPDATE, Boolean.toString(sendUpdate));
			}

			Element urlNode = doc.createElement(URL);
			urlNode.setTextContent(url);
			updateNode.appendChild(urlNode);

			Element defURLNode = doc.createElement(DEFAULT_URL);
			defURLNode.setTextContent(default_url);
			updateNode.appendChild(defURLNode);

			Element packagesUrlNode = doc.createElement(PACKAGES_URL);
			packagesUrlNode.setTextContent(packagesurl);
			updateNode.appendChild(packagesUrlNode);

			Element defPackagesURLNode = doc.createElement(DEFAULT_PACKAGES_URL);
			defPackagesURLNode.setTextContent(default_packagesurl);
			updateNode.appendChild(defPackagesURLNode);

			// The email values are nested under a notification element inside update, while proxy
			// is a sibling of update under settings.
			Element notificationNode = doc.createElement(NOTIFICATION);
			Element emailNode = doc.createElement(EMAIL_LIST);
			emailNode.setTextContent(emails);

			Element fromemailNode = doc.createElement(FROM_EMAIL);
			fromemailNode.setTextContent(fromemail);

			notificationNode.appendChild(emailNode);
			notificationNode.appendChild(fromemailNode);
			updateNode.appendChild(notificationNode);

			Element proxyNode = doc.createElement(PROXY);

			Element proxyHostNode = doc.createElement(PROXY_HOSTNAME);
			proxyHostNode.setTextContent(proxyHost);
			proxyNode.appendChild(proxyHostNode);

			Element proxyPortNode = doc.createElement(PROXY_PORT);
			proxyPortNode.setTextContent(String.valueOf(proxyPort));
			proxyNode.appendChild(proxyPortNode);

			Element proxyUsernameNode = doc.createElement(PROXY_USER);
			proxyUsernameNode.setTextContent(proxyUsername);
			proxyNode.appendChild(proxyUsernameNode);

			Element proxyPasswordNode = doc.createElement(PROXY_PASSWORD);
			proxyPasswordNode.setTextContent(proxyPassword);
			proxyNode.appendChild(proxyPasswordNode);

			settingsElement.appendChild(updateNode);
			settingsElement.appendChild(proxyNode);

			final DOMSource source = new DOMSource(settingsElement);

			// The write and the read-back run in a privileged block; failures inside are logged
			// there and never reach the caller.
			java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
				@Override
				public Object run() {
					try {
						final Transformer transformer = TransformerFactory.newInstance().newTransformer();

						final StreamResult result = new StreamResult(settingsFile);
						transformer.transform(source, result);
						// The file is read back after the transform so the broadcast carries
						// exactly what was written.
						String newData = new String(Files.readAllBytes(Paths.get(settingsFile.getAbsolutePath())));
						if (broadcast) {
							CentralConfigClientUtil.pushToCCS(settingsFile, "UpdateSettings", newData, oldData);
						}
					} catch (Exception ex) {
						CFLogs.SERVER_LOG.error("error writting update setings - " + ex.getMessage());
					}
					return null;
				}
			});
		} catch (Exception ex) {
			CFLogs.SERVER_LOG.error("error writting update setings - " + ex.getMessage());
		}

	}

	/**
	 * Overwrites filePath with fileContent, creating the parent directory (one level only) and the
	 * file when needed. Checked failures inside reach the caller wrapped in
	 * PrivilegedActionException.
	 */
	public void writePropertiesFile(final String fileContent, final String filePath)
			throws java.security.PrivilegedActionException {

		File propFile = new File(filePath);
		String location = propFile.getParent();

		AccessController.doPrivileged(new PrivilegedExceptionAction() {
			@Override
			public Object run() throws Exception {

				File downloadDir = new File(location);
				if (!downloadDir.exists()) {
					downloadDir.mkdir();
				}

				File propertiesFile = new File(filePath);
				if (!propertiesFile.exists()) {
					propertiesFile.createNewFile();
				}

				FileOutputStream fileOP = null;
				PrintStream pOut = null;
				try {
					fileOP = new FileOutputStream(propertiesFile);
					pOut = new PrintStream(fileOP);
					pOut.print(fileContent);
				} finally {
					if (pOut != null) {
						pOut.close();
					}
					if (fileOP != null) {
						fileOP.close();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Matches by subject name string and public key rather than by full certificate equality, so a
	 * reissued certificate with the same name and key also matches. Non-X.509 entries are skipped.
	 */
	private static boolean checkAgainstTrustStore(List<Certificate> trustedCertificates, X509Certificate cert) {

		X509Certificate tempCert = null;

		for (int i = 0; i < trustedCertificates.size(); i++) {
			if (trustedCertificates.get(i) instanceof X509Certificate) {
				tempCert = (X509Certificate) trustedCertificates.get(i);
				if (tempCert.getSubjectX500Principal().getName().equals(cert.getSubjectX500Principal().getName())
						&& tempCert.getPublicKey().equals(cert.getPublicKey())) {
					return true;
				}
			}
		}

		return false;
	}

	// Checks that each certificate up to the given index is signed by the next one in the chain.
	private static boolean isChainSigned(X509Certificate[] certChain, int end) {
		// For end 2 this checks that certChain[0] verifies with certChain[1]'s key and
		// certChain[1] with certChain[2]'s key; any verification exception makes the result false.
		try {
			for (int i = 0; i < end; i++) {
				certChain[i].verify(certChain[i + 1].getPublicKey());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Loads the JDK cacerts file under java.home as a JKS store; a null password loads it without
	 * an integrity check. Failures are logged, leaving keyStore null or not loaded, and signature
	 * checks then fail.
	 */
	private void getKeyStore() {

		String javaHome = System.getProperty("java.home");

		String keyStorePath = javaHome + File.separator + "lib" + File.separator + "security" + File.separator
				+ "cacerts";
		try {
			keyStore = KeyStore.getInstance("JKS");
			keyStore.load(new FileInputStream(keyStorePath), null);
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
		}

	}

	public boolean isAutoCheck() {
		return autoCheck;
	}

	public void setAutoCheck(boolean autoCheck) {
		this.autoCheck = autoCheck;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public boolean isCheckPeriodically() {
		return checkPeriodically;
	}

	public void setCheckPeriodically(boolean checkPeriodically) {
		this.checkPeriodically = checkPeriodically;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public String getFromEmail() {
		return fromemail;
	}

	public void setFromEmail(String email) {
		this.fromemail = email;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDefaultUrl() {
		return default_url;
	}

	public String getPackagesurl() {
		return packagesurl;
	}

	public String getDefaultPackagesUrl() {
		return default_packagesurl;
	}

	public void setPackagesurl(String packagesurl) {
		this.packagesurl = packagesurl;
	}

	/**
	 * Any value other than true, ignoring case, sets the flag to false.
	 */
	private void populateFlag(String value) {
		if (value.equalsIgnoreCase("true")) {
			sendUpdate = true;
		} else {
			sendUpdate = false;
		}
	}

	/**
	 * Works like populateFlag but also records the value in the given map, so getSettings returns
	 * the defaulted value too.
	 */
	private void updateFlag(String value, Map settingsMap) {
		settingsMap.put(SEND_UPDATE, value);
		if (value.equalsIgnoreCase("true")) {
			sendUpdate = true;
		} else {
			sendUpdate = false;
		}

	}

	/**
	 * The instance folder is the base directory plus the instance name. When that folder doesn't
	 * exist, the update counts as not installed and the instance is listed; otherwise UpdateUtil
	 * decides.
	 */
	private boolean isUpdateInstalled(String rootDir, String childInstanceName, String updateId, String buildNo) {

		String updatesDir = rootDir + File.separator + childInstanceName;

		File uDir = new File(updatesDir);

		if (uDir.exists()) {
			return UpdateUtil.isUpdateInstalled(updatesDir, updateId, buildNo);
		} else {
			return false;
		}

	}

}
