package coldfusion.security;

/**
 * Base of the secure profile helpers (SecureProfileRuntimeHelper, SecureProfileSecurityHelper),
 * which work on the secure profile settings kept in a directory of the server.
 */
public class SecureProfileHelper {

	/** The directory of the secure profile settings. */
	protected String dir;

	/**
	 * The directory is kept as given; nothing is checked or created here.
	 */
	public SecureProfileHelper(String dir) {
		this.dir = dir;
	}
}
