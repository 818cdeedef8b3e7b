package coldfusion.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The first links of the start-up chain in a servlet container: BootstrapServlet and BootstrapFilter
 * load the servlet and filter named by their servlet.class and filter.class init parameters through
 * ClassloaderHelper's BootstrapClassLoader (built from the cf.class.path context parameter), and run
 * them with that loader as the context class loader.
 */
public class StartupBootstrapTest
{
	private static Server server;
	private static int port;

	/** The delegate servlet: reports the context class loader it runs under and the filter mark. */
	public static class EchoServlet extends HttpServlet
	{
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			resp.setContentType("text/plain");
			// With no filter in front, the attribute is null and prints as "null".
			resp.getWriter().print(Thread.currentThread().getContextClassLoader().getClass().getName()
					+ " " + req.getAttribute("filtered"));
		}
	}

	/** The delegate filter: marks the request with its init parameter. */
	public static class MarkFilter implements Filter
	{
		private String mark;

		public void init(FilterConfig config)
		{
			mark = config.getInitParameter("mark");
		}

		public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException
		{
			req.setAttribute("filtered", mark);
			chain.doFilter(req, resp);
		}

		public void destroy()
		{
		}
	}

	@BeforeAll
	static void start() throws Exception
	{
		// WEB-INF/lib is created empty so that cf.class.path names an existing directory.
		Path root = Files.createTempDirectory("startup-root");
		Files.createDirectories(root.resolve("WEB-INF/lib"));
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; the port actually bound is read after start.
		connector.setPort(0);
		server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.setResourceBase(root.toString());
		context.setInitParameter("cf.class.path", "/WEB-INF/lib");

		ServletHolder echo = new ServletHolder("EchoServlet", BootstrapServlet.class);
		echo.setInitParameter("servlet.class", EchoServlet.class.getName());
		// Init order 1 loads this servlet at start-up. MissingServlet has no init order, so its
		// class is first loaded on a request and the server still starts.
		echo.setInitOrder(1);
		context.addServlet(echo, "/echo");

		ServletHolder missing = new ServletHolder("MissingServlet", BootstrapServlet.class);
		missing.setInitParameter("servlet.class", "coldfusion.NoSuchServlet");
		context.addServlet(missing, "/missing");

		FilterHolder filter = new FilterHolder(BootstrapFilter.class);
		filter.setName("MarkFilter");
		filter.setInitParameter("filter.class", MarkFilter.class.getName());
		filter.setInitParameter("mark", "through-filter");
		// Mapped to /echo for REQUEST dispatches only, so /missing never passes through the
		// filter.
		context.addFilter(filter, "/echo", EnumSet.of(DispatcherType.REQUEST));

		server.setHandler(context);
		server.start();
		port = connector.getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop();
	}

	private static HttpURLConnection get(String path) throws IOException
	{
		return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
	}

	@Test
	void requestRunsThroughTheDelegateFilterAndServletUnderTheBootstrapLoader() throws IOException
	{
		HttpURLConnection c = get("/echo");
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// One body checks both delegates: the loader the servlet ran under, and the mark the
			// filter set.
			assertEquals(BootstrapClassLoader.class.getName() + " through-filter", body);
		}
		assertTrue(ClassloaderHelper.getInstance().isInitialized());
	}

	@Test
	void servletClassThatDoesNotLoadFailsTheRequest() throws IOException
	{
		// The class is not found, and the request ends in a 500 rather than stopping the server.
		assertEquals(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, get("/missing").getResponseCode());
	}

	@Test
	void updatesFileWithoutHotfixNumberIsSkipped() throws IOException
	{
		Path updates = Files.createTempDirectory("updates");
		// Only the jar carries a hotfix number, so each list counts one of the two files.
		Files.write(updates.resolve("chf00012.jar"), new byte[0]);
		Files.write(updates.resolve("chf_readme.txt"), new byte[0]);
		java.util.List cp = new java.util.ArrayList();
		ClassloaderHelper.addUpdatesToClassPath(updates.toFile(), cp);
		assertEquals(1, cp.size());
		assertEquals(1, ClassloaderHelper.getFilePathsInUpdates(updates.toFile()).size());
	}
}
