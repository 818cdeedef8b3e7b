package coldfusion.sql.imq;

class GenericComparator extends Comparator {
	int compare(Object objL, Object objR)  {
		// take into account possibility of null nodes
		int result = super.compare(objL, objR);
		
		// Both sides are non-null here; a value that is not Comparable, or a pair of mismatched
		// types, throws from the cast or compareTo.
		if (result == -9)
			result = ((Comparable) objL).compareTo(objR);
		return result;
	}
}
