/*
 * A select-list column backed by an expression, with an optional alias, a result column index,
 * metadata and a bitmask of the clauses that use it. validate checks the expression, may swap a
 * numeric expression for its string form, appends the column to the expanded list and refreshes
 * the metadata. validateGroupBy then binds a matching GROUP BY alias or passes the check to the
 * expression. evaluate either reads the stored value at the result index or computes the
 * expression.
 */
package coldfusion.sql.imq;

final class ExprColumn extends SelectColumn {
    //-----------------------------------------------------------------------------
    //  Operation where Result column is used.
    //-----------------------------------------------------------------------------
    static final char           RESULT               = 0x01;
    //-----------------------------------------------------------------------------
    //  Operation where Group By column is used.
    //-----------------------------------------------------------------------------
    static final char           GROUPBY              = 0x02;
    //-----------------------------------------------------------------------------
    //  Operation where Order By column is used.
    //-----------------------------------------------------------------------------
    static final char           ORDERBY              = 0x04;
    //-----------------------------------------------------------------------------
    //  Operation where Having column is used.
    //-----------------------------------------------------------------------------
    static final char           HAVING               = 0x08;


    private String              aliasName            = null;
    private rttExpr             expr                 = null;
    /**
     * Starts as placeholder defaults; validate refreshes it from the expression, or setMetaData
     * replaces it.
     */
    private ColumnMetaData      metaData;
    /**
     * Position of this column in the result row; it is also used for the generated name and by
     * evaluate when reading stored values.
     */
    private int                 rsColId;
    private int                 colUse;


    //-----------------------------------------------------------------------------
    //  Constructor
    //-----------------------------------------------------------------------------
    ExprColumn (rttExpr expression, char columnUse) {
        super ();

        expr         = expression;
        // The expression keeps a back-reference to this column, so a null expression fails here.
        expr.setExprColumn (this);
        aliasName    = null;
        metaData     = new ColumnMetaData ();
        colUse       = columnUse;
    }


    ExprColumn (rttExpr expression, String alias, char columnUse) {
        super ();

        expr         = expression;
        expr.setExprColumn (this);
        aliasName    = alias;
        metaData     = new ColumnMetaData ();
        colUse       = columnUse;
    }


    String getAliasName () {
        return aliasName;
    }


    void setMetaData (ColumnMetaData colMetaData) {
        metaData = colMetaData;
    }


    ColumnMetaData getMetaData () {
        return metaData;
    }


    int getResultColumnId () {
        return rsColId;
    }


    void setResultColumnId (int colId) {
        rsColId = colId;
    }


    void addUse (char columnUse) {
        // Flags accumulate: RESULT followed by ORDERBY gives 0x05.
        colUse |= columnUse;
    }


    boolean isResultColumnOnly () {
        // True only when no flag other than RESULT is set. 0x01 gives true, while 0x05 ORed with
        // RESULT stays 0x05, which is not 0x01, so it gives false; 0 also gives true.
        return (colUse | RESULT) == RESULT;
    }


    boolean hasAggrExpr () {
        return expr.hasAggrExpr ();
    }


    rttExpr getExpr () {
        return expr;
    }


    String getName () {
        String  name;


        name    = "";
        if (aliasName != null) {
            name = aliasName;
        }
        else {
            if (expr != null) {
                name = expr.getName ();
            }
        }

        // Falls back to a name built from the result index, e.g. Column_3 for index 3, when the
        // name is still the empty literal set above.
        if (name == "") {
            name = "Column_" + String.valueOf (rsColId);
        }

        return name;
    }


    int getType () {
        return metaData.colType;
    }


    void validate (SelectColumnList expandedList, TableList tableList) throws imqException {
        // The expression is validated first, so the type checks below see its resolved types.
        expr.validate (tableList);
        // numeric expressions that evaluate to strings are converted to string expressions
        if ((expr instanceof rttExprNum) && (expr.getJavaType () == 9)) {
            expr = ((rttExprNum) expr).asRttExprString ();
        }

        expandedList.addColumn (this);

        // Metadata comes from the final expression, so a converted string expression reports its
        // own SQL type and case rule.
        metaData.colName     = getName ();
        metaData.colCase     = expr.getCase ();
        metaData.colType     = expr.getSqlType ();
    }


    void validateGroupBy (rttSelectExprSpec selectSpec) throws imqException {
        GroupByColumnList   groupByList;
        rttResultcolumnref  colref;


        groupByList = selectSpec.getGroupByList ();

        // Binding by alias needs a GROUP BY list, a non-aggregate expression and an alias naming
        // an unqualified group-by entry; the assignment inside the test keeps the entry it finds.
        if ((groupByList != null)
         && (expr.hasAggrExpr () == false)
         && (aliasName != null)
         && ((colref = groupByList.findByAlias (aliasName)) != null)) {

            // The group-by reference is pointed at this column and its result index.
            colref.setResultColumnId (rsColId);
            colref.setExprColumn (this);
        }
        else {
            expr.validateGroupBy (selectSpec);
        }
    }


    Object evaluate (TableListIterator tblListIter) throws imqException {
        // In evaluation mode 1 the value is read from column rsColId of the first row of the
        // current tuple, not recomputed.
        if (tblListIter.getEvaluationMode () == 1) {
            return tblListIter.getCurrentRow (0).getColumn (rsColId);
        }
        else {
            expr.evaluate (tblListIter);
            return expr.getResult ();
        }
    }
}
