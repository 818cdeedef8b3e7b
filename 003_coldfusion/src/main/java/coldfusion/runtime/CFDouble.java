package coldfusion.runtime;

public class CFDouble {

	public static double parseDouble(String s) throws NumberFormatException {

		char last = s.charAt(s.length()-1);
		if ( last=='F' || last=='D' || last=='d' || last=='f' ) {
			// reject Java float/double type suffixes such as "3d"
			throw new NumberFormatException(s);			
		}

		return Double.parseDouble(s);
	}
}
