package coldfusion.sql.imq;

/**
 * When a column reference is wrapped, every accessor delegates to it; otherwise the object's own
 * fields apply.
 */
class rttExprRef extends rttExpr {

    /**
     * the wrapped column reference, or null
     */
    protected rttExprColumnref colRefExpr;

    rttExprRef() {
        colRefExpr = null;
    }

    /**
     * constructor
     */
    rttExprRef(rttExprColumnref colExpr) {
        colRefExpr = colExpr;
    }

    /**
     * return this expression as rttExprColumnref
     */
    rttExprColumnref getColumnrefExpr() {
        return colRefExpr;
    }

    /**
     * true if this expression wraps a column reference
     */
    public boolean isColumnReference() {
        return (colRefExpr == null) ? false : true;
    }

    /**
     * return a true or false value whether the meta data
     * corresponding to this returning column is known or not.
     */
    boolean isMetaDataKnown() {
        return (colRefExpr == null) ? metaDataKnown : colRefExpr.isMetaDataKnown();
    }

    /**
     * get the name of this expression to be used as column heading
     */
    String getName() {
        if (colRefExpr != null) {
            return colRefExpr.getName();
        } else {
            return "";
        }
    }

    /**
     * get the case-insensitive flag of this column
     */
    boolean getCase() {
        if (colRefExpr != null) {
            return colRefExpr.getCase();
        } else {
            return false;
        }
    }

    /**
     * method used by the formatter to retrieve the Object value of this expression
     */
    Object getResult() {
        if (colRefExpr != null) {
            return colRefExpr.getResult();
        }
        return resultObj;
    }

    /**
     * accessor function for getting java type
     */
    int getJavaType() {
        if (colRefExpr != null) {
            return colRefExpr.getJavaType();
        }
        return javaType;
    }

    /**
     * accessor function for getting sql type
     */
    int getSqlType() {
        if (colRefExpr != null) {
            return colRefExpr.getSqlType();
        }
        return sqlType;
    }

    /**
     * method called by the evaluator during execution of this query;
     * evaluates the wrapped column reference, if any.
     */
    void evaluate(TableListIterator tblListIter) throws imqException {
        // leave resultObj unchanged.
        if (colRefExpr != null) {
            colRefExpr.evaluate(tblListIter);
        }
    }

    /**
     * method called by the formatter before execution of the query.
     * It determins the datatype of this expression and does error
     * checking of operators and expressions.
     */
    void validate(TableList tableList) throws imqException {
        if (colRefExpr != null) {
            colRefExpr.validate(tableList);
        } else if (resultObj == null) {
            throw new imqException("Null expression");
        }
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
     * validate the having expression
     */
    void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
        if (colRefExpr != null) {
            colRefExpr.validateHaving(selectSpec);
        }
    }
}
