/*
 * Maps JDBC type codes from java.sql.Types to Java type names held as strings, filled once by the
 * static initializer. getPreferredJavaType reads this table, except for whole-number DECIMAL and
 * NUMERIC columns, where it picks a type from the column size. Codes missing from the table fall
 * back to java.lang.Object.
 */
package coldfusion.orm.db;

import java.util.Map;

public class SQLToJavaTypes {
  /**
   * Keyed by java.sql.Types constant. The table is written only in the static block and only read
   * afterwards.
   */
  private static Map<Integer, String> sqlTypeVsJavaType = 
    new java.util.HashMap<Integer, String>();
  
  static {
    sqlTypeVsJavaType.put(java.sql.Types.TINYINT, "byte");
    sqlTypeVsJavaType.put(java.sql.Types.SMALLINT, "short");
    sqlTypeVsJavaType.put(java.sql.Types.INTEGER, "int");
    sqlTypeVsJavaType.put(java.sql.Types.BIGINT, "long");
    // REAL maps to float while FLOAT maps to double, so the two codes are not interchangeable
    // here.
    sqlTypeVsJavaType.put(java.sql.Types.REAL, "float");
    sqlTypeVsJavaType.put(java.sql.Types.FLOAT, "double");
    sqlTypeVsJavaType.put(java.sql.Types.DOUBLE, "double");
    sqlTypeVsJavaType.put(java.sql.Types.DECIMAL, "double");
    sqlTypeVsJavaType.put(java.sql.Types.NUMERIC, "double");
    sqlTypeVsJavaType.put(java.sql.Types.BIT, "boolean");
    sqlTypeVsJavaType.put(java.sql.Types.CHAR, "java.lang.String");
    sqlTypeVsJavaType.put(java.sql.Types.VARCHAR, "java.lang.String");
    sqlTypeVsJavaType.put(java.sql.Types.LONGVARCHAR, "java.lang.String");
    sqlTypeVsJavaType.put(java.sql.Types.BINARY, "byte[]");
    sqlTypeVsJavaType.put(java.sql.Types.VARBINARY, "byte[]");
    sqlTypeVsJavaType.put(java.sql.Types.LONGVARBINARY, "java.io.InputStream");
    sqlTypeVsJavaType.put(java.sql.Types.DATE, "java.sql.Date");
    sqlTypeVsJavaType.put(java.sql.Types.TIME, "java.sql.Time");
    sqlTypeVsJavaType.put(java.sql.Types.TIMESTAMP, "java.sql.Timestamp");
    sqlTypeVsJavaType.put(java.sql.Types.CLOB, "java.sql.Clob");
    sqlTypeVsJavaType.put(java.sql.Types.BLOB, "java.sql.Blob");
    sqlTypeVsJavaType.put(java.sql.Types.ARRAY, "java.sql.Array");
    sqlTypeVsJavaType.put(java.sql.Types.JAVA_OBJECT, "java.lang.Object");
  }

  /**
   * Either Type is not supported or is unknown, 
   * the default is java.lang.Object. For NUMERIC
   * and DECIMAL types without decimal digits, the
   * appropriate java type is selected based on size.
   * 
   * @param sqlType
   * @param size
   * @param decimalDigits
   * @return the preferred java type name
   */
  public static String getPreferredJavaType(int sqlType, int size, int decimalDigits) {
    // The size check applies only when the scale is exactly zero. A DECIMAL with decimal digits
    // skips it and gets "double" from the table.
    if ((sqlType ==  java.sql.Types.DECIMAL || sqlType == java.sql.Types.NUMERIC) &&
        decimalDigits == 0) {
      
      // Each branch takes the first bound the size stays under. Size 7 fails < 5 and passes < 10,
      // giving "int". Size 0 or 2 gives "byte". Size 19 or more gives BigDecimal.
      if (size == 1) {
        return "boolean";  
      } else if (size < 3) {
        return "byte";  
      } else if (size < 5) {
        return "short";
      } else if (size < 10) {
        return "int";
      } else if (size < 19) {
        return "long";
      } else {
        return "java.math.BigDecimal";
      }
    } else {
      // Lookup for every other code. Codes not put in the table, such as Types.OTHER, come back as
      // null and are replaced below.
      String result = sqlTypeVsJavaType.get(sqlType);
      if (result == null) {
        result = "java.lang.Object";
      }
      return result;
    }
  }
}
