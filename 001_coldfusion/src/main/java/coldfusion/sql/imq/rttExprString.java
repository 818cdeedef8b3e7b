package coldfusion.sql.imq;

class rttExprString
        extends rttExprRef {

    static final int NONE = 0;
    static final int UPPER = 1;
    static final int LOWER = 2;

    private int mode = NONE;

    rttExprString() {
    }

    rttExprString(String strVal) {
        // collapse doubled single quotes in the literal
        resultObj = escapeSingleQuotes(strVal);
        colRefExpr = null;
        javaType = 9;
        sqlType = 12;
    }

    rttExprString(rttExprColumnref colExpr, int Mode) {
        resultObj = null;
        colRefExpr = colExpr;
        mode = Mode;
    }

    void setMode(int Mode) {
        mode = Mode;
    }

    /**
     * true if this expression contains aggregate functions
     */
    boolean hasAggrExpr() {
        return false;
    }

    /**
     * method check that a group-by expression does not contain aggregate
     * functions and any non-aggregate-function column references in this
     * expression are actually part of the group-by list.
     */
    void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
        if (colRefExpr != null) {
            colRefExpr.validateGroupBy(selectSpec);
        }
    }

    /**
     * validate the having expression and propagate its datatype back
     */
    void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
        if (colRefExpr != null) {
            colRefExpr.validateHaving(selectSpec);
            // The types are copied from the column after validation, since a column-backed string
            // has none of its own until then.
            javaType = colRefExpr.javaType;
            sqlType = colRefExpr.sqlType;
        }
    }

    /**
     * Only string-typed results are changed; a null string is passed through untouched.
     */
    void UpperLower() {
        // apply Upper/Lower mode to the string result

        if (getJavaType() == 9) {
            String result = (String) getResult();

            if (result != null) {
                switch (mode) {
                    case UPPER:
                        result = result.toUpperCase();
                        break;
                    case LOWER:
                        result = result.toLowerCase();
                        break;
                }
            }
            // The result is written back into the column reference, because getResult reads from
            // that reference when one is wrapped.
            if (colRefExpr != null) {
                colRefExpr.resultObj = result;
            } else {
                resultObj = result;
            }
        }
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        super.evaluate(tblListIter);
        UpperLower();
    }

    static String escapeSingleQuotes(String s) {
        // replace each pair of single quotes with one single quote
        if (s == null) return s;
        int beginLoc = 0;
        int quoteLoc = s.indexOf("''", beginLoc);
        if (quoteLoc >= 0) {
            StringBuffer workBuff = new StringBuffer();
            while (quoteLoc >= 0) {
                // Keeps the first quote of each pair and skips the second, so '''' becomes ''.
                workBuff.append(s.substring(beginLoc, quoteLoc + 1));
                beginLoc = quoteLoc + 2;
                quoteLoc = s.indexOf("''", beginLoc);
            }
            workBuff.append(s.substring(beginLoc));
            return workBuff.toString();
        } else return s;
    }

}
