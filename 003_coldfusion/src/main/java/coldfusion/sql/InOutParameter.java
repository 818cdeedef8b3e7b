/*
 * Binds a value into a callable statement and also registers the same position for output. It
 * binds the input like InParameter but without the CLOB and BLOB stream handling, then lets
 * OutParameter do the registration. After execution the result is stored in the inherited output
 * field by ParameterList.setOutParameters.
 */
package coldfusion.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class InOutParameter extends OutParameter {

    public InOutParameter(Object value, int sqltype, int scale, String name) {
        super(sqltype, scale, name);
        this.value = value;
    }

    public void setStatement(Statement stmt, int pos) throws SQLException {

        // Only called for a non-null value, the same as in InParameter.
        if (value != null) {
            getMappingValues();
        }

        // The cast needs a PreparedStatement, and the superclass call below casts to
        // CallableStatement, so stmt must be a CallableStatement.
        PreparedStatement pstmt = (PreparedStatement) stmt;
        if (value == null) {
            pstmt.setNull(pos, sqltype);
        } else {
            if (sqltype == -1234) {
                pstmt.setObject(pos, value);
            } else if (scale == (-1)) {
                pstmt.setObject(pos, value, sqltype);
            } else {
                pstmt.setObject(pos, value, sqltype, scale);
            }
        }
        // The value is bound before the output is registered at the same position.
        super.setStatement(stmt, pos);
    }

    /**
     * Example: Integer 5, sqltype 4, no type name, scale -1 gives "[type='INOUT',
     * class='java.lang.Integer', value='5', sqltype='4']".
     */
    public String getStatement() {
        StringBuffer sb = new StringBuffer();
        sb.append("[type='INOUT', ");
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
}
