/*
 * Shared base of the numeric aggregates SUM, AVG, MIN, MAX and COUNT. validate settles the result
 * type from the operand's type and the kind of aggregate. On a group iterator, evaluate collects
 * the group's non-null operand values, removes duplicates under DISTINCT, and folds them with the
 * subclass's aggrOperator, starting from its seed. In the other evaluation mode it reads the value
 * from its expression column.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

//**************************************************
//
//  rttExprNumAggr
//
//**************************************************
abstract class rttExprNumAggr extends rttExprNum {

    protected rttExprNum expr;
    protected boolean distinctFlag;
    
    /**
     * Kinds passed by subclasses to validate(TableList, int), deciding which operand type codes
     * are accepted.
     */
    static final int SUM_AVG   = 0;
    static final int MIN_MAX   = 1;
    static final int COUNT_EXPR= 2;

    rttExprNumAggr()
    {
		expr = null;
		distinctFlag = false;
    }

    rttExprNumAggr(rttExprNum Expr, boolean AllDistinct) {
		expr = Expr;
		distinctFlag = AllDistinct;
    }

    boolean isAggrExpr()
    {
        return true;
    }
    
    void setNumExpr(rttExprNum numExpr) 
    {
        expr = numExpr;
    }

    void setDistinctFlag() 
    {
        distinctFlag = true;
    }

    boolean hasAggrExpr()
    {
        return true;
    }

    rttExprString asRttExprString()
    {
        return new rttExprStringAggr(this);
    }

    abstract String getAggrFuncName();
    abstract Object aggrOperator(Comparable n1, Comparable n2);
    abstract double aggrOperator(double n1, double n2);
    abstract long   aggrOperator(long n1, long n2);
    abstract BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2);
    
    double getDoubleAggrSeed()
    {
        return 0.0;
    }

    long getLongAggrSeed()
    {
        return (long)0;
    }

    void validate(TableList tableList, int type) throws imqException
    {
		expr.validate(tableList);
		// Codes 1 and 2 (the Integer and Long literal codes) become 2 and codes 3 and 4 become 4,
		// e.g. SUM over a code-1 operand gets code 2; -1 and 5 pass unchanged.
		int SqlType, jType = expr.getJavaType();
		switch (jType) {
        case -1 :
            javaType = -1;
            break;
        case 1 :
        case 2 :
            javaType = 2; 
            break;
        case 3 :
        case 4 :
            javaType = 4;
            break;
        case 5 :
            javaType = 5;
            break;
        case 6 :
        case 7 :
        case 8 :
        case 9 :
            // Codes 6 to 9 are kept by MIN and MAX, become code 2 for COUNT, and are rejected for
            // SUM and AVG with the function and SQL type names.
            if (type == MIN_MAX) // Min and Max can handle date
                javaType = jType;
            else if (type == COUNT_EXPR)
                javaType = 2;
            else {
                SqlType = rttExpr.JavaToSqlMapping(jType);
                String SqlTypeName = rttExpr.getSqlTypeName(SqlType);
                throw new imqException(new ImqInvalidAggrFuncOperandTypeException(getAggrFuncName(), SqlTypeName));
            }
            break;
        default :
            throw new imqException(new ImqInvalidAggrFuncOperandTypeException(getAggrFuncName(), rttExpr.getSqlTypeName(rttExpr.JavaToSqlMapping(jType))));
        }
        sqlType = JavaToSqlMapping(javaType);
    }

    void validateHaving(rttSelectExprSpec selectSpec) throws imqException
    {
		validate(selectSpec.getTableList());
        // After validating against the select's table list, the aggregate itself is appended to
        // the expanded select list as a column.
        ExprColumn exprCol = new ExprColumn(this, '\b');
        selectSpec.getExpandedSelectList().addColumn(exprCol);
    }

    private Object aggrGroup(Vector aggrVect) throws imqException
    {
        // An empty group, e.g. one whose values were all null, aggregates to null rather than to
        // the seed.
        if (aggrVect.isEmpty()) return null;
        Object aggregate = null;
        switch (javaType) {
        case 2 :
            // Long and double folds start at the subclass seed, e.g. SUM over 3 and 5 gives 0 + 3
            // + 5 = 8.
            long result = getLongAggrSeed();
            for (int i = 0; i < aggrVect.size(); ++i)
                result = aggrOperator(result, ((Number)aggrVect.get(i)).longValue());
            aggregate = new Long(result);
            break;
        case 4 :
            double dresult = getDoubleAggrSeed();
            for (int i = 0; i < aggrVect.size(); ++i)
                dresult = aggrOperator(dresult, ((Number)aggrVect.get(i)).doubleValue());
            aggregate = new Double(dresult);
            break;
        case 5 :
            // BigDecimal values start from the first element instead of a seed.
            if (aggrVect.size() > 0) {
                aggregate = aggrVect.get(0);
                for (int i = 1; i < aggrVect.size(); ++i)
                    aggregate = aggrOperator((BigDecimal) aggregate, (BigDecimal) aggrVect.get(i));
            }
            break;
        case 6 :
        case 7 :
        case 8 :
        case 9 :
            //
            // This case arises only for MIN and MAX... AVG and SUM have been rejected
            // during validation stage
            //
            if (aggrVect.size() > 0) {
                aggregate = aggrVect.get(0);
                for (int i = 1; i < aggrVect.size(); ++i)
                    aggregate = aggrOperator((Comparable)aggregate, (Comparable)aggrVect.get(i));
            }
            break;
        default :
            break;
        }
        return aggregate;
    }

    private Vector removeDuplicates(Vector V)
    {
		if (V.isEmpty())
			return V;
		// Sorting brings equal values together so one pass keeps the first of each run, e.g. 3, 1,
		// 3 becomes 1, 3; elements must be mutually comparable, and the same Vector is emptied and
		// refilled.
		Object obj[] = V.toArray();
		Arrays.sort(obj);
		V.clear(); V.add(obj[0]);
		for (int i = 1, j = 0; i < obj.length; ++i)
		    if (!obj[j].equals(obj[i])) {
		    	j = i; V.add(obj[i]);
		    }
		return V;
    }

    Vector evaluateGroup(GroupTableListIterator giter) throws imqException
    {
		Vector aggrVect = new Vector(giter.getGroupSize());
		while (giter.hasNext(0)) {
	   		expr.evaluate(giter);
	   		// Null operand values are skipped, so they count for neither the fold nor
	   		// COUNT(expression).
	   		if (expr.getResult() != null)
   				aggrVect.add(expr.getResult());
	   		giter.next(0);
		}
		if (distinctFlag)
	   		aggrVect = removeDuplicates(aggrVect);
    	giter.resetWithinGroup(0);
		return aggrVect;
    }

    void evaluate(TableListIterator tblListIter) throws imqException
    {
		// In mode 1 the value comes from this aggregate's expression column; any other mode
		// requires a GroupTableListIterator, or the cast fails.
		if (tblListIter.getEvaluationMode() == 1) {
		    setResult(getExprColumn().evaluate(tblListIter));
		} else {
		    GroupTableListIterator giter = (GroupTableListIterator) tblListIter;
		    Vector aggrVect = evaluateGroup(giter);
		    Object aggregate = aggrGroup(aggrVect);
		    setResult(aggregate);
		}
    }
}
