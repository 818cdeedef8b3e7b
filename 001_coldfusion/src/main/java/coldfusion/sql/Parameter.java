/*
 * Holds one statement parameter's value together with its JDBC type code, type name, scale and
 * database variable name, and converts that value into the Java type the JDBC type calls for.
 * getMappingValue switches on a java.sql.Types code and casts through Cast. It can raise
 * DataTypeMismatchException or, for TINYINT, NumericValueOutOfRangeException. getMappingValues
 * applies that conversion to this object's own value in place and records that it ran. equals maps
 * both sides on first use before comparing type, scale and value, and hashCode derives a
 * value-based hash that follows the JDBC type; binding to a Statement and the string form are left
 * to subclasses.
 */
package coldfusion.sql;

import coldfusion.runtime.Cast;
import coldfusion.runtime.OleDateTime;

import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;

/*
 * Base class for in, out, and inout parameters
 *
 * The parameter classes all contain a type and a scale, encapsulating a value
 * to a statement object.
 *
 */
public abstract class Parameter implements java.io.Serializable {

    /**
     * The bound value; getMappingValues replaces it in place with its converted form once the
     * conversion succeeds.
     */
    protected Object value = null;

    /**
     * These defaults equal UNDEFINED_SQLTYPE_NAME, UNDEFINED_SQLTYPE and UNDEFINED_SCALE below;
     * hashCode compares sqltype against UNDEFINED_SQLTYPE to decide whether a type-specific hash
     * applies.
     */
    protected String sqltype_name = "__UNDEFINED";
    protected int sqltype = -1234;
    protected int scale = -1;
    protected String dbvarname = null;
    /**
     * Becomes true once getMappingValues completes without throwing, so equals converts each side
     * at most once. It stays false after a failed conversion, so equals tries the mapping again on
     * every later comparison.
     */
    private boolean valMapped;

    /**
     * Appends itself to a statement.
     */
    public abstract void setStatement(Statement stmt, int index) throws java.sql.SQLException;

    /**
     * Gets a string corresponding to itself
     */
    public abstract String getStatement();

    public String getDbVarName() {
        return dbvarname;
    }

    /**
     * A null value is left null but still counts as mapped. If the conversion throws, the
     * exception propagates before the flag is set, and the value is unchanged.
     */
    public void getMappingValues() throws SQLException {
        if(this.value != null)
            this.value = getMappingValue(this.value, this.sqltype);
        valMapped = true;
    }

    /**
     * Passes no type name, so a DATE value here becomes a java.sql.Date and never an OleDateTime.
     */
    public static Object getMappingValue(Object value, int sqltype) throws SQLException {
        return getMappingValue(value, sqltype, null);
    }
    
    /**
     * Returns value converted for the JDBC type code sqltype; sqlTypeName matters only for DATE.
     * Type codes without a case, including UNDEFINED_SQLTYPE, and the pass-through group at the
     * end return the value unchanged. Only the returned reference carries the conversion; the
     * caller's variable still points at what it passed.
     */
    public static Object getMappingValue(Object value, int sqltype, String sqlTypeName) throws SQLException {

        try {          
            // Cast.parseDateInThread is switched off while converting and set back to true in the
            // finally block, which runs whether the conversion returns or throws.
            Cast.parseDateInThread.set(false);
            switch(sqltype) {
            
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.NCHAR:
                case java.sql.Types.NVARCHAR:
                case java.sql.Types.LONGNVARCHAR:                                            
                    try {
                        value = Cast._cast(value, java.lang.String.class);
                    } catch (Exception ex) {
                        if (sqltype == java.sql.Types.CHAR) {
                            throw new DataTypeMismatchException(value, "CF_SQL_CHAR");
                        } else if (sqltype == java.sql.Types.VARCHAR) {
                            throw new DataTypeMismatchException(value, "CF_SQL_VARCHAR");
                        } else if (sqltype == java.sql.Types.LONGVARCHAR) {
                            throw new DataTypeMismatchException(value, "CF_SQL_LONGVARCHAR");
                        }
                    }
                    break;
    
                case java.sql.Types.BINARY:
                case java.sql.Types.VARBINARY:
                case java.sql.Types.LONGVARBINARY:                
                    // A boxed Byte[] is unboxed element by element into a primitive byte[], so
                    // equals later compares it as a byte[]; e.g. {Byte 1, Byte 2} becomes
                    // byte[]{1, 2}. A value that is neither array type is rejected with the
                    // CF_SQL_ name of the requested type.
                    if (value instanceof Byte[]) {
                        int len = ((Byte[]) value).length;
                        byte[] b = new byte[len];                    
                        for (int i = 0; i < len; i++) {
                            b[i] = ((Byte[]) value)[i].byteValue();
                        }
                        value = b;
                    } else if (value instanceof byte[]) {                        
                        // do nothing, value is already of the right type
                    } else {
                        if (sqltype == java.sql.Types.BINARY) {
                            throw new DataTypeMismatchException(value, "CF_SQL_BINARY");
                        } else if (sqltype == java.sql.Types.VARBINARY) {
                            throw new DataTypeMismatchException(value, "CF_SQL_VARBINARY");
                        } else if (sqltype == java.sql.Types.LONGVARBINARY) {
                            throw new DataTypeMismatchException(value, "CF_SQL_LONGBINARY");
                        }
                    }
                    break;
    
                case java.sql.Types.DECIMAL:
                case java.sql.Types.NUMERIC:
                    try {
                        value = Cast._cast(value, java.math.BigDecimal.class);
                    } catch (Exception ex) {
                        if (sqltype == java.sql.Types.DECIMAL) {
                            throw new DataTypeMismatchException(value, "CF_SQL_DECIMAL");
                        } else if (sqltype == java.sql.Types.NUMERIC) {
                            throw new DataTypeMismatchException(value, "CF_SQL_NUMERIC");
                        }
                    }
                    break;
    
                case java.sql.Types.BIGINT:
                    try {
                        value = Cast._cast(value, java.lang.Long.class);
                    } catch (Exception ex) {
                        throw new DataTypeMismatchException(value, "CF_SQL_BIGINT");
                    }
                    break;
    
                case java.sql.Types.BIT:
                    try {
                        value = Cast._cast(value, java.lang.Boolean.class);
                    } catch (Exception ex) {
                        throw new DataTypeMismatchException(value, "CF_SQL_BIT");
                    }
                    break;
    
                case java.sql.Types.INTEGER:
                    try {
                        value = Cast._cast(value, java.lang.Integer.class);
                    } catch (Exception ex) {
                        throw new DataTypeMismatchException(value, "CF_SQL_INTEGER");
                    }
                    break;
    
                // SMALLINT values are held as Integer, not Short; getShortHashCode narrows them
                // again when hashing.
                case java.sql.Types.SMALLINT:
                    try {
                        value = Cast._cast(value, java.lang.Integer.class);
                    } catch (Exception ex) {
                        throw new DataTypeMismatchException(value, "CF_SQL_SMALLINT");
                    }
                    break;
    
                case java.sql.Types.TINYINT:
                    try {
                        value = Cast._cast(value, java.lang.Integer.class);
                        // After conversion TINYINT accepts only 0 to 255: 300 or -1 raise
                        // NumericValueOutOfRangeException, while a value such as "abc" that cannot
                        // be cast at all raises DataTypeMismatchException.
                        int val = ((Integer) value).intValue();
                        if (val > 255 || val < 0) {
                            throw new NumericValueOutOfRangeException(value, "CF_SQL_TINYINT");
                        }
                    } catch (Exception ex) {
                        // The range exception is thrown inside this same try, so it is rethrown
                        // here instead of being turned into a type mismatch by the generic catch.
                        if(ex instanceof NumericValueOutOfRangeException)
                            throw (NumericValueOutOfRangeException)ex;
                        throw new DataTypeMismatchException(value, "CF_SQL_TINYINT");
                    }
                    break;
    
                // REAL becomes Float, while DOUBLE and FLOAT below both become Double.
                case java.sql.Types.REAL:
                    try {
                        value = Cast._cast(value, java.lang.Float.class);
                    } catch (Exception ex) {
                        throw new DataTypeMismatchException(value, "CF_SQL_REAL");
                    }
                    break;
    
                case java.sql.Types.DOUBLE:
                case java.sql.Types.FLOAT:
                    try {
                        value = Cast._cast(value, java.lang.Double.class);
                    } catch (Exception ex) {
                        if (sqltype == java.sql.Types.FLOAT) {
                            throw new DataTypeMismatchException(value, "CF_SQL_FLOAT");
                        } else if (sqltype == java.sql.Types.DOUBLE) {
                            throw new DataTypeMismatchException(value, "CF_SQL_DOUBLE");
                        }
                    }
                    break;
                case java.sql.Types.DATE:
                    try {                 	
                        // A DATE whose type name is DATETIME, matched without regard to case, is
                        // wrapped in an OleDateTime; any other DATE becomes java.sql.Date. For
                        // DATE, TIME and TIMESTAMP the value is first read through Cast._Date, and
                        // in the java.sql branches a null result stays null.
                        if ("DATETIME".equalsIgnoreCase(sqlTypeName)) {                        
                            value = new OleDateTime(Cast._Date(value));                                                  
                        }
                        else { 
                            java.util.Date dateVal = Cast._Date(value);
                            value = (dateVal == null) ? null : new java.sql.Date(Cast._Date(value).getTime());
                        }
                    } catch (Exception e) {
                        throw new DataTypeMismatchException(value, "CF_SQL_DATE");
                    }
                    break;
        
                case java.sql.Types.TIME:
                    try {
                        java.util.Date dateVal = Cast._Date(value);
                        value = (dateVal == null) ? null : new Time(Cast._Date(value).getTime());
                    } catch (Exception e) {
                        throw new DataTypeMismatchException(value, "CF_SQL_TIME");
                    }
                    break;
    
                case java.sql.Types.TIMESTAMP:
                    try {
                        java.util.Date dateVal = Cast._Date(value);
                        value = (dateVal == null) ? null : new Timestamp(Cast._Date(value).getTime());
                    } catch (Exception e) {
                        throw new DataTypeMismatchException(value, "CF_SQL_TIMESTAMP");
                    }
                    break;
                // SQLXML and the type codes listed after it are returned as given, without any
                // cast.
                case java.sql.Types.SQLXML:                
                	// do nothing
                break;
                case java.sql.Types.STRUCT:
                case java.sql.Types.ARRAY:
                case java.sql.Types.ROWID:
                case java.sql.Types.DATALINK:
                case java.sql.Types.JAVA_OBJECT:
                case java.sql.Types.NCLOB:
                case java.sql.Types.BLOB:
                case java.sql.Types.CLOB:               
                case java.sql.Types.DISTINCT:
                case java.sql.Types.BOOLEAN:
                    break;
            }
        }finally{
            Cast.parseDateInThread.set(true);
        }
        return value;
    }

    /**
     * Raised by getMappingValue when a value cannot be cast; value holds the offending value and
     * sql_type the CF_SQL_ name of the target type. The constructor is package-private, so only
     * code in coldfusion.sql can create it.
     */
    public static class DataTypeMismatchException extends coldfusion.runtime.DatabaseException {
        
		private static final long serialVersionUID = 1L;
		public Object value; public String sql_type;
        DataTypeMismatchException(Object value, String sql_type) {
            this.value = value;
            this.sql_type = sql_type;
        }
    }

    /**
     * Raised only for a TINYINT outside 0 to 255; here value is the already converted Integer.
     */
    public static class NumericValueOutOfRangeException extends coldfusion.runtime.DatabaseException {        
		private static final long serialVersionUID = 1L;
		public Object value; public Object sql_type;
        NumericValueOutOfRangeException(Object value, String sql_type) {
            this.value = value;
            this.sql_type = sql_type;
        }
    }
    
    /**
     * Markers for a parameter whose type, scale or type name was never set; they match the field
     * defaults above.
     */
    public static final int UNDEFINED_SQLTYPE = -1234;
    public static final int UNDEFINED_SCALE = -1;
    public static final String UNDEFINED_SQLTYPE_NAME = "__UNDEFINED";

    /**
     * Two parameters are equal when their sqltype and scale match and their converted values
     * match; dbvarname and sqltype_name are not compared. Either side that is not yet mapped is
     * mapped in place first, so calling equals can change the value held by either object. Two
     * null values are equal; a null value never equals a non-null one.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof Parameter) {
            Parameter cParam = (Parameter) obj;
            // Mapping failures are ignored; the values are then compared as they are.
            if ( !valMapped ) {
                try {
                    getMappingValues();
                }
                catch(SQLException e1) {}
            }
            
            if (!cParam.valMapped){
                try{
                cParam.getMappingValues();
                }
                catch(SQLException e2){}               
            }
            if (this.sqltype == cParam.sqltype && this.scale == cParam.scale) {

                if (this.value == null && cParam.value == null) {
                    return true;
                } else if (this.value != null && cParam.value != null) {
                    switch (this.sqltype) {
                        // Binary values compare by content only when both are byte[] or both are
                        // Byte[]; a mix of the two, or any other pairing, leaves result false.
                        case java.sql.Types.BINARY :
                        case java.sql.Types.VARBINARY :
                        case java.sql.Types.LONGVARBINARY :
                        case java.sql.Types.BLOB :
                            // for these where there is no meaningful equals method in the java type,
                            // just check if the bytes have the same content
                            if (this.value instanceof byte[]
                                    && cParam.value instanceof byte[]) {
                                result =
                                    Arrays.equals(
                                        (byte[]) this.value,
                                        (byte[]) cParam.value);
                            } else if (
                                this.value instanceof Byte[]
                                    && cParam.value instanceof Byte[]) {
                                result =
                                    Arrays.equals((Byte[]) this.value, (Byte[]) cParam.value);
                            }
                            break;

                        default :
                            // just do a regular equals comparison for all other types
                            result = this.value.equals(cParam.value);
                            break;
                    }
                } 
            }
        }

        return result;
    }

    /**
     * Hashes the value only; a null value hashes to 0. With a defined sqltype the value is first
     * normalized for that type, so a SMALLINT held as Integer 7 or as String "7" both hash to 7.
     * If that step throws, for example on a non-numeric string, the value's own hashCode is used.
     */
    public int hashCode(){
        if(this.value != null){
            // binary values all hash to 0
            if( (this.value instanceof byte[]) || (this.value instanceof Byte[]) ) {
                return 0;
            }
            else{
                if(this.sqltype != UNDEFINED_SQLTYPE){
                    try{
                        return getHashCodeFromSqlType();  
                    }
                    catch(Throwable t){}
                }
                
                return this.value.hashCode();
            }
        }
        return 0;
    }
    
    /**
     * Normalizes the value to the Java type that fits sqltype before hashing, accepting either a
     * String or any Number; other objects use their own hashCode. Character types and type codes
     * without a case hash the value directly. A String that does not parse throws
     * NumberFormatException, which hashCode catches.
     */
    private int getHashCodeFromSqlType(){
        switch(this.sqltype) {
        //return a hashcode based on this.sqltype
        
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.NCHAR:
        case java.sql.Types.NVARCHAR:
        case java.sql.Types.CLOB:
        case java.sql.Types.NCLOB: 
        case java.sql.Types.LONGNVARCHAR: 
            //let it use default behaviour with this.value.hashCode
            return this.value.hashCode();                    
                    
        case java.sql.Types.SMALLINT: 
        case java.sql.Types.TINYINT:
            return getShortHashCode(this.value);
                   
        case java.sql.Types.REAL:
        case java.sql.Types.FLOAT:
            
            return getFloatHashCode(this.value);
                   
        // DOUBLE hashes through Double, so Integer 2 and String "2" both hash as 2.0; FLOAT shares
        // the Float path above with REAL.
        case java.sql.Types.DOUBLE:
            if(this.value instanceof String){
                return new Double(this.value.toString()).hashCode();
            }
            else if(this.value instanceof Number){
                return new Double(((Number)this.value).doubleValue()).hashCode();
            }
            else{
                return this.value.hashCode();
            }
            
        // DECIMAL and NUMERIC share getBigDecimalHashCode.
        case java.sql.Types.DECIMAL:
            return getBigDecimalHashCode(this.value);
        case java.sql.Types.NUMERIC:
            return getBigDecimalHashCode(this.value);
        
        // INTEGER narrows any Number with intValue, so a Long 5 and an Integer 5 hash alike;
        // BIGINT below does the same through Long.
        case java.sql.Types.INTEGER:
            if(this.value instanceof String){
                return new Integer(this.value.toString()).hashCode();
            }
            else if(this.value instanceof Number){
                return new Integer(((Number)this.value).intValue()).hashCode();
            }
            else{
                return this.value.hashCode();
            }
        case java.sql.Types.BIGINT:
            if(this.value instanceof String){
                return new Long(this.value.toString()).hashCode();
            }
            else if(this.value instanceof Number){
                return new Long(((Number)this.value).longValue()).hashCode();
            }
            else{
                return this.value.hashCode();
            }           
        } 
        return this.value.hashCode();       
    }

    /**
     * A String is parsed straight into a BigDecimal, while a Number goes through doubleValue
     * first; the hash then follows the resulting BigDecimal's unscaled value and scale.
     */
    private int getBigDecimalHashCode(Object value) {
        if(value instanceof String){
            return new java.math.BigDecimal(value.toString()).hashCode();
        }
        else if(value instanceof Number){
            return new java.math.BigDecimal(((Number)value).doubleValue()).hashCode();
        }
        else{
            return value.hashCode();
        }
    }

    /**
     * Narrows to float before hashing, so a Double 0.5 and a Float 0.5 hash alike.
     */
    private int getFloatHashCode(Object value) {
        if(value instanceof String){
            return new Float(value.toString()).hashCode();
        }
        else if(value instanceof Number){
            return new Float(((Number)value).floatValue()).hashCode();
        }
        else{
            return value.hashCode();
        }
    }

    /**
     * Narrows to short before hashing. A String is parsed by Short, so text outside the short
     * range throws and hashCode falls back to value.hashCode(). A Number outside the range wraps
     * instead; e.g. Integer 40000 hashes as -25536.
     */
    private int getShortHashCode(Object value) {
        if(value instanceof String){
            return new Short(value.toString()).hashCode();
        }
        else if(value instanceof Number){
            return new Short(((Number)value).shortValue()).hashCode();  
        }
        else{
            return value.hashCode();
        }
    }
}
