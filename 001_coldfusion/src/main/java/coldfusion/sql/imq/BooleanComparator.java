/*
 * Orders Boolean values with false before true, but only when the base compare returns -9; other
 * base results pass through unchanged.
 */
package coldfusion.sql.imq;

class BooleanComparator extends Comparator {
	int compare(Object objL, Object objR) {
		int result = super.compare(objL, objR);
		if (result == -9) {
			boolean bL = ((Boolean) objL).booleanValue();
			boolean bR = ((Boolean) objR).booleanValue();
			if (bL) {
				result = (bR ? 0 : 1);
			} else {
				result = (bR ? -1 : 0);
			}

		}
		return result;
	}
}
