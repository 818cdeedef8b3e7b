/*
 * Base for aggregate functions over a numeric-node operand. validate derives the result type from
 * the operand's type and the aggregate kind. evaluateGroup walks the current group's rows
 * collecting non-null operand values, removing duplicates under DISTINCT, and aggrGroup folds the
 * collected values with the subclass's aggrOperator overloads. In evaluation mode 1 the value is
 * instead read through getExprColumn.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

/////////////////////////////////////////////////////////////////////////////
//
// NUM AGGR
//   aggregate operations expression
//   
/////////////////////////////////////////////////////////////////////////////

abstract class rttExprNumAggr extends rttExprNum {			   
	
	protected rttExprNum expr;
	protected boolean distinctFlag;
	
	/**
	 * Aggregate kinds passed to validate; they decide which operand types are accepted.
	 */
	static final int SUM_AVG = 0;
	static final int MIN_MAX = 1;
	static final int COUNT_EXPR = 2;
	
	rttExprNumAggr() {
		expr = null;
		distinctFlag = false;
	}
	
	
	rttExprNumAggr(rttExprNum Expr, boolean AllDistinct) {
		expr = Expr;
		distinctFlag = AllDistinct;
	}
	
    boolean isAggrExpr() {
    	return true;
    }
    
    void setNumExpr(rttExprNum numExpr)
    {
    	this.expr = numExpr;
    }
    
    void setDistinctFlag() {
    	distinctFlag = true;
    }
    
    boolean hasAggrExpr() {
    	return true;
    }
    
    rttExprString asRttExprString() {
    	return new rttExprStringAggr(this);
    }
    
    abstract String getAggrFuncName();
    abstract Object aggrOperator(Comparable n1, Comparable n2);
    abstract double aggrOperator(double n1, double n2);
    abstract long aggrOperator(long n1, long n2);
    abstract BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2);

    /**
     * Starting accumulators for the long and double folds; subclasses may override them.
     */
    double getDoubleAggrSeed() {return 0.0;}
    long getLongAggrSeed() {return 0l;} 
    
    /**
     * Widens the operand's Java type code: 1 and 2 become 2, 3 and 4 become 4, and 5 and -1 stay
     * as they are. Codes 6 to 9 are kept for MIN_MAX, become 2 for COUNT_EXPR and are rejected for
     * SUM_AVG, as is any other code, with an error naming the function and SQL type.
     */
    void validate(TableList tableList, int type) throws imqException {
    	expr.validate(tableList);
    	int jType = expr.getJavaType();
    	switch (jType)
    	{
    	case -1:
    		javaType = -1;
    		break;
    	case 1:
    	case 2:
    		javaType = 2;
    		break;
    	case 3:
    	case 4:
    		javaType = 4;
    		break;	
    	case 5:
    		javaType = 5;
    		break;
    	// date, time, timestamp and string operands are only allowed for MIN/MAX and COUNT
    	case 6:
    	case 7:
    	case 8:
    	case 9:
    		if (type == MIN_MAX)
    			javaType = jType;
    		else if (type == COUNT_EXPR)
    			javaType = 2;

    		else {
    			String SqlTypeName = getSqlTypeName(JavaToSqlMapping(jType));
    			throw new imqException(new ImqInvalidAggrFuncOperandTypeException(getAggrFuncName(),SqlTypeName));
    		}
			break;
    	default:
    		throw new imqException(new ImqInvalidAggrFuncOperandTypeException(getAggrFuncName(),getSqlTypeName(JavaToSqlMapping(jType))));
    	}
    	sqlType = JavaToSqlMapping(javaType);		
    }
    
    void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    	validate(selectSpec.getTableList());
    	// Adds this aggregate as an extra column of the expanded select list so a HAVING clause
    	// can refer to it.
    	ExprColumn exprCol = new ExprColumn(this,'\b'); 
    	selectSpec.getExpandedSelectList().addColumn(exprCol);
    }
        
    private Object aggrGroup(Vector aggrVect) throws imqException {
    	// An empty group yields a null aggregate rather than a seed value.
    	if (aggrVect.isEmpty())
    		return null;
    	Object aggregate = null;
    	// A javaType not handled below, such as -1, leaves the aggregate null.
    	switch (javaType) {
    	
        case 2:{
          
    			// Folds left from the seed: for values 3 and 4 the result is
    			// aggrOperator(aggrOperator(seed, 3), 4).
    			long accumulator = getLongAggrSeed();
        		for ( int i = 0; i < aggrVect.size(); i++) {
        			accumulator = aggrOperator(accumulator,((Number)aggrVect.get(i)).longValue());
        		}    			
    		
    		aggregate = new Long(accumulator);
    		break;
        }
    		
    	case 4:
    		double accumulator = getDoubleAggrSeed();
    		for ( int i = 0; i < aggrVect.size(); i++) {
    			accumulator = aggrOperator(accumulator,((Number)aggrVect.get(i)).doubleValue());
    		}
    		
    		aggregate = new Double(accumulator);
    		break;

    	case 5:
    		// BigDecimal values have no seed: the first value starts the fold, and combining
    		// begins at the second; the Comparable case below works the same way.
    		if (aggrVect.size() > 0) {
    			aggregate = aggrVect.get(0);
	    		for ( int i = 1; i < aggrVect.size(); i++) {
	    			aggregate = aggrOperator((BigDecimal)aggregate,((BigDecimal)aggrVect.get(i)));
	    		}
    		}
    		break;
    		
    	case 9:
    	case 6:
    	case 7:
    	case 8:    		
    		if (aggrVect.size() > 0) {
    			aggregate = aggrVect.get(0);
    			for ( int i = 1; i < aggrVect.size(); i++) {  			
    				aggregate = aggrOperator((Comparable)aggregate,((Comparable)aggrVect.get(i)));
    			}
    		}
    		break;   		
    	}
    	return aggregate;
    }
    
    /**
     * Sorts the values and keeps the first of each run of equal ones, so [3, 1, 3] becomes [1, 3].
     * The vector must be non-empty and its values mutually comparable, and the original order is
     * lost.
     */
    private Vector removeDuplicates(Vector V) {
    	Object A[] = V.toArray();
    	int i,j;
    	Arrays.sort(A);
    	V.clear();
    	V.add(A[0]);
    	for (j = 0, i = 1; i < A.length; i++) {
    		if (!A[j].equals(A[i])) { 
    			j = i;
    			V.add(A[i]);
    		}
    	}
    	return V; 
    }
    
    Vector evaluateGroup(GroupTableListIterator giter) throws imqException {
    	Vector aggrVect = new Vector(giter.getGroupSize());
    	for (; giter.hasNext(0); giter.next(0)) {
    		expr.evaluate(giter);
    		// Null operand values are skipped, so they count toward neither the fold nor COUNT.
    		if (expr.getResult() != null) {
    			aggrVect.add(expr.getResult());
    		}
    	}
    	if (aggrVect.size() > 0) {
    		if (distinctFlag) {
    			aggrVect = removeDuplicates(aggrVect);
    		} 
    	}
    	// Rewinds the group so a later aggregate in the same row can iterate it again, also when
    	// no value was collected.
    	giter.resetWithinGroup(0);
    	return aggrVect;
    }
    
    void evaluate(TableListIterator tblListIter) throws imqException {
    	// Mode 1 reads the already computed value through getExprColumn instead of iterating a
    	// group; any other mode requires a GroupTableListIterator.
    	if (tblListIter.getEvaluationMode() == 1) { 
    		setResult(getExprColumn().evaluate(tblListIter));
    		return;
    	}
    	GroupTableListIterator giter = (GroupTableListIterator) tblListIter;
    	Vector aggrVect = evaluateGroup(giter);
        Object aggregate = aggrGroup(aggrVect);
    	setResult(aggregate);
    }
}
