package coldfusion.server.j2ee.sql.pool;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in for the repackaged Twofish reference implementation (static makeKey / blockSize /
 * blockEncrypt / blockDecrypt over 16-byte blocks) that TwoFishCryptor calls. The cipher itself is
 * BouncyCastle's TwofishEngine.
 */
public final class TwoFish_Algorithm {

    private static final int BLOCK_SIZE = 16;

    private TwoFish_Algorithm() {
    }

    /**
     * Returns the session key for a 64, 128, 192 or 256 bit user key.
     */
    public static Object makeKey(byte[] k) throws InvalidKeyException {
        if (k == null) {
            throw new InvalidKeyException("Empty key");
        }
        int bits = k.length * 8;
        if (bits != 64 && bits != 128 && bits != 192 && bits != 256) {
            throw new InvalidKeyException("Incorrect key length");
        }
        // The session key is just a copy of the user key, not the reference's expanded key
        // schedule, so the key is scheduled again for every block.
        return k.clone();
    }

    public static int blockSize() {
        return BLOCK_SIZE;
    }

    /**
     * Encrypts the 16-byte block of in starting at inOffset.
     */
    public static byte[] blockEncrypt(byte[] in, int inOffset, Object sessionKey) {
        return process(true, in, inOffset, sessionKey);
    }

    /**
     * Decrypts the 16-byte block of in starting at inOffset.
     */
    public static byte[] blockDecrypt(byte[] in, int inOffset, Object sessionKey) {
        return process(false, in, inOffset, sessionKey);
    }

    private static byte[] process(boolean encrypt, byte[] in, int inOffset, Object sessionKey) {
        // A new engine per block keeps the calls free of shared state between threads.
        TwofishEngine engine = new TwofishEngine();
        engine.init(encrypt, new KeyParameter((byte[]) sessionKey));
        byte[] out = new byte[BLOCK_SIZE];
        engine.processBlock(in, inOffset, out, 0);
        return out;
    }
}
