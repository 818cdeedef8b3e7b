package coldfusion.centralconfig.client;

import coldfusion.server.CFService;
import coldfusion.server.ServiceBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.InputSource;

/**
 * The node side of the central configuration server (CCS): the node's settings in
 * lib/ccs.properties (enabled, server, port, context, environment, clustername, ...), and the
 * calls that pull settings files from the CCS and push changes to it. A node whose settings do
 * not say enabled=true works on its local files only: pulls hand back the local source and
 * pushes do nothing.
 *
 * The CCS is reached at http://server:port/context with the request parameters named in
 * CentralConfigClientConstants (action, filename, key, value, oldvalue, environment,
 * clustername, secretkey, serverid, param1).
 */
public class CentralConfigClientUtil {

	/** The settings files of the services in the lib directory, watched for cfsetup changes. */
	public static String[] cfSettingsFiles = listSettingsFiles();

	private static Properties settings;
	private static File settingsLib;
	/**
	 * Starts true, so an enabled node counts the CCS as available until setCCSServerStatus(false).
	 * It is volatile because it is read without a lock.
	 */
	private static volatile boolean ccsServerStatus = true;
	private static final List<ServiceBase> delayedStores = new ArrayList<ServiceBase>();

	/**
	 * Order: coldfusion.libPath, then coldfusion.rootDir/lib, then CFService's lib path. Returns
	 * null when none is known.
	 */
	private static File getLibDir() {
		String lib = System.getProperty("coldfusion.libPath");
		if (lib == null && System.getProperty("coldfusion.rootDir") != null) {
			lib = System.getProperty("coldfusion.rootDir") + File.separator + "lib";
		}
		if (lib == null && CFService._path != null) {
			lib = CFService.getLibPath();
		}
		return lib == null ? null : new File(lib);
	}

	private static String[] listSettingsFiles() {
		File lib = getLibDir();
		// File.list returns null when lib is not a readable directory.
		String[] names = lib == null ? null : lib.list((dir, name) -> name.startsWith("neo-") && name.endsWith(".xml"));
		return names == null ? new String[0] : names;
	}

	private static synchronized Properties getSettings() {
		File lib = getLibDir();
		if (lib == null) {
			// before the server root is known: nothing set yet
			return new Properties();
		}
		// Reloads when the lib directory differs from the cached one, e.g. once the root becomes
		// known. A missing ccs.properties leaves the settings empty.
		if (settings == null || !lib.equals(settingsLib)) {
			settings = new Properties();
			settingsLib = lib;
			File f = new File(lib, CentralConfigClientConstants.CCS_PROPERTIES_FILE);
			if (f.isFile()) {
				try (InputStream in = new FileInputStream(f)) {
					settings.load(in);
				} catch (IOException e) {
					throw new IllegalStateException("Could not read " + f, e);
				}
			}
		}
		return settings;
	}

	/**
	 * Rewrites the whole file from memory. With no lib directory, in-memory changes are not kept.
	 */
	private static synchronized void storeSettings() {
		File lib = getLibDir();
		if (lib == null) {
			return;
		}
		try (OutputStream out = new FileOutputStream(new File(lib, CentralConfigClientConstants.CCS_PROPERTIES_FILE))) {
			getSettings().store(out, null);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	private static String get(String key, String defaultValue) {
		String v = getSettings().getProperty(key);
		// An empty value counts as unset and gives the default.
		return v == null || v.length() == 0 ? defaultValue : v;
	}

	/**
	 * Changes memory only; callers that must keep the value call storeSettings. A null value
	 * removes the key.
	 */
	private static synchronized void set(String key, String value) {
		if (value == null) {
			getSettings().remove(key);
		} else {
			getSettings().setProperty(key, value);
		}
	}

	public static boolean isEnabled() {
		// Only "true", in any case, enables; a missing or empty value means disabled.
		return Boolean.parseBoolean(get(CentralConfigClientConstants.CCS_ENABLED, "false"));
	}

	/** Sets enabled to "true" or "false" and keeps it in ccs.properties. */
	public static void setEnabled(String enabled) {
		set(CentralConfigClientConstants.CCS_ENABLED, String.valueOf(Boolean.parseBoolean(enabled)));
		storeSettings();
	}

	public static void setServer(String server) {
		set(CentralConfigClientConstants.CCS_SERVER, server);
		storeSettings();
	}

	public static void setPort(String port) {
		set(CentralConfigClientConstants.CCS_PORT, port);
		storeSettings();
	}

	public static String getEnv() {
		return get(CentralConfigClientConstants.CCS_ENV, CentralConfigClientConstants.DEFAULT_ENVIRONMENT);
	}

	public static String getClusterName() {
		return get(CentralConfigClientConstants.CCS_CLUSTER_NAME, CentralConfigClientConstants.DEFAULT_CLUSTER_NAME);
	}

	public static String getSecretKey() {
		return get(CentralConfigClientConstants.CCS_SECRET_KEY, null);
	}

	public static String getCurrentVersion() {
		return get(CentralConfigClientConstants.CCS_CURRENT_VERSION, CentralConfigClientConstants.LATEST_VERSION);
	}

	public static String getLoadVersionFrom() {
		return get(CentralConfigClientConstants.CCS_LOAD_VERSION_FROM, CentralConfigClientConstants.LATEST_VERSION);
	}

	public static String getHostport() {
		return get(CentralConfigClientConstants.HOST_PORT, null);
	}

	/** Records the node's own HTTP port the first time a request shows it. */
	public static void initHostport(int port) {
		// Tests the raw property, so an empty value counts as already recorded and is kept. The
		// value is not written to ccs.properties here.
		if (getSettings().getProperty(CentralConfigClientConstants.HOST_PORT) == null) {
			set(CentralConfigClientConstants.HOST_PORT, String.valueOf(port));
		}
	}

	public static void initHostname(String hostname) {
		if (hostname != null) {
			set(CentralConfigClientConstants.HOST_NAME, hostname);
		}
	}

	/** Records the node's web context the first time a request shows it. */
	public static void initContext(String context) {
		if (getSettings().getProperty(CentralConfigClientConstants.CCS_JEE_CONTEXT) == null) {
			set(CentralConfigClientConstants.CCS_JEE_CONTEXT, context);
		}
	}

	/** Whether this node is enabled and the CCS has last been reported up. */
	public static boolean isCCSAvailaible() {
		return isEnabled() && ccsServerStatus;
	}

	public static boolean isCCSEnbledButNotRunning() {
		return isEnabled() && !ccsServerStatus;
	}

	/**
	 * Records whether the CCS is up; when it comes up, the services whose store was delayed
	 * store their settings.
	 */
	public static void setCCSServerStatus(boolean up) throws Exception {
		// The status is set before draining so that the delayed stores see the CCS as available.
		// The list is copied and cleared under the lock, and store() runs outside it. If one store
		// throws, the rest of that batch is already off the list and is not stored.
		ccsServerStatus = up;
		if (up) {
			List<ServiceBase> pending;
			synchronized (delayedStores) {
				pending = new ArrayList<ServiceBase>(delayedStores);
				delayedStores.clear();
			}
			for (ServiceBase s : pending) {
				s.store();
			}
		}
	}

	/** Holds the service's first store until the CCS is up, when this node uses one. */
	public static void delayStore(ServiceBase service) {
		// When the node is disabled or the CCS is up, nothing is held. A service added twice is
		// stored twice.
		if (isCCSEnbledButNotRunning()) {
			synchronized (delayedStores) {
				delayedStores.add(service);
			}
		}
	}

	/** The names of the nodes the CCS reports down, comma-separated; "" when none or disabled. */
	public static String isAnyNodeDown() {
		if (!isCCSAvailaible()) {
			return "";
		}
		try {
			// Failures of the call are rethrown unchecked.
			return new String(call(CentralConfigClientConstants.NODES, "", null), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The settings file's content from the CCS in place of the local source, when enabled. */
	public static InputSource pullFromCCS(File file, InputSource local) throws IOException {
		if (!isCCSAvailaible()) {
			return local;
		}
		byte[] content = call("pull", "&" + CentralConfigClientConstants.FILENAME + "=" + enc(file.getName()), null);
		// An empty answer means the CCS has no copy; the local source is used.
		if (content.length == 0) {
			return local;
		}
		Reader r = new StringReader(new String(content, StandardCharsets.UTF_8));
		return new InputSource(r);
	}

	/** The CCS copy of the named settings file in a temporary file, or null when not enabled. */
	public static File pullFromCCSFile(String fileName) throws IOException {
		if (!isCCSAvailaible()) {
			return null;
		}
		byte[] content = call("pull", "&" + CentralConfigClientConstants.FILENAME + "=" + enc(fileName), null);
		if (content.length == 0) {
			return null;
		}
		// The suffix keeps the file name; the file is deleted when the JVM exits.
		File tmp = File.createTempFile("ccs", "-" + fileName);
		tmp.deleteOnExit();
		try (OutputStream out = new FileOutputStream(tmp)) {
			out.write(content);
		}
		return tmp;
	}

	/** Sends a changed settings file with the changed key, when enabled. */
	public static void pushToCCS(File file, String data, Object key, Object value, Object oldValue) throws IOException {
		pushToCCS(file.getName(), data, key, value, oldValue);
	}

	public static void pushToCCS(String fileName, String data, Object key, Object value, Object oldValue) throws IOException {
		if (!isCCSAvailaible()) {
			return;
		}
		// Null key, value or oldValue are sent as empty parameters.
		call("push", "&" + CentralConfigClientConstants.FILENAME + "=" + enc(fileName)
				+ "&" + CentralConfigClientConstants.KEY + "=" + enc(key)
				+ "&" + CentralConfigClientConstants.VALUE + "=" + enc(value)
				+ "&" + CentralConfigClientConstants.OLDVALUE + "=" + enc(oldValue), data);
	}

	/** Sends the new content of a settings file kept by the named module, when enabled. */
	public static void pushToCCS(File file, String module, String newData, String oldData) throws IOException {
		// The module goes as the key parameter and the value is sent empty.
		pushToCCS(file.getName(), newData, module, null, oldData);
	}

	/** Sends the properties as the content of the named file, when enabled. */
	public static void pushToCCS(String fileName, Properties props) throws IOException {
		if (!isCCSAvailaible()) {
			return;
		}
		java.io.StringWriter w = new java.io.StringWriter();
		props.store(w, null);
		pushToCCS(fileName, w.toString(), null, null, null);
	}

	/** Asks the CCS to have the other nodes run the action (clear a cache ...), when enabled. */
	public static void pushActionToCCS(String action, String param) throws IOException {
		if (!isCCSAvailaible()) {
			return;
		}
		call(action, "&" + CentralConfigClientConstants.PARAM1 + "=" + enc(param), null);
	}

	/** Stamps the file as changed by this node, so the watcher does not push it again. */
	public static void modifyFileMetadata(File file) {
		if (isEnabled() && file.exists()) {
			long t = file.lastModified();
			// Rounds the time down to 10 seconds and adds the marker in the low digits. For
			// example, t = 1234567 becomes 1230000 plus the indicator.
			file.setLastModified(t - t % 10000 + Long.parseLong(CentralConfigClientConstants.FILE_CHANGED_BY_CF_INDICATOR));
		}
	}

	/** A node restart is its host's job: this build has no hook into the host to do it. */
	public static void restartServer() {
		throw new UnsupportedOperationException("Restarting the node from the central config server needs the host's restart");
	}

	private static String enc(Object o) throws IOException {
		// Null becomes "". Otherwise the value is form-encoded as UTF-8, so a space becomes '+'.
		return o == null ? "" : URLEncoder.encode(o.toString(), "UTF-8");
	}

	/**
	 * params must already be encoded and start with '&'. With no body the request is a GET,
	 * otherwise a POST of the UTF-8 body. Any status but 200 throws. The whole answer is read into
	 * memory. The server must be set; the port defaults to 80.
	 */
	private static byte[] call(String action, String params, String body) throws IOException {
		String server = get(CentralConfigClientConstants.CCS_SERVER, null);
		if (server == null) {
			throw new IOException("No central config server is set in " + CentralConfigClientConstants.CCS_PROPERTIES_FILE);
		}
		String port = get(CentralConfigClientConstants.CCS_PORT, "80");
		String context = get(CentralConfigClientConstants.CONTEXT, CentralConfigClientConstants.CCS_SERVLET_CONTEXT);
		URL url = new URL("http://" + server + ":" + port + "/" + context + "?" + CentralConfigClientConstants.ACTION + "=" + enc(action)
				+ "&" + CentralConfigClientConstants.ENVIRONMENT + "=" + enc(getEnv())
				+ "&" + CentralConfigClientConstants.CCS_CLUSTER_NAME + "=" + enc(getClusterName())
				+ "&" + CentralConfigClientConstants.SECRET_KEY + "=" + enc(getSecretKey())
				+ "&" + CentralConfigClientConstants.SERVER_ID + "=" + ServiceBase.serverId + params);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		try {
			if (body != null) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getResponseCode sends the request and waits for the answer.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Central config server answered " + c.getResponseCode() + " to " + action);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(buf);
			}
			return buf.toByteArray();
		} finally {
			c.disconnect();
		}
	}
}
