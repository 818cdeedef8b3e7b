package coldfusion.newest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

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
		// a JWK set holding an RSA key pair decrypts with its private key
		assertTrue(page.contains("jwk-decrypted sub=dave valid=YES;"), page);
	}

	@Test
	void keyPairOfAKeystoreSignsWithItsPrivateKeyAndVerifiesWithItsPublicKey() throws Exception
	{
		NewestWebApp.start();
		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=newest", "-validity", "1", "-storetype", "PKCS12", "-storepass", "changeit",
				"-keystore", NewestWebApp.root.resolve("newest/keys.p12").toString()).inheritIO().start();
		assertTrue(p.waitFor() == 0);
		String page = NewestWebApp.get("jwtkeystore.cfm");
		assertTrue(page.contains("rs256 sub=carol valid=YES;"), page);
	}

	@Test
	void generatedIssuedAtIsTheCurrentTimeInSeconds() throws Exception
	{
		long now = System.currentTimeMillis() / 1000;
		String page = NewestWebApp.get("jwtiat.cfm");
		java.util.regex.Matcher iat = java.util.regex.Pattern.compile("iat=(\\d+);").matcher(page);
		assertTrue(iat.find(), page);
		assertTrue(Math.abs(Long.parseLong(iat.group(1)) - now) < 600, page);
	}
}
