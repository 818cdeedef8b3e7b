package coldfusion.server.j2ee.sql.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Data source passwords as the pool stores them: a Twofish block per 16 bytes (one for a short
 * password), written as hex.
 */
class TwoFishCryptorTest {

    @Test
    void passwordComesBackFromItsStoredForm() {
        TwoFishCryptor cryptor = new TwoFishCryptor();
        String stored = cryptor.encrypt("dbpass");
        assertEquals(32, stored.length());
        assertEquals("dbpass", new TwoFishCryptor().decrypt(stored));
    }

    @Test
    void emptyPasswordIsTheTwofishZeroBlock() {
        // Twofish-128 known answer: zero key, zero plaintext.
        assertEquals("9F589F5CF6122C32B6BFEC2F2AE8C35A", new TwoFishCryptor().encrypt(""));
    }

    @Test
    void storedFormNotOfWholeBlocksIsRejected() {
        TwoFishCryptor cryptor = new TwoFishCryptor();
        String stored = cryptor.encrypt("dbpass");
        assertEquals("", cryptor.decrypt(stored + "00"));
    }
}
