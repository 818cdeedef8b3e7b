/*
 * Numeric or string-valued expression node holding either a constant or a column reference, with
 * accessors that convert its value to long, double or BigDecimal. The constructors record a Java
 * type code together with a java.sql.Types code. Integer constants are widened to Long and Float
 * constants to Double, so numeric constants are stored only as Long or Double.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;
import java.sql.Types;

/////////////////////////////////////////////////////////////////////////////
//
// NUM
//
/////////////////////////////////////////////////////////////////////////////

class rttExprNum extends rttExprRef {

	rttExprNum() {
	}

	rttExprNum(Float fObj) {
		// A Float is stored as a Double but keeps javaType 3 and Types.REAL.
		resultObj = new Double(fObj.doubleValue());
		sqlType = Types.REAL;
		javaType = 3;
	}

	rttExprNum(Double dObj) {
		resultObj = dObj;
		sqlType = Types.DOUBLE;
		javaType = 4;
	}

	rttExprNum(Integer iObj) {
		resultObj = new Long(iObj.longValue());
		sqlType = Types.INTEGER;
		javaType = 1;
	}

	rttExprNum(Long lObj) {
		resultObj = lObj;
		sqlType = Types.BIGINT;
		javaType = 2;
	}

	rttExprNum(String strObj) {
		// The text is passed through rttExprString.escapeSingleQuotes before it is stored.
		resultObj = rttExprString.escapeSingleQuotes(strObj);
		sqlType = Types.VARCHAR;
		javaType = 9;
	}

	rttExprNum(rttExprColumnref colExpr) {
		colRefExpr = colExpr;
	}

	@Override
	boolean hasAggrExpr() {
		return false;
	}

	/**
	 * Yields a string node over the same column, or over the constant, which must then be a
	 * String.
	 */
	rttExprString asRttExprString() {
		if (colRefExpr != null)
			return new rttExprString(colRefExpr, 0);
		else
			return new rttExprString((String) resultObj);
	}

	@Override
	void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
		// Constants need no GROUP BY or HAVING check; only a column reference is validated.
		if (colRefExpr != null) {
			colRefExpr.validateGroupBy(selectSpec);
		}
	}

	@Override
	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		if (colRefExpr != null) {
			colRefExpr.validateHaving(selectSpec);
		}
	}

	/**
	 * Converts the current result: null gives 0, a Boolean gives 1 or 0, a Number is truncated
	 * (2.9 gives 2), a digit character gives its value, and a String is parsed as a whole integer,
	 * so "42" gives 42 while "4.2" throws.
	 */
	long getLong() throws imqException {
		Object obj = getResult();

		if (obj == null) {
			return 0l;
		} else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? 1l : 0l;
		} else if (obj instanceof Number) {
			return ((Number) obj).longValue();
		} else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return Character.digit(ch, 10);
			} else {
				throw new imqException(obj.getClass().getName() + " -> long");
			}
		} else if (obj instanceof String) {
			try {
				return Long.parseLong(obj.toString());
			} catch (NumberFormatException ex) {
				throw new imqException(obj.getClass().getName() + " -> long");
			}
		} else if (obj instanceof char[]) {

			return 1l;
		} else
			throw new imqException(obj.getClass().getName() + " -> long");
	}

	/**
	 * Same conversions as getLong but to double, so "4.2" parses to 4.2 and a Number keeps its
	 * fraction.
	 */
	double getDouble() throws imqException {
		Object obj = getResult();

		if (obj == null) {
			return 0d;
		} else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? 1d : 0d;
		} else if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		} else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return Character.digit(ch, 10);
			} else
				throw new imqException(obj.getClass().getName() + " -> double");
		} else if (obj instanceof String) {
			try {
				return Double.parseDouble(obj.toString());
			} catch (NumberFormatException ex) {
				throw new imqException(obj.getClass().getName() + " -> double");
			}
		} else if (obj instanceof char[]) {

			return 1d;
		} else
			throw new imqException(obj.getClass().getName() + " -> double");
	}

	/**
	 * Unlike getLong and getDouble, a null result stays null rather than becoming zero.
	 */
	public BigDecimal getBigDecimal() throws imqException {
		Object obj = getResult();

		if (obj == null) {
			return null;
		} else if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		} else if (obj instanceof Number) {
			try {
				// Going through toString keeps the decimal text, so the Double 0.1 becomes exactly
				// 0.1; a Double NaN or Infinity fails to parse and is reported as an imqException.
				return new BigDecimal(obj.toString());
			} catch (NumberFormatException ex) {
				throw new imqException(obj.getClass().getName() + " -> BigDecimal");
			}
		} else if (obj instanceof String) {
			try {
				return new BigDecimal(obj.toString());
			} catch (NumberFormatException ex) {
				throw new imqException(obj.getClass().getName() + " -> BigDecimal");
			}
		} else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return new BigDecimal(obj.toString());
			} else
				throw new imqException(obj.getClass().getName() + " -> BigDecimal");
		} else if (obj instanceof char[]) {
			return new BigDecimal(1);
		} else if (obj instanceof Boolean) {
			int val = ((Boolean) obj).booleanValue() ? 1 : 0;
			return new BigDecimal(val);
		} else
			throw new imqException(obj.getClass().getName() + " -> BigDecimal");
	}
}
