package coldfusion.jwt;

/**
 * Provides access to implementations of JwtProvider.
 */
public class JwtProviderFactory {

	/**
	 * Returns an instance of the default JwtProvider implementation
	 */
	public static JwtProvider getInstance() {
		// A new provider is built per call; nothing is cached.
		return new StandardJwtProvider();
	}

}
