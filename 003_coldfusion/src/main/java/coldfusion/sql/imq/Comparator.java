/*
 * Base of the column comparators used for sorting. compare settles the null cases and returns
 * DONT_KNOW for two non-null values, so each subclass calls it first and then does the typed
 * comparison. createComparator picks the subclass from a column's SQL type and case sensitivity.
 */
package coldfusion.sql.imq;

public abstract class Comparator {
    //-----------------------------------------------------------------------------
    //  Comparison result code
    //-----------------------------------------------------------------------------
    static final int    DONT_KNOW            =  -9;

    
    int compare (Object objL, Object objR) {
        // Nulls sort first: null against null is 0, null against a value is -1, and a value
        // against null is 1.
        if (objL == null) {
            return (objR == null) ? 0 : -1;
        }
        else {
            return (objR == null) ?  1 : DONT_KNOW;
        }
    }


    //-----------------------------------------------------------------------------
    //  Class factory method
    //-----------------------------------------------------------------------------
    public static Comparator createComparator (int sqlType, boolean caseSensitive) {
        int     javaType;

        // Codes 1 through 8 get the Comparable-based comparator and 9, the string code, depends on
        // case sensitivity. Code 11 gets the Boolean comparator and -1 the unknown-type
        // comparator. Any other code throws with the SQL type name.
        javaType = rttExpr.SqlToJavaMapping (sqlType);
        if ((javaType > 0) && (javaType < 9)) {
            return new GenericComparator ();
        }
        if (javaType == 9) {
            if (caseSensitive == true) {
                return new GenericComparator ();
            }
            else {
                return new CaseInsensitiveStringComparator ();
            }
        }
        if (javaType == 11) {
            return new BooleanComparator ();
        }

        if (javaType == -1) {
            return new UnknownComparator ();
        }

        throw new ImqUnsupportedSortException (rttExpr.getSqlTypeName (sqlType));
    }
}
