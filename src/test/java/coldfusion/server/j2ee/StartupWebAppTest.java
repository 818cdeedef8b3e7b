package coldfusion.server.j2ee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the web application that ships with the code (src/main/webapp, copied to a temporary
 * directory since the server writes its logs and settings under its root) in Jetty, as
 * mvn jetty:run does, and checks the start-up chain and the pages.
 * <p>
 * The chain (CFStartUpServlet, CFService and the services) and the page compiler stand in the
 * build only once the whole program compiles; until then these tests are skipped.
 */
public class StartupWebAppTest
{
	private static WebApp app;
	private static int port;

	private static boolean chainInBuild()
	{
		return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.server.j2ee.CFServiceImpl",
				"coldfusion.CfmServlet", "coldfusion.license.LicenseServiceImpl");
	}

	private static boolean pagesInBuild()
	{
		return WebApp.inBuild("coldfusion.runtime.CFPage", "coldfusion.compiler.cfml40");
	}

	@BeforeAll
	static void start() throws Exception
	{
		if (!chainInBuild())
			return;
		Path root = WebApp.copy();
		// administrator pages for a range of IPv6 addresses and one more address
		Path security = root.resolve("WEB-INF/cfusion/lib/neo-security.xml");
		Files.write(security, new String(Files.readAllBytes(security), StandardCharsets.UTF_8).replace("<var name='contexts'>",
				"<var name='allowedAdminIPList'><string>2001:0:0:0:0:0:0:1-9,2001:0:0:0:0:0:0:a</string></var><var name='contexts'>")
				.getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(root.resolve("CFIDE/administrator"));
		Files.write(root.resolve("CFIDE/administrator/allowed.cfm"), "administrator page".getBytes(StandardCharsets.UTF_8));
		app = WebApp.start(root, context -> context.insertHandler(new RemoteAddress()));
		port = app.port();
	}

	/** A request with the header X-Remote-Addr comes, for the server, from that address. */
	private static final class RemoteAddress extends HandlerWrapper
	{
		@Override
		public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException
		{
			if (request.getHeader("X-Remote-Addr") != null)
				base.setRemoteAddr(new InetSocketAddress(InetAddress.getByName(request.getHeader("X-Remote-Addr")), 0));
			super.handle(target, base, request, response);
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		if (app != null)
			app.stop();
	}

	private static Object call(Object target, String className, String method) throws Exception
	{
		Class<?> cls = Class.forName(className);
		return cls.getMethod(method).invoke(target);
	}

	@Test
	void servicesOfTheChainArePublishedAndTheServerRunsAsTheEditionWithoutAKey() throws Exception
	{
		assumeTrue(chainInBuild(), "the start-up chain is not in the build yet");
		String factory = "coldfusion.server.ServiceFactory";
		assertNotNull(call(null, factory, "getLoggingService"));
		assertNotNull(call(null, factory, "getRuntimeService"));
		Object license = call(null, factory, "getLicenseService");
		assertNotNull(license);
		// lib/license.properties holds no serial number
		assertEquals(Boolean.TRUE, license.getClass().getMethod("isDeveloper").invoke(license));
		assertEquals(Boolean.TRUE, license.getClass().getMethod("isSingleIP").invoke(license));
		assertEquals(Boolean.FALSE, license.getClass().getMethod("isExpired").invoke(license));
	}

	private static HttpURLConnection get(String path) throws IOException
	{
		return app.open(path);
	}

	private static String body(HttpURLConnection c) throws IOException
	{
		return WebApp.body(c);
	}

	@Test
	void examplePageReturnsItsOutput() throws Exception
	{
		assumeTrue(chainInBuild() && pagesInBuild(), "the page compiler is not in the build yet");
		HttpURLConnection c = get("/index.cfm");
		assertEquals(200, c.getResponseCode());
		String html = body(c);
		assertTrue(html.contains("Hello from the server"), html);
		assertTrue(html.contains("1 + 2 = 3"), html);
	}

	@Test
	void pageThatThrowsShowsTheErrorPage() throws Exception
	{
		assumeTrue(chainInBuild() && pagesInBuild(), "the page compiler is not in the build yet");
		HttpURLConnection c = get("/throw.cfm");
		assertEquals(500, c.getResponseCode());
		assertTrue(body(c).contains("This page throws on purpose"));
	}

	@Test
	void administratorPageServesAnIPv6AddressOfTheAllowedListAfterARangeItIsNotIn() throws Exception
	{
		assumeTrue(chainInBuild() && pagesInBuild(), "the page compiler is not in the build yet");
		HttpURLConnection c = get("/CFIDE/administrator/allowed.cfm");
		c.setRequestProperty("X-Remote-Addr", "2001::a");
		assertEquals(200, c.getResponseCode());
		assertTrue(body(c).contains("administrator page"));
	}
}
