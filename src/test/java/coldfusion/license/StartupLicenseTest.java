package coldfusion.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * LicenseServiceImpl, as CFService.setupLicense starts it from lib/license.properties. It stands
 * in the build once ServiceBase does; until then these tests are skipped, and it is reached by
 * name for that reason.
 */
public class StartupLicenseTest
{
	/**
	 * Held as Object, and every call goes through reflection, since the class is reached only by
	 * name.
	 */
	private Object service;

	@BeforeEach
	void licenseServiceInBuild()
	{
		boolean inBuild;
		// Any Throwable counts as absent, including linkage errors raised while loading the class.
		// assumeTrue then skips the test instead of failing it.
		try {
			Class.forName("coldfusion.license.LicenseServiceImpl");
			inBuild = true;
		} catch (Throwable t) {
			inBuild = false;
		}
		assumeTrue(inBuild, "LicenseServiceImpl is not in the build yet");
	}

	private Object call(String method, Object... args) throws Throwable
	{
		// Matches by name and argument count only. If two overloads have the same count, whichever
		// getMethods lists first is called.
		for (java.lang.reflect.Method m : service.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(service, args);
				} catch (InvocationTargetException e) {
					// Unwrapped so that assertions and test failures show the service's own
					// exception.
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(method);
	}

	private void load(String properties) throws Throwable
	{
		Path file = Files.createTempFile("license", ".properties");
		Files.writeString(file, properties);
		service = Class.forName("coldfusion.license.LicenseServiceImpl").getConstructor(File.class).newInstance(file.toFile());
		call("load");
	}

	@Test
	void shippedLicenceWithoutASerialNumberRunsAsTheDeveloperEdition() throws Throwable
	{
		service = Class.forName("coldfusion.license.LicenseServiceImpl").getConstructor(File.class)
				.newInstance(new File("src/main/webapp/WEB-INF/cfusion/lib/license.properties"));
		call("load");
		// The shipped properties carry no serial number, which gives the developer limits: one
		// CPU, a single IP and a Verity limit of 10000.
		assertNull(call("getLicenseKey"));
		assertEquals(Boolean.TRUE, call("isDeveloper"));
		assertEquals(Boolean.FALSE, call("isEnterprise"));
		assertEquals(Boolean.FALSE, call("isStandard"));
		assertEquals(Boolean.TRUE, call("isSingleIP"));
		assertEquals(1, call("getCPUNumber"));
		assertEquals(10000L, call("getVerityLimit"));
		assertEquals(Boolean.FALSE, call("isExpired"));
		assertNull(call("getExpirationDate"));
	}

	@Test
	void serialNumberThatDoesNotDecodeLeavesTheDeveloperEdition() throws Throwable
	{
		load("sn=NOT-A-SERIAL-NUMBER\n");
		assertEquals("NOT-A-SERIAL-NUMBER", call("getLicenseKey"));
		assertEquals(Boolean.TRUE, call("isDeveloper"));
		assertEquals(Boolean.TRUE, call("isSingleIP"));
		// An sn that does not decode is still reported as the key, but it leaves the edition
		// unchanged.
		assertEquals(Boolean.FALSE, call("isValidKey", "NOT-A-SERIAL-NUMBER"));
	}

	@Test
	void singleIpLicenceServesThisHostAndOneOtherAddress() throws Throwable
	{
		// An empty sn leaves the developer edition, which allows one address besides this host.
		load("sn=\n");
		// Loopback is always let in and does not take the one slot. The first other address claims
		// the slot, that address is let in again, and any different one is refused.
		assertEquals(Boolean.TRUE, call("isValidIP", "127.0.0.1"));
		assertNull(call("getAllowedIp"));
		assertEquals(Boolean.TRUE, call("isValidIP", "192.0.2.10"));
		assertEquals("192.0.2.10", call("getAllowedIp"));
		assertEquals(Boolean.TRUE, call("isValidIP", "192.0.2.10"));
		assertEquals(Boolean.FALSE, call("isValidIP", "192.0.2.11"));

		// freeing the address lets the next one in
		call("removeIp", InetAddress.getByName("192.0.2.10"));
		assertTrue((Boolean) call("isValidIP", "192.0.2.11"));
		assertFalse((Boolean) call("isValidIP", "192.0.2.10"));
	}
}
