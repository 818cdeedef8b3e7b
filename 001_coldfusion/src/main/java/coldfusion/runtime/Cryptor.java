package coldfusion.runtime;

/**
 * The cipher of the default (CFMX_COMPAT) algorithm of Encryptor: a repeating-key XOR over the
 * bytes, so the same call both encrypts and decrypts (as CFusionCryptor does for strings).
 */
public class Cryptor {

    public byte[] transformString(String key, byte[] input) {
        byte[] keyBytes = key.getBytes();
        byte[] result = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            // With an empty key the input comes back unchanged. Key bytes use the platform default
            // charset; byte i uses key byte i % key length.
            result[i] = keyBytes.length == 0 ? input[i] : (byte) (input[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }
}
