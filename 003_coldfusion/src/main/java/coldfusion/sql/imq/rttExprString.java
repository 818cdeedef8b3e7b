/*
 * String expression that is either a literal or a column reference, with an optional UPPER or
 * LOWER mode applied after each evaluation. Literals have doubled single quotes collapsed when
 * built; column values are cased in place on the column reference.
 */
package coldfusion.sql.imq;

class rttExprString extends rttExprRef {

    static final int NONE  = 0;
    static final int UPPER = 1;
    static final int LOWER = 2;
    /**
     * One of NONE, UPPER or LOWER; it defaults to NONE, under which UpperLower leaves the text
     * unchanged.
     */
    private int mode = NONE;

    rttExprString(){ }

    rttExprString(String strVal) {

        resultObj = escapeSingleQuotes(strVal);
        colRefExpr = null;
        javaType = 9;
        sqlType = 12;
    }

    rttExprString (rttExprColumnref colExpr, int Mode) {

        resultObj = null;
        colRefExpr = colExpr;
        mode = Mode;
    }

    void setMode (int Mode) {
        mode = Mode;
    }

    boolean hasAggrExpr() {
        return false;
    }

    void validateGroupBy (rttSelectExprSpec selectSpec) throws imqException {

        if (colRefExpr != null) {
            colRefExpr.validateGroupBy (selectSpec);
        }
    }

    void validateHaving (rttSelectExprSpec selectSpec) 
            throws imqException 
    {
        if (colRefExpr != null) {
            colRefExpr.validateHaving (selectSpec);
            // Types are copied after the column reference's HAVING check so this node reports them
            // too.
            javaType = colRefExpr.javaType;
            sqlType = colRefExpr.sqlType;
        }
    }

    void
    UpperLower() {

        // Only code 9 results are cased; other types and null values are left alone.
        if (getJavaType() == 9) {

            String result = (String)(getResult());

            if (result != null) switch (mode) {
                case NONE:
                    break;
                case UPPER:
                    result = result.toUpperCase();
                    break;
                case LOWER:
                    result = result.toLowerCase();
                    break;
            }

            // The cased text goes back where getResult reads it: the column reference when set,
            // else this node.
            if (colRefExpr != null)
                colRefExpr.resultObj = result;
            else
                resultObj = result;
        }
    }

    void
    evaluate (TableListIterator tblListIter)
            throws imqException {

        super.evaluate (tblListIter);
        UpperLower();
    }

    // collapses each doubled single quote into one
    static String escapeSingleQuotes(String s) {

        if(s==null) return s;

        int beginLoc = 0;
        int quoteLoc = s.indexOf("''", beginLoc);

        // Example: it''s finds a pair at index 2, appends it', skips to index 4 and then appends
        // s, giving it's.
        if(quoteLoc>=0) {
            StringBuffer workBuff = new StringBuffer();
            while(quoteLoc>=0) {
                workBuff.append(s.substring(beginLoc, quoteLoc+1));
                beginLoc = quoteLoc+2;
                quoteLoc = s.indexOf("''", beginLoc);
            }
            workBuff.append(s.substring(beginLoc));
            return workBuff.toString();
        }
        else return s;
    }
}
