package coldfusion.newest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class NewestCloudTest
{
	@Test
	void pageStoresAndValidatesACredentialAndAConfigurationAndRejectsABadProjectId() throws Exception
	{
		String page = NewestWebApp.get("cloud.cfm");
		// Each result is checked as a substring, so their order on the page is free.
		assertTrue(page.startsWith("200\n"), page);
		// the secret is stored encrypted and read back in plain
		assertTrue(page.contains("credential AWSCredential region=eu-west-1 secret=secret-example;"), page);
		assertTrue(page.contains("config alias=queue service=SQS;"), page);
		// a GCP project id must start with a lower-case letter
		assertTrue(page.contains("rejected: ") && page.contains("1-not-a-project"), page);
	}
}
