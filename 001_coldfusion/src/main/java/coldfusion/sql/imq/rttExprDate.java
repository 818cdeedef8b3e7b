/*
 * Date-valued expression node holding either a reference to a date column or a constant converted
 * from a string by castToDate. The one-argument string form pairs javaType 8 with Types.DATE; the
 * three-argument form takes both codes from the caller.
 */
package coldfusion.sql.imq;

import java.sql.Types;

/////////////////////////////////////////////////////////////////////////////
//
// DATE
//
/////////////////////////////////////////////////////////////////////////////

class rttExprDate extends rttExprRef {

	rttExprDate() {
	}

	rttExprDate(rttExprColumnref colExpr) {
		resultObj = null;
		colRefExpr = colExpr;
	}

	rttExprDate(String str) {
		resultObj = castToDate(str);
		javaType = 8;
		sqlType = Types.DATE;
	}

	rttExprDate(String str, int Jtype, int sType) {
		resultObj = castToDate(str);
		javaType = Jtype;
		sqlType = sType;
	}
}
