package coldfusion.sql.imq;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every query of queries expression node. A node carries its value in resultObj and its
 * type twice: as a Java type code (javaType) and as a java.sql.Types code (sqlType).
 *
 * Java type codes used by the nodes:
 *  -1 unknown, 1 Integer, 2 Long, 3 Float, 4 Double, 5 BigDecimal, 6 Time, 7 Timestamp,
 *  8 Date, 9 String, 10 byte[], 11 Boolean.
 *
 * The static part maps between the two type codes, names SQL types, and casts values.
 */
public abstract class rttExpr {

    /**
     * Defaults agree: javaType -1 maps to Types.OTHER.
     */
    protected Object resultObj = null;
    protected int javaType = -1;
    protected int sqlType = Types.OTHER;
    protected boolean metaDataKnown = false;
    private ExprColumn exprCol = null;

    /**
     * SQL type names accepted for QueryNew columns and for CAST, upper case, to java.sql.Types.
     */
    public static final Map supportedSqlTypes = new HashMap();

    static {
        // Keys are upper case, so lookups must upper-case first. Several names share a code:
        // BOOLEAN maps to BIT, IDSTAMP to CHAR, MONEY to DOUBLE. The CF_SQL_ copies iterate a key
        // array because adding to the map while walking its key set would throw
        // ConcurrentModificationException.
        supportedSqlTypes.put("BIGINT", Integer.valueOf(Types.BIGINT));
        supportedSqlTypes.put("BINARY", Integer.valueOf(Types.BINARY));
        supportedSqlTypes.put("BIT", Integer.valueOf(Types.BIT));
        supportedSqlTypes.put("BOOLEAN", Integer.valueOf(Types.BIT));
        supportedSqlTypes.put("CHAR", Integer.valueOf(Types.CHAR));
        supportedSqlTypes.put("DATE", Integer.valueOf(Types.DATE));
        supportedSqlTypes.put("DECIMAL", Integer.valueOf(Types.DECIMAL));
        supportedSqlTypes.put("DOUBLE", Integer.valueOf(Types.DOUBLE));
        supportedSqlTypes.put("FLOAT", Integer.valueOf(Types.FLOAT));
        supportedSqlTypes.put("IDSTAMP", Integer.valueOf(Types.CHAR));
        supportedSqlTypes.put("INTEGER", Integer.valueOf(Types.INTEGER));
        supportedSqlTypes.put("LONGVARBINARY", Integer.valueOf(Types.LONGVARBINARY));
        supportedSqlTypes.put("LONGVARCHAR", Integer.valueOf(Types.LONGVARCHAR));
        supportedSqlTypes.put("MONEY", Integer.valueOf(Types.DOUBLE));
        supportedSqlTypes.put("MONEY4", Integer.valueOf(Types.DOUBLE));
        supportedSqlTypes.put("NUMERIC", Integer.valueOf(Types.NUMERIC));
        supportedSqlTypes.put("OBJECT", Integer.valueOf(Types.JAVA_OBJECT));
        supportedSqlTypes.put("NULL", Integer.valueOf(Types.NULL));
        supportedSqlTypes.put("REAL", Integer.valueOf(Types.REAL));
        supportedSqlTypes.put("SMALLINT", Integer.valueOf(Types.SMALLINT));
        supportedSqlTypes.put("TIME", Integer.valueOf(Types.TIME));
        supportedSqlTypes.put("TIMESTAMP", Integer.valueOf(Types.TIMESTAMP));
        supportedSqlTypes.put("TINYINT", Integer.valueOf(Types.TINYINT));
        supportedSqlTypes.put("VARBINARY", Integer.valueOf(Types.VARBINARY));
        supportedSqlTypes.put("VARCHAR", Integer.valueOf(Types.VARCHAR));
        // the same types under their cfsqltype names (CF_SQL_VARCHAR), as the cfdbinfo tables name them
        for (Object t : supportedSqlTypes.keySet().toArray())
            supportedSqlTypes.put("CF_SQL_" + t, supportedSqlTypes.get(t));
    }

    // ------------------------------------------------------------------
    // node interface
    // ------------------------------------------------------------------

    abstract String getName();

    abstract boolean getCase();

    abstract Object getResult();

    abstract int getJavaType();

    abstract int getSqlType();

    boolean hasAggrExpr() {
        return false;
    }

    abstract void evaluate(TableListIterator tblListIter) throws imqException;

    void validate(TableList tableList) throws imqException {
    }

    void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
    }

    void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    }

    boolean isAggrExpr() {
        return false;
    }

    boolean isMetaDataKnown() {
        return metaDataKnown;
    }

    void setMetaDataKnown(boolean known) {
        metaDataKnown = known;
    }

    void setExprColumn(ExprColumn exprColumn) {
        exprCol = exprColumn;
    }

    ExprColumn getExprColumn() {
        return exprCol;
    }

    void setResult(Object obj) {
        resultObj = obj;
    }

    boolean isString() {
        return getJavaType() == 9;
    }

    boolean isDate() {
        int jt = getJavaType();
        return jt == 6 || jt == 7 || jt == 8;
    }

    boolean isNumeric() {
        return isNumeric(getJavaType());
    }

    boolean isBoolean() {
        return isBoolean(getJavaType());
    }

    boolean isBinary() {
        return getJavaType() == 10;
    }

    // ------------------------------------------------------------------
    // type codes
    // ------------------------------------------------------------------

    static boolean isNumeric(int jt) {
        // The range checks here depend on the code order: numbers 1..5, dates 6..8, String 9.
        // Renumbering breaks them.
        return jt >= 1 && jt <= 5;
    }

    static boolean isBoolean(int jt) {
        return jt == 11;
    }

    static boolean isBinaryOrString(int jt) {
        return jt == 9 || jt == 10;
    }

    static boolean isDateOrString(int jt) {
        // Covers the three date types plus String, since strings can be cast to dates.
        return (jt >= 6 && jt <= 9);
    }

    /** Numbers add, strings concatenate, dates and times add their milliseconds. */
    static boolean isPlusCompatible(int jt) {
        // Binary (10) and Boolean (11) cannot be added.
        return jt >= 1 && jt <= 9;
    }

    static boolean isMinusCompatible(int jt) {
        // Strings are excluded from minus, unlike plus.
        return jt >= 1 && jt <= 8;
    }

    /**
     * FLOAT maps to Double (4) and only REAL to Float (3). Unlisted codes give -1. This is not the
     * inverse of JavaToSqlMapping: TINYINT maps to 1, which maps back to INTEGER.
     */
    public static int SqlToJavaMapping(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return 1;
            case Types.BIGINT:
                return 2;
            case Types.REAL:
                return 3;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 4;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 5;
            case Types.TIME:
                return 6;
            case Types.TIMESTAMP:
                return 7;
            case Types.DATE:
                return 8;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.NCLOB:
                return 9;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return 10;
            case Types.BIT:
            case Types.BOOLEAN:
                return 11;
            default:
                return -1;
        }
    }

    public static int JavaToSqlMapping(int javaType) {
        switch (javaType) {
            case 1: return Types.INTEGER;
            case 2: return Types.BIGINT;
            case 3: return Types.REAL;
            case 4: return Types.DOUBLE;
            case 5: return Types.DECIMAL;
            case 6: return Types.TIME;
            case 7: return Types.TIMESTAMP;
            case 8: return Types.DATE;
            case 9: return Types.VARCHAR;
            case 10: return Types.BINARY;
            case 11: return Types.BIT;
            default: return Types.OTHER;
        }
    }

    /**
     * Throws for any code not listed, such as Types.ARRAY.
     */
    public static String getSqlTypeName(int sqlType) {
        switch (sqlType) {
            case Types.BIGINT: return "BIGINT";
            case Types.BINARY: return "BINARY";
            case Types.BIT: return "BIT";
            case Types.BLOB: return "BLOB";
            case Types.BOOLEAN: return "BOOLEAN";
            case Types.CHAR: return "CHAR";
            case Types.CLOB: return "CLOB";
            case Types.DATE: return "DATE";
            case Types.DECIMAL: return "DECIMAL";
            case Types.DOUBLE: return "DOUBLE";
            case Types.FLOAT: return "FLOAT";
            case Types.INTEGER: return "INTEGER";
            case Types.JAVA_OBJECT: return "OBJECT";
            case Types.LONGVARBINARY: return "LONGVARBINARY";
            case Types.LONGVARCHAR: return "LONGVARCHAR";
            case Types.NCHAR: return "NCHAR";
            case Types.NCLOB: return "NCLOB";
            case Types.NULL: return "NULL";
            case Types.NUMERIC: return "NUMERIC";
            case Types.NVARCHAR: return "NVARCHAR";
            case Types.LONGNVARCHAR: return "LONGNVARCHAR";
            case Types.OTHER: return "OTHER";
            case Types.REAL: return "REAL";
            case Types.SMALLINT: return "SMALLINT";
            case Types.TIME: return "TIME";
            case Types.TIMESTAMP: return "TIMESTAMP";
            case Types.TINYINT: return "TINYINT";
            case Types.VARBINARY: return "VARBINARY";
            case Types.VARCHAR: return "VARCHAR";
            default:
                throw new ImqUnrecognizedSQLTypeException(sqlType);
        }
    }

    /** The SQL type name of a value's Java type. */
    static String getSqlTypeName(Object obj) {
        // Cannot throw, because JavaToSqlMapping returns only listed codes. Null and unknown
        // values give "OTHER".
        return getSqlTypeName(JavaToSqlMapping(guesstimateJavaType(obj)));
    }

    /**
     * Columns of a UNION line up when their types are alike: both numeric, both dates, both
     * strings, both binary or both boolean; an unknown type lines up with any.
     */
    static boolean isUnionCompatibleSqlTypes(int sqlType1, int sqlType2) {
        int jt1 = SqlToJavaMapping(sqlType1);
        int jt2 = SqlToJavaMapping(sqlType2);
        // Equal codes cover the boolean and binary pairs. A string never lines up with a number or
        // a date.
        if (jt1 == jt2 || jt1 == -1 || jt2 == -1) return true;
        if (isNumeric(jt1) && isNumeric(jt2)) return true;
        if ((jt1 >= 6 && jt1 <= 8) && (jt2 >= 6 && jt2 <= 8)) return true;
        return false;
    }

    /**
     * Both null (0) and unknown (-1) name java.lang.Object.
     */
    static String getJavaTypeName(int javaType) {
        switch (javaType) {
            case 1: return "java.lang.Integer";
            case 2: return "java.lang.Long";
            case 3: return "java.lang.Float";
            case 4: return "java.lang.Double";
            case 5: return "java.math.BigDecimal";
            case 6: return "java.sql.Time";
            case 7: return "java.sql.Timestamp";
            case 8: return "java.sql.Date";
            case 9: return "java.lang.String";
            case 10: return "byte[]";
            case 11: return "java.lang.Boolean";
            default: return "java.lang.Object";
        }
    }

    /**
     * The Java type code of a value; 0 for null, which getMaxCompatible lets any other type absorb.
     */
    public static int guesstimateJavaType(Object obj) {
        if (obj == null) return 0;
        // Short and Byte count as Integer, and BigInteger counts as Long.
        if (obj instanceof Integer || obj instanceof Short || obj instanceof Byte) return 1;
        if (obj instanceof Long || obj instanceof BigInteger) return 2;
        if (obj instanceof Float) return 3;
        if (obj instanceof Double) return 4;
        if (obj instanceof BigDecimal) return 5;
        if (obj instanceof Time) return 6;
        // java.sql.Date and Timestamp both extend java.util.Date, so java.sql.Date must be tested
        // before Date. Timestamp and a plain Date both fall through to 7.
        if (obj instanceof java.sql.Date) return 8;
        if (obj instanceof Date) return 7;
        if (obj instanceof String || obj instanceof Character || obj instanceof char[]) return 9;
        if (obj instanceof byte[]) return 10;
        if (obj instanceof Boolean) return 11;
        return -1;
    }

    /**
     * The smallest type that holds values of both types: the wider number, a timestamp for mixed
     * dates, else a string; unknown stays unknown.
     */
    public static int getMaxCompatible(int jt1, int jt2) {
        if (jt1 == jt2) return jt1;
        // Null (0) is tested before unknown (-1), so 0 with -1 gives -1.
        if (jt1 == 0) return jt2;
        if (jt2 == 0) return jt1;
        if (jt1 == -1 || jt2 == -1) return -1;
        // Numeric codes 1..5 are ordered by width, so the larger code is the wider type. For
        // example, Integer(1) with Double(4) gives 4.
        if (isNumeric(jt1) && isNumeric(jt2)) return Math.max(jt1, jt2);
        // Mixing any two of Time, Timestamp and Date gives Timestamp (7). Anything else mixed,
        // such as Boolean with Integer, becomes String (9).
        if ((jt1 >= 6 && jt1 <= 8) && (jt2 >= 6 && jt2 <= 8)) return 7;
        return 9;
    }

    // ------------------------------------------------------------------
    // casts
    // ------------------------------------------------------------------

    /**
     * Converts a value to the given Java type code; null stays null, unknown types pass through.
     */
    public static Object castTo(Object obj, int javaType) {
        if (obj == null) return null;
        switch (javaType) {
            case 1: {
                if (obj instanceof Integer) return obj;
                // Goes through BigDecimal so strings like "12.7" parse. intValue drops the
                // fraction: "12.7" gives 12 and "-12.7" gives -12.
                return Integer.valueOf(castToBigDecimal(obj, "INTEGER").intValue());
            }
            case 2: {
                if (obj instanceof Long) return obj;
                return Long.valueOf(castToBigDecimal(obj, "BIGINT").longValue());
            }
            case 3: {
                if (obj instanceof Float) return obj;
                return Float.valueOf(castToDouble(obj).floatValue());
            }
            case 4:
                return castToDouble(obj);
            case 5:
                return castToBigDecimal(obj);
            case 6: {
                // castToDate never returns null for non-null input; it either returns or throws.
                // The result is rewrapped so the value has the exact class for code 6.
                Date d = castToDate(obj);
                return (d instanceof Time) ? d : new Time(d.getTime());
            }
            case 7: {
                Date d = castToDate(obj);
                return (d instanceof Timestamp) ? d : new Timestamp(d.getTime());
            }
            case 8: {
                Date d = castToDate(obj);
                return (d instanceof java.sql.Date) ? d : new java.sql.Date(d.getTime());
            }
            case 9:
                return castToString(obj);
            case 10:
                return castToBinary(obj);
            case 11:
                return castToBoolean(obj);
            default:
                return obj;
        }
    }

    private static String typeName(Object obj) {
        return getSqlTypeName(obj);
    }

    public static String castToString(Object obj) {
        if (obj == null) return null;
        if (obj instanceof String) return (String) obj;
        if (obj instanceof char[]) return new String((char[]) obj);
        // Bytes are decoded with the platform default charset.
        if (obj instanceof byte[]) return new String((byte[]) obj);
        if (obj instanceof Double || obj instanceof Float) {
            double d = ((Number) obj).doubleValue();
            // Whole doubles below 1e15 print without ".0": 3.0 gives "3". NaN fails the rint test
            // and 1e20 fails the bound, so they print as "NaN" and "1.0E20".
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
                return Long.toString((long) d);
        }
        // toPlainString avoids exponent form: new BigDecimal("1E+3") prints "1000".
        if (obj instanceof BigDecimal) return ((BigDecimal) obj).toPlainString();
        return obj.toString();
    }

    public static Double castToDouble(Object obj) {
        if (obj == null) return null;
        if (obj instanceof Double) return (Double) obj;
        if (obj instanceof Number) return Double.valueOf(((Number) obj).doubleValue());
        if (obj instanceof Boolean) return Double.valueOf(((Boolean) obj).booleanValue() ? 1.0 : 0.0);
        // A date becomes its epoch milliseconds.
        if (obj instanceof Date) return Double.valueOf(((Date) obj).getTime());
        try {
            // Surrounding blanks are trimmed, so " 3.5 " parses.
            return Double.valueOf(castToString(obj).trim());
        } catch (NumberFormatException e) {
            // The error names the source value's SQL type. An unmapped class reports "OTHER",
            // because JavaToSqlMapping(-1) is OTHER.
            throw new ImqRuntimeCastException(typeName(obj), "DOUBLE");
        }
    }

    public static BigDecimal castToBigDecimal(Object obj) {
        return castToBigDecimal(obj, "DECIMAL");
    }

    private static BigDecimal castToBigDecimal(Object obj, String toType) {
        if (obj == null) return null;
        if (obj instanceof BigDecimal) return (BigDecimal) obj;
        if (obj instanceof BigInteger) return new BigDecimal((BigInteger) obj);
        // Booleans cast to 1 and 0, the same as castToDouble.
        if (obj instanceof Boolean) return ((Boolean) obj).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        try {
            // Other numbers go through castToString, so a Double 3.0 becomes BigDecimal 3. A Date
            // or "NaN" does not parse and raises the cast error.
            return new BigDecimal(castToString(obj).trim());
        } catch (NumberFormatException e) {
            throw new ImqRuntimeCastException(typeName(obj), toType);
        }
    }

    public static Boolean castToBoolean(Object obj) {
        if (obj == null) return null;
        if (obj instanceof Boolean) return (Boolean) obj;
        // Any nonzero number is true, including 0.5.
        if (obj instanceof Number) return Boolean.valueOf(((Number) obj).doubleValue() != 0);
        String s = castToString(obj).trim();
        // true/yes and false/no match in any case. Other strings are read as numbers, so "0" is
        // false and "2" is true.
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) return Boolean.TRUE;
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")) return Boolean.FALSE;
        try {
            return Boolean.valueOf(Double.parseDouble(s) != 0);
        } catch (NumberFormatException e) {
            throw new ImqRuntimeCastException(typeName(obj), "BIT");
        }
    }

    /** Only binary values cast to binary, so a comparison can fall back to strings. */
    public static byte[] castToBinary(Object obj) {
        if (obj == null) return null;
        if (obj instanceof byte[]) return (byte[]) obj;
        throw new ImqRuntimeCastException(typeName(obj), "BINARY");
    }

    private static final String[] DATE_FORMATS = {
        "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "HH:mm:ss", "HH:mm"
    };

    /**
     * Dates stay as they are; strings are read in the JDBC escape forms (yyyy-mm-dd, hh:mm:ss,
     * yyyy-mm-dd hh:mm:ss) and a few common others.
     */
    public static Date castToDate(Object obj) {
        if (obj == null) return null;
        if (obj instanceof Date) return (Date) obj;
        // A number is taken as epoch milliseconds.
        if (obj instanceof Number) return new Timestamp(((Number) obj).longValue());
        String s = castToString(obj).trim();
        if (s.startsWith("{") && s.endsWith("}")) {
            // {d 'yyyy-mm-dd'}, {t 'hh:mm:ss'}, {ts 'yyyy-mm-dd hh:mm:ss'}
            int q1 = s.indexOf('\'');
            int q2 = s.lastIndexOf('\'');
            // Keeps the text between the first and last quote of a JDBC escape.
            if (q1 >= 0 && q2 > q1) s = s.substring(q1 + 1, q2).trim();
        }
        // a fraction of one or two digits is tenths or hundredths of a second
        if (s.matches(".*:\\d\\d\\.\\d{1,2}")) s = (s + "00").substring(0, s.lastIndexOf('.') + 4);
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            // A new formatter is made on each pass because SimpleDateFormat keeps parse state and
            // cannot be shared between threads.
            java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(DATE_FORMATS[i]);
            // Non-lenient parsing rejects values such as month 13 instead of rolling them over.
            fmt.setLenient(false);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date d = fmt.parse(s, pos);
            // A format counts only if it consumes the whole string. "yyyy-MM-dd" on a string that
            // also has a time stops early and is skipped.
            if (d != null && pos.getIndex() == s.length()) {
                // Time-only formats give a Time (code 6), and all others give a Timestamp, even
                // date-only ones. castTo therefore rewraps for DATE.
                if (DATE_FORMATS[i].startsWith("HH")) return new Time(d.getTime());
                return new Timestamp(d.getTime());
            }
        }
        // The error always names TIMESTAMP as the target, even when the cast came from castTo for
        // TIME or DATE.
        throw new ImqRuntimeCastException(typeName(obj), "TIMESTAMP");
    }

    static Date castToDate(String str) {
        return castToDate((Object) str);
    }
}
