/*
 * A TIME literal built from its string form on the shared date-literal base; evaluate and validate
 * do nothing here.
 */
package coldfusion.sql.imq;

import java.sql.Types;

class rttExprTime extends rttExprDate {

  rttExprTime(String str) {
    super(str, 6, Types.TIME);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
  }
  
  void validate(TableList tableList) throws imqException {
  }
}
