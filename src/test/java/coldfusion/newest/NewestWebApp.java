package coldfusion.newest;

import coldfusion.WebApp;
import coldfusion.WebAppFiles;
import coldfusion.server.felix.FelixUtil;
import java.net.HttpURLConnection;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The web application (src/main/webapp) with the pages of src/test/resources/newest under /newest,
 * started once per test run in an embedded Jetty on loopback, as StartupWebAppTest starts it.
 */
final class NewestWebApp
{
	private static WebApp app;
	static Path root;

	private NewestWebApp()
	{
	}

	/**
	 * Synchronized so concurrent tests start a single server.
	 */
	static synchronized void start() throws Exception
	{
		if (app != null)
			return;
		root = WebApp.copy("newest");
		// the module scanner parses pages with the tag library of the install's web root, lib/../wwwroot
		WebAppFiles.copy(Paths.get("src/main/webapp/WEB-INF/cftags"), root.resolve("WEB-INF/cfusion/wwwroot/WEB-INF/cftags"));
		// app is set only after a successful start and after libFolder points at this lib. A
		// failed start is therefore retried by the next call, and no caller sees app earlier.
		WebApp started = WebApp.start(root);
		// FelixUtil keeps the lib of the first server of this JVM to load it; the scanner needs this one's
		FelixUtil.libFolder = root.resolve("WEB-INF/cfusion/lib").toString();
		app = started;
		// Nothing else stops the server, so it is stopped at JVM exit, with any failure there
		// ignored.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				started.stop();
			} catch (Exception e) {
				// stopping at exit
			}
		}));
	}

	/** The status and body of a page of /newest, as "status\nbody". */
	static String get(String page) throws Exception
	{
		return getPath("/newest/" + page);
	}

	/** The status and body of a path of the server, as "status\nbody". */
	static String getPath(String path) throws Exception
	{
		start();
		HttpURLConnection c = app.open(path);
		// The status is read first, then the body, joined by one line break.
		return c.getResponseCode() + "\n" + WebApp.body(c);
	}
}
