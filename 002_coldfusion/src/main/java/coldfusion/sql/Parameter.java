/*
 * Holds one statement parameter's value with its JDBC type, scale, type name and variable name,
 * and converts the value to the Java class its type expects. Subclasses bind through setStatement
 * and describe themselves through getStatement. getMappingValues rewrites value in place through
 * the static getMappingValue and records that the conversion succeeded. equals converts both sides
 * before comparing, so parameters are compared in their mapped form. hashCode is kept consistent
 * with equals for byte arrays.
 */
package coldfusion.sql;

import coldfusion.runtime.Cast;
import coldfusion.runtime.DatabaseException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

public abstract class Parameter {
	/** Undefined SQL type. */
	public static final int UNDEFINED_SQLTYPE = -1234;
	/** Undefined scale. */
	public static final int UNDEFINED_SCALE = -1;
	/** SQL type name for an undefined type. */
	public static final String UNDEFINED_SQLTYPE_NAME = "__UNDEFINED";

	/**
	 * Holds the bound value; getMappingValues replaces it with its converted form, which is null
	 * for a date type when Cast._Date yields null.
	 */
	protected Object value = null;
	protected String sqltype_name = UNDEFINED_SQLTYPE_NAME;
	/**
	 * A java.sql.Types code, or UNDEFINED_SQLTYPE when none was given; it selects the conversion
	 * in getMappingValue and the comparison in equals.
	 */
	protected int sqltype = UNDEFINED_SQLTYPE;
	protected int scale = UNDEFINED_SCALE;
	protected String dbvarname = null;

	/**
	 * Set only after a mapping run completes without throwing, so equals retries the conversion on
	 * later calls if it failed.
	 */
	private boolean valMapped;

	/**
	 * Set the statement to use this parameter.
	 * 
	 * @param stmt
	 *            statement to bind this parameter
	 * @param position
	 *            1 based parameter position
	 */
	public abstract void setStatement(Statement stmt, int position) throws SQLException;

	/**
	 * Returns string representation of this Parameter.
	 * 
	 * @return string representation of this Parameter
	 */
	public abstract String getStatement();

	public String getDbVarName() {
		return dbvarname;
	}

	public void getMappingValues() throws SQLException {
		if (value != null)
			value = getMappingValue(value, sqltype);
		valMapped = true;
	}

	/**
	 * Types with no case, such as CLOB, BLOB or the undefined type, return the value unchanged.
	 * Each other case either replaces the value or throws a mismatch that carries the unconverted
	 * value and the CF_SQL type name.
	 */
	public static Object getMappingValue(Object value, int sqltype) throws SQLException {
		switch (sqltype) {
		case -7:
			try {
				value = Cast._cast(value, Boolean.class);
			} catch (Exception ex) {
				throw new DataTypeMismatchException(value, "CF_SQL_BIT");
			}
			break;
		case -6:
			try {
				value = Cast._cast(value, Integer.class);
				int val = ((Integer) value).intValue();
				// Range check on the cast result: 300 or -1 fails, while 0 and 255 pass.
				if (val > 255 || val < 0)
					throw new NumericValueOutOfRangeException(value, "CF_SQL_TINYINT");
			} catch (Exception ex) {
				// The range exception is raised inside this try, so it is rethrown as is; any
				// other failure, such as a failed cast, becomes a type mismatch.
				if (ex instanceof NumericValueOutOfRangeException)
					throw (NumericValueOutOfRangeException) ex;
				else
					throw new DataTypeMismatchException(value, "CF_SQL_TINYINT");
			}
			break;
		case -5:
			try {
				value = Cast._cast(value, Long.class);
			} catch (Exception ex) {
				throw new DataTypeMismatchException(value, "CF_SQL_BIGINT");
			}
			break;
		case -4:
		case -3:
		case -2:
			// Boxed Byte arrays are unboxed element by element into a primitive byte[]; a byte[]
			// passes unchanged, and anything else fails with the specific binary type's name.
			if (value instanceof Byte[]) {
				int len = ((Byte[]) value).length;
				byte b[] = new byte[len];
				for (int i = 0; i < len; i++)
					b[i] = ((Byte[]) value)[i].byteValue();
				value = b;
			} else if (!(value instanceof byte[]))
				if (sqltype == -2)
					throw new DataTypeMismatchException(value, "CF_SQL_BINARY");
				else if (sqltype == -3)
					throw new DataTypeMismatchException(value, "CF_SQL_VARBINARY");
				else if (sqltype == -4)
					throw new DataTypeMismatchException(value, "CF_SQL_LONGBINARY");
			break;
		case -1:
		case 1:
		case 12:
			try {
				value = Cast._cast(value, String.class);
			} catch (Exception ex) {
				if (sqltype == 1)
					throw new DataTypeMismatchException(value, "CF_SQL_CHAR");
				else if (sqltype == 12)
					throw new DataTypeMismatchException(value, "CF_SQL_VARCHAR");
				else if (sqltype == -1)
					throw new DataTypeMismatchException(value, "CF_SQL_LONGVARCHAR");
			}
			break;
		case 2:
		case 3:
			try {
				value = Cast._cast(value, BigDecimal.class);
			} catch (Exception ex) {
				if (sqltype == 3)
					throw new DataTypeMismatchException(value, "CF_SQL_DECIMAL");
				else if (sqltype == 2)
					throw new DataTypeMismatchException(value, "CF_SQL_NUMERIC");
			}
			break;
		case 4:
			try {
				value = Cast._cast(value, Integer.class);
			} catch (Exception ex) {
				throw new DataTypeMismatchException(value, "CF_SQL_INTEGER");
			}
			break;
		case 5:
			try {
				value = Cast._cast(value, Integer.class);
			} catch (Exception ex) {
				throw new DataTypeMismatchException(value, "CF_SQL_SMALLINT");
			}
			break;
		case 6:
		case 8:
			try {
				value = Cast._cast(value, Double.class);
			} catch (Exception ex) {
				if (sqltype == 6)
					throw new DataTypeMismatchException(value, "CF_SQL_FLOAT");
				else if (sqltype == 8)
					throw new DataTypeMismatchException(value, "CF_SQL_DOUBLE");
			}
			break;
		case 7:
			try {
				value = Cast._cast(value, Float.class);
			} catch (Exception ex) {
				throw new DataTypeMismatchException(value, "CF_SQL_REAL");
			}
			break;
		case 91:
			try {
				// A null result from Cast._Date leaves the value null instead of throwing.
				Date dateVal = Cast._Date(value);
				value = dateVal == null ? null : new java.sql.Date(Cast._Date(value).getTime());
			} catch (Exception e) {
				throw new DataTypeMismatchException(value, "CF_SQL_DATE");
			}
			break;
		case 92:
			try {
				Date dateVal = Cast._Date(value);
				value = dateVal == null ? null : new Time(Cast._Date(value).getTime());
			} catch (Exception e) {
				throw new DataTypeMismatchException(value, "CF_SQL_TIME");
			}
			break;
		case 93:
			try {
				Date dateVal = Cast._Date(value);
				value = dateVal == null ? null : new Timestamp(Cast._Date(value).getTime());
			} catch (Exception e) {
				throw new DataTypeMismatchException(value, "CF_SQL_TIMESTAMP");
			}
			break;
		}
		return value;
	}

	public static class DataTypeMismatchException extends DatabaseException {
		public Object value;
		public String sql_type;

		DataTypeMismatchException(Object value, String sql_type) {
			this.value = value;
			this.sql_type = sql_type;
		}
	}

	public static class NumericValueOutOfRangeException extends DatabaseException {
		public Object value;
		public Object sql_type;

		NumericValueOutOfRangeException(Object value, String sql_type) {
			this.value = value;
			this.sql_type = sql_type;
		}
	}

	/**
	 * Only sqltype, scale and the value are compared; the type name and variable name take no
	 * part. A conversion that fails is ignored here, and the raw value is compared instead.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj == null || !(obj instanceof Parameter))
			return false;
		final Parameter cParam = (Parameter) obj;
		if (!valMapped)
			try {
				getMappingValues();
			} catch (SQLException sqlExcep) {
			}
		if (!cParam.valMapped)
			try {
				cParam.getMappingValues();
			} catch (SQLException sqlExcep) {
			}
		if (sqltype != cParam.sqltype || scale != cParam.scale)
			return false;
		// Two null values count as equal once type and scale match.
		if (value == null && cParam.value == null)
			return true;
		if (value == null || cParam.value == null)
			return false;
		switch (sqltype) {
		case -2:
		case -3:
		case -4:
		case 2004:
			// Binary types and BLOB compare contents; a byte[] compared against a Byte[] yields
			// false.
			if (value instanceof byte[] && cParam.value instanceof byte[])
				result = Arrays.equals((byte[]) value, (byte[]) cParam.value);
			else if (value instanceof Byte[] && cParam.value instanceof Byte[])
				result = Arrays.equals((Byte[]) value, (Byte[]) cParam.value);
			break;
		default:
			result = value.equals(cParam.value);
		}

		return result;
	}

	/**
	 * Byte arrays hash to 0 because equals compares them by content, while an array's own hashCode
	 * depends on its identity.
	 */
	public int hashCode() {
		if (value != null) {
			if (value instanceof byte[] || value instanceof Byte[])
				return 0;
			else
				return value.hashCode();
		} else {
			return 0;
		}
	}
}
