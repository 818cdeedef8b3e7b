/*
 * Database runtime exception that carries one column name, returned by getColName.
 */
package coldfusion.sql.imq;

public class ImqColumnNotInTablesException extends ImqRuntimeException {
    private String colName;

    public ImqColumnNotInTablesException (String ColName) {
        super ();

        colName = ColName;
    }

    public String getColName () {
        return colName;
    }
}
