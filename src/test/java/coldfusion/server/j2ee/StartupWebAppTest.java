package coldfusion.server.j2ee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.net.HttpURLConnection;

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

	/**
	 * True only when all four classes resolve, so nothing starts against a build that holds part
	 * of the chain.
	 */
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
		// Without the chain, app stays null. stop() checks for that, and every test assumes
		// chainInBuild() before calling get(), so app.open is never reached on null.
		if (!chainInBuild())
			return;
		// The server runs from a copy, so the logs and settings it writes stay out of
		// src/main/webapp.
		app = WebApp.start(WebApp.copy());
		port = app.port();
	}

	@AfterAll
	static void stop() throws Exception
	{
		if (app != null)
			app.stop();
	}

	/**
	 * Looks up a public no-argument method by name through reflection, so this test compiles
	 * without the chain classes. Pass null as target for a static method.
	 */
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
		// start() needed only the chain; the page tests also need the compiler.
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
		// A page that throws must still answer, with status 500 and the error page as body.
		assertEquals(500, c.getResponseCode());
		assertTrue(body(c).contains("This page throws on purpose"));
	}
}
