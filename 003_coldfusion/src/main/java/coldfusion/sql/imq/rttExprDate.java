/*
 * Date-valued reference expression, built either from a column reference with no value yet, or
 * from a date string parsed at construction with fixed or caller-chosen type codes.
 */
package coldfusion.sql.imq;

//**************************************************
//
//  rttExprDate
//
//**************************************************
class rttExprDate extends rttExprRef {

    rttExprDate()
    {}

    rttExprDate(rttExprColumnref colExpr){
        resultObj = null;
        colRefExpr = colExpr;
    }

    rttExprDate(String str) {
        resultObj = castToDate(str); // Validation occurs in castToDate
        javaType = 8;
        sqlType = java.sql.Types.DATE;
    }

    rttExprDate(String Dstr, int Jtype, int sType) {
        resultObj = castToDate(Dstr); // Validation occurs in castToDate
        javaType = Jtype;
        sqlType = sType;
    }
}
