/*
 * Reports the left value as smaller for every pair, equal ones included.
 */
package coldfusion.sql.imq;

class UnknownComparator extends Comparator {

	int compare(Object objL, Object objR) {
		return -1;
	}
}
