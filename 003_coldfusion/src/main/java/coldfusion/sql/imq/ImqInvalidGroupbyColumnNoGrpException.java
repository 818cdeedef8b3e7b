/*
 * Database runtime exception storing a column name and a clause name at construction, returned by
 * getColName and getClause.
 */
package coldfusion.sql.imq;

public class ImqInvalidGroupbyColumnNoGrpException extends ImqRuntimeException {
    private String colName, clause;

    public ImqInvalidGroupbyColumnNoGrpException (String ColName, String Clause) {
        super ();

        colName = ColName;
        clause = Clause;
    }

    public String getColName () {
        return colName;
    }
    public String getClause () {
        return clause;
    }
}
