/*
 * Compares two expressions with one of six relational operators and stores the boolean outcome for
 * the current row. evaluate computes both sides, asks rttExprComparator for an ordering and maps
 * it through the operator. An equality between two column references can also serve as a simple
 * join. For that use, getJoinColumnsId must run before evaluateSimpleJoin, because it builds the
 * table-ordered operand pair that evaluateSimpleJoin compares.
 */
package coldfusion.sql.imq;

class rttExprCondComp extends rttExprCond
{
  static final int LESS = 1;
  static final int LESSEQUAL = 2;
  static final int GREATER = 3;
  static final int GREATEREQUAL = 4;
  static final int EQUAL = 5;
  static final int NOTEQUAL = 6;

  rttExpr left, right;
  int operator;

  rttExpr[] leftRight;

  rttExprCondComp(rttExpr LeftExpr, rttExpr RightExpr, int Operator)
  {
    this.left = LeftExpr;
    this.right = RightExpr;
    this.operator = Operator;
  }

  boolean hasAggrExpr() {
    return left.hasAggrExpr() || right.hasAggrExpr();
  }

  // simple join condition is condition like A.col = B.col
  boolean isSimpleJoinCondition() {
    if (operator != EQUAL)
      return false;
    if ((!(left instanceof rttExprColumnref)) || (!(right instanceof rttExprColumnref)))
      return false;

    return true;
  }

  int[] getJoinColumnsId() {
    int[] colId = new int[2];
    // These casts hold only when isSimpleJoinCondition returned true, meaning both sides are
    // column references.
    int leftTblId = ((rttExprColumnref) left).getTableId();
    int leftColId = ((rttExprColumnref) left).getColumnId();
    int rightTblId = ((rttExprColumnref) right).getTableId();
    int rightColId = ((rttExprColumnref) right).getColumnId();

    // Column ids are stored by table id, so the table ids must be 0 and 1; for example, left B.x
    // in table 1 and right A.y in table 0 give colId[0] as y's id and colId[1] as x's id, and
    // leftRight becomes {right, left}.
    colId[leftTblId] = leftColId;
    colId[rightTblId] = rightColId;

    leftRight = new rttExpr[2];
    leftRight[0] = leftTblId == 0 ? left : right;
    leftRight[1] = leftTblId == 0 ? right : left;

    return colId;
  }


  int evaluateSimpleJoin(TableListIterator tblListIter)
      throws imqException {
    left.evaluate(tblListIter);
    right.evaluate(tblListIter);
    return (rttExprComparator.compare(leftRight[0], leftRight[1], "="));


  }


  void validate(TableList tableList) throws imqException
  {
    left.validate(tableList);
    right.validate(tableList);

    rttExprComparator.validate(left, right);
  }

  void validateHaving(rttSelectExprSpec SelectSpec) throws imqException
  {
    left.validateHaving(SelectSpec);
    right.validateHaving(SelectSpec);

    rttExprComparator.validate(left, right);
  }

  @Override
  void evaluate(TableListIterator tblListIter) throws imqException
  {
    left.evaluate(tblListIter);
    right.evaluate(tblListIter);


    // The operator symbol from toString, such as "<=", goes to the comparator for error reporting.
    int compVal = rttExprComparator.compare(left, right, toString());

    switch (operator) {
      case LESS:
        result = (compVal < 0);
        break;
      case LESSEQUAL:
        result = (compVal <= 0);
        break;
      case GREATER:
        result = (compVal > 0);
        break;
      case GREATEREQUAL:
        result = (compVal >= 0);
        break;
      case EQUAL:
        result = (compVal == 0);
        break;
      case NOTEQUAL:
        result = (compVal != 0);
        break;
      default:
        throw new imqException("Unknown conditional operator");
    }
  }

  // Optimization of comparator node instance:
  // LESS,LESSEQUAL,GREATER,GREATEREQUAL return false,
  // EQUAL,NOTEQUAL return true
  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
    switch (operator) {
      case LESS: case LESSEQUAL: case GREATER: case GREATEREQUAL:
        return false;

      case EQUAL:
        return true;
      case NOTEQUAL:
        return true;
    }
    // Reached only for an operator code outside 1 to 6.
    return false;
  }

  public String toString()
  {
    switch (operator)
    {
      case LESS: return "<";
      case LESSEQUAL: return "<=";
      case GREATER: return ">";
      case GREATEREQUAL: return ">=";
      case EQUAL: return "=";
      case NOTEQUAL: return "<>";
    }
    return "unknown";
  }
}
