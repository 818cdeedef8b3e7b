/*
 * Base node that either wraps a column reference or holds its own value: the name, case, result,
 * type and metadata accessors, evaluate and the validate methods forward to the column reference
 * when one is set, and otherwise use this node's own result, types and metadata flag.
 */
package coldfusion.sql.imq;

class rttExprRef extends rttExpr {

    protected rttExprColumnref colRefExpr;

    rttExprRef () {
        colRefExpr = null;
    }

    rttExprRef (rttExprColumnref colExpr){
        colRefExpr = colExpr;
    }

    rttExprColumnref
    getColumnrefExpr () {
        return colRefExpr;
    }

    /**
     * True only when built with a non-null column reference.
     */
    public boolean isColumnReference() {
        return (colRefExpr != null);
    }

    boolean isMetaDataKnown() {
        return (colRefExpr == null) ? metaDataKnown : colRefExpr.isMetaDataKnown();
    } 

    String
    getName() {
        if (colRefExpr != null)
            return colRefExpr.getName ();
        else
            return "";
    }

    boolean
    getCase() {

        if (colRefExpr != null)
            return colRefExpr.getCase ();
        else
            return false;
    }

    Object getResult () {
        if (colRefExpr != null)
            return colRefExpr.getResult ();
        else
            return resultObj;
    }

    int getJavaType () {
        if (colRefExpr != null)
            return colRefExpr.getJavaType ();
        else
            return javaType;
    }

    int getSqlType() {
        if (colRefExpr != null)
            return colRefExpr.getSqlType ();
        else
            return sqlType;
    }

    /**
     * Without a column reference evaluate does nothing, so a held value stays as it was set.
     */
    void evaluate (TableListIterator tblListIter) 
            throws imqException {
        if (colRefExpr != null)
            colRefExpr.evaluate (tblListIter);
    }

    void validate (TableList tableList) 
            throws imqException {
        if (colRefExpr != null)
            colRefExpr.validate (tableList);
        else {
            // A node with neither a column reference nor a value fails validation with "Null
            // expression".
            if (resultObj == null) {
                throw new imqException ("Null expression");
            }
        }
    }

    void
    validateGroupBy (rttSelectExprSpec selectSpec) throws imqException 
    {
        // GROUP BY and HAVING checks apply only to the column reference; a held value passes them.
        if (colRefExpr != null) {
            colRefExpr.validateGroupBy (selectSpec);
        }
    }

    void
    validateHaving (rttSelectExprSpec selectSpec) throws imqException 
    {
        if (colRefExpr != null) {
            colRefExpr.validateHaving (selectSpec);
        }
    }
}
