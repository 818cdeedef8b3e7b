package coldfusion.server.j2ee.sql.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A pool keeps an encrypted datasource password encrypted in its settings; the pool decrypts it
 * with its TwoFishCryptor when it opens connections.
 */
class PoolPasswordTest {

    @Test
    void encryptedPasswordIsStoredEncryptedAndDecryptsForThePool() {
        JDBCPoolMetaData meta = new JDBCPoolMetaData();
        meta.setEncrypted(true);
        meta.setPassword("s3cret");
        meta.init();

        String stored = meta.getPassword();
        assertNotEquals("s3cret", stored);
        assertTrue(stored.matches("[0-9A-F]{32}"), stored);
        assertEquals("s3cret", new TwoFishCryptor().decrypt(stored));
    }

    @Test
    void passwordLongerThanOneBlockDecryptsWhole() {
        JDBCPoolMetaData meta = new JDBCPoolMetaData();
        meta.setEncrypted(true);
        meta.setPassword("a datasource password of 35 letters");
        meta.init();
        assertEquals("a datasource password of 35 letters", new TwoFishCryptor().decrypt(meta.getPassword()));
    }

    @Test
    void plainPasswordIsKept() {
        JDBCPoolMetaData meta = new JDBCPoolMetaData();
        meta.setPassword("s3cret");
        meta.init();
        assertEquals("s3cret", meta.getPassword());
    }
}
