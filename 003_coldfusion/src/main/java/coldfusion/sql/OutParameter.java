/*
 * Describes an output slot of a callable statement by JDBC type, scale and type name. setStatement
 * only registers the slot. The value read back after execution is stored with setOutput, which
 * ParameterList.setOutParameters calls. InOutParameter extends it to bind an input value first.
 */
package coldfusion.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class OutParameter extends Parameter {

    protected Object output;

    public OutParameter(int sqltype, int scale, String name) {
        this.sqltype = sqltype;
        this.scale = scale;
        this.sqltype_name = name;
    }

    public void setStatement(Statement stmt, int pos) throws SQLException {

        // Registering output needs a CallableStatement; a plain Statement fails with
        // ClassCastException.
        CallableStatement cstmt = (CallableStatement) stmt;

        if (scale == (-1)) {
            cstmt.registerOutParameter(pos, sqltype);
        } else {
            cstmt.registerOutParameter(pos, sqltype, scale);
        }

    }

    /**
     * Example: sqltype 12 with name "VARCHAR" and scale -1 gives "[type='OUT',
     * sqltype='VARCHAR']".
     */
    public String getStatement() {
        StringBuffer sb = new StringBuffer();
        sb.append("[type='OUT', ");
        if (sqltype != -1234) {
            sb.append("sqltype='");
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

    public int getSqltype() {
        return sqltype;
    }

    public String getSqltypeName() {
        return sqltype_name;
    }

    public int getScale() {
        return scale;
    }

    public void setOutput(Object output) {
        this.output = output;
    }

    public Object getOutput() {
        return output;
    }

};
