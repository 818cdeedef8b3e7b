/*
 * Compares two non-null values through Comparable.compareTo after the base class orders nulls
 * first; the left value must be Comparable and must accept the right one.
 */
package coldfusion.sql.imq;

class GenericComparator extends Comparator {
    //-----------------------------------------------------------------------------
    //  Generic comparison for objects that implement the Comparable interface.
    //-----------------------------------------------------------------------------
    int compare (Object objL, Object objR) {
        int     result;


        result = super.compare (objL, objR);
        if (result == DONT_KNOW) {
            result = ((Comparable) objL).compareTo (objR);
        }
        return result;
    }
}
