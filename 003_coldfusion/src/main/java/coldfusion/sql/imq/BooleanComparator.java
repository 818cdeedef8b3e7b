/*
 * Orders two Boolean values with false before true, after the base class has handled nulls. A sort
 * on such a column puts nulls first, then false, then true.
 */
package coldfusion.sql.imq;

class BooleanComparator extends Comparator {
    //-----------------------------------------------------------------------------
    //  Compares two Booleans objects
    //-----------------------------------------------------------------------------
    int compare (Object objL, Object objR) {
        Boolean     bL, bR;
        int         result;


        result = super.compare (objL, objR);
        if (result == DONT_KNOW) {
            bL = (Boolean) objL;
            bR = (Boolean) objR;
            // Reached only when both values are non-null. true against false gives 1, false
            // against true gives -1, and equal values give 0.
            if (bL.booleanValue () == true) {
                result = (bR.booleanValue () == true) ? 0 : 1;
            }
            else {
                result = (bR.booleanValue () == true) ? -1 : 0;
            }
        }
        return result;
    }
}
