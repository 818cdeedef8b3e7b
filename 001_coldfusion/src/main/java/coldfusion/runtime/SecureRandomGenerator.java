/*
 * Keeps one SecureRandom per thread, created on the first request. The seeded variant always
 * builds a fresh one and replaces the thread's cached instance.
 */
package coldfusion.runtime;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomGenerator {
	private static ThreadLocal<SecureRandom> randRef = new ThreadLocal<>();

	public static SecureRandom getRandomNumberGenerator(String algorithm) {
		SecureRandom ins = randRef.get();
		// Once an instance is cached, later calls return it whatever algorithm argument they pass.
		if (ins == null) try {
			randRef.set(ins = SecureRandom.getInstance(algorithm));
		} catch (NoSuchAlgorithmException nsae) {
			throw new Encryptor.InvalidAlgorithmException(algorithm);
		}

		return ins;
	}

	public static SecureRandom getRandomNumberGenerator(String algorithm, int seed) {
		SecureRandom random = null;
		try {
			random = SecureRandom.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new Encryptor.InvalidAlgorithmException(algorithm);
		}
		// SecureRandom's setSeed adds to the existing seed material rather than replacing it.
		random.setSeed(seed);
		randRef.set(random);
		return random;
	}
}
