package coldfusion.runtime;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string (its UTF-8 bytes) or of bytes, as upper-case hex (getStringDigest,
 * stringify).
 */
public class MD5 {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private final byte[] input;
    private byte[] digest;

    public MD5(String s) {
        // UTF-8 is fixed, so a string gives the same digest on every platform.
        this(s.getBytes(StandardCharsets.UTF_8));
    }

    public MD5(byte[] input) {
        // The array is kept, not copied. Changing it before the first getDigest changes the
        // result.
        this.input = input;
    }

    public byte[] getDigest() throws IOException {
        // Computed once. The same array is returned every time, so changing it alters later
        // results.
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("MD5").digest(input);
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e.getMessage());
            }
        }
        return digest;
    }

    public String getStringDigest() {
        try {
            return stringify(getDigest());
        } catch (IOException e) {
            // Null only when no MD5 provider is available.
            return null;
        }
    }

    public static String stringify(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // & 0xF drops the sign bits: (byte) 0xAB is -85, -85 >> 4 is -6, and -6 & 0xF is 10,
            // so "AB".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
