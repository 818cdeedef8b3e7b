package coldfusion.runtime;

public class CFDouble extends CFNumber {

	private static final long serialVersionUID = 1L;

	private final double value;

	/**
	 * A decimal literal of a page, kept with its text such as "1.50" (see ASTliteral).
	 */
	public CFDouble(double value, String image) {
		super(image);
		this.value = value;
	}

	public double doubleValue() {
		return value;
	}

	public Number unwrap() {
		return Double.valueOf(value);
	}

	/**
	 * An empty string throws StringIndexOutOfBoundsException from charAt before parsing, and null
	 * throws NullPointerException.
	 */
	public static double parseDouble(String s) throws NumberFormatException {

		char last = s.charAt(s.length()-1);
		if ( last=='F' || last=='D' || last=='d' || last=='f' ) {
			// reject Java float/double type suffixes such as "3d"
			throw new NumberFormatException(s);			
		}

		return Double.parseDouble(s);
	}

	/**
	 * Same rules as parseDouble(String); when throwError is false a string that is not a number
	 * gives null instead of an exception.
	 */
	public static Double parseDouble(String s, boolean throwError) {
		// Both of those are RuntimeExceptions, so with throwError false they also give null.
		try {
			return parseDouble(s);
		} catch (RuntimeException e) {
			if (throwError) {
				throw e;
			}
			return null;
		}
	}
}
