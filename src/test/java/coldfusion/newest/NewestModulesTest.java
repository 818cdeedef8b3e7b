package coldfusion.newest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class NewestModulesTest
{
	@Test
	void pageListsTheModulesItsCodeUsesAndReportsAMissingModule() throws Exception
	{
		String page = NewestWebApp.get("modules.cfm");
		// Status 200: a missing module is reported in the page rather than failing it.
		assertTrue(page.startsWith("200\n"), page);
		// modlib holds a PostgreSQL datasource and an SNS cloud configuration; modscan/uses.cfm
		// sends mail, lists a zip and creates a COM object
		assertTrue(page.contains("modules=[awssns, com, mail, postgresql, zip];"), page);
		// an SNS configuration needs the awssns module, which this server has not loaded
		assertTrue(page.contains("missing: The module is not available: name awssns"), page);
		// the module manager's root, where its cfpm script lies under bin
		assertTrue(page.contains("/WEB-INF/cfusion;"), page);
	}
}
