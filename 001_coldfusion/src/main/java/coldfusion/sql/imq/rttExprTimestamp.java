/*
 * A TIMESTAMP literal built from its string form on the shared date-literal base; evaluate and
 * validate do nothing here.
 */
package coldfusion.sql.imq;

import java.sql.Types;

class rttExprTimestamp extends rttExprDate {

  rttExprTimestamp(String str) {
    super(str, 7, Types.TIMESTAMP);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
  }

  void validate(TableList tableList) throws imqException {
  }
}
