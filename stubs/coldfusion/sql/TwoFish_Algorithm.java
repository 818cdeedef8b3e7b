// Stand-in for the Twofish reference implementation class that coldfusion.sql.TwoFishCryptor calls (served by no registry).
package coldfusion.sql;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in for the repackaged Twofish reference implementation (static makeKey / blockSize /
 * blockEncrypt / blockDecrypt over 16-byte blocks) that coldfusion.sql.TwoFishCryptor calls; no
 * registry serves it. The cipher itself is BouncyCastle's TwofishEngine.
 */
final class TwoFish_Algorithm {

    private static final int BLOCK_SIZE = 16;

    private TwoFish_Algorithm() {
    }

    /** The session key for a 16, 24 or 32 byte key. */
    static Object makeKey(byte[] k) throws InvalidKeyException {
        if (k == null || (k.length != 16 && k.length != 24 && k.length != 32))
            throw new InvalidKeyException("Twofish keys are 128, 192 or 256 bits");
        return new KeyParameter(k);
    }

    static int blockSize() {
        return BLOCK_SIZE;
    }

    static byte[] blockEncrypt(byte[] in, int inOffset, Object sessionKey) {
        return process(true, in, inOffset, sessionKey);
    }

    static byte[] blockDecrypt(byte[] in, int inOffset, Object sessionKey) {
        return process(false, in, inOffset, sessionKey);
    }

    private static byte[] process(boolean encrypt, byte[] in, int inOffset, Object sessionKey) {
        TwofishEngine engine = new TwofishEngine();
        engine.init(encrypt, (KeyParameter) sessionKey);
        byte[] out = new byte[BLOCK_SIZE];
        engine.processBlock(in, inOffset, out, 0);
        return out;
    }
}
