/*
 * Orders two strings ignoring case, after the base class has placed nulls first; non-null
 * arguments are cast straight to String.
 */
package coldfusion.sql.imq;

class CaseInsensitiveStringComparator extends Comparator {
    //-----------------------------------------------------------------------------
    //  Compares two String objects ignoring case differences.
    //-----------------------------------------------------------------------------
    int compare (Object objL, Object objR) {
        int         result;


        result = super.compare (objL, objR);
        if (result == DONT_KNOW) {
            // For example "apple" against "APPLE" gives 0.
            result = ((String) objL).compareToIgnoreCase ((String) objR);
        }
        return result;
    }
}
