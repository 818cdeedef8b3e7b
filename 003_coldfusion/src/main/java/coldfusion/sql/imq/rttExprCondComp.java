/*
 * Binary comparison condition with six operator codes, 1 to 6. evaluate runs both operands, takes
 * a three-way result from rttExprComparator and maps it through the operator. Equality between two
 * column references counts as a simple join. For such a join, getJoinColumnsId must run before
 * evaluateSimpleJoin, because it fills leftRight.
 */
package coldfusion.sql.imq;

// Expression comparisson
class rttExprCondComp extends rttExprCond {
  static final int LESS = 1;
  static final int LESSEQUAL = 2;
  static final int GREATER = 3;
  static final int GREATEREQUAL = 4;
  static final int EQUAL = 5;
  static final int NOTEQUAL = 6;

  rttExpr left;
  rttExpr right;
  int operator;
  /**
   * Filled by getJoinColumnsId: index 0 holds the operand from table 0, and index 1 holds the
   * other.
   */
  rttExpr[] leftRight ;
  rttExprCondComp(rttExpr LeftExpr, rttExpr RightExpr, int Operator) {
    left = LeftExpr;
    right = RightExpr;
    operator = Operator;
  }

  boolean hasAggrExpr () {
    return left.hasAggrExpr() || right.hasAggrExpr();
  }

  /**
   * Only = between two column references qualifies; any other operator or operand kind returns
   * false.
   */
  boolean isSimpleJoinCondition() {
    if(operator == EQUAL && left instanceof rttExprColumnref && right instanceof rttExprColumnref)
      return true;
    return false;
  }

  /**
   * Indexes a two-slot array by table id, so both table ids must be 0 or 1. The casts assume
   * column references, so isSimpleJoinCondition should hold first. Example: left is table 1 column
   * 4 and right is table 0 column 2, giving {2, 4} and leftRight = {right, left}.
   */
  int[] getJoinColumnsId() {
    int[] colId = new int[2];
    int leftTblId = ((rttExprColumnref) left).getTableId();
    int leftColId = ((rttExprColumnref) left).getColumnId();
    int rightTblId = ((rttExprColumnref) right).getTableId();
    int rightColId = ((rttExprColumnref) right).getColumnId();
    colId[leftTblId] = leftColId;
    colId[rightTblId] = rightColId;

    leftRight = new rttExpr[2];
    leftRight[0] =  (leftTblId == 0)? left : right;
    leftRight[1] =  (leftTblId == 0)? right : left;

    return colId;
  }

  /**
   * Returns the raw three-way comparison with the table-0 operand first, not a boolean.
   */
  int evaluateSimpleJoin(TableListIterator tblListIter) throws imqException {
    left.evaluate(tblListIter);
    right.evaluate(tblListIter);
    return rttExprComparator.compare(leftRight[0], leftRight[1], "=");
  }

  // Inherited from rttExpr
  void validate(TableList tableList) throws imqException {
    left.validate(tableList);
    right.validate(tableList);
    rttExprComparator.validate(left, right);
  }

  void validateHaving(rttSelectExprSpec SelectSpec) throws imqException {
    left.validateHaving(SelectSpec);
    right.validateHaving(SelectSpec);
    rttExprComparator.validate(left, right);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
    left.evaluate(tblListIter);
    right.evaluate(tblListIter);
    // The symbol from toString is passed so that comparison errors name the operator.
    int compVal = rttExprComparator.compare(left, right, this.toString());
    switch(operator)
    {
      case LESS:
        result = compVal < 0;
        break;

      case LESSEQUAL:
        result = compVal <= 0;
        break;

      case GREATER:
        result = compVal > 0;
        break;

      case GREATEREQUAL:
        result = compVal >= 0;
        break;

      case EQUAL:
        result = compVal == 0;
        break;

      case NOTEQUAL:
        result = compVal != 0;
        break;
      default:
        throw new imqException("Unknown conditional operator");
    }
  }
  /**
   * Returns true for = and <>, and false for the ordering operators and unknown codes.
   */
  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond){
    switch(operator){
			case LESS:
        break;
			case LESSEQUAL:
        break;
			case GREATER:
        break;
			case GREATEREQUAL:
        break;
			case EQUAL:
        return true;
			case NOTEQUAL:
        return true;
			default:
        break;
    }
    return false;
  }
  public String toString() {
    switch(operator) {
      case LESS:
        return "<";
      case LESSEQUAL:
        return "<=";
      case GREATER:
        return ">";
      case GREATEREQUAL:
        return ">=";
      case EQUAL:
        return "=";
      case NOTEQUAL:
        return "<>";
      default:
        return "unknown";
    }
  }
}
