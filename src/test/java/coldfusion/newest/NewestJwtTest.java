package coldfusion.newest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class NewestJwtTest
{
	@Test
	void pageSignsAndVerifiesTokensAndRejectsExpiredAndTampered() throws Exception
	{
		String page = NewestWebApp.get("jwt.cfm");
		assertTrue(page.startsWith("200\n"), page);
		assertTrue(page.contains("hs256 parts=3 sub=alice valid=YES;"), page);
		// the signature holds, but the token expired an hour ago
		assertTrue(page.contains("expired sub=bob valid=NO reason="), page);
		assertTrue(page.contains("tampered rejected: "), page);
	}
}
