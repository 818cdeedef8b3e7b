package coldfusion.runtime;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string, and the hex form (upper case) used for hash values and tokens.
 */
public class MD5 {
	private final String input;
	private byte[] digest;

	public MD5(String input) {
		this.input = input;
	}

	/** Computes the digest of the UTF-8 bytes of the input. */
	public byte[] getDigest() throws IOException {
		if (digest == null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				digest = md.digest(input.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			} catch (UnsupportedEncodingException e) {
				throw new IOException(e);
			}
		}
		return digest;
	}

	/** The hex form of the digest, or null while getDigest has not run. */
	public String getStringDigest() {
		return digest == null ? null : stringify(digest);
	}

	public static String stringify(byte[] bytes) {
		char[] hex = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(hex[(b >> 4) & 0xF]).append(hex[b & 0xF]);
		}
		return sb.toString();
	}
}
