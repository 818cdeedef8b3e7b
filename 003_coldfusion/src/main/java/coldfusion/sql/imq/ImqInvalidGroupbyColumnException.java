/*
 * Database runtime exception that carries a column name and a clause name, both exposed through
 * getters.
 */
package coldfusion.sql.imq;

public class ImqInvalidGroupbyColumnException extends ImqRuntimeException {
    private String colName, clause;

    public ImqInvalidGroupbyColumnException (String ColName, String Clause) {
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
