/*
 * Date-based node built with codes 7 and 93; validate and evaluate do nothing.
 */
package coldfusion.sql.imq;

class rttExprTimestamp extends rttExprDate {

    rttExprTimestamp(String str) {
        super(str, 7, 93);
    }

    void validate(TableList tableList) throws imqException {
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
    }
}
