/*
 * Date-based node built with codes 6 and 92; validate and evaluate do nothing.
 */
package coldfusion.sql.imq;

class rttExprTime extends rttExprDate {

    rttExprTime(String str) {
        super(str, 6, 92);
    }

    void validate(TableList tableList) throws imqException {
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
    }
}
