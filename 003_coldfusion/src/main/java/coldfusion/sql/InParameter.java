/*
 * Holds one input value with its JDBC type, scale and type name, and binds it at a given position
 * of a PreparedStatement. ParameterList creates these and calls setStatement with positions
 * counted from 1. getStatement gives a bracketed text description of the value and type.
 */
package coldfusion.sql;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class InParameter extends Parameter {

    public InParameter(Object value, int sqltype, int scale, String name) {
        this.value = value;
        this.sqltype = sqltype;
        this.scale = scale;
        this.sqltype_name = name;
    }

    public void setStatement(Statement stmt, int pos) throws SQLException {

        if (value != null) {
            getMappingValues();
        }

        PreparedStatement pstmt = (PreparedStatement) stmt;

        // A null value is bound as SQL NULL of the declared type, skipping every branch below.
        if (value == null) {
            pstmt.setNull(pos, sqltype);
        } else {
            // A CLOB value must be a String and a BLOB value a byte array; any other type fails
            // with ClassCastException. Both are sent as streams with the full length.
            if (sqltype == Types.CLOB) {
                // pass the text as a character stream
                char[] chrs = ((String) value).toCharArray();
                CharArrayReader reader = new CharArrayReader(chrs);
                pstmt.setCharacterStream(pos, reader, chrs.length);
            } else if (sqltype == Types.BLOB) {
                byte[] b = (byte[]) value;
                pstmt.setBinaryStream(pos, new ByteArrayInputStream(b), b.length);
            } else if (sqltype == -1234) {
                pstmt.setObject(pos, value);
            } else if (scale == (-1)) {
                pstmt.setObject(pos, value, sqltype);
            } else {
                pstmt.setObject(pos, value, sqltype, scale);
            }
        }
    }

    /**
     * Each part is added only when set. Example: a null value with sqltype -1234 and scale -1
     * gives "[type='IN', value='null']", and a String "a" with type name "VARCHAR" gives
     * "[type='IN', class='java.lang.String', value='a', sqltype='VARCHAR']".
     */
    public String getStatement() {
        StringBuffer sb = new StringBuffer();
        sb.append("[type='IN', ");
        if (value != null) {
            sb.append("class='");
            sb.append(value.getClass().getName());
            sb.append("', ");
        }
        sb.append("value='");
        if (value == null) {
            sb.append("null");
        } else {
            sb.append(value.toString());
        }
        sb.append("'");
        if (sqltype != -1234) {
            sb.append(", sqltype='");
            // The type name is preferred over the numeric code when it was given.
            if (sqltype_name != null) {
                sb.append(sqltype_name);
            } else {
                sb.append(sqltype);
            }
            sb.append("'");
        }
        if (scale != (-1)) {
            sb.append(", scale='");
            sb.append(scale);
            sb.append("'");
        }
        sb.append("]");
        return sb.toString();
    }

    public Object getObject() {
        return value;
    }
    
    public int getSqltype() {
    	return sqltype;
    }
    
    public String getSqltypeName() {
    	return sqltype_name;
    }
    
    public int getScale() {
    	return scale;
    }
}
