/*
 * Concatenates two string expressions into a VARCHAR result. validate, the GROUP BY and HAVING
 * checks, and setMode all pass straight through to both operands. evaluate computes both sides
 * before combining them.
 */
package coldfusion.sql.imq;

import java.sql.Types;

class rttExprStringConcat extends rttExprString {

  rttExprString Le, Re;

  rttExprStringConcat(rttExprString LExpr, rttExprString RExpr) {
    this.Le = LExpr;
    this.Re = RExpr;
    this.javaType = 9;
    this.sqlType = Types.VARCHAR;
  }

  boolean hasAggrExpr() {
    return Le.hasAggrExpr() || Re.hasAggrExpr();
  }

  void validate(TableList tableList) throws imqException {
    Le.validate(tableList);
    Re.validate(tableList);
  }

  void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
    Le.validateGroupBy(selectSpec);
    Re.validateGroupBy(selectSpec);
  }

  void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    Le.validateHaving(selectSpec);
    Re.validateHaving(selectSpec);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
    Le.evaluate(tblListIter);
    Re.evaluate(tblListIter);

    Object lVal = Le.getResult();
    Object rVal = Re.getResult();
    // A null on either side gives a null result. Both values are cast to String, so an operand
    // yielding any other type throws ClassCastException here.
    this.resultObj = (lVal == null || rVal == null) ? null : (String) lVal + (String) rVal;
    UpperLower();
    // The node counts as having known metadata only once both operands do.
    if (Le.isMetaDataKnown() && Re.isMetaDataKnown()) {
      this.setMetaDataKnown(true);
    }
    this.sqlType = Types.VARCHAR;
    this.javaType = 9;
  }

  void setMode(int Mode) {
    super.setMode(Mode);
    Le.setMode(Mode);
    Re.setMode(Mode);
  }

}
