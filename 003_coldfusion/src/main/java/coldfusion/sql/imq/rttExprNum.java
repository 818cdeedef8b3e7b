/*
 * Numeric expression node holding either a literal fixed at construction or a column reference.
 * Each literal constructor sets the value along with SQL and Java type codes. The three getters
 * read the current result and coerce it to long, double or BigDecimal, raising imqException for
 * types they cannot convert.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

//**************************************************
//
//  rttExprNum
//
//**************************************************
class rttExprNum extends rttExprRef {

	rttExprNum() {
	}

	rttExprNum(Float fObj) {
		// A Float is stored widened to Double, but sqlType stays REAL with code 3, not the Double
		// constructor's 4.
		resultObj = new Double(fObj.doubleValue());
		sqlType = java.sql.Types.REAL;
		javaType = 3;
	}

	rttExprNum(Double dObj) {
		resultObj = dObj;
		sqlType = java.sql.Types.DOUBLE;
		javaType = 4;
	}

	rttExprNum(Integer iObj) {
		// An Integer is likewise stored as a Long, keeping INTEGER and code 1.
		resultObj = new Long(iObj.longValue());
		sqlType = java.sql.Types.INTEGER;
		javaType = 1;
	}

	rttExprNum(Long lObj) {
		resultObj = lObj;
		sqlType = java.sql.Types.BIGINT;
		javaType = 2;
	}

	rttExprNum(String strObj) {
		resultObj = rttExprString.escapeSingleQuotes(strObj);
		sqlType = java.sql.Types.VARCHAR;
		javaType = 9;
	}

	rttExprNum(rttExprColumnref colExpr) {
		colRefExpr = colExpr;
	}

	boolean hasAggrExpr() {
		return false;
	}

	rttExprString asRttExprString() {
		// A literal is cast to String, so this branch needs a value stored by the String
		// constructor; column-backed numbers reuse the column reference.
		if (colRefExpr != null)
			return new rttExprString(colRefExpr, 0);
		else
			return new rttExprString((String) resultObj);
	}

	void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
		// Literals have no column and pass GROUP BY and HAVING checks untouched.
		if (colRefExpr != null)
			colRefExpr.validateGroupBy(selectSpec);
	}

	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		if (colRefExpr != null)
			colRefExpr.validateHaving(selectSpec);
	}

	long getLong() throws imqException {
		Object obj = getResult();
		// Null coerces to 0, true to 1 and a digit character to its value, e.g. '7' gives 7; any
		// other character, or a string Long.parseLong rejects such as "1.5", raises imqException.
		if (obj == null) {
			return 0L;
		} else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() == true ? 1L : 0L;
		} else if (obj instanceof Number) {
			return ((Number) obj).longValue();
		} else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9')
				return (long) Character.digit(ch, 10);
			throw new imqException(obj.getClass().getName() + " -> long");
		} else if (obj instanceof String) {
			try {
				return Long.parseLong(obj.toString());
			} catch (NumberFormatException e) {
				throw new imqException(obj.getClass().getName() + " -> long");
			}
		} else if (obj instanceof char[]) {
			// Any char array counts as 1 regardless of its contents.
			return 1L;
		} else {
			throw new imqException(obj.getClass().getName() + " -> long");
		}
	}

	double getDouble() throws imqException {
		Object obj = getResult();
		// Same rules as getLong, except that strings go through Double.parseDouble, so "1.5" gives
		// 1.5.
		if (obj == null) {
			return 0.0;
		} else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() == true ? 1.0 : 0.0;
		} else if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		} else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9')
				return (double) Character.digit(ch, 10);
			throw new imqException(obj.getClass().getName() + " -> double");
		} else if (obj instanceof String) {
			try {
				return Double.parseDouble(obj.toString());
			} catch (NumberFormatException e) {
				throw new imqException(obj.getClass().getName() + " -> double");
			}
		} else if (obj instanceof char[]) {
			return 1.0;
		} else {
			throw new imqException(obj.getClass().getName() + " -> double");
		}
	}

	public BigDecimal getBigDecimal() throws imqException {
		Object obj = getResult();
		// Unlike the primitive getters, null yields null rather than zero.
		if (obj == null) {
			return null;
		} else if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		} else if (obj instanceof Number) {
			try {
				// Other Numbers go through their text, e.g. a Double 2.5 becomes 2.5; text that is
				// not decimal, such as NaN, raises imqException.
				return new BigDecimal(obj.toString());
			} catch (NumberFormatException e) {
				throw new imqException(obj.getClass().getName() + " -> BigDecimal");
			}
		} else if (obj instanceof String) {
			try {
				return new BigDecimal(obj.toString());
			} catch (NumberFormatException e) {
				throw new imqException(obj.getClass().getName() + " -> BigDecimal");
			}
		} else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9')
				return new BigDecimal(obj.toString());
			throw new imqException(obj.getClass().getName() + " -> BigDecimal");
		} else if (obj instanceof char[]) {
			return new BigDecimal(1.0);
		} else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() == true ? new BigDecimal(1.0) : new BigDecimal(0.0);
		} else {
			throw new imqException(obj.getClass().getName() + " -> BigDecimal");
		}
	}

}
