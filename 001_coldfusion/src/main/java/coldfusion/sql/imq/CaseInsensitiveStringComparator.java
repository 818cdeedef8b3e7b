/*
 * Compares two strings ignoring case when the base compare returns -9; any other base result is
 * returned as is.
 */
package coldfusion.sql.imq;

class CaseInsensitiveStringComparator extends Comparator {
	int compare(Object objL, Object objR) {
		int result = super.compare(objL, objR);
		if (result == -9) {
			result = ((String) objL).compareToIgnoreCase((String) objR);
		}
		return result;
	}
}
