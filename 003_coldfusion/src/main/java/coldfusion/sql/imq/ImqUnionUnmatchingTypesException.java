/*
 * Database runtime exception that records an integer column number and two column type names, each
 * returned by its own getter.
 */
package coldfusion.sql.imq;

public class ImqUnionUnmatchingTypesException extends ImqRuntimeException {
    private int     colNum;
    private String  colType1, colType2;

    public ImqUnionUnmatchingTypesException (int ColNum, String ColType1, String ColType2) {
        super ();

        colNum     = ColNum;
        colType1     = ColType1;
        colType2     = ColType2;
    }

    public int getColNum () {
        return colNum;
    }

    public String getColType1 () {
        return colType1;
    }

    public String getColType2 () {
        return colType2;
    }
}
