package coldfusion.newest;

import coldfusion.WebAppFiles;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application (src/main/webapp) with the pages of src/test/resources/newest under /newest,
 * started once per test run in an embedded Jetty on loopback, as StartupWebAppTest starts it.
 */
final class NewestWebApp
{
	private static Server server;
	private static int port;
	static Path root;

	private NewestWebApp()
	{
	}

	static synchronized void start() throws Exception
	{
		if (server != null)
			return;
		root = Files.createTempDirectory("newest-webapp");
		WebAppFiles.copy(Paths.get("src/main/webapp"), root);
		WebAppFiles.copy(Paths.get("src/test/resources/newest"), root.resolve("newest"));
		// the module scanner parses pages with the tag library of the install's web root, lib/../wwwroot
		WebAppFiles.copy(Paths.get("src/main/webapp/WEB-INF/cftags"), root.resolve("WEB-INF/cfusion/wwwroot/WEB-INF/cftags"));
		Server s = new Server();
		ServerConnector connector = new ServerConnector(s);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		s.addConnector(connector);
		WebAppContext context = new WebAppContext(root.toString(), "/");
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		s.setHandler(context);
		s.start();
		port = connector.getLocalPort();
		server = s;
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				s.stop();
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
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		try (InputStream s = in) {
			return status + "\n" + (s == null ? "" : new String(s.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
